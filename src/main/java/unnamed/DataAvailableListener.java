/*
 * GATT callbacks in BluetoothGatt's own argument shapes, so a receiver reads the value from the
 * characteristic or descriptor itself; status is the GATT status.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Raw GATT data callbacks, passed on by SmartBluetoothService.
 */
public interface DataAvailableListener {
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
}
