/*
 * Drives the Bluetooth print screen end to end under Robolectric. A bonded device is set on the
 * shadow adapter, and the screen is opened with the report extras the preview screen passes
 * through IntentUtil. A tap on the device row then sends the report. AsyncTask work runs inline so
 * the print finishes within the click. The bytes written to the device's RFCOMM socket are read
 * back and checked for the reset command, the header lines and the table rows, and then the done
 * toast is checked.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.IntentUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class BTDeviceListActivityTest {

    /**
     * Undoes the AsyncTask executor override set inside the test, so later tests in the same JVM
     * get the default executor again.
     */
    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void printsTheReportOnThePairedPrinter() throws Exception {
        // Grants BLUETOOTH_CONNECT to the application, so the screen's bonded-device and socket
        // calls are permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        adapter.setBondedDevices(Collections.singleton(printer));
        // Runs each AsyncTask body inline on the calling thread. The print then completes during
        // the click, and only what the task posts back is left for the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        // Started as IotPrintActivity2 starts it.
        Map<String, Object> params = new HashMap<>();
        params.put("subDesc", new StringBuilder("Device name:Freezer 1\nDevice ID:A1"));
        params.put("printTime", new StringBuilder("Print time:2024-05-01 09:00"));
        params.put("tabHeaders", new ArrayList<>(Arrays.asList("Logging time", "P1")));
        // Each row is one string whose columns are split by ';'.
        params.put("tabRows", new ArrayList<>(Arrays.asList("2024-05-01 08:00:00;8.5℃↑", "2024-05-01 08:05:00;2℃↓")));
        params.put("type", "iot");
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startActivity(preview, BTDeviceListActivity.class, params);
        // This is the intent IntentUtil built from params, so the activity under test gets the
        // same extras the app passes.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        BTDeviceListActivity activity = Robolectric.buildActivity(BTDeviceListActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_devices);
        assertEquals(1, list.getAdapter().getCount());
        // The socket the printer stand-in answers on; what the app writes lands in its sink.
        InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(printer.createRfcommSocketToServiceRecord(null))).getOutputStreamSink();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs what the task posted back to the main thread, including the done toast.
        shadowOf(Looper.getMainLooper()).idle();

        byte[] sent = new byte[sink.available()];
        assertEquals(sent.length, sink.read(sent));
        assertEquals(0x1B, sent[0]);   // ESC @: printer reset first
        assertEquals(0x40, sent[1]);
        // Decodes with GBK where the JVM supports it and otherwise with UTF-8, so the text checks
        // run on any test JVM.
        String text = new String(sent, Charset.isSupported("GBK") ? Charset.forName("GBK") : Charset.forName("UTF-8"));
        assertTrue(text.contains("Device data report\n"));
        assertTrue(text.contains("Device name:Freezer 1\nDevice ID:A1\nPrint time:2024-05-01 09:00\n"));
        // Worked example: the headers are joined by two spaces, the row "…08:00:00;8.5℃↑" prints
        // as "…08:00:00  8.5℃↑", and every line ends in a newline.
        assertTrue(text.contains("Logging time  P1\n2024-05-01 08:00:00  8.5℃↑\n2024-05-01 08:05:00  2℃↓\n"));
        assertEquals(activity.getString(R.string.bt_print_done), ShadowToast.getTextOfLatestToast());
    }
}
