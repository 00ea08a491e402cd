package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Connection-state changes of a BLE link (the service passes the GATT status or the new state).
 */
public interface BleScanCallback {
    void onConnectionStateChange(BluetoothDevice device, int status);
}
