/*
 * Runs one Robolectric test of the actions in a device row's long-press popup. The test subscribes
 * to a device and shares it, first with a custom permission template and then by picking an
 * earlier share's account. It then deletes Truck 7 and adds it again by its GUID. Each step opens
 * a new popup, and child screens return their results through receiveResult.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivity;
import com.torritro.f.ch.iot.device.activity.DeviceAuthoritySettingActivity;
import com.torritro.f.ch.iot.device.activity.SelectUserListActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A long-pressed row's popup subscribes, shares (to another account, by e-mail, then picking that account from the earlier shares) and deletes the device, then adds it again. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowActionsJobTest {

    /**
     * The steps use one main screen and its list, so the deletion and the re-adding are both
     * checked against that same adapter.
     */
    @Test
    public void subscribeShareAndDelete() throws Exception {
        MainActivity main = IotStart.main();
        ListView list = IotStart.find(main.getWindow().getDecorView(), ListView.class);

        // The top entry subscribes; in the next popup it reads "unsubscribe".
        popup(list, 1).getContentView().findViewById(R.id.tv_top).performClick();
        IotStart.settle(1);
        assertEquals(main.getString(R.string.unsubscribe), ((TextView) popup(list, 1).getContentView().findViewById(R.id.tv_top)).getText().toString());

        popup(list, 1).getContentView().findViewById(R.id.tv_share).performClick();
        IotStart.settle(1);
        ShareDeviceActivity share = IotStart.next(main, ShareDeviceActivity.class);
        ((EditText) share.findViewById(R.id.et_phone_number)).setText("colleague@example.com");
        IotStart.settle(1);
        // Typing the e-mail makes the screen look the account up, and the user name it finds is
        // filled in.
        assertEquals("colleague", ((EditText) share.findViewById(R.id.et_user_name)).getText().toString());
        ((EditText) share.findViewById(R.id.et_source_name)).setText("Demo Ltd");
        share.findViewById(R.id.btn_customize).performClick();
        // peekNextStartedActivity leaves the intent queued, so IotStart.next can still open the
        // template screen, and this copy is kept to return the result to.
        Intent custom = shadowOf(share).peekNextStartedActivity();
        DeviceAuthoritySettingActivity template = IotStart.next(share, DeviceAuthoritySettingActivity.class);
        ((EditText) template.findViewById(R.id.et_model_name)).setText("Viewer");
        template.findViewById(R.id.btn_save).performClick();
        IotStart.settle(1);
        assertTrue(template.isFinishing());
        // Delivers the template screen's result to the share screen, which then shows the
        // template's name.
        shadowOf(share).receiveResult(custom, Activity.RESULT_OK, null);
        IotStart.settle(1);
        assertEquals("Viewer", ((TextView) share.findViewById(R.id.tv_permission)).getText().toString());
        share.findViewById(R.id.btn_save).performClick();
        IotStart.settle(1);
        // The latest toast is the failure message if the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast(), share.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean(share, "addDevice", false));

        popup(list, 1).getContentView().findViewById(R.id.tv_share).performClick();
        IotStart.settle(1);
        share = IotStart.next(main, ShareDeviceActivity.class);
        share.findViewById(R.id.tv_share_history_user).performClick();
        // Kept again to hand back the picked account's result.
        Intent pick = shadowOf(share).peekNextStartedActivity();
        SelectUserListActivity users = IotStart.next(share, SelectUserListActivity.class);
        ListView userList = users.findViewById(R.id.lv_user);
        // Position 1 is the earlier share's account.
        userList.performItemClick(userList.getAdapter().getView(1, null, userList), 1, 1);
        users.findViewById(R.id.btn_ok).performClick();
        // The result intent the user list set when OK was tapped carries the account back to the
        // share screen.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        assertEquals("colleague@example.com", ((EditText) share.findViewById(R.id.et_phone_number)).getText().toString());

        // Row 2 is Truck 7, which is removed after confirming.
        popup(list, 2).getContentView().findViewById(R.id.tv_delete).performClick();
        IotStart.settle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        assertEquals(List.of("Freezer 1", "Cold room 2"), DeviceListJobTest.names(list.getAdapter()));

        // Returning to the main screen runs its resume path before the add button is used.
        IotStart.backToMain();
        main.findViewById(R.id.iv_add).performClick();
        AddDeviceActivity add = IotStart.next(main, AddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.et_device_guid)).setText("A1B2C3D4E5F600000102"); // the deleted truck, which needs no Wi-Fi
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Truck 7");
        add.findViewById(R.id.acb_add).performClick();
        IotStart.settle(1);
        // The list reloads when the main screen comes back, and Truck 7 returns to its place
        // between the other two devices.
        IotStart.backToMain();
        assertEquals(List.of("Freezer 1", "Truck 7", "Cold room 2"), DeviceListJobTest.names(list.getAdapter()));
    }

    /**
     * Calls the list's long-click listener directly with a freshly built row view, then returns
     * the PopupWindow the listener showed last.
     */
    private static PopupWindow popup(ListView list, int row) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
