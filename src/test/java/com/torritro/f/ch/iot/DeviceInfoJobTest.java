/*
 * Runs one Robolectric test of a device's info tab. The test checks the layout and the time-zone
 * picker, then renames the device, stops its use, and transfers it by e-mail through
 * ShareDeviceActivity. It then signs in again as the receiving account, accepts the offer from the
 * messages tab, and finds the device in that account's device list.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The device's info tab renames it, stops its use, and transfers it to another account by e-mail, who accepts it from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {

    /**
     * The steps must run in order: the new name is the one the transfer message and the receiving
     * list are checked for.
     */
    @Test
    public void renameStopUseAndTransfer() throws Exception {
        MainActivity main = IotStart.main();
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 0);
        // The tabs get a positive height only if the title bar leaves them room.
        assertTrue("the title bar leaves the tabs room", detail.findViewById(R.id.tabs).getHeight() > 0);
        // The tabs' bottom plus the pager's height equals the parent's height, so the pager
        // reaches the parent's end.
        assertEquals("the pager fills the screen", detail.findViewById(R.id.tabs).getBottom() + detail.findViewById(R.id.viewpager).getHeight(),
                ((View) detail.findViewById(R.id.viewpager).getParent()).getHeight());
        View info = IotStart.tab(detail, 0).getView();
        // The address row shows the device's position as text.
        assertEquals("Near 31.2304,121.4737", ((TextView) info.findViewById(R.id.device_address)).getText().toString());
        ((View) info.findViewById(R.id.tv_timezone).getParent()).performClick(); // the row the shown time zone sits in
        // Tapping the row opens a dialog that holds a NumberPicker for the time zone.
        assertNotNull("time-zone picker", IotStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class));

        info.findViewById(R.id.device_name).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        IotStart.find(rename.getWindow().getDecorView(), EditText.class).setText("Freezer A");
        // Saving sends the name to the server, and settle lets the answer update the tab.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        assertEquals("Freezer A", ((TextView) info.findViewById(R.id.device_name)).getText().toString());

        more(info).findViewById(R.id.tv_stop_use).performClick();
        // Confirms the stop in the dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        // The state label switches to the stop-use string from the app's resources.
        assertEquals(detail.getString(R.string.device_state_stop_use), ((TextView) info.findViewById(R.id.device_state)).getText().toString());

        more(info).findViewById(R.id.tv_transfer).performClick();
        IotStart.settle(1);
        ShareDeviceActivity transfer = IotStart.next(detail, ShareDeviceActivity.class);
        assertFalse(transfer.findViewById(R.id.btn_customize).isShown()); // a transfer hands over the whole device
        ((EditText) transfer.findViewById(R.id.et_phone_number)).setText("colleague@example.com");
        // Typing the e-mail makes the screen look up the account, as the share test shows with the
        // user-name field, so settle lets that lookup finish before saving.
        IotStart.settle(1);
        ((EditText) transfer.findViewById(R.id.et_source_name)).setText("Demo Ltd");
        transfer.findViewById(R.id.btn_save).performClick();
        IotStart.settle(1);
        // The screen closing after save shows the transfer was accepted.
        assertTrue(transfer.isFinishing());

        MainActivity colleague = IotStart.main("colleague", "654321");
        ((ViewGroup) colleague.findViewById(R.id.iot_tab_bar_view)).getChildAt(1).performClick();
        IotStart.settle(1);
        // Item 1 of the main pager's adapter is the messages fragment that tab selects.
        View messages = ((FragmentPagerAdapter) IotStart.find(colleague.getWindow().getDecorView(), ViewPager.class).getAdapter()).getItem(1).getView();
        messages.findViewById(R.id.btn_query).performClick();
        IotStart.settle(1);
        ListView list = messages.findViewById(R.id.xl_alarm);
        // Position 1 is the transfer offer, whose content names the device's new name.
        View offer = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) offer.findViewById(R.id.tv_content)).getText().toString().contains("transfers Freezer A"));
        // Accepting is a tap on the row's action, then OK in its dialog.
        offer.findViewById(R.id.tv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        ((ViewGroup) colleague.findViewById(R.id.iot_tab_bar_view)).getChildAt(0).performClick();
        IotStart.settle(1);
        ((XListView) IotStart.find(colleague.getWindow().getDecorView(), ListView.class)).firstLoad(); // pulled down to refresh
        IotStart.settle(1);
        // Reuses the list test's helper, which skips any adapter item that is not a device.
        assertTrue(DeviceListJobTest.names(IotStart.find(colleague.getWindow().getDecorView(), ListView.class).getAdapter()).contains("Freezer A"));
    }

    /**
     * Taps "more" each time it is called, so each action is read from the popup that was shown
     * last; Robolectric's application shadow returns that PopupWindow.
     */
    private static View more(View info) {
        info.findViewById(R.id.tv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }
}
