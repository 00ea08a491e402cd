/*
 * Puts a device onto the phone's current Wi-Fi network by one of two paths, chosen with the BLE
 * switch: a multicast SmartLink send of SSID and password, or a BLE exchange with the one device
 * whose advertisement carries the "guid" intent extra. On the BLE path, scanning sets mac, and
 * connecting plus service discovery lead bleConfigNet to write an 0xA3 credentials frame. An 0xA3
 * success reply triggers setIp. An 0xA6 success reply is answered with a final 0xA6 frame and a
 * success dialog. Outgoing frames start 5A A5, then carry a length byte, a command byte and the
 * guid bytes, and end with a one-byte sum checksum. BLE events and timers go through mHandler with
 * delays and are acted on in handleCallBack, while mIsConncting, waitReconnect, timeout and the
 * resend counters hold the shared progress state.
 */
package com.torritro.f.ch.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.ui.BaseBluetoothActivity;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleStateChecker;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectionListener;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.MessageCallback;

/**
 * desc   : 常规WiFi配网页面
 */

public class SmartLinkConfigActivityNew extends BaseBluetoothActivity implements OnSmartLinkListener, EasyPermissions.PermissionCallbacks, MessageCallback,
        BleScanCallback, BleConnectionCallback, ConnectionListener {

    private static final String TAG = "SmartLinkConfigNew";

    /**
     * Message what codes. The first three carry the BluetoothDevice in obj and are posted with a
     * delay by the BLE callbacks. MSG_CONFIG_WIFI_TIMEOUT guards the reply to an 0xA6 frame,
     * MSG_CONFIG_WIFI_SET_IP starts setIp and MSG_CONFIG_WIFI resends the 0xA3 frame.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int MSG_CONFIG_WIFI_TIMEOUT = 204;
    private static final int MSG_CONFIG_WIFI_SET_IP = 205;
    private static final int MSG_CONFIG_WIFI = 206;

    /**
     * Request codes for startActivityForResult. Only REQUEST_LOCATION is acted on in
     * onActivityResult, so after Bluetooth is switched on the user has to press Start again.
     */
    public static final int REQUEST_ENABLE_BT = 30;
    public static final int REQUEST_LOCATION = 31;

    @BindView(R.id.mNav)
    public NavigationBar mNav;
    @BindView(R.id.mSsidText)
    public ClearableEditText mSsidEditText;
    @BindView(R.id.mPasswordText)
    public ClearableEditText mPasswordEditText;
    @BindView(R.id.mStartButton)
    public AppCompatButton mStartButton;
    @BindView(R.id.tv_wifi_tip)
    public TextView tv_wifi_tip;
    /**
     * Chooses the path Start takes: checked means BLE provisioning, unchecked means SmartLink.
     */
    @BindView(R.id.sc_ble_config)
    public SwitchCompat sc_ble_config;
    @BindView(R.id.ll_auto_get_ip)
    public LinearLayout ll_auto_get_ip;
    /**
     * Checked sends mode 0x00 in the 0xA6 frame so the device gets its own address. Unchecked
     * sends the four manual address fields below with mode 0x01.
     */
    @BindView(R.id.sc_auto_get_ip)
    public SwitchCompat sc_auto_get_ip;
    @BindView(R.id.ll_manual_set_ip)
    public LinearLayout ll_manual_set_ip;
    @BindView(R.id.et_ip)
    public AppCompatEditText et_ip;
    @BindView(R.id.et_subnet_mask)
    public AppCompatEditText et_subnet_mask;
    @BindView(R.id.et_gateway_address)
    public AppCompatEditText et_gateway_address;
    @BindView(R.id.et_dns_address)
    public AppCompatEditText et_dns_address;

    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * Created while the activity is constructed on the main thread, so SmartLink callbacks post
     * their dialog work through it.
     */
    private Handler mViewHandler = new Handler();
    /**
     * 是否正在进行配置wifi操作，取值true or false
     */
    private boolean mIsConncting = false;
    /**
     * Shown for the whole of a run on either path. Its dismissal stops SmartLink and removes the
     * pending BLE timers, so code that ends a run dismisses it instead of doing that work itself.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * Kept so the anonymous click listener can pass this activity as the OnSmartLinkListener.
     */
    private SmartLinkConfigActivityNew mActivity;
    /**
     * ssid and pwd are captured when Start is pressed and read again by every bleConfigNet send,
     * including resends. The four address strings are filled only when manual IP is selected at
     * that press.
     */
    private String ssid = "";
    private String pwd = "";
    private String ip = "";
    private String subnetMask = "";
    private String gatewayAddress = "";
    private String dnsAddress = "";

    /**
     * Hex id from the intent. It is compared with 20 hex characters of each advertisement and
     * written as bytes from index 4 of every frame. If the extra is absent it stays null and no
     * advertisement can match it.
     */
    private String guid;
    /**
     * Address of the matched device. While it is empty, Start scans; once it is set, scans and
     * reconnects target only this address.
     */
    private String mac;
    /**
     * Addresses already examined for a guid, so each device is checked once per page.
     */
    private List<String> macList = new ArrayList();
    private ISmartLinker mSnifferSmartLinker;

    /**
     * Time in milliseconds, 30 s, allowed for the device to answer an 0xA6 frame before
     * MSG_CONFIG_WIFI_TIMEOUT reports failure.
     */
    private final int timeoutLength = 30 * 1000;
    /**
     * Set when an 0xA6 frame is written and cleared by any 0xA6 reply. The timeout message only
     * acts while it is true.
     */
    private boolean timeout = true;
    /**
     * Hex log of sent and received frames, appended only while the waiting dialog shows and
     * restarted before each credentials send.
     */
    private StringBuilder sbLog = new StringBuilder();
    /**
     * True after an 0xA6 frame is written. A disconnect then restarts scanning instead of failing,
     * and service discovery does not resend credentials.
     */
    private boolean waitReconnect = false;
    /**
     * Counters for the set-IP and credentials retries, each reset to 0 before its first send.
     */
    private int resendIpCount;
    private int resendWifiCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_config_wifi_new);
        // Views must be bound before initView and setListener use them.
        ButterKnife.bind(this);
        guid = getIntent().getStringExtra("guid");
        // mSnifferSmartLinker is set here, before any listener that uses it is installed.
        initDatas();
        initView();
        setListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_KEEP_SCREEN_ON is added on resume and cleared on pause, so the screen is kept on
        // only while this page is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every BLE connection held through BleManager.service, after checking that the
        // service is not null.
        SmartBluetoothService service = BleManager.service;
        if (null != service) {
            service.disconnectAll();
        }
        // Detaching the listener keeps the linker returned by getInstance from calling back into
        // this destroyed activity.
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        HideIMEUtil.wrap(this);//隐藏输入法
        mNav.setTitleString(getString(R.string.title_config_wifi));

        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        // The handler is empty because clicking a dialog button dismisses the dialog, and the
        // dismiss listener does the cancelling.
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Every dismissal of the waiting dialog stops the SmartLink sender, the pending BLE resends
        // and clears the busy flag, including dismissals from the BLE path and on success.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mSnifferSmartLinker.setOnSmartLinkListener(null);
                mSnifferSmartLinker.stop();
                mHandler.removeMessages(MSG_CONFIG_WIFI);
                mHandler.removeMessages(MSG_CONFIG_WIFI_SET_IP);
                mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                mIsConncting = false;
            }
        });

        // The back key cannot dismiss the dialog, so a run ends through Cancel or through code
        // calling dismiss.
        mWaitingDialog.setCancelable(false);

        // The auto-IP row shows only in BLE mode. The manual address fields show only when BLE
        // mode is on and auto-IP is off.
        sc_ble_config.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_auto_get_ip.setVisibility(View.VISIBLE);
                    if (sc_auto_get_ip.isChecked()) {
                        ll_manual_set_ip.setVisibility(View.GONE);
                    } else {
                        ll_manual_set_ip.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_auto_get_ip.setVisibility(View.GONE);
                    ll_manual_set_ip.setVisibility(View.GONE);
                }
            }
        });

        // BLE mode is not checked here because this switch sits in a row that is hidden when BLE
        // mode is off.
        sc_auto_get_ip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_manual_set_ip.setVisibility(View.GONE);
                } else {
                    ll_manual_set_ip.setVisibility(View.VISIBLE);
                }
            }
        });

        // Forces SmartLink mode at start. If the layout had the switch on, the listener above also
        // hides both IP rows.
        sc_ble_config.setChecked(false);
    }

    private void initDatas() {
        mActivity = this;
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker) mSnifferSmartLinker).setMixType(1);
    }

    private void setListener() {
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every press, so the disconnect and discovery handlers treat the next
                // connection as a fresh run and not as a reconnect after an 0xA6 frame.
                waitReconnect = false;
                // Both fields are trimmed, so leading or trailing spaces are never sent on either
                // path.
                ssid = mSsidEditText.getText().toString().trim();
                pwd = mPasswordEditText.getText().toString().trim();
                if (sc_ble_config.isChecked()) { // 是否蓝牙配网
                    // Manual addresses are checked in the order IP, mask, gateway, DNS. The first
                    // one that is empty or fails isIP shows its toast and aborts before any BLE
                    // work.
                    if (!sc_auto_get_ip.isChecked()) { // 是否自动获取ip方式
                        ip = et_ip.getText().toString().trim();
                        if (TextUtils.isEmpty(ip) || !FormatCheckUtil.isIP(ip)) {
                            Toast.makeText(mContext, R.string.toast_input_right_ip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        subnetMask = et_subnet_mask.getText().toString().trim();
                        if (TextUtils.isEmpty(subnetMask) || !FormatCheckUtil.isIP(subnetMask)) {
                            Toast.makeText(mContext, R.string.toast_input_subnet_mask, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        gatewayAddress = et_gateway_address.getText().toString().trim();
                        if (TextUtils.isEmpty(gatewayAddress) || !FormatCheckUtil.isIP(gatewayAddress)) {
                            Toast.makeText(mContext, R.string.toast_input_gateway_address, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dnsAddress = et_dns_address.getText().toString().trim();
                        if (TextUtils.isEmpty(dnsAddress) || !FormatCheckUtil.isIP(dnsAddress)) {
                            Toast.makeText(mContext, R.string.toast_input_dns_address, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // With Bluetooth off, the system enable prompt is shown and the run does not
                    // start.
                    if (!BleStateChecker.isBluetoothEnabled(mContext)) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        // The busy flag and dialog are set before any BLE step, because the
                        // discovery and disconnect handlers act only while the dialog is showing.
                        mIsConncting = true;
                        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
                        mWaitingDialog.show();
                        // Three cases. With no device found yet, scan for the guid. If the found
                        // device is still connected, send credentials at once. Otherwise reconnect
                        // to the known address without scanning.
                        List<String> macs = BleManager.getConnectedAddresses();
                        if (TextUtils.isEmpty(mac)) {
                            BleManager.startScan(); // 开始蓝牙设备扫描
                        } else if (macs != null && macs.contains(mac)) {
                            mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                            // Same reset as after service discovery: a fresh log, and the resend
                            // counter at 0 so bleConfigNet gets three attempts.
                            sbLog = new StringBuilder();
                            sbLog.append("蓝牙连接成功，设备正在连接WiFi，请稍后...").append("\n");
                            resendWifiCount = 0;
                            bleConfigNet();
                        } else {
                            BleManager.stopScan();
                            BleManager.connect(mac);
                        }
                    }
                } else { // SmartLink配网
                    // SmartLink starts only when no run is active, so pressing again while busy
                    // does nothing.
                    if (!mIsConncting) {
                        try {
                            // The listener is attached before start so no result is missed.
                            // mIsConncting is set only after start returns, so a throwing start
                            // leaves the page idle once the linker is stopped.
                            mSnifferSmartLinker.setOnSmartLinkListener(mActivity);
                            mSnifferSmartLinker.start(mContext, mPasswordEditText.getText().toString().trim(), mSsidEditText.getText().toString().trim());
                            mIsConncting = true;
                            mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
                            mWaitingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mSnifferSmartLinker.setOnSmartLinkListener(null);
                            mSnifferSmartLinker.stop();
                            Toast.makeText(mContext, R.string.label_wifi_config_tips_fail_title, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A null info, a network id of -1 or the placeholder SSID "<unknown ssid>" are all
                // treated as no Wi-Fi.
                boolean nonWifi = null == wifiInfo || wifiInfo.getNetworkId() == -1 ||
                        "<unknown ssid>".equals(wifiInfo.getSSID());
                // The 5 GHz tip is hidden first, so it stays visible only while the current
                // network is in that band.
                tv_wifi_tip.setVisibility(View.GONE);
                if (nonWifi) {
                    // Location permission is checked on each no-Wi-Fi event, because
                    // checkCustomPermissions fills the SSID once permission and location services
                    // are available.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    // Losing Wi-Fi dismisses the waiting dialog, which through its dismiss
                    // listener stops SmartLink and the pending BLE timers.
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()){
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(mActivity));
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                    // getFrequency needs API 21. A frequency strictly between 4900 and 5900 MHz,
                    // for example 5180, shows the 5 GHz tip, while 2437 leaves it hidden.
                    if (Build.VERSION.SDK_INT >= 21) {
                        int ss = wifiInfo.getFrequency();
                        if (ss > 4900 && ss < 5900) {
                            tv_wifi_tip.setText(R.string.wifi_5g_message);
                            tv_wifi_tip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // On API 28 and later, location provider changes also rerun the receiver, so turning
        // location on refreshes the SSID.
        if (Build.VERSION.SDK_INT >= 28) {
            mIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // Registered here and unregistered in onDestroy.
        registerReceiver(mWifiChangedReceiver, mIntentFilter);

    }

    @Override
    public void onLinked(final SmartLinkedModule module) {
        String log = "onLinked: " + module.toString();
        // Results that arrive after the run has ended or been cancelled are ignored.
        if (mIsConncting) {
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The success dialog shows the reported MAC in upper case above the success
                    // text. Confirming closes the page.
                    new AlertDialog.Builder(mContext).setTitle(R.string.label_wifi_config_tips_title).setMessage
                            (module.getMac().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content)).
                            setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show().setCancelable(false);
                    // The dismissal also stops the linker through the waiting dialog's dismiss
                    // listener.
                    mWaitingDialog.dismiss();
                    mIsConncting = false;
                }
            });
        }
    }

    /**
     * Nothing is done here; success and timeout are handled in onLinked and onTimeOut.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onTimeOut() {
        // Posted to mViewHandler so the toast and dismissal run on the main thread. The dismissal
        // also stops the linker.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                mWaitingDialog.dismiss();
                mIsConncting = false;
            }
        });
    }

    /**
     * EasyPermissions calls this method again once request code 10 is fully granted, so the SSID
     * is filled without the user acting again.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // On Android 6 and later, location services must also be on. If they are off, the user
            // is asked to open the settings instead of the SSID being read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BleStateChecker.isLocationEnabled(this)) {
                openLocation();
            } else
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), 10, perms);
        }
    }

    /**
     * 提示开启定位服务
     */
    private void openLocation() {
        // Declining closes the page. Accepting opens the system location settings, and
        // onActivityResult checks the outcome.
        new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title).setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton((getString(R.string.done)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_LOCATION);
                    }
                }).setNegativeButton((getString(R.string.cancel)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(SmartLinkConfigActivityNew.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }).show();
    }

    @Override
    public void onLeScanStarted() {
    }

    /**
     * Scanning restarts each time a scan stops while mac is still empty, so it keeps going until a
     * matching device sets mac.
     */
    @Override
    public void onLeScanStoped() {
        if (TextUtils.isEmpty(mac)) {
            BleManager.startScan();
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // Asking for connected devices is answered by starting a new scan.
        BleManager.startScan();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        if (TextUtils.isEmpty(mac)) {
            String hexStr = ByteUtils.toHexStringCompact(scanRecord);
            // Only named devices whose compact hex record contains both markers are examined.
            if (!TextUtils.isEmpty(device.getName()) && hexStr.contains("0EFFFF") && hexStr.contains("020106")) {
                // The guid candidate is the first 20 hex characters after the first "0EFFFF". For
                // example, a record with 0EFFFF followed by 0123456789ABCDEF0123 gives
                // 0123456789ABCDEF0123.
                String[] parts = hexStr.split("0EFFFF");
                if (parts[1].length() >= 20) {
                    String guid = parts[1].substring(0, 20);
                    // Each address is compared with the guid once. Later advertisements from an
                    // address already in macList are skipped, whether it matched or not.
                    if (!macList.contains(address)) {
                        macList.add(address);
                        if (guid.equals(this.guid)) {
                            this.mac = address;
                            BleManager.stopScan();
                            BleManager.connect(mac);
                        }
                    }
                }
            }
        } else if (address.equals(mac)) {
            BleManager.stopScan();
            BleManager.connect(mac);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // BLE events are ignored while the page is not in the foreground.
        if (ActivityUtil.isForeground(this)) {
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Connect and disconnect are both handed to handleCallBack after 1 s with the
                    // device in obj. The connecting state is ignored.
                    Message message_disconnect = new Message();
                    message_disconnect.what = DEVICE_DISCONNECTED;
                    message_disconnect.obj = device;
                    mHandler.sendMessageDelayed(message_disconnect, 1000L);
                    break;
                case BluetoothProfile.STATE_CONNECTING:

                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    Message message = new Message();
                    message.what = DEVICE_CONNECTED;
                    message.obj = device;
                    mHandler.sendMessageDelayed(message, 1000L);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            // The notify characteristic is enabled first and the credentials step is delayed 400
            // ms. This way the notification setup is issued before bleConfigNet writes, and
            // replies reach onCharacteristicChanged.
            if (null != BleUuids.serviceUuid.getUuid()) {
                ParcelUuid txUuid = BleUuids.notifyCharUuid;
                if (null != txUuid.getUuid()) {
                    String mac = device.getAddress();
                    BleManager.enableNotification(mac, BleUuids.serviceUuid.getUuid().toString(),
                            BleUuids.notifyCharUuid.getUuid().toString());
                    Message message = new Message();
                    message.what = DEVICE_SERVICES_DISCOVERED;
                    message.obj = device;
                    mHandler.sendMessageDelayed(message, 400L);
                }
            }
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED:

                // A connection alone does nothing; the run continues only after services are
                // discovered.
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                String address = device.getAddress();
                // Only the target device matters. After an 0xA6 frame, a disconnect restarts
                // scanning for it. Otherwise, a disconnect during a run dismisses the dialog and
                // reports failure.
                if (address.equals(this.mac)) {
                    if (waitReconnect) {
                        BleManager.startScan(); // 开始蓝牙设备扫描
                    } else if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                        Toast.makeText(mContext, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                // Credentials are sent only for the target device, only while a run shows its
                // dialog, and not on a reconnect after an 0xA6 frame.
                if (!waitReconnect && bluetoothDevice.getAddress().equals(this.mac)) {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                        sbLog = new StringBuilder();
                        sbLog.append("蓝牙连接成功，设备正在连接WiFi，请稍后...").append("\n");
                        resendWifiCount = 0;
                        bleConfigNet();
                    }
                }
                break;
            case MSG_CONFIG_WIFI_TIMEOUT:
                // Acts only if no 0xA6 reply has cleared timeout. Dismissing the dialog at the end
                // of a run also removes this message.
                if (timeout) {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                    mIsConncting = false;
                }
                break;
            case MSG_CONFIG_WIFI_SET_IP:
                // resendIpCount is 0 when this is posted, so the first delivery makes it 1 and
                // calls setIp. Reaching 3 ends the run with a failure toast.
                resendIpCount++;
                if (resendIpCount < 3) {
                    setIp();
                } else {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    mIsConncting = false;
                }
                break;
            case MSG_CONFIG_WIFI:
                // resendWifiCount is reset to 0 before the first bleConfigNet, and each 10 s
                // without a success reply adds one. Counts 1 and 2 resend and count 3 fails, so
                // the frame goes out three times over about 30 s.
                resendWifiCount++;
                if (resendWifiCount < 3) {
                    bleConfigNet();
                } else {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    mIsConncting = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a toast. The SSID is filled when checkCustomPermissions runs again through its
        // annotation.
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the request is permanently denied, only the app settings screen can grant it, so
        // that dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).setRationale(getString(R.string.label_rationale_ask_again))
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun checkCustomPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location settings result is judged by whether location is on. If location is
        // off the page closes; if it is on the SSID is read again.
        if (requestCode == REQUEST_LOCATION) {
            if (!BleStateChecker.isLocationEnabled(this)) {
                Toast.makeText(this, getString(R.string.logger_location_closed), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                Toast.makeText(this, getString(R.string.logger_location_open), Toast.LENGTH_SHORT).show();
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bleConfigNet() {
        // SSID and password use the platform default charset, so the length bytes are byte counts,
        // not character counts.
        byte[] bytes = ssid.getBytes();
        byte[] data = new byte[15 + 2 + 1 + bytes.length + pwd.getBytes().length];
        data[0] = 0x5A;
        data[1] = ByteUtils.toByte(0xA5);
        // Byte 2 counts the bytes from the command at index 3 to the end of data, without the
        // checksum. For SSID "ab" and password "1234", data is 15+2+1+2+4 = 24 bytes and byte 2 is
        // 21.
        data[2] = ByteUtils.toByte(data.length - 3);
        data[3] = ByteUtils.toByte(0xA3);
        // The guid bytes are written from index 4. A 20-character guid gives 10 bytes, filling
        // indices 4 to 13.
        byte[] guidBytes = ByteUtils.hexStringToBytes(guid);
        for (int i = 0; i < guidBytes.length; i++) {
            data[i + 4] = guidBytes[i];
        }
        // Index 14 holds the SSID byte length, and the SSID follows from index 15.
        data[14] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            data[i + 15] = bytes[i];
        }
        // The two bytes after the SSID are 0,0 for an empty password and 2,4 otherwise. The next
        // byte is the password length, followed by the password bytes.
        if (TextUtils.isEmpty(pwd)) {
            data[15 + bytes.length] = 0;
            data[15 + bytes.length + 1] = 0;
        } else {
            data[15 + bytes.length] = 2;
            data[15 + bytes.length + 1] = 4;
        }
        data[15 + bytes.length + 2] = (byte) pwd.getBytes().length;
        if (!TextUtils.isEmpty(pwd)) {
            byte[] pwdBytes = pwd.getBytes();
            for (int i = 0; i < pwdBytes.length; i++) {
                data[15 + bytes.length + 3 + i] = pwdBytes[i];
            }
        }
        // realSend is data plus one trailing checksum byte.
        byte[] realSend = new byte[data.length + 1];
        for (int i = 0; i < data.length; i++) {
            realSend[i] = data[i];
        }
        // The checksum sums bytes from index 2 to the end of data. Negative bytes sign-extend and
        // char wraps at 65536, but only the low byte is kept, so it is the sum modulo 256. A sum
        // of 0x1F3, for example, gives 0xF3.
        char check = 0;
        for (int i = 2; i < data.length; i++) {
            check += data[i];
        }
        realSend[realSend.length - 1] = (byte) check;
        sendData(mac, realSend);
        // Each send arms the 10 s resend timer, which a successful 0xA3 reply cancels.
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI, 10 * 1000);
    }

    private boolean sendData(String mac, byte[] sendBytes) {
        String str = ByteUtils.toHexString(sendBytes);
        String log = "send data -> " + str;
        // Frames are logged to sbLog only while a run shows its dialog.
        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
            sbLog.append("发送数据：").append(str).append("\n");
        }
        boolean b = BleManager.writeCharacteristic(mac, BleUuids.serviceUuid.getUuid().toString(),
                BleUuids.writeCharUuid.getUuid().toString(), sendBytes);
        // A successful write of any 0xA6 frame, including the final confirmation, marks that a
        // reconnect is expected and arms the 30 s reply timeout.
        if (b && ByteUtils.toUnsignedInt(sendBytes[3]) == 0xA6) {
            waitReconnect = true;
            timeout = true;
            mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_TIMEOUT, timeoutLength);
        }
        return b;
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        if (ActivityUtil.isForeground(this)) {
            String str = ByteUtils.toHexString(data);
            String log = "receive data -> " + str;
            if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                sbLog.append("接收数据：").append(str).append("\n");
            }
            // Replies start D5 C8. Byte 3 echoes the command and byte 14 carries the status, where
            // 0x01 is treated as success for both commands handled.
            if (ByteUtils.toUnsignedInt(data[0]) == 0xD5 && ByteUtils.toUnsignedInt(data[1]) == 0xC8) {
                if (ByteUtils.toUnsignedInt(data[3]) == 0xA3) {
                    // A successful 0xA3 reply stops the credentials resend and schedules setIp 100
                    // ms later. Any other status leaves the resend timer running.
                    if (ByteUtils.toUnsignedInt(data[14]) == 0x01) {
                        mHandler.removeMessages(MSG_CONFIG_WIFI);
                        resendIpCount = 0;
                        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_SET_IP, 100);
                    }
                } else if (ByteUtils.toUnsignedInt(data[3]) == 0xA6) {
                    // An 0xA6 reply, whatever its status, cancels the pending timeout and clears
                    // the timeout flag until the next 0xA6 frame is written.
                    mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                    timeout = false;
                    // The dismiss listener clears mIsConncting and removes the resend and set-IP
                    // messages.
                    if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    // On success, a 16-byte 0xA6 frame with status 0x02 and the guid is sent back.
                    // The success dialog then closes the page on confirm.
                    if (data[14] == 0x01) {
                        byte[] sendBytes = new byte[15];
                        sendBytes[0] = 0x5A;
                        sendBytes[1] = ByteUtils.toByte(0xA5);
                        sendBytes[2] = ByteUtils.toByte(sendBytes.length - 3);
                        sendBytes[3] = ByteUtils.toByte(0xA6);
                        byte[] guidBytes = ByteUtils.hexStringToBytes(guid);
                        for (int i = 0; i < guidBytes.length; i++) {
                            sendBytes[i + 4] = guidBytes[i];
                        }
                        sendBytes[14] = 0x02;
                        byte[] realSend = new byte[sendBytes.length + 1];
                        for (int i = 0; i < sendBytes.length; i++) {
                            realSend[i] = sendBytes[i];
                        }
                        char check = 0;
                        for (int i = 2; i < sendBytes.length; i++) {
                            check += sendBytes[i];
                        }
                        realSend[realSend.length - 1] = (byte) check;
                        sendData(mac, realSend);
                        // sendData has just armed a new timeout for this 0xA6 write, so it is
                        // removed again at once.
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        timeout = false;
                        new AlertDialog.Builder(mContext).setTitle(R.string.label_wifi_config_tips_title).setMessage
                                (getString(R.string.label_wifi_config_tips_content)).
                                setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show().setCancelable(false);
                    } else {
                        // A non-success status ends the run with a toast; the dialog was already
                        // dismissed above.
                        Toast.makeText(mContext, getString(R.string.label_wifi_config_tips_fail_title), Toast.LENGTH_SHORT).show();
                        mIsConncting = false;
                    }
                }
            }
        }
    }

    private void setIp() {
        byte[] sendBytes;
        byte[] realSend;
        // The auto or manual choice is read from the switch now, while the address strings were
        // captured at the last Start press.
        if (sc_auto_get_ip.isChecked()) {
            // Auto frame: 15 bytes, byte 2 = 12, command 0xA6, guid at 4 to 13 and mode 0x00 at
            // 14, then the checksum.
            sendBytes = new byte[15];
            sendBytes[0] = 0x5A;
            sendBytes[1] = ByteUtils.toByte(0xA5);
            sendBytes[2] = ByteUtils.toByte(sendBytes.length - 3);
            sendBytes[3] = ByteUtils.toByte(0xA6);
            byte[] guidBytes = ByteUtils.hexStringToBytes(guid);
            for (int i = 0; i < guidBytes.length; i++) {
                sendBytes[i + 4] = guidBytes[i];
            }
            sendBytes[14] = 0x00;
            realSend = new byte[sendBytes.length + 1];
        } else {
            String[] ips = ip.split("\\.");
            byte[] ipBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                ipBytes[i] = ByteUtils.toByte(Integer.parseInt(ips[i]));
            }
            ips = subnetMask.split("\\.");
            byte[] subnetMaskBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                subnetMaskBytes[i] = ByteUtils.toByte(Integer.parseInt(ips[i]));
            }
            ips = gatewayAddress.split("\\.");
            byte[] gatewayAddressBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                gatewayAddressBytes[i] = ByteUtils.toByte(Integer.parseInt(ips[i]));
            }
            ips = dnsAddress.split("\\.");
            byte[] dnsAddressBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                dnsAddressBytes[i] = ByteUtils.toByte(Integer.parseInt(ips[i]));
            }
            // Manual frame: 31 bytes, byte 2 = 28 and mode 0x01 at 14. Then come IP at 15 to 18,
            // mask at 19 to 22, gateway at 23 to 26 and DNS at 27 to 30.
            sendBytes = new byte[31];
            sendBytes[0] = 0x5A;
            sendBytes[1] = ByteUtils.toByte(0xA5);
            sendBytes[2] = ByteUtils.toByte(sendBytes.length - 3);
            sendBytes[3] = ByteUtils.toByte(0xA6);
            byte[] guidBytes = ByteUtils.hexStringToBytes(guid);
            for (int i = 0; i < guidBytes.length; i++) {
                sendBytes[i + 4] = guidBytes[i];
            }
            sendBytes[14] = 0x01;// 0x00-自动获取，0x01-手动设置
            for (int i = 0; i < 4; i++) {
                sendBytes[i + 15] = ipBytes[i];
            }
            for (int i = 0; i < 4; i++) {
                sendBytes[i + 19] = subnetMaskBytes[i];
            }
            for (int i = 0; i < 4; i++) {
                sendBytes[i + 23] = gatewayAddressBytes[i];
            }
            for (int i = 0; i < 4; i++) {
                sendBytes[i + 27] = dnsAddressBytes[i];
            }
            realSend = new byte[sendBytes.length + 1];
        }
        for (int i = 0; i < sendBytes.length; i++) {
            realSend[i] = sendBytes[i];
        }
        // Same modulo-256 checksum over index 2 onward as in bleConfigNet.
        char check = 0;
        for (int i = 2; i < sendBytes.length; i++) {
            check += sendBytes[i];
        }
        realSend[realSend.length - 1] = (byte) check;
        // sendData arms the 30 s reply timeout and sets waitReconnect for this 0xA6 frame; setIp
        // schedules no resend of its own.
        sendData(mac, realSend);
    }

}
