package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Scan events of SmartBluetoothService: started, one advertisement (device, RSSI, raw scan record), stopped.
 */
public interface MessageCallback {
    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
