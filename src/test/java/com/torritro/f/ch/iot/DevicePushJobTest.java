/*
 * Runs one Robolectric test of a device's push-settings tab. The test sets the push count and the
 * delay for new alarms through number-picker dialogs, fills the first alarm contact, and saves. It
 * then opens the device again from the main screen and checks that the contact's name and e-mail
 * are still filled in.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The push-settings tab sets the push count and saves an alarm contact, which the device shows when opened again. */
@RunWith(RobolectricTestRunner.class)
public class DevicePushJobTest {

    /**
     * Row 1 is Freezer 1, and tab 4 is push settings.
     */
    @Test
    public void saveContactKeptOnReopen() throws Exception {
        MainActivity main = IotStart.main();
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 4);
        View push = IotStart.tab(detail, 4).getView();
        push.findViewById(R.id.tv_push_count).performClick();
        AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
        // Picker value 1 shows as "2 times", so the label is not the raw picker value.
        IotStart.find(count.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        count.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        assertEquals("2 times", ((TextView) push.findViewById(R.id.tv_push_count)).getText().toString());
        push.findViewById(R.id.tv_new_alarm_push_delay).performClick();
        AlertDialog delay = ShadowAlertDialog.getLatestAlertDialog();
        // For the delay, by contrast, value 5 is shown as 5 minutes.
        IotStart.find(delay.getWindow().getDecorView(), NumberPicker.class).setValue(5);
        delay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        assertEquals(detail.getString(R.string.push_delay_new_alarm_single) + " 5 " + detail.getString(R.string.push_interval_m),
                ((TextView) push.findViewById(R.id.tv_new_alarm_push_delay)).getText().toString());
        // The first child of the single-user layout is the contact's row of fields.
        View contact = ((LinearLayout) push.findViewById(R.id.ll_single_user)).getChildAt(0);
        ((EditText) contact.findViewById(R.id.et_contact_name)).setText("Alice");
        ((EditText) contact.findViewById(R.id.et_contact_email)).setText("alice@example.com");
        // Saving sends the contact to the server, which the reopened screen reads back.
        push.findViewById(R.id.btn_save).performClick();
        IotStart.settle(1);

        // Opens a new detail screen, so the fields can only come from saved data and not from the
        // old views.
        detail = IotStart.openDevice(main, 1, 4);
        contact = ((LinearLayout) IotStart.tab(detail, 4).getView().findViewById(R.id.ll_single_user)).getChildAt(0);
        assertEquals("Alice", ((EditText) contact.findViewById(R.id.et_contact_name)).getText().toString());
        assertEquals("alice@example.com", ((EditText) contact.findViewById(R.id.et_contact_email)).getText().toString());
    }
}
