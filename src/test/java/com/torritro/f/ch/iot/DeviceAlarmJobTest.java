/*
 * Opens a device's alarm tab and queries it, then reads row 1 as the adapter builds it. The test
 * handles that alarm through the dialog and checks that the row's action text becomes the entered
 * result. The on-screen row must hide the detail line until it is expanded. The export button's
 * confirmation then opens the download centre.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device's alarm tab queries today's alarms, records how one was handled and exports them as an Excel job. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmJobTest {

    @Test
    public void queryAndHandleAlarm() throws Exception {
        MainActivity main = IotStart.main();
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 3);
        View alarms = IotStart.tab(detail, 3).getView();
        alarms.findViewById(R.id.btn_query).performClick();
        IotStart.settle(1);
        ListView list = alarms.findViewById(R.id.xl_alarm);
        // getView with no recycled view builds a fresh row for position 1, whatever is currently
        // laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Temperature above upper limit", ((TextView) row.findViewById(R.id.tv_tip_title)).getText().toString());
        assertEquals(detail.getString(R.string.unhandle), ((TextView) row.findViewById(R.id.tv_action)).getText().toString());

        row.findViewById(R.id.tv_action).performClick();
        Dialog handle = ShadowDialog.getLatestDialog();
        ((EditText) handle.findViewById(R.id.et_result)).setText("Door closed");
        handle.findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        // The row is built again after handling, because the old row view does not pick up the new
        // result.
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Door closed", ((TextView) row.findViewById(R.id.tv_action)).getText().toString());
        // getChildAt counts only visible children, so position 1 is shifted by the first visible
        // position to reach the row actually on screen.
        row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertFalse("a collapsed row shows its status once", row.findViewById(R.id.tv_action_detail).isShown());
        row.findViewById(R.id.tv_content).performClick();
        IotStart.settle(1);
        assertTrue("the expanded row shows how it was handled", list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_handle_result).isShown());

        alarms.findViewById(R.id.btn_export).performClick();
        IotStart.settle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        // Confirming the export starts the download centre activity.
        assertEquals(DownloadCenterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
