/*
 * Scans for nearby BLE logger devices, lists them, and opens StartLoggerActivity3New for a
 * selected device together with the LoggerConfig received in the "config" extra. Before a scan it
 * asks the user to enable Bluetooth (request code 20), requests location and, on Android 12 and
 * later, Bluetooth permissions (code 10), and can send the user to the location settings (code
 * 30). Scan results arrive in onLeScan. There they are filtered by name length, parsed from the
 * advertising record, and merged into dataList by MAC address. onLeScan and onLeScanStoped update
 * the UI only through handler messages handled in handleCallBack. Each time a scan stops, another
 * is queued 400 ms later, so scanning restarts over and over.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.ui.BaseBluetoothActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleStateChecker;
import unnamed.ConnectionListener;
import com.afollestad.materialdialogs.DialogAction;
import pub.devrel.easypermissions.EasyPermissions;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.MessageCallback;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class StartLoggerActivity2 extends BaseBluetoothActivity implements SwipeRefreshLayout.OnRefreshListener,
        EasyPermissions.PermissionCallbacks, MessageCallback,
        BleScanCallback, BleConnectionCallback, ConnectionListener {
    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Handler message codes dispatched in handleCallBack: one refreshes the list, the other
     * restarts scanning.
     */
    private static final int MESSAGE_UPDATE_UI = 0;
    private static final int MESSAGE_RESCAN = 211;

    private NavigationBar mNav;

    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private TextView tv_empty;

    private List<LoggerDevice> dataList;
    private LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * Not used here except to be forwarded, unchanged, with whichever device the user picks.
     */
    private LoggerConfig loggerConfig;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_start2);
        // getSerializableExtra returns null when the caller supplied no "config" extra.
        loggerConfig = (LoggerConfig) getIntent().getSerializableExtra("config");
        initView();
    }

    /**
     * EasyPermissions calls this method again once every permission requested with code 10 has
     * been granted, so the location-service check also runs after a late grant.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        // Android 12 and later also need the Bluetooth scan and connect permissions.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, permissions)) {

            // The location-service check runs only from Android 6.0 onward; below that, having the
            // permissions is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!BleStateChecker.isLocationEnabled(this))
                    openLocation();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                    10, permissions);
        }
    }

    @Override
    public void retrieveConnectedDevices() {
    }

    /**
     * Linear search returning the index of the first device whose MAC equals the argument, or -1
     * if none matches.
     */
    private int getIndex(String uuid) {
        for (int i = 0; i < dataList.size(); i++) {
            if (uuid.equals(dataList.get(i).getMac()))
                return i;
        }
        return -1;
    }

    @Override
    public void handleCallBack(Message msg) {
        // Runs through the handler, so both cases touch views from the handler's thread rather
        // than the scan callback's thread.
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                loggerDeviceAdapter.notifyDataSetChanged();
                // The empty text appears when the adapter has no rows, for example before the
                // first matching advertisement arrives.
                tv_empty.setVisibility(loggerDeviceAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);

                break;
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                // Unlike startScan(), this path does not clear dataList, so devices already found
                // stay listed and are updated in place as new results arrive.
                BleManager.startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start_2));
        mNav.setBtnRight(R.drawable.ic_refresh);
        // The toolbar refresh button shows the spinner and then runs the same startScan() as
        // pull-to-refresh.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipe_container.setRefreshing(true);
                startScan();
            }
        });

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_stop);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        dataList = new ArrayList<>();

        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, this);
        listView.setAdapter(loggerDeviceAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes long presses, so they do nothing and no item click
                // follows them.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LoggerDevice loggerDevice = dataList.get(position);
                // Only work status 3 through 6 inclusive, or exactly 9, may go on; for example 5
                // opens the next screen, while 7 or 2 shows the inactive dialog.
                if ((loggerDevice.getWorkStatus() >= 3 && loggerDevice.getWorkStatus() <= 6)
                        || loggerDevice.getWorkStatus() == 9) {
                    Intent intent = new Intent(StartLoggerActivity2.this, StartLoggerActivity3New.class);
                    intent.putExtra("source", "start");
                    intent.putExtra("multi", false);
                    intent.putExtra("device", loggerDevice);
                    intent.putExtra("config", loggerConfig);
                    startActivity(intent);
                } else {
                    new MaterialDialog.Builder(StartLoggerActivity2.this)
                            .title(R.string.dialog_logger_title_invalid)
                            .content(R.string.dialog_logger_content_inactive)
                            .negativeText(R.string.done)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        });

        // If Bluetooth is off, the enable request (code 20) goes out first, and onActivityResult
        // starts the scan once it is turned on. Otherwise the permission check and the first scan
        // run right away.
        if (!BleStateChecker.isBluetoothEnabled(this)) {
            // Bluetooth adapter isn't enabled. Ask user to turn it on.

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 20);
        } else {
            checkCustomPermissions();
            // The scan starts without waiting for the answer to any permission request that
            // checkCustomPermissions may have just made.
            BleManager.startScan();
        }
    }

    /**
     * The positive button opens the system location settings under code 30. Cancel stops the
     * refresh spinner and shows a toast, leaving location off.
     */
    private void openLocation() {
        new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 转到手机设置界面，用户设置定位
                        Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent1, 30);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_closed,
                        Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 is the Bluetooth enable request; code 30 is the return from the location
        // settings.
        switch (requestCode) {
            case 20:

                String bluetoothTip = null;
                if (resultCode == Activity.RESULT_OK) {
                    bluetoothTip = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(this, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    // Turning Bluetooth on continues through startScan(), which checks permissions
                    // and starts a fresh scan on a cleared list.
                    startScan();

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    bluetoothTip = getString(R.string.logger_bluetooth_closed);
                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                    Toast.makeText(this, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();

                    // This early return, like the one in case 30, skips super.onActivityResult.
                    // Results that are neither OK nor cancelled fall through to the break and
                    // reach super.
                    return;
                }
                break;
            case 30:
                String locationTip = null;

                // The settings screen's result code is ignored; the location state is checked
                // again directly. Turning location on here only shows a toast and does not start a
                // scan.
                if (!BleStateChecker.isLocationEnabled(this)) {
                    locationTip = getString(R.string.logger_location_closed);

                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);

                    Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();

                    return;
                } else {
                    locationTip = getString(R.string.logger_location_open);
                    Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a scan on an emptied list, unlike the MESSAGE_RESCAN path, which keeps the devices
     * already found.
     */
    private void startScan() {
        if (!BleStateChecker.isBluetoothEnabled(this)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 20);
        } else {
            checkCustomPermissions();

            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleManager.startScan();
        }
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only devices whose advertised name is exactly 12 characters long are considered; a null
        // or empty name, or an 11-character one, is ignored.
        if (TextUtils.isEmpty(device.getName()) || device.getName().length() != 12)
            return;
        try {
            String addr = device.getAddress();
            // The MACs are collected before parsing so the code can tell whether this address is
            // already listed.
            List<String> addrList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                addrList.add(dataList.get(i).getMac());
            }

            LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            // Results the parser does not flag with isCallMe are dropped without touching the
            // list.
            if (loggerDevice.isCallMe()) {
                loggerDevice.setMac(addr);
                // The parsed name, when empty, falls back to the Bluetooth device name.
                if (TextUtils.isEmpty(loggerDevice.getName()))
                    loggerDevice.setName(device.getName());
                loggerDevice.setRssi(rssi);

                // 判断是否存在
                if (!addrList.contains(addr)) {
                    // A new device goes to the top of the list. A known one replaces its entry at
                    // the same index, so its row keeps its place while showing the latest RSSI and
                    // status.
                    dataList.add(0, loggerDevice);
                } else {
                    int index = getIndex(addr);
                    dataList.set(index, loggerDevice);
                }

                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        // The rescan is delayed by 400 ms and sent through the handler, which stops the spinner
        // and starts the next scan.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions triggers onPermissionsGranted or
        // onPermissionsDenied, and re-runs the @AfterPermissionGranted(10) method once every
        // requested permission has been granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();

        // The app-settings dialog is shown only for a permanent denial of one of the denied
        // permissions, since the system prompt can no longer appear in that case.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(getString(R.string.label_rationale_ask_again))
                    .build().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onCharacteristicChanged(String uuid, byte[] value) {

    }

}
