/*
 * Stand-in for a BLE refrigeration controller (the device), for Robolectric runs: it advertises
 * the controller service through the shadow Bluetooth adapter, keeps 16-bit holding registers, and answers the
 * app's Modbus-RTU frames (slave 0x01: 0x03 read registers, 0x06 write one register; a frame with a wrong CRC
 * gets no answer, another function an exception) as notifications of at most 20 bytes.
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

import com.torritro.f.ch.bleController.util.BleControllerCRC;
import com.torritro.f.ch.bleController.util.BleControllerFrame;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import unnamed.BleUuids;

public class BleControllerStandIn {

    public final String address;
    public final String name;
    public final BluetoothDevice device;
    /** Holding registers by address, signed 16-bit values. */
    public final Map<Integer, Integer> registers = new TreeMap<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;

    public BleControllerStandIn(BluetoothAdapter adapter, String address, String name) {
        this.address = address;
        this.name = name;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The advertisement: flags, the controller service (16-bit UUID), the complete local name. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(1); out.write(6);
        int uuid16 = (int) ((BleUuids.TARGET_SERVICE.getUuid().getMostSignificantBits() >> 32) & 0xFFFF);
        out.write(3); out.write(3); out.write(uuid16 & 0xFF); out.write(uuid16 >> 8);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1); out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /** Sends one advertisement to every running LE scan. */
    public void advertise(BluetoothAdapter adapter, int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, scanRecord());
        }
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleControllerFrame.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUID.fromString(BleControllerFrame.CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleUuidsPeripheral.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        shadow.setGattCallback(BleUuidsPeripheral.relay(app, this::answer));
        // The connection is reported to the app from inside the connect call here, while Android
        // reports it later through the callback on a binder thread.
        app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private void answer(byte[] request) {
        if (request == null || request.length != 8 || request[0] != BleControllerFrame.ADDRESS) {
            return;
        }
        byte[] crc = BleControllerCRC.getCRC(Arrays.copyOf(request, 6));
        if (crc[0] != request[6] || crc[1] != request[7]) {
            return;
        }
        int first = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
        int word = ((request[4] & 0xFF) << 8) | (request[5] & 0xFF);
        if (request[1] == BleControllerFrame.READ) {
            byte[] body = new byte[3 + 2 * word];
            body[0] = BleControllerFrame.ADDRESS;
            body[1] = BleControllerFrame.READ;
            body[2] = (byte) (2 * word);
            for (int i = 0; i < word; i++) {
                Integer value = registers.get(first + i);
                // A register never written reads as 0 here, whereas a Modbus device answers a read
                // of addresses it does not hold with exception code 02.
                int v = value == null ? 0 : value;
                body[3 + 2 * i] = (byte) (v >> 8);
                body[4 + 2 * i] = (byte) v;
            }
            send(body);
        } else if (request[1] == BleControllerFrame.WRITE) {
            registers.put(first, (int) (short) word);
            send(Arrays.copyOf(request, 6));
        } else {
            send(new byte[]{BleControllerFrame.ADDRESS, (byte) (request[1] | 0x80), 0x01});
        }
    }

    /** The frame with its CRC, as consecutive notifications of at most 20 bytes. */
    private void send(byte[] body) {
        byte[] crc = BleControllerCRC.getCRC(body);
        byte[] frame = Arrays.copyOf(body, body.length + 2);
        frame[body.length] = crc[0];
        frame[body.length + 1] = crc[1];
        for (int i = 0; i < frame.length; i += 20) {
            characteristic.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            // Each chunk goes to the app whether or not it enabled notifications through the CCCD,
            // while a BLE peripheral sends notifications only after that descriptor is set.
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}
