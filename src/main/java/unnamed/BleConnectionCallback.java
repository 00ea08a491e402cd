package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Service discovery finished on a BLE link.
 */
public interface BleConnectionCallback {
    void onServicesDiscovered(BluetoothDevice device, int status);
}
