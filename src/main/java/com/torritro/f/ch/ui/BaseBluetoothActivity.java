/*
 * Connects an activity to the Bluetooth LE layer and forwards its events to the subclass. It binds
 * through BleManager on creation and listens for scan, connection, service-discovery and data
 * broadcasts while started. Each broadcast goes to one of the listener interfaces that the
 * concrete subclass must implement. onCreate has to run first, because it creates the receiver and
 * fills the four listener fields from this. onStart registers the receiver and onStop removes it,
 * so events arrive only while the screen is started. When the bound service connects, it is stored
 * in the shared BleManager.service field and the subclass's retrieveConnectedDevices runs.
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
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.BleScanCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleStateChecker;
import unnamed.ConnectionListener;
import unnamed.MessageCallback;

public abstract class BaseBluetoothActivity extends BaseActivity implements
      ServiceConnection {

   private static final String TAG = "BaseBluetoothActivity";

   /**
    * Created once in onCreate and reused for every onStart and onStop registration cycle.
    */
   private BluetoothOpts mBluetoothOpts;
   /**
    * After onCreate, all four listener fields point at this same object; the interface types let
    * the receiver call each kind of event separately.
    */
   private MessageCallback mLeScanListener;
   private ConnectionListener mOnDataReceivedListener;
   /**
    * Despite its interface type, this field receives the connection-state events, not the scan
    * events.
    */
   private BleScanCallback mConnectStateChangeListener;
   private BleConnectionCallback mOnServicesDiscoveredListener;

   /**
    * Returned by BleManager.bind and kept until onDestroy hands it to BleManager.unbind; it is set
    * to null afterwards, so a second unbind is skipped.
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
    * Does nothing here, so any message posted to mHandler is dropped unless the subclass overrides
    * this.
    */
   public void handleCallBack(Message msg) {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The activity is passed both as the context and as the ServiceConnection.
      mToken = BleManager.bind(this, this);

      // The receiver is built here and only registered in onStart, so it exists before any
      // registration.
      mBluetoothOpts = new BluetoothOpts(this);
      // subclasses are expected to implement the listener interfaces
      mLeScanListener = (MessageCallback) this;
      // Each cast throws ClassCastException during onCreate if the subclass lacks that interface,
      // so every subclass must implement all four.
      mConnectStateChangeListener = (BleScanCallback) this;
      mOnServicesDiscoveredListener = (BleConnectionCallback) this;
      mOnDataReceivedListener = (ConnectionListener) this;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      if (mToken != null) {
         BleManager.unbind(mToken);
         mToken = null;
      }
      // unregist broadcastreceiver
      try {
         // onStop normally runs before onDestroy and has already unregistered the receiver. This
         // call then throws IllegalArgumentException, which the catch of Throwable absorbs.
         if (mBluetoothOpts != null) {
            unregisterReceiver(mBluetoothOpts);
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
   public void onStop() {
      super.onStop();
      // Registered again in onStart when the screen returns.
      try {
         // unregisterReceiver throws IllegalArgumentException for a receiver that is not
         // registered; only that exception is caught, and any other one propagates.
         if (mBluetoothOpts != null) {
            unregisterReceiver(mBluetoothOpts);
         }
      } catch (IllegalArgumentException e) {
         e.getLocalizedMessage();
      }
   }

   @Override
   public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      String msg = "onServiceConnected called,connected to "
            + componentName.getShortClassName();
      // The static field is shared, so every screen that reads BleManager.service sees this
      // instance. The cast expects the binder to be SmartBluetoothService.LocalBinder.
      BleManager.service = ((SmartBluetoothService.LocalBinder) iBinder).getService();
      // Runs only after the service has been stored, so subclasses can use BleManager.service
      // inside retrieveConnectedDevices.
      retrieveConnectedDevices();
   }

   @Override
   public void onServiceDisconnected(ComponentName componentName) {
      // Clearing the shared field affects every screen that reads BleManager.service, not just
      // this one.
      BleManager.service = null;
   }

   @Override
   public void onStart() {
      super.onStart();

      // 蓝牙功能判断检查
      if (!BleStateChecker.isBleSupported(this)) {
         // The toast is only a warning; the receiver is still registered below.
         Toast.makeText(this, "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
      }

      // These nine actions match the branches in BluetoothOpts.onReceive. An action added in only
      // one of the two places is either never delivered or ignored.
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
      // From Android 13 a runtime receiver can be marked not exported, which keeps broadcasts from
      // other apps out; older versions use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         registerReceiver(mBluetoothOpts, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         registerReceiver(mBluetoothOpts, filter);
      }
   }

   /**
    * Maps each broadcast action to a single listener call and unpacks that call's arguments from
    * the intent extras. The listener fields it uses belong to the enclosing activity.
    */
   public final class BluetoothOpts extends BroadcastReceiver {
      private final WeakReference<BaseBluetoothActivity> mReference;

      public BluetoothOpts(BaseBluetoothActivity activity) {
         mReference = new WeakReference<BaseBluetoothActivity>(activity);
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Once the referenced activity has been garbage-collected, the broadcast is ignored.
         BaseBluetoothActivity activity = mReference.get();
         if (activity == null)
            return;

         if (action.equals("com.torritro.f.en.ACTION_SCAN_STARTED")) {
            if (mLeScanListener != null) {
               mLeScanListener.onLeScanStarted();
            }

         } else if (action.equals("com.torritro.f.en.ACTION_SCAN_FIND_DEVICE")) {
            if (mLeScanListener != null) {
               Bundle bundle = intent.getExtras();
               // A scan result is passed on only when all three extras are present; otherwise it
               // is dropped without notice.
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
            // The four connection actions share one callback, and the state reached travels only
            // in the "status" extra; the action itself is not passed on.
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
               // Data events identify the device by its address string rather than by a
               // BluetoothDevice.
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
    * Called from onServiceConnected once BleManager.service has been set.
    */
   public abstract void retrieveConnectedDevices();

}
