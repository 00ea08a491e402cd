/*
 * Stand-in for a BLE temperature logger (the device, gaps/D §7), for Robolectric runs: it advertises through
 * the shadow Bluetooth adapter and answers the app's GATT writes from its own config memory, statistics and
 * records, in the frame layout of BLEDataParse, as 20-byte notifications.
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

import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import unnamed.BleUuids;

public class BleLoggerStandIn {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private static final int CHUNK = 48;

    public final String address;
    public final String serial;
    public final byte[] config = new byte[512];
    public final byte[] statistics = new byte[368];
    /** 8-byte records. */
    public byte[] records = new byte[0];
    public int workStatus = 3;
    public int typeCode = 0xC0A1;
    public boolean callMe;
    public double temperature = 4.5;
    public final BluetoothDevice device;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public BleLoggerStandIn(BluetoothAdapter adapter, String address, String serial) {
        this.address = address;
        this.serial = serial;
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serialBytes, 0, config, 2, Math.min(12, serialBytes.length));
        config[77] = 60; // interval 600 s
        config[149] = 0x23; // protocol version 23
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(serial);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** Appends one 8-byte record (gaps/D §7.7), counts it in the statistics and keeps the first one's time as start time. */
    public void addRecord(int year, int month, int day, int hour, int minute, double temp) {
        int t = (int) Math.round(Math.abs(temp) * 10);
        byte[] r = {(byte) (temp < 0 ? 0x08 : 0), 0, (byte) ((year - 2000) | ((month & 1) << 7)),
                (byte) ((month >> 1) | (day << 3)), (byte) (hour | ((t & 7) << 5)), (byte) (t >> 3), (byte) minute, 0};
        records = Arrays.copyOf(records, records.length + 8);
        System.arraycopy(r, 0, records, records.length - 8, 8);
        int count = records.length / 8;
        statistics[132] = (byte) (count >> 8);
        statistics[133] = (byte) count;
        if (count == 1) {
            byte[] time = {(byte) (year - 2000), (byte) month, 0, (byte) day, (byte) hour, (byte) minute, 0};
            System.arraycopy(time, 0, statistics, 8, 7);
            System.arraycopy(time, 0, statistics, 25, 7);
        }
    }

    /** The advertisement: flags, the logger service, the state in manufacturer data. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(1); out.write(6);
        long msb = BleUuids.SCAN_SERVICE.getUuid().getMostSignificantBits();
        int uuid16 = (int) ((msb >> 32) & 0xFFFF);
        out.write(3); out.write(3); out.write(uuid16 & 0xFF); out.write(uuid16 >> 8);
        int temp = (int) Math.round(temperature * 10);
        byte[] data = {(byte) typeCode, (byte) (typeCode >> 8), (byte) workStatus, (byte) (callMe ? 1 : 0), 4,
                (byte) (temp >> 8), (byte) temp, 0x7F, (byte) 0xFF};
        out.write(data.length + 3); out.write(0xFF);
        out.write(ParseScanRecordUtil.COMPANY_ID & 0xFF); out.write(ParseScanRecordUtil.COMPANY_ID >> 8);
        out.write(data, 0, data.length);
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
        shadow.setGattCallback(new BluetoothGattCallback() {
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
                byte[] value = c.getValue().clone();
                // a real logger answers some milliseconds later, not inside the write call
                new Handler(Looper.getMainLooper()).postDelayed(() -> receive(value), 20);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Collects written bytes (after the 0x55 preamble) until a whole frame is in, then answers it. */
    private void receive(byte[] value) {
        for (byte b : value) {
            if (pending.size() == 0 && b == 0x55) {
                continue;
            }
            pending.write(b);
        }
        byte[] frame = pending.toByteArray();
        if (frame.length < 4) {
            return;
        }
        int length = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        if (frame.length < length) {
            return;
        }
        pending.reset();
        answer(Arrays.copyOf(frame, length));
    }

    private void answer(byte[] request) {
        if (BLEDataParse.checksum(request, request.length - 1) != request[request.length - 1]) {
            return;
        }
        int cmd = request[4] & 0xFF;
        int address = ((request[7] & 0xFF) << 8) | (request[8] & 0xFF);
        int count = request[10] & 0xFF;
        switch (cmd) {
            case BLEDataParse.CMD_READ_CONFIG:
                chunk(cmd, config, 256, address, CHUNK);
                break;
            case BLEDataParse.CMD_READ_STATISTICS:
                chunk(cmd, statistics, statistics.length, address, CHUNK);
                break;
            case BLEDataParse.CMD_READ_RECORDS: {
                int total = records.length / 8;
                int n = Math.max(0, Math.min(count, total - address));
                send(BLEDataParse.buildFrame(cmd, 0, address, 0, n, Arrays.copyOfRange(records, address * 8, (address + n) * 8)));
                break;
            }
            case BLEDataParse.CMD_WRITE_CONFIG:
                System.arraycopy(request, BLEDataParse.DATA_OFFSET, config, address, count);
                send(BLEDataParse.buildFrame(cmd, 0, address, 1, 0, new byte[0]));
                break;
            case BLEDataParse.CMD_EXTENDED: {
                int sub = request[5] & 0xFF;
                boolean ok = false;
                if (sub == 0x02 && workStatus != 7 && workStatus != 8) {
                    int startType = config[32] & 0x07;
                    workStatus = startType == 0 ? 7 : startType == 1 ? 4 : 6;
                    ok = true;
                } else if (sub == 0x03 && (workStatus == 7 || workStatus == 8)) {
                    workStatus = 9;
                    ok = true;
                }
                send(BLEDataParse.buildFrame(cmd, sub, 0, ok ? 1 : 0, 0, new byte[0]));
                break;
            }
            default:
                break;
        }
    }

    private void chunk(int cmd, byte[] memory, int size, int offset, int max) {
        int n = Math.max(0, Math.min(max, size - offset));
        send(BLEDataParse.buildFrame(cmd, 0, offset, 0, n, Arrays.copyOfRange(memory, offset, offset + n)));
    }

    /** A reply as consecutive 20-byte notifications. */
    private void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}
