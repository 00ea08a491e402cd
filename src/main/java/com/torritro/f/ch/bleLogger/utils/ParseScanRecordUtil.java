package com.torritro.f.ch.bleLogger.utils;

import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import unnamed.ScanRecord;

/**
 * Reads a logger's advertisement. The BLE name is the 12-character serial; the state is in the
 * manufacturer-specific data (company id {@link #COMPANY_ID}):
 * <pre>
 * 0-1  type code, low byte first ("0x" + high + low, see LoggerTypeUtil)
 * 2    work status (1 inactive, 3 stopped/configured, 4 waiting, 5 start delay, 6 timed wait, 7 recording,
 *      8 paused, 9 stopped)
 * 3    flags: bit0 call-me (button pressed), bit1 new module, bit2 new PCB, bit3 new protocol, bit4 error,
 *      bit5 unit ℉, bit6 temperature limit passed, bit7 humidity limit passed
 * 4    bits0-3 battery level (2, 3, 4), bit4 high alarm, bit5 low alarm
 * 5-6  temperature ×10, signed, high byte first (0x7FFF = none)
 * 7-8  humidity ×10, high byte first (0x7FFF = none)
 * 9-   display name, UTF-8 (may be absent)
 * </pre>
 */
public class ParseScanRecordUtil {

    public static final int COMPANY_ID = 0xFFFF;
    public static final int NO_VALUE = 0x7FFF;
    /** Bytes before the display name. */
    public static final int FIXED_LENGTH = 9;

    /** The logger advertising {@code scanRecord}; throws when the advertisement carries no logger data. */
    public static LoggerDevice getDevice(String bleName, byte[] scanRecord) {
        byte[] data = ScanRecord.parse(scanRecord).getManufacturerSpecificData(COMPANY_ID);
        if (data == null || data.length < FIXED_LENGTH) {
            throw new IllegalArgumentException("no logger data in advertisement of " + bleName);
        }
        LoggerDevice device = new LoggerDevice();
        device.setSerial(bleName);
        device.setType(String.format(Locale.US, "0x%02X%02X", data[1] & 0xFF, data[0] & 0xFF));
        device.setWorkStatus(data[2] & 0xFF);
        int flags = data[3] & 0xFF;
        device.setCallMe((flags & 0x01) != 0);
        device.setNewModule((flags & 0x02) != 0);
        device.setNewPCB((flags & 0x04) != 0);
        device.setNewProtocol((flags & 0x08) != 0);
        device.setError((flags & 0x10) != 0);
        device.setUnit((flags & 0x20) != 0 ? "℉" : "℃");
        device.setTemLimitStatus((flags & 0x40) != 0 ? 1 : 0);
        device.setHumLimitStatus((flags & 0x80) != 0 ? 1 : 0);
        device.setBattery(data[4] & 0x0F);
        device.setAlarmHighStatus((data[4] & 0x10) != 0 ? 1 : 0);
        device.setAlarmLowStatus((data[4] & 0x20) != 0 ? 1 : 0);
        device.setTemperature(tenths((short) (((data[5] & 0xFF) << 8) | (data[6] & 0xFF))));
        device.setHumidity(tenths((short) (((data[7] & 0xFF) << 8) | (data[8] & 0xFF))));
        device.setName(new String(data, FIXED_LENGTH, data.length - FIXED_LENGTH, StandardCharsets.UTF_8).trim());
        return device;
    }

    /** "-12.5" for -125, "--" for no value. */
    private static String tenths(short value) {
        if (value == NO_VALUE) {
            return "--";
        }
        return String.format(Locale.US, "%.1f", value / 10.0);
    }
}
