/*
 * Gives a fragment Bluetooth LE plumbing: it binds through BleManager in onCreate, registers a
 * broadcast receiver in onStart and removes it in onStop. The receiver passes scan, connection,
 * service-discovery and data events to the listener interfaces that the subclass implements. Every
 * call that needs a Context goes through getHostContext, so binding, registration and
 * unregistration all use the host activity rather than the fragment. These calls therefore need
 * the fragment to be attached, because getActivity returns null otherwise. Once the bound service
 * connects, it is stored in the static BleManager.service and retrieveConnectedDevices runs.
 */
package com.torritro.f.ch.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.view.base.BaseFragment;

import java.lang.ref.WeakReference;

import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleStateChecker;
import unnamed.ConnectionListener;
import unnamed.MessageCallback;

public abstract class BaseBluetoothFragment extends BaseFragment implements
        ServiceConnection{

    private static final String TAG = "BaseBluetoothActivity";

    /**
     * Built once in onCreate; it is registered with the host activity on each onStart and removed
     * on each onStop.
     */
    private BluetoothOpts mBluetoothOpts;
    private MessageCallback mLeScanListener;
    private ConnectionListener mOnDataReceivedListener;
    private BleScanCallback mConnectStateChangeListener;
    /**
     * The field typed BleConnectionCallback receives the service-discovery events, and the one
     * typed BleScanCallback receives the connection-state events.
     */
    private BleConnectionCallback mOnServicesDiscoveredListener;

    /**
     * Returned by BleManager.bind and released in onDestroy; nulling it there keeps a repeated
     * onDestroy from unbinding twice.
     */
    private BleManager.Token mToken;

    /**
     * Messages the screens post to themselves (scan, connection and data events, delayed rescans); each one
     * reaches {@link #handleCallBack(Message)} on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleCallBack(msg);
        }
    };

    /**
     * A no-op by default, so messages sent to mHandler have no effect until a subclass overrides
     * this.
     */
    public void handleCallBack(Message msg) {
    }

    /** The activity this fragment is attached to. */
    public Context getHostContext() {
        // getActivity returns null before the fragment is attached and after it is detached, so
        // each caller here depends on running between those points.
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is the context given to BleManager, while the fragment itself goes in
        // as the ServiceConnection.
        mToken = BleManager.bind(getHostContext(), this);

        // The receiver keeps only a weak reference to this fragment.
        mBluetoothOpts = new BluetoothOpts(this);
        // subclasses are expected to implement the listener interfaces
        mLeScanListener = (MessageCallback) this;
        // A subclass missing any of the four interfaces fails here with ClassCastException, before
        // its receiver is ever registered.
        mConnectStateChangeListener = (BleScanCallback) this;
        mOnServicesDiscoveredListener = (BleConnectionCallback) this;
        mOnDataReceivedListener = (ConnectionListener) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The token is handed back before the receiver cleanup, and it is nulled so that nothing
        // is unbound twice.
        if (mToken != null) {
            BleManager.unbind(mToken);
            mToken = null;
        }
        // unregist broadcastreceiver
        try {
            if (mBluetoothOpts != null) {
                // This must be the same context used in onStart, or the receiver is not found. If
                // it is not registered, the resulting IllegalArgumentException is caught here.
                getHostContext().unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable t) {
            t.getLocalizedMessage();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // onStart registers the receiver again, so it is released here.
        try {
            if (mBluetoothOpts != null) {
                // After this call the receiver is no longer registered, so the later call in
                // onDestroy normally throws and ends up in that method's catch.
                getHostContext().unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable t) {
            t.getLocalizedMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        String msg = "onServiceConnected called,connected to "
                + componentName.getShortClassName();
        // Writes the process-wide static field, so activities and fragments that bind through
        // BleManager all share one service reference.
        BleManager.service = ((SmartBluetoothService.LocalBinder) iBinder).getService();
        // The service is stored before this call, so the subclass can use it immediately.
        retrieveConnectedDevices();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the static field affects every screen that reads BleManager.service.
        BleManager.service = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 蓝牙功能判断检查
        if (!BleStateChecker.isBleSupported(getHostContext())) {
            // Only a warning; registration continues on phones without BLE.
            Toast.makeText(getHostContext(), "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
        }

        // These nine actions must match the branches of BluetoothOpts.onReceive, or events are
        // lost in one direction or the other.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torritro.f.en.ACTION_SCAN_STARTED");
        filter.addAction("com.torritro.f.en.ACTION_SCAN_FIND_DEVICE");
        filter.addAction("com.torritro.f.en.ACTION_SCAN_FINISHED");
        filter.addAction("com.torritro.f.en.ACTION_GATT_CONNECTED");
        filter.addAction("com.torritro.f.en.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.torritro.f.en.ACTION_GATT_CONNECTING");
        filter.addAction("com.torritro.f.en.ACTION_GATT_DISCONNECTING");
        filter.addAction("com.torritro.f.en.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.torritro.f.en.ACTION_DATA_AVAILABLE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is registered on the activity object, so onStop and onDestroy must
            // unregister it from that same object through getHostContext.
            getHostContext().registerReceiver(mBluetoothOpts, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostContext().registerReceiver(mBluetoothOpts, filter);
        }
    }

    /**
     * Turns each broadcast into one listener call, using the enclosing fragment's listener fields.
     * A receiver registered without a Handler gets its broadcasts on the main thread, so every
     * listener callback here runs on the main thread.
     */
    public final class BluetoothOpts extends BroadcastReceiver {
        private final WeakReference<BaseBluetoothFragment> mReference;

        public BluetoothOpts(BaseBluetoothFragment activity) {
            mReference = new WeakReference<BaseBluetoothFragment>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseBluetoothFragment activity = mReference.get();
            // Ignores the broadcast once the fragment referenced here has been garbage-collected.
            if (activity == null)
                return;

            if (action.equals("com.torritro.f.en.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }

            } else if (action.equals("com.torritro.f.en.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    // The device, the rssi and the raw scan record must all be in the extras, or
                    // the scan result is silently skipped.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("device")
                            && bundle.containsKey("rssi")
                            && bundle.containsKey("scanRecord")) {
                        BluetoothDevice device = bundle.getParcelable("device");
                        int rssi = bundle.getInt("rssi");
                        byte[] scanRecord = bundle.getByteArray("scanRecord");
                        mLeScanListener.onLeScan(device, rssi, scanRecord);
                    }
                }

            } else if (action.equals("com.torritro.f.en.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }

            } else if (action.equals("com.torritro.f.en.ACTION_GATT_CONNECTED")
                    || action.equals("com.torritro.f.en.ACTION_GATT_DISCONNECTED")
                    || action.equals("com.torritro.f.en.ACTION_GATT_CONNECTING")
                    || action.equals("com.torritro.f.en.ACTION_GATT_DISCONNECTING")) {
                // Connected, disconnected, connecting and disconnecting all reach one callback,
                // which learns the state only from the "status" extra.
                if (mConnectStateChangeListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("device")
                            && bundle.containsKey("status")) {
                        BluetoothDevice device = bundle.getParcelable("device");
                        int connectionState = bundle.getInt("status");
                        mConnectStateChangeListener.onConnectionStateChange(device, connectionState);
                    }
                }
            } else if (action.equals("com.torritro.f.en.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {
                    Bundle bundle = intent.getExtras();
                    // The discovery status is passed on unchanged from the "status" extra.
                    if (bundle != null && bundle.containsKey("device")
                            && bundle.containsKey("status")) {
                        BluetoothDevice device = bundle.getParcelable("device");
                        int status = bundle.getInt("status");
                        mOnServicesDiscoveredListener.onServicesDiscovered(device, status);
                    }
                }
            } else if (action.equals("com.torritro.f.en.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    Bundle bundle = intent.getExtras();
                    // The address and the received bytes must both be present; a data broadcast
                    // lacking either never reaches the listener.
                    if (bundle != null && bundle.containsKey("address")
                            && bundle.containsKey("receiveData")) {
                        String address = bundle.getString("address");
                        byte[] receivedata = bundle.getByteArray("receiveData");
                        mOnDataReceivedListener.onCharacteristicChanged(address, receivedata);
                    }
                }
            }
        }

    }

    /**
     * Invoked from onServiceConnected right after BleManager.service is stored.
     */
    public abstract void retrieveConnectedDevices();

}
