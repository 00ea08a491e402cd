/*
 * Gives a fragment a bound BLE controller service and a broadcast receiver that turns the
 * service's action broadcasts into typed callbacks. It does this through the host activity as its
 * Context. onCreate binds the service with the host activity and casts the fragment itself to four
 * callback interfaces, which subclasses must implement. onStart registers the receiver on the host
 * activity for nine actions and onStop unregisters it there, so callbacks arrive only while the
 * fragment is started. On connection the service is stored in the static BleManager2.service and
 * retrieveConnectedDevices runs; onDestroy releases the binding.
 */
package com.torritro.f.ch.ui.bleController;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.view.base.BaseFragment;

import java.lang.ref.WeakReference;

import unnamed.BleConnectionCallback;
import unnamed.BleManager2;
import unnamed.BleScanCallback;
import unnamed.BleStateChecker;
import unnamed.ConnectionListener;
import unnamed.MessageCallback;

public abstract class BaseBleControllerFragment extends BaseFragment implements ServiceConnection {

	private final static String TAG = "BaseBleConFrag";

	/**
	 * Created in onCreate, then registered with the host activity in each onStart and unregistered
	 * in each onStop.
	 */
	private BluetoothOpts mBluetoothOpts;

	/**
	 * These four fields all hold this fragment, cast in onCreate; the receiver calls them only
	 * when non-null.
	 */
	private MessageCallback mLeScanListener;

	private BleScanCallback mConnectStateChangeListener;

	private BleConnectionCallback mOnServicesDiscoveredListener;

	private ConnectionListener mOnDataReceivedListener;

	/**
	 * Binding handle from bindToService, held until onDestroy passes it to unbindFromService.
	 */
	private BleManager2.ServiceToken mToken;

	/** The activity this fragment is attached to. */
	public FragmentActivity getHostActivity() {
		// getActivity returns null while the fragment is not attached, and the binding,
		// registration and toast calls all go through this method, so they need an attached
		// fragment.
		return getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// bind the ble service
		mToken = BleManager2.bindToService(this.getHostActivity(), this);
		mBluetoothOpts = new BluetoothOpts(this);
		// Each cast throws ClassCastException unless the concrete subclass implements
		// MessageCallback, BleScanCallback, BleConnectionCallback and ConnectionListener.
		mLeScanListener = (MessageCallback) this;
		mConnectStateChangeListener = (BleScanCallback) this;
		mOnServicesDiscoveredListener = (BleConnectionCallback) this;
		mOnDataReceivedListener = (ConnectionListener) this;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// unbind the ble service
		if (mToken != null) {
			BleManager2.unbindFromService(mToken);
			// Nulling the token makes a second onDestroy skip the unbind instead of unbinding
			// twice.
			mToken = null;
		}

	}

	@Override
	public void onStop() {

		super.onStop();
		try {
			// Unregistering must go through the same host activity that registered. The catch
			// absorbs the IllegalArgumentException for a receiver that is not registered, and also
			// a NullPointerException when no host is attached.
			if (mBluetoothOpts != null) this.getHostActivity().unregisterReceiver(mBluetoothOpts);
		} catch (Throwable e) {
			e.getLocalizedMessage();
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
	public void onServiceConnected(ComponentName name, IBinder service) {

		String str = "onServiceConnected called," + "connected to " + name.getShortClassName();
		// The binder must be the service's LocalBinder from this process. The service is stored in
		// the static field first, so retrieveConnectedDevices can reach it.
		BleManager2.service = ((SmartBleControllerService.LocalBinder) service).getService();
		retrieveConnectedDevices();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		// Readers of BleManager2.service must allow for null after this until the next
		// onServiceConnected.
		BleManager2.service = null;
	}

	@Override
	public void onStart() {

		super.onStart();
		// A missing BLE feature only shows a toast; registration below still happens.
		if (!BleStateChecker.isBleSupported(this.getHostActivity())) {
			Toast.makeText(this.getHostActivity(), "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_SCAN_STARTED");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_SCAN_FIND_DEVICE");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_SCAN_FINISHED");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_GATT_CONNECTING");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTING");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.torritro.f.en.controller.ACTION_DATA_AVAILABLE");
		// From API 33 the flagged overload keeps the receiver private to this app's broadcasts;
		// earlier versions have only the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getHostActivity().registerReceiver(mBluetoothOpts, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getHostActivity().registerReceiver(mBluetoothOpts, intentFilter);
		}
	}

	/**
	 * Dispatches each action to one listener field of the enclosing fragment; the weak reference
	 * only serves to drop broadcasts once it is cleared.
	 */
	public final class BluetoothOpts extends BroadcastReceiver {

		private final WeakReference<BaseBleControllerFragment> mReference;

		public BluetoothOpts(BaseBleControllerFragment activity) {

			super();
			mReference = new WeakReference<>(activity);
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {

			final String action = intent.getAction();
			final BaseBleControllerFragment activity = (BaseBleControllerFragment) mReference.get();

			// A cleared reference means the fragment is gone, so the broadcast is ignored.
			if (activity == null) return;

			if (action.equals("com.torritro.f.en.controller.ACTION_SCAN_STARTED")) {
				// FIXME only support single listener
				if (mLeScanListener != null) mLeScanListener.onLeScanStarted();
			} else if (action.equals("com.torritro.f.en.controller.ACTION_SCAN_FIND_DEVICE")) {
				if (mLeScanListener != null) {
					Bundle extras = intent.getExtras();
					// All three extras are required. For example, a found-device intent without
					// rssi returns here and onLeScan is not called.
					if (extras == null || !extras.containsKey("device") || !extras.containsKey("rssi")
							|| !extras.containsKey("scanRecord")) return;
					BluetoothDevice device = extras.getParcelable("device");
					int rssi = extras.getInt("rssi");
					byte[] scanRecord = extras.getByteArray("scanRecord");
					mLeScanListener.onLeScan(device, rssi, scanRecord);
				}
			} else if (action.equals("com.torritro.f.en.controller.ACTION_SCAN_FINISHED")) {
				// FIXME only support single listener
				if (mLeScanListener != null) mLeScanListener.onLeScanStoped();
			} else if (action.equals("com.torritro.f.en.controller.ACTION_GATT_CONNECTED")
					|| action.equals("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTED")
					|| action.equals("com.torritro.f.en.controller.ACTION_GATT_CONNECTING")
					|| action.equals("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTING")) {
				// FIXME only support single listener
				if (mConnectStateChangeListener != null) {
					// Connected, disconnected, connecting and disconnecting all arrive as one
					// onConnectionStateChange(device, status), so the listener must rely on status
					// to tell them apart.
					Bundle extras = intent.getExtras();
					if (extras == null || !extras.containsKey("device") || !extras.containsKey("status")) return;
					BluetoothDevice device = extras.getParcelable("device");
					int status = extras.getInt("status");
					mConnectStateChangeListener.onConnectionStateChange(device, status);
				}
			} else if (action.equals("com.torritro.f.en.controller.ACTION_GATT_SERVICES_DISCOVERED")) {
				// FIXME only support single listener
				if (mOnServicesDiscoveredListener != null) {
					Bundle extras = intent.getExtras();
					// Service discovery needs both device and status; if either is missing,
					// nothing is delivered.
					if (extras == null || !extras.containsKey("device") || !extras.containsKey("status")) return;
					BluetoothDevice device = extras.getParcelable("device");
					int status = extras.getInt("status");
					mOnServicesDiscoveredListener.onServicesDiscovered(device, status);
				}
			} else if (action.equals("com.torritro.f.en.controller.ACTION_DATA_AVAILABLE")) {
				// FIXME only support single listener
				if (mOnDataReceivedListener != null) {
					Bundle extras = intent.getExtras();
					// Data events are keyed by an address string, not a device object, and both
					// address and receiveData must be present.
					if (extras == null || !extras.containsKey("address") || !extras.containsKey("receiveData"))
						return;
					String address = extras.getString("address");
					byte[] data = extras.getByteArray("receiveData");
					mOnDataReceivedListener.onCharacteristicChanged(address, data);
				}
			}
		}
	}

	/**
	 * Run from onServiceConnected after BleManager2.service is set, each time the binding
	 * connects.
	 */
	public abstract void retrieveConnectedDevices();
}
