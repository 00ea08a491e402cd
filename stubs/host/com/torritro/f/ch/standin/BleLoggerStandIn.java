/*
 * Stand-in for a BLE temperature logger (the device), for Robolectric runs: it advertises through
 * the shadow Bluetooth adapter (its live temperature, whether that passes a limit, and its high/low alarms) and
 * answers the app's GATT writes from its own config memory and records, in the frame layout of BLEDataParse, as
 * 20-byte notifications. Its statistics (times, count, max/min/average/MKT, alarms per limit, mark events) are
 * computed from its records and the config's interval, limits and delays.
 */
package com.torritro.f.ch.standin;

import android.bluetooth.BluetoothAdapter;

import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import unnamed.BleUuids;

public class BleLoggerStandIn extends BleUuidsPeripheral {

    private static final int CHUNK = 48;
    /** Config places of the limits H3, H2, H1, L1, L2, hum H1, hum L1, of their delays, their bit in byte 34 (1 cumulative). */
    private static final int[] LIMITS = {80, 82, 84, 86, 88, 112, 114};
    private static final int[] DELAYS = {96, 98, 100, 102, 104, 120, 122};
    private static final int[] KIND_BITS = {0, 1, 2, 3, 4, 6, 7};
    /** Statistics places of each limit's alarm status; its duration follows at +9, its count at +13. */
    private static final int[] STATUS = {208, 224, 240, 272, 288, 320, 352};

    public final byte[] config = new byte[512];
    public final byte[] statistics = new byte[368];
    /** 8-byte records. */
    public byte[] records = new byte[0];
    public int workStatus = 3;
    public int typeCode = 0xC0A1;
    public boolean callMe;
    /** The live reading it advertises. */
    public double temperature = 4.5;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public BleLoggerStandIn(BluetoothAdapter adapter, String address, String serial) {
        super(adapter, address, serial);
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serialBytes, 0, config, 2, Math.min(12, serialBytes.length));
        config[77] = 60; // interval 600 s
        config[149] = 0x23; // protocol version 23
        for (int n = 0; n < LIMITS.length; n++) {
            put16(config, LIMITS[n], n < 3 || n == 5 ? 4000 : -4000); // no limit set
        }
    }

    /** Appends one 8-byte record. */
    public void addRecord(int year, int month, int day, int hour, int minute, double temp) {
        int t = (int) Math.round(Math.abs(temp) * 10);
        byte[] r = {(byte) (temp < 0 ? 0x08 : 0), 0, (byte) ((year - 2000) | ((month & 1) << 7)),
                (byte) ((month >> 1) | (day << 3)), (byte) (hour | ((t & 7) << 5)), (byte) (t >> 3), (byte) minute, 0};
        records = Arrays.copyOf(records, records.length + 8);
        System.arraycopy(r, 0, records, records.length - 8, 8);
    }

    /** Marks the latest record, as a press of the logger's button while it records does; the first ten are its mark events. */
    public void mark() {
        records[records.length - 8] |= 1;
    }

    private int u16(byte[] b, int i) {
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    private void put16(byte[] b, int i, int v) {
        b[i] = (byte) (v >> 8);
        b[i + 1] = (byte) v;
    }

    private double temp(int record) {
        int i = record * 8;
        double t = (((records[i + 5] & 0xFF) << 3) | ((records[i + 4] & 0xFF) >> 5)) / 10.0;
        return (records[i] & 0x08) != 0 ? -t : t;
    }

    private double hum(int record) {
        int i = record * 8;
        return (((records[i + 7] & 0xFF) << 2) | ((records[i + 6] & 0xFF) >> 6)) / 10.0;
    }

    private boolean humidityType() {
        return LoggerTypeUtil.humidityDevice(String.format("0x%04X", typeCode));
    }

    /** Whether {@code value} is beyond limit {@code n} (H3, H2, H1, L1, L2, hum H1, hum L1), if the config sets an alarm on it. */
    private boolean beyond(int n, double value) {
        int limit = (short) u16(config, LIMITS[n]);
        if ((config[33] >> 4 & 3) == 0 || Math.abs(limit) >= 3000 || (n >= 5 && !humidityType())) {
            return false;
        }
        boolean high = n < 3 || n == 5;
        return high ? Math.round(value * 10) > limit : Math.round(value * 10) < limit;
    }

    /** Computes the statistics from the records and the config's interval, limits and delays. */
    private void updateStatistics() {
        Arrays.fill(statistics, (byte) 0);
        int count = records.length / 8;
        int interval = u16(config, 76) * 10;
        if (count > 0) {
            int month = ((records[3] & 7) << 1) | ((records[2] & 0xFF) >> 7);
            byte[] time = {(byte) (records[2] & 0x7F), (byte) month, 0, (byte) ((records[3] & 0xFF) >> 3),
                    (byte) (records[4] & 0x1F), (byte) (records[6] & 0x3F), (byte) ((records[1] & 0xFF) >> 2)};
            System.arraycopy(time, 0, statistics, 8, 7);
            System.arraycopy(time, 0, statistics, 25, 7);
        }
        ByteBuffer.wrap(statistics, 128, 4).putInt(count * interval);
        put16(statistics, 132, count);
        double[] temps = new double[count];
        double[] hums = new double[count];
        int[] normal = {0, 0};
        for (int r = 0; r < count; r++) {
            temps[r] = temp(r);
            hums[r] = hum(r);
            boolean[] out = {false, false};
            for (int n = 0; n < LIMITS.length; n++) {
                out[n < 5 ? 0 : 1] |= beyond(n, n < 5 ? temps[r] : hums[r]);
            }
            normal[0] += out[0] ? 0 : interval;
            normal[1] += out[1] || !humidityType() ? 0 : interval;
        }
        ByteBuffer.wrap(statistics, 265, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(normal[0]);
        ByteBuffer.wrap(statistics, 345, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(normal[1]);
        summarize(temps, Integer.parseInt(String.format("%02X", config[149])) >= 23 ? 4000 : 3000, 144, 152, 160, 162);
        summarize(humidityType() ? hums : new double[0], 4000, 176, 184, 192, -1);
        // per limit: alarmed once beyond it longer than its delay (in a row, or in all if cumulative), time beyond, excursions
        for (int n = 0; n < LIMITS.length; n++) {
            int beyondCount = 0, runs = 0, run = 0, longest = 0;
            for (int r = 0; r < count; r++) {
                run = beyond(n, n < 5 ? temps[r] : hums[r]) ? run + 1 : 0;
                beyondCount += run > 0 ? 1 : 0;
                runs += run == 1 ? 1 : 0;
                longest = Math.max(longest, run);
            }
            int seconds = ((config[34] >> KIND_BITS[n] & 1) == 1 ? beyondCount : longest) * interval;
            statistics[STATUS[n]] = (byte) (seconds > 0 && seconds >= u16(config, DELAYS[n]) * 10 ? 1 : 0);
            ByteBuffer.wrap(statistics, STATUS[n] + 9, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(beyondCount * interval);
            put16(statistics, STATUS[n] + 13, runs);
        }
        // mark events: the first ten marked records, 0xFF where none
        Arrays.fill(statistics, 32, 112, (byte) 0xFF);
        for (int r = 0, e = 0; r < count && e < 10; r++) {
            if ((records[r * 8] & 1) != 0) {
                System.arraycopy(records, r * 8, statistics, 32 + 8 * e++, 8);
            }
        }
    }

    /** Max, min, average and (for {@code mkt} >= 0) mean kinetic temperature ×10 at the given places; {@code none} without values. */
    private void summarize(double[] values, int none, int max, int min, int avg, int mkt) {
        double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE, sum = 0, kinetic = 0;
        for (double v : values) {
            hi = Math.max(hi, v);
            lo = Math.min(lo, v);
            sum += v;
            kinetic += Math.exp(-10000 / (v + 273.15)); // ΔH/R = 83.144 kJ/mol / 8.3144 J/(mol·K)
        }
        int n = values.length;
        put16(statistics, max, n == 0 ? none : (int) Math.round(hi * 10));
        put16(statistics, min, n == 0 ? none : (int) Math.round(lo * 10));
        put16(statistics, avg, n == 0 ? none : (int) Math.round(sum / n * 10));
        if (mkt >= 0) {
            put16(statistics, mkt, n == 0 ? none : (int) Math.round((10000 / -Math.log(kinetic / n) - 273.15) * 10));
        }
    }

    /** The advertisement: flags, the logger service, the state in manufacturer data. */
    @Override
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(1); out.write(6);
        long msb = BleUuids.SCAN_SERVICE.getUuid().getMostSignificantBits();
        int uuid16 = (int) ((msb >> 32) & 0xFFFF);
        out.write(3); out.write(3); out.write(uuid16 & 0xFF); out.write(uuid16 >> 8);
        int temp = (int) Math.round(temperature * 10);
        updateStatistics();
        boolean limitPassed = false;
        for (int n = 0; n < 5; n++) {
            limitPassed |= beyond(n, temperature);
        }
        int high = statistics[STATUS[0]] | statistics[STATUS[1]] | statistics[STATUS[2]] | statistics[STATUS[5]];
        int low = statistics[STATUS[3]] | statistics[STATUS[4]] | statistics[STATUS[6]];
        byte[] data = {(byte) typeCode, (byte) (typeCode >> 8), (byte) workStatus, (byte) ((callMe ? 1 : 0) | (config[33] & 0x08) << 2 | (limitPassed ? 0x40 : 0)),
                (byte) (4 | high << 4 | low << 5),
                (byte) (temp >> 8), (byte) temp, 0x7F, (byte) 0xFF};
        out.write(data.length + 3); out.write(0xFF);
        out.write(ParseScanRecordUtil.COMPANY_ID & 0xFF); out.write(ParseScanRecordUtil.COMPANY_ID >> 8);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** Collects written bytes (after the 0x55 preamble) until a whole frame is in, then answers it. */
    @Override
    void receive(byte[] value) {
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
                updateStatistics();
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
            notifyApp(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }
}
