/*
 * Lists nearby loggers that are recording or paused and stops one on request. Scan results feed
 * onLeScan, which keeps dataList in step by MAC, and each end of scan posts a rescan, so scanning
 * repeats while this tab is in the foreground. A stop runs as a chain: stop writes to an already
 * connected logger or connects; onServicesDiscovered enables notifications and posts
 * DEVICE_SERVICES_DISCOVERED; sendStop writes the frame; and the reply reaches handleCallBack.
 * stopDevice marks the logger being stopped, and finishStop closes the dialog, disconnects, clears
 * it and shows the result.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.ui.BaseBluetoothFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ConnectionListener;
import unnamed.MessageCallback;

/**
 * Tab 1 of the logger home: the recording (7) and paused (8) loggers nearby; a tap asks to stop the
 * logger, then connects, turns on notifications and sends the stop command (0xC0/03); a positive reply
 * marks it stopped. Scans again 400 ms after each scan ends while the tab is shown.
 */
public class StopFragment extends BaseBluetoothFragment implements MessageCallback, BleScanCallback,
        BleConnectionCallback, ConnectionListener {

    /**
     * Compared with ApplicationEx's current logger tab index; scans and callbacks act only while
     * that index equals 1.
     */
    private static final int TAB_INDEX = 1;
    /**
     * Message codes for mHandler, all handled in handleCallBack on the main thread.
     */
    private static final int MESSAGE_UPDATE_UI = 300;
    private static final int MESSAGE_RESCAN = 301;
    private static final int DEVICE_DISCONNECTED = 303;
    private static final int DEVICE_SERVICES_DISCOVERED = 304;
    private static final int RECEIVE_STOP_DATA = 305;
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    private View view;
    private NavigationBar mNav;
    private ListView lv_stop;
    private TextView tv_empty;
    private LoggerDeviceAdapter loggerDeviceAdapter;
    private List<LoggerDevice> dataList = new ArrayList<>();
    /**
     * Shown from stop until finishStop, and it cannot be dismissed by touching outside.
     */
    private ProgressDialog connectDialog;
    /** The logger being stopped. */
    private LoggerDevice stopDevice;

    public static StopFragment getInstance() {
        return new StopFragment();
    }

    @Override
    public void retrieveConnectedDevices() {
        if (shown()) {
            BleManager.startScan();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; if it is still attached to an old parent it is
        // detached first, since a view can have only one parent.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_logger_stop, null);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // initView runs on every call, creating a new adapter over the same dataList.
        initView(view);
        return view;
    }

    private void initView(View v) {
        mNav = (NavigationBar) v.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_stop));
        mNav.setBtnRight(-1);
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);
        lv_stop = (ListView) v.findViewById(R.id.lv_stop);
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        lv_stop.setAdapter(loggerDeviceAdapter);
        lv_stop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The device is captured at tap time, so the dialog stops that logger even if the
                // list changes while it is open.
                final LoggerDevice device = dataList.get(position);
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.nav_logger_title_stop)
                        .content(R.string.dialog_logger_content_stop)
                        .negativeText(R.string.label_cancel)
                        .positiveText(R.string.done)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                stop(device);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts a scan only when this fragment's tab is the selected one.
        if (ApplicationEx.getInstance().getCurrentLoggerIndex() == TAB_INDEX) {
            BleManager.startScan();
        }
    }

    private void stop(LoggerDevice device) {
        stopDevice = device;
        connectDialog = new ProgressDialog(getActivity());
        connectDialog.setMessage(getString(R.string.pd_logger_message));
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.show();
        // An existing connection skips connecting and sends the frame with no preamble; otherwise
        // the write waits until onServicesDiscovered leads to DEVICE_SERVICES_DISCOVERED.
        if (BleManager.getConnectedAddresses().contains(device.getMac())) {
            sendStop(device.getMac(), 0);
        } else {
            BleManager.connect(device.getMac());
        }
    }

    private void sendStop(String address, int preamble) {
        // The frame comes from BLEDataParse with 0xC0 and a one-byte payload of 3. With preamble 2
        // the bytes written are 0x55, 0x55 and then the frame, so a frame of n bytes becomes n+2.
        byte[] frame = BLEDataParse.generateBleData(0xC0, new byte[]{3});
        byte[] data = new byte[preamble + frame.length];
        for (int i = 0; i < preamble; i++) {
            data[i] = 0x55;
        }
        System.arraycopy(frame, 0, data, preamble, frame.length);
        boolean sent = BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data);
        // A failed write ends the attempt at once; a successful one waits for the reply or for a
        // disconnect.
        if (!sent) {
            finishStop(R.string.toast_logger_stop_fail);
        }
    }

    private void finishStop(int messageId) {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        // The logger is disconnected even if it was connected before the stop, so every stop
        // attempt ends without a link to it.
        if (stopDevice != null) {
            BleManager.disconnect(stopDevice.getMac());
        }
        // Once stopDevice is cleared, handleCallBack ignores later replies and disconnects.
        stopDevice = null;
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }

    private boolean shown() {
        // Every BLE callback checks this, so nothing is scanned, listed or sent while the activity
        // is in the background or another tab is selected.
        return ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == TAB_INDEX;
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                loggerDeviceAdapter.notifyDataSetChanged();
                // The empty text is shown only when no logger is listed.
                tv_empty.setVisibility(loggerDeviceAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
                break;
            case MESSAGE_RESCAN:
                // The rescan happens only while the tab is shown, so leaving the tab ends the scan
                // loop.
                if (shown()) {
                    BleManager.startScan();
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // A services callback with no stop in progress sends nothing.
                if (stopDevice != null) {
                    // after a fresh connect the stop goes out with two 0x55 bytes in front
                    sendStop(stopDevice.getMac(), 2);
                }
                break;
            case DEVICE_DISCONNECTED:
                // Any disconnect while a stop is pending counts as a failure; the device in the
                // message is not compared with stopDevice, and onConnectionStateChange posts it
                // after 1000 ms.
                if (stopDevice != null) {
                    finishStop(R.string.toast_logger_stop_fail);
                }
                break;
            case RECEIVE_STOP_DATA: {
                byte[] receiveData = msg.getData().getByteArray(MSG_EXTRA_RECEIVE_DATA);
                // The reply is parsed together with the address it came from, taken from msg.obj.
                SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(receiveData, (String) msg.obj);
                // With a null response nothing changes, and the dialog stays up until a disconnect
                // or another reply arrives.
                if (response != null && stopDevice != null) {
                    if (response.isResult()) {
                        // Walking backwards keeps the indexes valid while entries are removed, and
                        // every entry with the stopped MAC goes.
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            if (dataList.get(i).getMac().equals(stopDevice.getMac())) {
                                dataList.remove(i);
                            }
                        }
                        finishStop(R.string.toast_logger_stop_success);
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    } else {
                        // A reply that parses but reports failure shows the other failure text and
                        // still disconnects.
                        finishStop(R.string.toast_logger_stop_failed);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only devices whose advertised name is exactly 12 characters are parsed as loggers; all
        // others are skipped.
        if (!shown() || TextUtils.isEmpty(device.getName()) || device.getName().length() != 12) {
            return;
        }
        try {
            LoggerDevice logger = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            logger.setMac(device.getAddress());
            logger.setRssi(rssi);
            if (TextUtils.isEmpty(logger.getName())) {
                logger.setName(device.getName());
            }
            // The loop ends on the last entry with the same MAC, which is the one replaced or
            // removed below.
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getMac().equals(logger.getMac())) {
                    index = i;
                }
            }
            // Only work status 7 or 8 keeps a logger listed. A listed logger that reports 7 is
            // replaced in place at its index, while one that reports any other status drops out of
            // the list.
            boolean recording = logger.getWorkStatus() == 7 || logger.getWorkStatus() == 8;
            if (index >= 0) {
                dataList.remove(index);
                if (recording) {
                    dataList.add(index, logger);
                }
            } else if (recording) {
                dataList.add(logger);
            }
            mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onLeScanStoped() {
        // A 400 ms pause separates the end of one scan from the next scan started by
        // MESSAGE_RESCAN.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400L);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        // Only disconnects are handled, and the reaction is delayed by 1000 ms.
        if (shown() && status == BluetoothGatt.STATE_DISCONNECTED) {
            Message message = new Message();
            message.what = DEVICE_DISCONNECTED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 1000L);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (shown()) {
            // Notifications are enabled before the write so the reply on the notify characteristic
            // arrives; the 400 ms delay lets the enable go out before the stop frame is written.
            BleManager.enableNotification(device.getAddress(), BleUuids.SERVICE.getUuid().toString(),
                    BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
            mHandler.sendEmptyMessageDelayed(DEVICE_SERVICES_DISCOVERED, 400L);
        }
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        // Byte 4, read unsigned, must be 0xC0 and byte 5 must be 3, matching the stop frame sent;
        // any other notification is ignored.
        if (shown() && (receiveData[4] & 0xFF) == 0xC0 && receiveData[5] == 0x03) {
            Message message = new Message();
            message.what = RECEIVE_STOP_DATA;
            message.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            message.setData(bundle);
            // The data is passed through mHandler so that parsing the reply and updating the UI
            // run in handleCallBack.
            mHandler.sendMessage(message);
        }
    }
}
