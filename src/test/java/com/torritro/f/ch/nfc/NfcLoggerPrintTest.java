/*
 * Follows the print path from a logger tap to the printer screen, building each screen from the
 * intent the previous one started. The print button starts the filter screen, where a sender is
 * entered and the preview button is pressed. The preview screen lists the rows, and its next
 * button starts the Bluetooth device list. That list receives the rows and a header as intent
 * extras.
 */
package com.torritro.f.ch.nfc;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.nfc.activity.BlePrintNfcActivity1;
import com.torritro.f.ch.nfc.activity.BlePrintNfcActivity2;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torritro.f.ch.nfc.NfcStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the records read from a 0xC221 logger are filtered on the print screen, previewed with the sender,
 * and handed to the printer screen as header text and one row per record, alarms marked.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerPrintTest {

    @Test
    public void recordsArePreviewedAndHandedToThePrinter() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<NFCActivity> screen = NfcStart.screen();
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000006", 0, 60,
                new double[][]{{5.0, 4.0, 4.5}, {9.5, 8.0, 8.8}});
        tag.tap(screen);
        NFCActivity a = screen.get();
        ListView list = a.findViewById(R.id.lv_logger_data);
        // Printing is only checked once both decoded records are listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        a.findViewById(R.id.btn_print).performClick();
        // The filter screen's start is read right after the click, with no wait.
        Intent print1 = shadowOf(a).getNextStartedActivity();
        assertEquals(BlePrintNfcActivity1.class.getName(), print1.getComponent().getClassName());
        BlePrintNfcActivity1 filter = Robolectric.buildActivity(BlePrintNfcActivity1.class, print1).setup().get();
        ((EditText) filter.findViewById(R.id.et_sender)).setText("Shipper A");
        filter.findViewById(R.id.acb_preview).performClick();
        // Unlike the print button, the preview start is waited for with the main looper running.
        waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
        Intent print2 = shadowOf(filter).getNextStartedActivity();
        assertEquals(BlePrintNfcActivity2.class.getName(), print2.getComponent().getClassName());

        BlePrintNfcActivity2 preview = Robolectric.buildActivity(BlePrintNfcActivity2.class, print2).setup().get();
        ListView rows = preview.findViewById(R.id.lv_data);
        waitFor(() -> rows.getAdapter() != null);
        // Both tapped records reach the preview list.
        assertEquals(2, rows.getAdapter().getCount());
        preview.findViewById(R.id.acb_print_next).performClick();
        Intent printer = shadowOf(preview).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), printer.getComponent().getClassName());
        // Each row is month-day hour:minute, then maximum, minimum and average, joined by
        // semicolons. The two records are one minute apart. With the 8.0 upper limit the read test
        // names, 9.5 and 8.8 get the ↑ mark, while 8.0 (not above it), 5.0, 4.0 and 4.5 do not.
        assertEquals(Arrays.asList("05-06 07:08;5.0;4.0;4.5", "05-06 07:09;9.5↑;8.0;8.8↑"),
                printer.getStringArrayListExtra("tabRows"));
        // String.valueOf accepts the header whatever type it was stored as. It must name both the
        // sender and the serial.
        String header = String.valueOf(printer.getExtras().get("subDesc"));
        assertTrue(header, header.contains("Shipper A") && header.contains("LOG000000006"));
    }
}
