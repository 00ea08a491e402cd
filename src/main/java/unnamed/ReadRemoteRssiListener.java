package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * RSSI read back from a connected device.
 */
public interface ReadRemoteRssiListener {
    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
