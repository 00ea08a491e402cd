/*
 * Lists the phone's bonded Bluetooth devices and, on a tap, turns the report extras of the
 * launching intent into bytes and sends them to the chosen device on a background task. onCreate
 * first obtains BLUETOOTH_CONNECT on API 31 and above. loadPairedDevices then fills the devices
 * list and the adapter side by side, and it runs again from the permission callback whatever the
 * answer was. The printing flag, set in print and cleared in onPrinted, keeps one job running at a
 * time. PrintTask reports back only while the activity still exists and is not finishing.
 */
package com.torritro.f.ch.unit.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;
import com.torritro.f.ch.unit.device.utils.BtReportPrinter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth printer list: shows the paired devices; a tap prints the report handed over by the
 * print preview (extras subDesc, printTime, tabHeaders, tabRows; type "iot" or "logger").
 */
public class BTDeviceListActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches before reloading the devices.
     */
    private static final int REQUEST_BLUETOOTH = 1;

    /**
     * Kept index-aligned with the adapter's rows, so a tap at position N prints to devices.get(N);
     * both are cleared and refilled together.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tv_empty;
    /**
     * True from the start of a print until onPrinted; taps in between are ignored.
     */
    private boolean printing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = findViewById(R.id.tv_empty);
        ListView lv_devices = findViewById(R.id.lv_devices);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_devices.setAdapter(adapter);
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                print(devices.get(position));
            }
        });
        // BLUETOOTH_CONNECT exists only from API 31, so older versions read bonded devices without
        // a runtime grant and load at once.
        if (Build.VERSION.SDK_INT >= 31
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
        } else {
            loadPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads whether the grant was given or refused; after a refusal getBondedDevices throws
        // SecurityException, which loadPairedDevices catches, and the empty text shows.
        if (requestCode == REQUEST_BLUETOOTH) loadPairedDevices();
    }

    private void loadPairedDevices() {
        // Both lists are cleared together so a repeated load never duplicates rows or shifts
        // positions between them.
        devices.clear();
        adapter.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, the off message shows and the return skips the
        // no-printer text below.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            tv_empty.setText(R.string.bt_print_bluetooth_off);
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                devices.add(device);
                String name = device.getName();
                // Row text is the name above the address, and a null name leaves the first line
                // empty.
                adapter.add((name == null ? "" : name) + "\n" + device.getAddress());
            }
        } catch (SecurityException e) {
            // no permission to read the paired devices: the list stays empty
        }
        // The no-printer text is set in every case but shown only when no device was added.
        tv_empty.setText(R.string.bt_print_no_printer);
        tv_empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private byte[] buildReport() {
        // Only the exact type "iot" picks the iot title; any other value, or a missing extra,
        // falls back to the logger title.
        String title = getString("iot".equals(getIntent().getStringExtra("type")) ? R.string.bt_print_title_iot : R.string.bt_print_title_logger);
        // Read as Serializable because callers may pass a StringBuilder; toString flattens it and
        // null stays null.
        Serializable subDesc = getIntent().getSerializableExtra("subDesc");
        Serializable printTime = getIntent().getSerializableExtra("printTime");
        List<String> headers = getIntent().getStringArrayListExtra("tabHeaders");
        List<String> rows = getIntent().getStringArrayListExtra("tabRows");
        // Uses GBK when the runtime supports it and UTF-8 otherwise; the report bytes reach the
        // printer in this encoding.
        Charset charset = Charset.isSupported("GBK") ? Charset.forName("GBK") : Charset.forName("UTF-8");
        return BtReportPrinter.buildReport(title, subDesc == null ? null : subDesc.toString(),
                printTime == null ? null : printTime.toString(), headers, rows, charset);
    }

    private void print(BluetoothDevice printer) {
        if (printing) return;
        printing = true;
        Toast.makeText(this, R.string.bt_print_printing, Toast.LENGTH_SHORT).show();
        // The report is built on the main thread from the intent extras and handed over as the
        // task's only parameter.
        new PrintTask(this, printer).execute(buildReport());
    }

    private void onPrinted(boolean ok) {
        printing = false;
        Toast.makeText(this, ok ? R.string.bt_print_done : R.string.bt_print_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static and holding only a weak reference, so the running job neither keeps the activity
     * alive nor calls into a destroyed one.
     */
    private static class PrintTask extends AsyncTask<byte[], Void, Boolean> {
        private final WeakReference<BTDeviceListActivity> activity;
        private final BluetoothDevice printer;

        PrintTask(BTDeviceListActivity activity, BluetoothDevice printer) {
            this.activity = new WeakReference<>(activity);
            this.printer = printer;
        }

        @Override
        protected Boolean doInBackground(byte[]... reports) {
            try {
                // Blocking send, done off the main thread.
                BtReportPrinter.print(printer, reports[0]);
                return true;
            } catch (IOException | SecurityException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            BTDeviceListActivity a = activity.get();
            // Skipped when the activity is gone or finishing, so no toast appears on a closing
            // screen.
            if (a != null && !a.isFinishing()) a.onPrinted(ok);
        }
    }
}
