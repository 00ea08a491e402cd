/*
 * Checks the utilities that turn logger bytes into readable values and back. These cover mark
 * events, alarm limits stored as signed tenths in two bytes, time zone hour and minute codes, unit
 * and probe flag bits, the serial text and the two-byte device type. Several checks encode a value
 * and decode it again to show the two directions agree.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torritro.f.ch.bleLogger.data.model.DataDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The BLE logger's config and event fields, as the logger screens decode them. */
@RunWith(RobolectricTestRunner.class)
public class LoggerConfigDecodingTest {

    @Test
    public void markEventsDecodeTimeTemperatureHumidityAndFlags() {
        byte[] events = {
                0x09, 0x78, (byte) 0x99, (byte) 0x89, (byte) 0xAA, 0x1F, (byte) 0xED, (byte) 0xA3,
                (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0};
        List<DataDetail> details = MarkEventUtil.getMarkEvent(events);
        // Sixteen bytes yield one record, so the trailing zero bytes add none.
        assertEquals(1, details.size());
        DataDetail detail = details.get(0);
        assertEquals("2025-03-17 10:45:30", detail.getLogTime());
        assertEquals(-25.3, detail.getTemperature(), 0);
        assertEquals(65.5, detail.getHumidity(), 0);
        assertEquals(1, detail.getMark());
        assertEquals(0, detail.getPause());
        assertEquals(0, detail.getStop());
    }

    @Test
    public void alarmLimitsAreSignedTenthsInTwoBytes() {
        // -5.55 becomes -55 tenths by truncation, not rounding, and -55 in two's complement two
        // bytes is 0xFFC9.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xC9}, ConfigAlarmLimitUtil.getByteAlarmLimit(-5.55));
        assertEquals(-5.5, ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{(byte) 0xFF, (byte) 0xC9}), 0);
        // 25.37 truncates to 253 tenths, so the round trip gives 25.3.
        assertEquals(25.3, ConfigAlarmLimitUtil.getDoubleAlarmLimit(ConfigAlarmLimitUtil.getByteAlarmLimit(25.37)), 0);
        // The text form strips the given unit suffix before parsing.
        assertEquals(25.3, ConfigAlarmLimitUtil.getDoubleAlarmLimit("25.3 \u2103", "\u2103"), 0);
    }

    @Test
    public void timeZoneHourCodesCountWestAbove12() {
        // Hour code in the low 5 bits of one byte, minutes in another.
        assertEquals("GMT-05:30", ConfigTimeZoneUtil.getTimeZoneStr((byte) 30, (byte) 19));
        // 0xE8 has 8 in its low five bits, so the high bits are ignored and the zone reads
        // GMT+08:00.
        assertEquals("GMT+08:00", ConfigTimeZoneUtil.getTimeZoneStr((byte) 0, (byte) 0xE8));
        // Hour codes above 12 count west: code 19 means 24 − 19 = 5 hours behind GMT, and
        // getIntTimezone maps −5 back to 19.
        assertEquals("GMT-05:00", ConfigTimeZoneUtil.getTimeZoneStr((byte) 19));
        assertEquals(19, ConfigTimeZoneUtil.getIntTimezone("GMT-05:00"));
        assertEquals(8, ConfigTimeZoneUtil.getIntTimezone("GMT+08:00"));
        // getIntTimezone1 gives the signed hour instead of the code.
        assertEquals(-5, ConfigTimeZoneUtil.getIntTimezone1("GMT-05:00"));
        assertEquals(30, ConfigTimeZoneUtil.getIntTimezoneEnd("GMT+05:30"));
        // A value of 200, far beyond any hour code, survives the byte round trip.
        assertEquals(200, ConfigTimeZoneUtil.getIntTimezone(ConfigTimeZoneUtil.getByteTimezone(200)));
        // -19800000 ms is −5.5 h. With both flags false, the result has neither the GMT prefix nor
        // the colon.
        assertEquals("GMT-05:30", ConfigTimeZoneUtil.createGmtOffsetString(true, true, -19800000));
        assertEquals("+0800", ConfigTimeZoneUtil.createGmtOffsetString(false, false, 28800000));
    }

    @Test
    public void flagBitsGiveUnitProbeTypeAndPassword() {
        // Only bit 0x08 picks the unit: 0xF7, which has every other bit set, still gives 0.
        assertEquals(1, ConfigUnitUtil.getIntUnit((byte) 0x08));
        assertEquals(0, ConfigUnitUtil.getIntUnit((byte) 0xF7));
        assertEquals("\u2109", ConfigUnitUtil.getStrUnit(1));
        assertEquals(0, ConfigUnitUtil.getIntUnit("\u2103"));
        // Either bit 0x02 or 0x04 marks the probe type, while 0x01 does not; 0x01 is the password
        // flag instead.
        assertEquals(1, ConfigSerialUtil.getIntProbeType((byte) 0x02));
        assertEquals(1, ConfigSerialUtil.getIntProbeType((byte) 0x04));
        assertEquals(0, ConfigSerialUtil.getIntProbeType((byte) 0x01));
        assertEquals(1, ConfigSerialUtil.getIntPasswordFlag((byte) 0x01));
        // Trailing zero bytes are dropped from the serial text.
        assertEquals("LOG01", ConfigSerialUtil.getSerialStr(new byte[]{'L', 'O', 'G', '0', '1', 0, 0}));
    }

    @Test
    public void deviceTypeIsReadLowByteFirst() {
        // The bytes A1 C1 are read low byte first, giving the type that the scan record test sees
        // as 0xC1A1.
        String type = LoggerTypeUtil.getType(new byte[]{(byte) 0xA1, (byte) 0xC1});
        assertEquals(LoggerTypeUtil.DEVICE_TYPE_TLOGB100H, type);
        assertEquals("Tlog B100H", LoggerTypeUtil.getDeviceType(type));
        assertTrue(LoggerTypeUtil.humidityDevice(type));
        assertFalse(LoggerTypeUtil.humidityDevice(LoggerTypeUtil.DEVICE_TYPE_TLOGB100E));
        // An empty type still maps to a default model name.
        assertEquals("LogEt 8 BLE", LoggerTypeUtil.getDeviceType(""));
    }
}
