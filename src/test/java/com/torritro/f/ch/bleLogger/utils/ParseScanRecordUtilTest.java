/*
 * Builds advertisement records by hand and checks how ParseScanRecordUtil turns the manufacturer
 * data into a LoggerDevice's state, readings and name. It also checks that ScanRecord finds the
 * logger service in the same bytes. A record that lacks manufacturer data is refused with an
 * IllegalArgumentException.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import unnamed.BleUuids;
import unnamed.ScanRecord;

@RunWith(RobolectricTestRunner.class)
public class ParseScanRecordUtilTest {

    /** flags 02 01 06, 16-bit service list FFF0, manufacturer data for company FFFF. */
    private static byte[] advert(byte[] manufacturer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each structure is a length byte that counts the type byte, followed by the type and its
        // data; the UUID FFF0 is written low byte first.
        out.write(2); out.write(1); out.write(6);
        out.write(3); out.write(3); out.write(0xF0); out.write(0xFF);
        // The length counts the type byte and the two company bytes as well as the data.
        out.write(manufacturer.length + 3); out.write(0xFF); out.write(0xFF); out.write(0xFF);
        out.write(manufacturer, 0, manufacturer.length);
        out.write(0); // padding of a 31-byte record
        return out.toByteArray();
    }

    @Test
    public void advertisementGivesTheLoggerState() {
        // The readings are signed tenths: 0xFF83 is −125, read as −12.5, and 0x026C is 620, read
        // as 62.0. The trailing ASCII bytes are the name.
        byte[] data = {(byte) 0xA1, (byte) 0xC1, 7, (byte) (0x01 | 0x02 | 0x20 | 0x40), (byte) (3 | 0x10),
                (byte) 0xFF, (byte) 0x83, 0x02, 0x6C, 'C', 'o', 'l', 'd'};
        byte[] record = advert(data);
        LoggerDevice device = ParseScanRecordUtil.getDevice("123456789012", record);
        assertEquals("123456789012", device.getSerial());
        assertEquals("0xC1A1", device.getType());
        assertEquals(7, device.getWorkStatus());
        assertTrue(device.isCallMe());
        assertTrue(device.isNewModule());
        assertFalse(device.isNewPCB());
        assertFalse(device.isNewProtocol());
        assertFalse(device.isError());
        assertEquals("℉", device.getUnit());
        assertEquals(1, device.getTemLimitStatus());
        assertEquals(0, device.getHumLimitStatus());
        assertEquals(3, device.getBattery());
        assertEquals(1, device.getAlarmHighStatus());
        assertEquals(0, device.getAlarmLowStatus());
        assertEquals("-12.5", device.getTemperature());
        assertEquals("62.0", device.getHumidity());
        assertEquals("Cold", device.getName());
        // the service filter of SmartBluetoothService sees the logger service
        assertTrue(ScanRecord.parse(record).getServiceUuids().contains(BleUuids.SCAN_SERVICE));
    }

    @Test
    public void missingValuesAndMissingDataAreTold() {
        // 0x7FFF in both reading slots is shown as "--", and with no trailing bytes the name is
        // empty.
        byte[] data = {0x08, 0x33, 1, 0x08, 2, 0x7F, (byte) 0xFF, 0x7F, (byte) 0xFF};
        LoggerDevice device = ParseScanRecordUtil.getDevice("123456789012", advert(data));
        assertEquals("0x3308", device.getType());
        assertTrue(device.isNewProtocol());
        assertEquals("--", device.getTemperature());
        assertEquals("--", device.getHumidity());
        assertEquals("", device.getName());
        // A record with only flags has a null service list, not an empty one.
        assertNull(ScanRecord.parse(new byte[]{2, 1, 6}).getServiceUuids());
        try {
            ParseScanRecordUtil.getDevice("123456789012", new byte[]{2, 1, 6, 0});
            fail("an advertisement without logger data must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
