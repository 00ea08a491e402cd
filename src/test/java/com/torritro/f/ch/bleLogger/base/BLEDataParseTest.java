/*
 * Tests how BLEDataParse builds request frames and decodes write and extended-command replies.
 * generateBleData frames follow one layout: the 0x33 0xCC head, the total length in bytes 2-3, the
 * command in byte 4 and a sub-command in byte 5. An address goes in bytes 7-8, a count in byte 10,
 * then any data and a one-byte sum. buildFrame makes reply frames for getConfigStatusFromBytes,
 * which returns null for anything other than an intact write or extended-command reply.
 */
package com.torritro.f.ch.bleLogger.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;

import org.junit.Test;

public class BLEDataParseTest {

    /**
     * Sums every byte except the trailing checksum as signed Java bytes and keeps the low 8 bits,
     * which matches the unsigned sum mod 256. For example, 0x33 plus 0xCC (-52) gives -1, and -1 &
     * 0xFF = 0xFF = 51 + 204.
     */
    private static int sum(byte[] frame) {
        int s = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            s += frame[i];
        }
        return s & 0xFF;
    }

    @Test
    public void requestsCarryCommandAddressCountDataAndSum() {
        // read config from 29: no data, offset in bytes 7-8
        byte[] read = BLEDataParse.generateBleData(3, new byte[]{0x00, 29});
        // Byte 3 is 12, the full array length, and bytes 9-10 are zero because a config read
        // carries no data.
        assertArrayEquals(new byte[]{0x33, (byte) 0xCC, 0, 12, 3, 0, 0, 0, 29, 0, 0, (byte) sum(read)}, read);
        // read 60 records from record 300 (0x012C)
        byte[] records = BLEDataParse.generateBleData(1, new byte[]{0x01, 0x2C, 60});
        assertEquals(1, records[4]);
        assertEquals(0x01, records[7]);
        assertEquals(0x2C, records[8]);
        // The first two data bytes become the big-endian start record (0x012C = 300) and the third
        // becomes the count in byte 10.
        assertEquals(60, records[10]);
        // write 2 bytes at config address 316 (0x013C): command 0x04, data after byte 10
        byte[] write = BLEDataParse.generateBleData(316, new byte[]{0x41, 0x42});
        // A first argument of 316 is not a command code: the frame gets command 4 with 316
        // big-endian in bytes 7-8. The length grows to 14, which is 12 plus the 2 data bytes, and
        // byte 10 holds the data count.
        assertArrayEquals(new byte[]{0x33, (byte) 0xCC, 0, 14, 4, 0, 0, 0x01, 0x3C, 0, 2, 0x41, 0x42, (byte) sum(write)}, write);
        // extended stop: sub-command in byte 5
        byte[] stop = BLEDataParse.generateBleData(0xC0, new byte[]{3});
        // Compared as (byte) 0xC0 because the array byte is signed.
        assertEquals((byte) 0xC0, stop[4]);
        assertEquals(3, stop[5]);
        // The sub-command occupies byte 5 instead of being appended as data, so the frame stays at
        // the 12-byte minimum.
        assertEquals(12, stop.length);
        assertEquals((byte) sum(stop), stop[11]);
    }

    @Test
    public void repliesToWritesAndExtendedCommandsAreDecoded() {
        // The third buildFrame argument comes back as the set index and the fourth, when 1, as a
        // true result.
        SetConfigResponse ack = BLEDataParse.getConfigStatusFromBytes(
                BLEDataParse.buildFrame(4, 0, 316, 1, 0, new byte[0]), "AA:BB");
        assertEquals(316, ack.getSetIndex());
        assertTrue(ack.isResult());
        assertEquals("AA:BB", ack.getAddress());

        SetConfigResponse started = BLEDataParse.getConfigStatusFromBytes(
                BLEDataParse.buildFrame(0xC0, 2, 0, 1, 0, new byte[0]), "AA:BB");
        assertEquals(2, started.getExtenedCommand());
        assertTrue(started.isResult());

        // A fourth argument of 0 decodes as a failed result while the sub-command is still
        // reported.
        SetConfigResponse refused = BLEDataParse.getConfigStatusFromBytes(
                BLEDataParse.buildFrame(0xC0, 3, 0, 0, 0, new byte[0]), "AA:BB");
        assertEquals(3, refused.getExtenedCommand());
        assertFalse(refused.isResult());
    }

    @Test
    public void otherFramesGiveNoResponse() {
        byte[] corrupt = BLEDataParse.buildFrame(4, 0, 29, 1, 0, new byte[0]);
        // Changing the address byte without redoing the sum makes the checksum fail, so decoding
        // yields null.
        corrupt[8]++;
        assertNull(BLEDataParse.getConfigStatusFromBytes(corrupt, "x"));
        // a config read reply is not a write acknowledgement
        assertNull(BLEDataParse.getConfigStatusFromBytes(BLEDataParse.buildFrame(3, 0, 0, 0, 2, new byte[]{1, 2}), "x"));
        // A 4-byte fragment is shorter than any frame.
        assertNull(BLEDataParse.getConfigStatusFromBytes(new byte[]{0x33, (byte) 0xCC, 0, 5}, "x"));
        byte[] wrongHead = BLEDataParse.buildFrame(4, 0, 29, 1, 0, new byte[0]);
        wrongHead[0] = 0x55;
        assertNull(BLEDataParse.getConfigStatusFromBytes(wrongHead, "x"));
    }
}
