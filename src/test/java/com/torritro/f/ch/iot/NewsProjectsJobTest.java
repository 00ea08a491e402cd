/*
 * Drives the main screen through its messages and projects tabs using the IotStart helpers. It
 * checks the first alarm row and the first system-message row, and that both lists end at the tab
 * bar. It then checks a project's device list, and the empty tip shown after the project's only
 * device is deleted. Each tap is followed by IotStart.settle(1), so the queued work has run before
 * the next view lookup. A second main screen is torn down while its messages request is still
 * pending, and the test only needs that to finish without an exception.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.iot.project.activity.ProjectDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The messages tab lists the account's alarms and system messages; the projects tab opens a project's devices. */
@RunWith(RobolectricTestRunner.class)
public class NewsProjectsJobTest {

    @Test
    public void messagesAndProjects() throws Exception {
        MainActivity main = IotStart.main();
        ViewGroup tabs = main.findViewById(R.id.iot_tab_bar_view);
        // Child 1 of the tab bar opens the messages tab. As the expected texts show, the pager's
        // page 0 holds alarms and page 1 holds system messages.
        tabs.getChildAt(1).performClick();
        IotStart.settle(1);
        // The ViewPager is found by type in the decor view. pages.getItem gives the fragments
        // whose views firstRow then queries.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) IotStart.find(main.getWindow().getDecorView(), ViewPager.class).getAdapter();
        assertEquals("Temperature above upper limit", firstRow(pages.getItem(0).getView(), R.id.tv_tip_title));
        assertEquals("Freezer 1 went offline and came back.", firstRow(pages.getItem(1).getView(), R.id.tv_content));

        tabs.getChildAt(2).performClick();
        IotStart.settle(1);
        ListView projects = IotStart.find(main.getWindow().getDecorView(), ListView.class);
        // The click goes to list position 1 with id 1, the same position firstRow reads.
        // IotStart.next then takes up the ProjectDetailActivity that the click started.
        projects.performItemClick(projects.getAdapter().getView(1, null, projects), 1, 1);
        ProjectDetailActivity project = IotStart.next(main, ProjectDetailActivity.class);
        View pager = project.findViewById(R.id.viewpager);
        // The pager's bottom must equal its parent's height, so nothing below the pager takes up
        // space.
        assertEquals("the pager fills the screen", ((View) pager.getParent()).getHeight(), pager.getBottom());
        ListView devices = IotStart.find(project.getWindow().getDecorView(), ListView.class);
        // Device names are read with the helper from DeviceListJobTest, so they are read the same
        // way as in that test. Exactly one device is expected here.
        List<String> names = DeviceListJobTest.names(devices.getAdapter());
        assertEquals(List.of("Freezer 1"), names);
        View value = devices.findViewById(R.id.tv_probe1_value);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true if any part of the view shows. Also requiring the
        // visible height to equal the full height means the probe value is not clipped.
        assertTrue("the device's readings in view", value.getGlobalVisibleRect(shown) && shown.height() == value.getHeight());

        // The long-click listener is called directly with a fresh row view for position 1. This
        // opens a popup window, and its delete item is clicked next.
        devices.getOnItemLongClickListener().onItemLongClick(devices, devices.getAdapter().getView(1, null, devices), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        IotStart.settle(1);
        // The delete asks for confirmation in a dialog, so the dialog's OK button is clicked once
        // the popup's work has settled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        assertEquals("the no-device tip once the project's last device is deleted", View.VISIBLE, project.findViewById(R.id.nullTip).getVisibility());

        // a main screen left right after its messages tab is opened, before the tab's dictionary answer arrives
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        ((ViewGroup) left.get().findViewById(R.id.iot_tab_bar_view)).getChildAt(1).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions(); // the tab's view is made and sends its request
        // Destroying the screen before settle lets the request's answer arrive after the screen is
        // gone. Any exception from that late answer would fail the test.
        left.pause().stop().destroy();
        IotStart.settle(1);
    }

    /** Queries the page (its Query button) and gives the text of the first row's view. */
    private static String firstRow(View page, int textId) throws Exception {
        // Query is clicked and the work is settled before the list is read. A count above 2 means
        // the adapter has at least three entries, so position 1 exists.
        page.findViewById(R.id.btn_query).performClick();
        IotStart.settle(1);
        ListView list = page.findViewById(R.id.xl_alarm);
        assertTrue(list.getAdapter().getCount() > 2);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int[] bar = new int[2];
        page.getRootView().findViewById(R.id.iot_tab_bar_view).getLocationInWindow(bar);
        // The list's bottom in window coordinates is its top y plus its height, and it must equal
        // the tab bar's top y. For example, a list at 200 with height 1000 needs the bar at 1200.
        assertEquals("the list reaches the tab bar", bar[1], at[1] + list.getHeight());
        // The row for position 1 is built fresh from the adapter rather than taken from the list,
        // and the text of textId is read from it.
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(textId)).getText().toString();
    }
}
