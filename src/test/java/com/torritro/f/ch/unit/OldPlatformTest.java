/*
 * Drives the old platform's screens end to end. Each test logs in through OldPlatform.start and
 * lands on MainActivityOld, then switches tabs and builds every following screen from the intent
 * the previous click started. The helpers find a tab's fragment by tag, count list rows net of
 * headers and footers, press a dialog's positive button, show a pager page and read a map
 * synchronously. Most of them settle the main looper so server answers arrive before the
 * assertions. Location is granted before each test and the test's own server is stopped after it.
 * Each test therefore starts from the seed: three devices, two of them alarmed, and one project.
 */
package com.torritro.f.ch.unit;

import static com.torritro.f.ch.unit.OldPlatform.find;
import static com.torritro.f.ch.unit.OldPlatform.next;
import static com.torritro.f.ch.unit.OldPlatform.open;
import static com.torritro.f.ch.unit.OldPlatform.settle;
import static com.torritro.f.ch.unit.OldPlatform.tapRow;
import static com.torritro.f.ch.unit.OldPlatform.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.torritro.f.ch.FreshFileProvider;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;
import com.torritro.f.ch.unit.device.IotPrintActivity1Old;
import com.torritro.f.ch.unit.device.IotPrintActivity2Old;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageTHActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The old platform's jobs as the user reaches them: the saved account logs in at the start and lands on
 * MainActivityOld, whose four tabs and the screens they open answer from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPlatformTest {

    /**
     * open already settles once after setup; the extra settle lets the main screen's first server
     * answers arrive.
     */
    private static FragmentActivity main() throws Exception {
        FragmentActivity main = open(OldPlatform.start());
        settle(1);
        return main;
    }

    private static Fragment tab(FragmentActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.iot_tab_bar_view)).getChildAt(index).performClick();
        // The fragment is looked up under the tag currentFragment plus the index; the result is
        // null if the main screen used another tag.
        settle(1);
        return main.getSupportFragmentManager().findFragmentByTag("currentFragment" + index);
    }

    private static int rows(View root) {
        ListView list = find(root, ListView.class);
        // Counts data rows only, so an adapter count of 4 with one header and no footer gives 3.
        // It throws a NullPointerException when no list is under the view.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The newest dialog must be an AlertDialog. Settling lets the request its button sends be
        // answered.
        settle(1);
    }

    private static View show(ViewPager pager, int tab) throws Exception {
        pager.setCurrentItem(tab);
        // Switching and settling first ensures the page's fragment has a view when it is read
        // back.
        settle(1);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static GoogleMap map(androidx.fragment.app.FragmentManager fm) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fm.findFragmentById(R.id.bmapView)).getMapAsync(m -> map[0] = m);
        // Read straight after getMapAsync, so the result is non-null only when the callback runs
        // before that call returns.
        return map[0];
    }

    @Before
    public void grantLocation() {
        // Granted before each test; the project test denies it for a while to drive the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void sharedServer() {
        // Stops this test's own server and points the app back at the shared one.
        OldPlatform.stop();
    }

    @Test
    public void deviceListFiltersAndRoutesEachDevice() throws Exception {
        FragmentActivity main = main();
        View list = tab(main, 0).getView();
        // The seed lists three devices, and the Truck query narrows them to one.
        assertEquals(3, rows(list));
        assertTrue("search box shown", list.findViewById(R.id.et_query).getHeight() > 0);
        ((EditText) list.findViewById(R.id.et_query)).setText("Truck");
        // Settling lets the filter run before the row count is read.
        settle(1);
        assertEquals(1, rows(list));
        // A Truck row opens the cold-storage dashboard, not the detail screen.
        tapRow(list, 0);
        assertEquals(ColdStorageActivity.class.getName(), next(main).getComponent().getClassName());
        ((EditText) list.findViewById(R.id.et_query)).setText("");
        settle(1);
        // With the query cleared, the first row opens the device detail screen.
        tapRow(list, 0);
        Intent detail = next(main);
        assertEquals(DeviceDetailActivityOld.class.getName(), detail.getComponent().getClassName());
        assertTrue(texts(open(detail).findViewById(R.id.viewpager)).contains("A1B2C3D4E5F600000101"));
        list.findViewById(R.id.iv_add).performClick();
        // The add screen is told it came from the old list through from=old.
        assertEquals("old", next(main).getStringExtra("from"));
        list.findViewById(R.id.tv_new_version).performClick();
        // The new-version link opens the newer MainActivity.
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void deviceDetailTabsShowTheDevicesData() throws Exception {
        FragmentActivity main = main();
        tapRow(tab(main, 0).getView(), 0);
        // Built through a controller rather than open, so the screen can be paused, stopped and
        // destroyed near the end.
        ActivityController<DeviceDetailActivityOld> screen = Robolectric.buildActivity(DeviceDetailActivityOld.class, next(main)).setup();
        settle(1);
        FragmentActivity detail = screen.get();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // Nine pages, indexed 0 to 8; the calls below show each in turn.
        assertEquals(9, tabs.getCount());
        assertEquals("data rows", 4, rows(show(pager, 1)));
        show(pager, 0);
        // Page 1 was shown just before; switching back to page 0 must hide the print icon again.
        assertTrue("no print icon on the device tab", !detail.findViewById(R.id.nav_imgBtn_to).isShown());
        assertNotNull("chart data", find(show(pager, 2), LineChart.class).getData());
        assertEquals("alarm rows", 1, rows(show(pager, 3)));
        assertTrue("push config", texts(show(pager, 4)).contains("30 min"));
        assertTrue("service tiers", texts(show(pager, 5)).contains("$"));
        assertTrue("parameters", rows(show(pager, 6)) >= 4);
        // The energy page's web view loads a URL carrying device.id=101.
        assertTrue("energy page", shadowOf(find(show(pager, 7), WebView.class)).getLastLoadedUrl().contains("device.id=101"));
        show(pager, 8).findViewById(R.id.btn_query).performClick();
        settle(1);
        // The first query on page 8 answers with a Not Support toast for this device.
        assertEquals("Freezer 1 sends no positions", "Not Support!", ShadowToast.getTextOfLatestToast());
        show(pager, 8).findViewById(R.id.btn_query).performClick();
        // A second query's wait dialog is taken before its answer arrives.
        Dialog wait = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        // Destroying the screen must close the wait dialog. The settle after it lets the late
        // answer arrive with the screen gone.
        assertTrue("the wait dialog closes with the screen", !wait.isShowing());
        settle(1);
    }

    @Test
    public void alarmDeviceOpensItsAlarmsAndDealsOne() throws Exception {
        FragmentActivity main = main();
        View alarmed = tab(main, 1).getView();
        // Two alarmed devices; row 1 opens the alarm screen.
        assertEquals(2, rows(alarmed));
        tapRow(alarmed, 1);
        FragmentActivity warn = open(next(main));
        View alarms = warn.findViewById(R.id.viewpager);
        assertEquals(1, rows(alarms));
        find(alarms, FloatingActionButton.class).performClick();
        // The floating button starts a dial intent for the service number.
        assertEquals("tel:400-000-0000", next(warn).getData().toString());
        find(alarms, ListView.class).performItemClick(null, 0, 0);
        tapRow(alarms, 0);
        confirm();
        // Dealing an alarm takes two confirmations in turn.
        confirm();
        ListView list = find(alarms, ListView.class);
        // The first data item, read past any header, must have state 1 after dealing.
        assertEquals(1, ((AlarmBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getState());
    }

    @Test
    public void projectOpensItsDevicesAndMap() throws Exception {
        FragmentActivity main = main();
        View projects = tab(main, 2).getView();
        assertEquals(1, rows(projects));
        tapRow(projects, 0);
        FragmentActivity project = open(next(main));
        // The project's first page lists its single device.
        assertEquals(1, rows(project.findViewById(R.id.viewpager)));
        ViewPager pager = project.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        settle(1);
        // The map sits inside page 1's fragment, so it is looked up in that fragment's child
        // manager.
        GoogleMap map = map(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getChildFragmentManager());
        assertEquals(1, map.getMarkers().size());
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.loc_btn_request).performClick();
        settle(1);
        // Refreshing clears the old markers before adding new ones, so the count stays at 1.
        assertEquals("refresh replaces the markers", 1, map.getMarkers().size());
        map.performInfoWindowClick(map.getMarkers().get(0));
        Intent detail = next(project);
        // The info window opens the device screen with select=8, its page 8.
        assertEquals(8, detail.getIntExtra("select", 0));
        // Denied before the device screen opens, so that screen has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity device = open(detail);
        ViewPager tabs = device.findViewById(R.id.viewpager);
        assertEquals(8, tabs.getCurrentItem());
        ShadowActivity.PermissionsRequest asked = shadowOf(device).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver permission results on its own. The result is granted and
        // handed back by hand with the recorded request code.
        device.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, page 8's map shows the device's marker.
        assertEquals("the device's marker after the grant", 1,
                map(((FragmentPagerAdapter) tabs.getAdapter()).getItem(8).getChildFragmentManager()).getMarkers().size());
        assertEquals("data rows", 4, rows(show(tabs, 1)));
        device.findViewById(R.id.nav_imgBtn_to).performClick();
        settle(1);
        // On the data page the nav icon opens the old print screen.
        assertEquals("print screen", new ComponentName(device, IotPrintActivity1Old.class), next(device).getComponent());
    }

    @Test
    public void moreTabOpensItsScreens() throws Exception {
        FragmentActivity main = main();
        View more = tab(main, 3).getView();
        // (notice, wallet, orders, sub-users, my info, profile and log-out have their own tests in SettingTabJobsTest)
        int[] menu = {R.id.menu_aq, R.id.menu_about, R.id.menu_contact_us};
        // Each menu item must open a screen that is not finishing right after it is set up.
        for (int item : menu) {
            more.findViewById(item).performClick();
            Activity screen = open(next(main));
            assertTrue(main.getResources().getResourceEntryName(item), !screen.isFinishing());
        }
    }

    /** Searches the old device list for {@code query} and taps the first row: the screen it starts. */
    private static Intent fromList(String query) throws Exception {
        FragmentActivity main = main();
        View list = tab(main, 0).getView();
        ((EditText) list.findViewById(R.id.et_query)).setText(query);
        settle(1);
        tapRow(list, 0);
        return next(main);
    }

    @Test
    public void coldStorageDashboardOpensItsScreens() throws Exception {
        Activity cold = open(fromList("Truck"));
        // The Truck dashboard shows 9.3℃ from the seeded readings.
        assertTrue(texts(cold.getWindow().getDecorView()).contains("9.3℃"));
        assertTrue("switch row shown", cold.findViewById(R.id.ll_switch).getHeight() > 0);
        cold.findViewById(R.id.ll_switch).performClick();
        // Item 0 of the switch dialog ends in the offline toast, because the Truck device is
        // offline.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle(1);
        assertEquals("Truck 7 is offline", cold.getString(R.string.toast_device_offline), ShadowToast.getTextOfLatestToast());
        cold.findViewById(R.id.btn_data).performClick();
        View data = open(next(cold)).getWindow().getDecorView();
        assertEquals("data rows", 3, rows(data));
        // More than one laid-out child means rows are drawn, not just counted by the adapter.
        assertTrue("rows shown", find(data, ListView.class).getChildCount() > 1);
        cold.findViewById(R.id.btn_alarm).performClick();
        View alarms = open(next(cold)).getWindow().getDecorView();
        assertEquals("alarm rows", 1, rows(alarms));
        tapRow(alarms, 0);
        confirm();
        // As on the alarm tab, dealing takes two confirmations.
        confirm();
        ListView alarmList = find(alarms, ListView.class);
        // The dealt alarm, read past any header, must have state 1.
        assertEquals("alarm dealt", 1, ((AlarmBean) alarmList.getAdapter().getItem(alarmList.getHeaderViewsCount())).getState());
        cold.findViewById(R.id.btn_config).performClick();
        // Parameters open with at least four rows.
        assertTrue("parameters", rows(open(next(cold)).getWindow().getDecorView()) >= 4);
        cold.findViewById(R.id.btn_graph).performClick();
        assertNotNull("chart", find(open(next(cold)).getWindow().getDecorView(), LineChart.class).getData());
        cold.findViewById(R.id.btn_service).performClick();
        assertTrue("service", texts(open(next(cold)).getWindow().getDecorView()).contains("$"));
        cold.findViewById(R.id.btn_detail).performClick();
        Activity detail = open(next(cold));
        assertTrue("SIM date shown", detail.findViewById(R.id.tv_sim_time).isShown());
        detail.findViewById(R.id.iv_more).performClick();
        // The expiry time is only shown after the more icon is tapped.
        assertTrue("service expiry shown", detail.findViewById(R.id.txtExpirationTime).isShown());
        cold.findViewById(R.id.btn_more).performClick();
        Activity more = open(next(cold));
        more.findViewById(R.id.menu_push).performClick();
        Activity push = open(next(more));
        push.findViewById(R.id.acb_save).performClick();
        settle(1);
        // Saving push settings unchanged succeeds first.
        assertEquals("push settings", push.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        push.findViewById(R.id.tv_email_add_1).performClick();
        ((EditText) push.findViewById(R.id.et_email_name_1)).setText("Ann");
        ((EditText) push.findViewById(R.id.et_email_address_1)).setText("ann@example.com");
        ((EditText) push.findViewById(R.id.et_email_name_2)).setText("Nn");
        ((EditText) push.findViewById(R.id.et_email_address_2)).setText("nn@example.com");
        push.findViewById(R.id.acb_save).performClick();
        settle(1);
        // Saving again with two email rows whose addresses differ must also succeed.
        assertEquals("two distinct emails", push.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.menu_track).performClick();
        FragmentActivity track = open(next(more));
        track.findViewById(R.id.btn_query).performClick();
        settle(1);
        // A track query draws exactly one line on the map.
        assertEquals("track line", 1, map(track.getSupportFragmentManager()).getPolylines().size());
        more.findViewById(R.id.menu_energy).performClick();
        Activity energy = open(next(more));
        // The energy screen's URL names device 102, the Truck device, where the detail page used
        // 101.
        assertTrue(shadowOf(find(energy.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("energy&device.id=102"));
    }

    @Test
    public void thColdStorageDashboardOpensFromTheListWithItsManual() throws Exception {
        // FreshFileProvider is reset before the manual is fetched.
        FreshFileProvider.reset();
        Intent th = fromList("Cold room");
        // Cold room routes to ColdStorageTHActivity, not to ColdStorageActivity.
        assertEquals(ColdStorageTHActivity.class.getName(), th.getComponent().getClassName());
        Activity cold = open(th);
        // The dashboard shows 64.5 from the seed.
        assertTrue(texts(cold.getWindow().getDecorView()).contains("64.5"));
        cold.findViewById(R.id.btn_manual).performClick();
        settle(2);
        // The started chooser wraps an ACTION_VIEW intent in EXTRA_INTENT; two seconds of settling
        // give the download time to finish.
        assertEquals(Intent.ACTION_VIEW, ((Intent) next(cold).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The manual is saved as Manual/thcoldstorage.pdf under the external files dir.
        assertTrue(new File(cold.getExternalFilesDir(null), "Manual/thcoldstorage.pdf").length() > 0);
    }

    @Test
    public void dataTabPrintsThroughThePreview() throws Exception {
        FragmentActivity main = main();
        tapRow(tab(main, 0).getView(), 0);
        FragmentActivity detail = open(next(main));
        show(detail.findViewById(R.id.viewpager), 1);
        // The print icon is used with the data page shown, which it requires.
        detail.findViewById(R.id.nav_imgBtn_to).performClick();
        settle(1);
        Activity print = open(next(detail));
        print.findViewById(R.id.acb_preview).performClick();
        settle(1);
        Intent preview = next(print);
        assertEquals(IotPrintActivity2Old.class.getName(), preview.getComponent().getClassName());
        Activity printed = open(preview);
        assertTrue(texts(printed.getWindow().getDecorView()).contains("Freezer 1"));
        // The preview has four rows to print, the same count as the data page.
        assertEquals("rows to print", 4, ((ListView) printed.findViewById(R.id.mListView)).getAdapter().getCount());
        // Title bottom at or above the list top means the titles do not overlap the rows.
        assertTrue("titles above the rows", printed.findViewById(R.id.titleLayout).getBottom() <= printed.findViewById(R.id.mListView).getTop());
        assertEquals(printed.getString(R.string.logger_print_next), ((TextView) printed.findViewById(R.id.acb_print_next)).getText().toString());
    }

    @Test
    public void pushAndParameterTabsSaveToTheDevice() throws Exception {
        FragmentActivity main = main();
        tapRow(tab(main, 0).getView(), 0);
        FragmentActivity detail = open(next(main));
        ViewPager pager = detail.findViewById(R.id.viewpager);
        View push = show(pager, 4);
        // The push page labels its switch with the email push text.
        assertEquals(detail.getString(R.string.email_push_switch), ((TextView) push.findViewById(R.id.cb_email_push_check)).getText().toString());
        push.findViewById(R.id.acb_save).performClick();
        settle(1);
        assertEquals(detail.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        ListView params = find(show(pager, 6), ListView.class);
        for (int i = 0; i < params.getAdapter().getCount(); i++) {
            Object row = params.getAdapter().getItem(i);
            // Only parameter rows labelled Upper deviation are clicked, each with its real row
            // view; rows of other types are skipped.
            if (row instanceof ApiDeviceParamVo && "Upper deviation".equals(((ApiDeviceParamVo) row).getLabel())) {
                params.performItemClick(params.getAdapter().getView(i, null, params), i, i);
            }
        }
        // Enters 2 in the edit dialog's first field; confirming must save it to the device.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("2");
        confirm();
        assertEquals(detail.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coldStorageAssignsTheDeviceToASubUser() throws Exception {
        Activity cold = open(fromList("Truck"));
        cold.findViewById(R.id.nav_imgBtn_to).performClick();
        Activity assign = open(next(cold));
        ListView users = find(assign.getWindow().getDecorView(), ListView.class);
        // The first user's row view is clicked directly, then the dialog's sure button assigns the
        // device.
        users.getAdapter().getView(0, null, users).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        settle(1);
        assertEquals(assign.getString(R.string.assign_device_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coldStorageDeletesTheDevice() throws Exception {
        Activity cold = open(fromList("Truck"));
        cold.findViewById(R.id.btn_more).performClick();
        Activity more = open(next(cold));
        more.findViewById(R.id.menu_delete).performClick();
        confirm();
        Intent back = next(more);
        // Deleting sends the user back to MainActivityOld.
        assertEquals(MainActivityOld.class.getName(), back.getComponent().getClassName());
        // The rebuilt list drops from three devices to two.
        assertEquals("Freezer 1 and Cold room 2 are left", 2, rows(tab(open(back), 0).getView()));
    }

    @Test
    public void infoTabRenamesAndServiceTabOrders() throws Exception {
        FragmentActivity main = main();
        tapRow(tab(main, 0).getView(), 0);
        FragmentActivity detail = open(next(main));
        ViewPager pager = detail.findViewById(R.id.viewpager);
        View info = show(pager, 0);
        // The probe rows must be laid out with some height.
        assertTrue("probe rows shown", info.findViewById(R.id.xl_probe_data).getHeight() > 0);
        info.findViewById(R.id.iv_more).performClick();
        settle(1);
        // reachable scrolls each view into sight and checks it is then on screen.
        assertTrue("service expiry in reach", OldPlatform.reachable(info.findViewById(R.id.txtExpirationTime)));
        assertTrue("time-zone row in reach", OldPlatform.reachable(info.findViewById(R.id.tv_timezone)));
        info.findViewById(R.id.iv_device_modify).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Freezer 1A");
        confirm();
        // Renaming through the edit dialog ends in the rename toast.
        assertEquals(detail.getString(R.string.toast_rename_success), ShadowToast.getTextOfLatestToast());
        show(pager, 5).findViewById(R.id.txtVipOrder).performClick();
        Activity recharge = open(next(detail));
        recharge.findViewById(R.id.btn_pay).performClick();
        settle(1);
        // On the recharge screen, the pay button ends in the unpaid toast.
        assertEquals(detail.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
    }
}
