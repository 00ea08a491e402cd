/*
 * The GATT side shared by the stand-in devices that serve the profile of unnamed.BleUuids (the BLE logger and the
 * BLE Wi-Fi module), for Robolectric runs: a remote device on the shadow adapter whose GATT connection offers the
 * service with its write and notify characteristics, hands each write to the device a little later (as a real one
 * answers) and sends the device's answers to the app as notifications.
 */
package com.torritro.f.ch.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;
import java.util.function.Consumer;

import unnamed.BleUuids;

abstract class BleUuidsPeripheral {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    BleUuidsPeripheral(BluetoothAdapter adapter, String address, String name) {
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The advertisement. */
    public abstract byte[] scanRecord();

    /** Takes bytes the app wrote. */
    abstract void receive(byte[] value);

    /** Sends one advertisement to every running LE scan. */
    public void advertise(BluetoothAdapter adapter, int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, scanRecord());
        }
    }

    /** Sends one notification to the app. */
    void notifyApp(byte[] value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleUuids.WRITE_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(relay(app, written -> {
            byte[] value = written.clone();
            // a real device answers some milliseconds later, not inside the write call
            new Handler(Looper.getMainLooper()).postDelayed(() -> receive(value), 20);
        }));
        app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The app's GATT callback, with each value the app writes also handed to the stand-in device. */
    static BluetoothGattCallback relay(BluetoothGattCallback app, Consumer<byte[]> device) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                device.accept(c.getValue());
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        };
    }
}
