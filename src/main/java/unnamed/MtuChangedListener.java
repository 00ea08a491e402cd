package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * MTU negotiated with a connected device.
 */
public interface MtuChangedListener {
    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
}
