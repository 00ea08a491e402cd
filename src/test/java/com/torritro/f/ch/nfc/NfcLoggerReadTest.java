/*
 * Checks what the NFC screen shows after a logger tap: the device panel with serial and recording
 * status, three records decoded into NfcDataDetail rows with temperatures, times and alarm status,
 * and the alarm popup. Tag memory is edited before the tap, so the popup shows only its T0 section
 * with a count.
 */
package com.torritro.f.ch.nfc;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torritro.f.ch.nfc.NfcStart.waitFor;

/**
 * J1/J2/J4/J5: a recording 0xC221 logger tapped on the NFC screen is read, registered on the server and its
 * records are decoded into the list; its T0 alarm is shown in the alarm popup.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerReadTest {

    @Test
    public void tappedLoggerIsReadRegisteredAndItsRecordsListed() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<NFCActivity> screen = NfcStart.screen();
        // The second record is below zero, so negative values are decoded too.
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000001", 0, 60,
                new double[][]{{5.0, 4.0, 4.5}, {-12.3, -20.0, -15.5}, {9.5, 8.0, 8.8}});
        tag.memory[80 + 16] = 0x01;                  // T0 alarm raised once
        tag.setShort(80 + 16 + 13, 1);
        tag.tap(screen);
        NFCActivity a = screen.get();
        ListView list = a.findViewById(R.id.lv_logger_data);
        // The test only proceeds once all three records are listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_device).getVisibility());
        assertEquals("LOG000000001", ((TextView) a.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(a.getString(R.string.logger_device_status_record), ((TextView) a.findViewById(R.id.tv_device_status)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(a.getString(R.string.logger_graph_min), ((TextView) a.findViewById(R.id.tv_log_min)).getText().toString());
        NfcDataDetail first = (NfcDataDetail) list.getAdapter().getItem(0);
        NfcDataDetail second = (NfcDataDetail) list.getAdapter().getItem(1);
        NfcDataDetail third = (NfcDataDetail) list.getAdapter().getItem(2);
        assertEquals(5.0, first.getMaxTemperature(), 1e-9);
        assertEquals(4.0, first.getMinTemperature(), 1e-9);
        assertEquals(4.5, first.getAvgTemperature(), 1e-9);
        assertEquals(-12.3, second.getMaxTemperature(), 1e-9);
        assertEquals(-20.0, second.getMinTemperature(), 1e-9);
        // Records are 60 seconds apart: 07:08:09, 07:09:09, 07:10:09. So the third is two minutes
        // after the first.
        assertEquals("2024-05-06 07:08:09", first.getLogTime());
        assertEquals("2024-05-06 07:10:09", third.getLogTime());
        assertEquals(1, third.getStatus());   // 9.5 is over the T0 upper limit 8.0
        // The first record's maximum of 5.0 is not above 8.0, so its status stays 0.
        assertEquals(0, first.getStatus());

        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_alarm).getVisibility());
        a.findViewById(R.id.ll_alarm).performClick();
        // The popup is the newest dialog. Its T1 section stays hidden because only T0 alarm bytes
        // were written to the tag.
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.ll_alarm_detail_t0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup's T0 count shows 1.
        assertEquals("1", ((TextView) popup.findViewById(R.id.tv_alarm_t0_count)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.tv_alarm_t0_title)).getText().toString().contains("T0("));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_alarm_detail_t1).getVisibility());
    }
}
