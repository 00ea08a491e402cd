/*
 * Checks that BleControllerCRC.getCRC returns a frame's two-byte Modbus CRC with the low byte
 * first, using a register-read frame and a register-write frame.
 */
package com.torritro.f.ch.bleController.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BleControllerCRCTest {

    @Test
    public void framesEndWithTheirModbusCrcLowByteFirst() {
        // Read 10 registers from 0x0100, and write 50 to register 0x0102.
        assertArrayEquals(new byte[]{(byte) 0xC4, 0x31},
                BleControllerCRC.getCRC(new byte[]{0x01, 0x03, 0x01, 0x00, 0x00, 0x0A}));
        // The expected bytes are cast from int because Java bytes are signed, so 0xA8 and 0xC4 fit
        // a byte only after the cast.
        assertArrayEquals(new byte[]{(byte) 0xA8, 0x23},
                BleControllerCRC.getCRC(new byte[]{0x01, 0x06, 0x01, 0x02, 0x00, 0x32}));
    }
}
