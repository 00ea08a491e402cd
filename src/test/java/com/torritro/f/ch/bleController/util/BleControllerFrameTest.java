package com.torritro.f.ch.bleController.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class BleControllerFrameTest {

    @Test
    public void requestsAreModbusFramesWithTheirCrc() {
        assertArrayEquals(new byte[]{0x01, 0x03, 0x01, 0x00, 0x00, 0x0A, (byte) 0xC4, 0x31},
                BleControllerFrame.readRegisters(0x0100, 10));
        assertArrayEquals(new byte[]{0x01, 0x06, 0x01, 0x02, 0x00, 0x32, (byte) 0xA8, 0x23},
                BleControllerFrame.writeRegister(0x0102, 50));
        // A negative value goes out in two's complement.
        byte[] negative = BleControllerFrame.writeRegister(0x0101, -180);
        assertEquals((byte) 0xFF, negative[4]);
        assertEquals((byte) 0x4C, negative[5]);
    }

    @Test
    public void readRepliesGiveSignedRegistersByAddressAndNeedTheirCrc() {
        byte[] body = {0x01, 0x03, 0x06, (byte) 0xFF, (byte) 0xCE, 0x7F, (byte) 0xFF, 0x00, 0x05};
        byte[] reply = withCrc(body);
        Map<Integer, Object> values = BleControllerFrame.parseReadReply(256, reply);
        assertEquals(3, values.size());
        assertEquals(-50.0, (Double) values.get(256), 0);
        assertEquals(32767.0, (Double) values.get(257), 0);
        assertEquals(5.0, (Double) values.get(258), 0);

        reply[reply.length - 1] ^= 1;
        assertNull(BleControllerFrame.parseReadReply(256, reply));
        // Not a read reply, or cut short.
        assertNull(BleControllerFrame.parseReadReply(256, withCrc(new byte[]{0x01, (byte) 0x83, 0x02})));
        assertNull(BleControllerFrame.parseReadReply(256, new byte[]{0x01, 0x03, 0x06, 0x00, 0x01}));
    }

    @Test
    public void aWriteIsConfirmedByTheEchoOfItsRegister() {
        byte[] echo = BleControllerFrame.writeRegister(0x0102, 50);
        assertTrue(BleControllerFrame.isWriteEcho(echo, 0x0102));
        assertFalse(BleControllerFrame.isWriteEcho(echo, 0x0103));
        assertFalse(BleControllerFrame.isWriteEcho(withCrc(new byte[]{0x01, (byte) 0x86, 0x02}), 0x0102));
    }

    private static byte[] withCrc(byte[] body) {
        byte[] crc = BleControllerCRC.getCRC(body);
        byte[] frame = java.util.Arrays.copyOf(body, body.length + 2);
        frame[body.length] = crc[0];
        frame[body.length + 1] = crc[1];
        return frame;
    }
}
