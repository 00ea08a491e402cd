/*
 * Tests the old UI's settings tab and the screens it opens. settingTab logs in with appType "iot"
 * and opens tab 3 of MainActivityOld; unlike MoreTabJobsTest it does not set
 * last_quit_new_version, and open asserts that the login leads to the old main screen. The static
 * helpers tap, find, text and row are also used by MoreTabJobsTest. The tests log in as demo or
 * colleague, and the last one changes colleague's password to abc123 and logs in with it.
 */
package com.torritro.f.ch.view.activity;

import static com.torritro.f.ch.view.activity.LoginJobsTest.open;
import static com.torritro.f.ch.view.activity.LoginJobsTest.type;
import static com.torritro.f.ch.view.activity.ModuleOpenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.unit.OldPlatform;
import com.torritro.f.ch.util.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old UI's settings tab (MainActivityOld, tab 3) and the screens it opens, against the stand-in server:
 * notice detail, wallet, order history with an invoice request, logout, sub-users, my info with the password
 * change and the profile settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTabJobsTest {

    @Before
    public void setUp() {
        StandInServer.startForApp();
    }

    /** Logs in as a returning user of the IoT module and opens the settings tab of the old main screen. */
    static Activity settingTab(String user, String password) throws Exception {
        // Written and committed before logIn builds the login screen, so the login reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("appType", "iot").commit();
        MainActivityOld main = open(MainActivityOld.class, LoginJobsTest.logIn(user, password));
        ((ViewGroup) main.findViewById(R.id.iot_tab_bar_view)).getChildAt(3).performClick();
        settle(1);
        return main;
    }

    /**
     * Clicks, asserts that the started intent targets the expected class, builds that screen, and
     * settles once before returning it.
     */
    static <T extends Activity> T tap(Activity from, int id, Class<T> to) {
        from.findViewById(id).performClick();
        T screen = open(to, shadowOf(from).getNextStartedActivity());
        settle0();
        return screen;
    }

    /**
     * settle(1) declares InterruptedException; wrapping it lets tap be called without a throws
     * clause, and an interruption fails the test as an AssertionError.
     */
    static void settle0() {
        try {
            settle(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first in child order: the root itself is returned if it matches, then the first match
     * within each child in turn, and null if nothing matches. For example, a dialog's decor view
     * yields its first NumberPicker.
     */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The id must name a TextView on that screen, or the cast or the null view throws.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of a list whose text view {@code id} shows {@code name}, -1 if none. */
    static int row(ListView list, int id, String name) {
        // Each row is built fresh through the adapter rather than read from the list's children,
        // so rows that are not laid out are searched too. Rows without the id are skipped, and the
        // first matching row wins.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.findViewById(id) != null && name.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row must be a real position; -1 from row() would reach the adapter unchecked.
     */
    private static String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void noticeWalletOrdersAndLogout() throws Exception {
        Activity main = settingTab("demo", "123456");
        assertTrue("the last item can be reached", OldPlatform.reachable(main.findViewById(R.id.menu_contact_us)));
        InformationDetailActivity notice = tap(main, R.id.menu_notify, InformationDetailActivity.class);
        // The notice's first TextView under ll_content must contain the expected text.
        assertTrue(find(notice.findViewById(R.id.ll_content), TextView.class).getText().toString().contains("Pull down a list"));

        MyWalletActivity wallet = tap(main, R.id.menu_wallet, MyWalletActivity.class);
        // The three figures agree: 30.00 remaining plus 20.00 withdrawn equals the 50.00 total.
        assertEquals("50.00", text(wallet, R.id.tv_total_money));
        assertEquals("30.00", text(wallet, R.id.tv_remain_money));
        assertEquals("20.00", text(wallet, R.id.tv_withdraw_money));
        // The service order must be listed past the first row.
        assertTrue(row(find(wallet.findViewById(R.id.container), ListView.class), R.id.tv_device_name, "Service order NP9001") > 0);

        OrderHistoryActivityOld orders = tap(main, R.id.menu_orderhistory, OrderHistoryActivityOld.class);
        ListView list = find(orders.findViewById(R.id.container), ListView.class);
        int paid = row(list, R.id.tv_order_code, "NP9001");
        assertEquals(orders.getString(R.string.order_state_paid), state(list, paid));
        // Clicking the paid order opens the invoice dialog, which is then the latest dialog.
        list.performItemClick(null, paid, paid);
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((TextView) invoice.findViewById(R.id.txtCompanyName)).setText("Demo Ltd");
        ((TextView) invoice.findViewById(R.id.txtEin)).setText("91310000000000000X");
        ((TextView) invoice.findViewById(R.id.txtEmail)).setText("demo@example.com");
        invoice.findViewById(R.id.txtSure).performClick();
        settle(2);
        // The order is looked up again by its code rather than reusing paid, so the check still
        // holds if the reloaded list puts the rows in a different order.
        assertEquals(orders.getString(R.string.order_state_invoice_applied), state(list, row(list, R.id.tv_order_code, "NP9001")));

        main.findViewById(R.id.tv_unlogin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout, the session id must be gone from APP_DATA_KEY.
        assertFalse(main.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).contains("JSESSIONID"));
    }

    @Test
    public void subUsersAreAddedAndDeleted() throws Exception {
        UserListActivity users = tap(settingTab("demo", "123456"), R.id.menu_user, UserListActivity.class);
        ListView list = users.findViewById(R.id.lv_user);
        assertTrue(row(list, R.id.tv_user_name, "colleague") >= 0);
        // row() would pass without any layout, so this separately checks that the list actually
        // shows child views.
        assertTrue("rows shown", list.getChildCount() > 0);

        // The navigation button opens the add dialog; both of its password fields must be masked.
        users.findViewById(R.id.nav_imgBtn_to).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        LoginJobsTest.assertMasked(add.getWindow().getDecorView(), R.id.et_password, R.id.et_confirm_password);
        ((TextView) add.findViewById(R.id.et_user_name)).setText("helper01");
        ((TextView) add.findViewById(R.id.et_user_phone_email)).setText("helper01@example.com");
        ((TextView) add.findViewById(R.id.et_password)).setText("abc123");
        ((TextView) add.findViewById(R.id.et_confirm_password)).setText("abc123");
        add.findViewById(R.id.ll_create).performClick();
        // settle(2) before the new user is looked for among the rows the adapter now builds.
        settle(2);
        int helper = row(list, R.id.tv_user_name, "helper01");
        assertTrue(helper >= 0);

        // The click goes to a freshly built row view, whose listener opens the row's dialog.
        list.getAdapter().getView(helper, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // Each click looks up the latest dialog again, so a dialog shown by the first click
        // receives the second.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        settle(2);
        // Only the added user disappears; colleague must still be listed.
        assertEquals(-1, row(list, R.id.tv_user_name, "helper01"));
        assertTrue(row(list, R.id.tv_user_name, "colleague") >= 0);
    }

    @Test
    public void myInfoChangesThePasswordAndSettingsTheTemperatureUnit() throws Exception {
        // Logs in as colleague/654321; the last step below needs that user's password to be abc123
        // after the change.
        Activity main = settingTab("colleague", "654321");
        MyInfoActivityOld info = tap(main, R.id.menu_account, MyInfoActivityOld.class);
        assertEquals("colleague", text(info, R.id.tv_user_name));
        // The channel id view must be reachable on the info screen.
        assertTrue("the channel id is in view", OldPlatform.reachable(info.findViewById(R.id.tv_channel_id)));
        ModifypwdActivityOld modify = tap(info, R.id.ll_modify_password, ModifypwdActivityOld.class);
        LoginJobsTest.assertMasked(modify.getWindow().getDecorView(), R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd);
        type(modify, R.id.et_old_pwd, "654321");
        type(modify, R.id.et_new_pwd, "abc123");
        type(modify, R.id.et_confirm_pwd, "abc123");
        modify.findViewById(R.id.btn_submit).performClick();
        settle(1);
        // A successful change finishes the modify screen.
        assertTrue(modify.isFinishing());

        UserProfileSettingActivityOld profile = tap(main, R.id.menu_setting, UserProfileSettingActivityOld.class);
        profile.findViewById(R.id.ll_temperature_unit).performClick();
        ListView units = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item 1 of the unit list is expected to set the label to "℉".
        units.performItemClick(null, 1, 1);
        settle(1);
        assertEquals("℉", text(profile, R.id.tv_temperature_unit));
        profile.findViewById(R.id.ll_timezone).performClick();
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        find(zones.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        zones.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        // timezonecity is the saved key that the label's name comes from through
        // Const.TimeZoneMap.
        String zone = profile.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("timezonecity", "");
        // The label must be a "(GMT+hh:mm)" or "(GMT-hh:mm)" offset immediately followed by the
        // mapped name for the saved key.
        assertTrue(text(profile, R.id.tv_timezone).matches("\\(GMT[+-]\\d\\d:\\d\\d\\)" + Const.TimeZoneMap.get(zone)));
        // The new password logs colleague in to MainActivityOld, showing that the change reached
        // the server.
        assertEquals(MainActivityOld.class.getName(), LoginJobsTest.logIn("colleague", "abc123").getComponent().getClassName());
    }
}
