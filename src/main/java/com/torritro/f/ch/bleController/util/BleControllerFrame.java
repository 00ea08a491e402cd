package com.torritro.f.ch.bleController.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.BleUuids;

/**
 * The controller's Modbus-RTU frames (slave address 0x01, CRC by BleControllerCRC): read holding
 * registers (0x03), write one register (0x06), and the register values of a 0x03 reply as the
 * key-to-Double map BleConParameterParse reads. Requests are written to, and replies notified on,
 * one characteristic of the service the controller advertises.
 */
public class BleControllerFrame {

    public static final String SERVICE_UUID = BleUuids.TARGET_SERVICE.toString();
    public static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

    public static final byte ADDRESS = 0x01;
    public static final byte READ = 0x03;
    public static final byte WRITE = 0x06;

    /** 01 03 startHi startLo countHi countLo CRC CRC */
    public static byte[] readRegisters(int start, int count) {
        return withCrc(new byte[]{ADDRESS, READ, (byte) (start >> 8), (byte) start, (byte) (count >> 8), (byte) count});
    }

    /** 01 06 regHi regLo valueHi valueLo CRC CRC; the value is a 16-bit register (negative in two's complement). */
    public static byte[] writeRegister(int register, int value) {
        return withCrc(new byte[]{ADDRESS, WRITE, (byte) (register >> 8), (byte) register, (byte) (value >> 8), (byte) value});
    }

    /**
     * The registers of a 0x03 reply to a read from start: register start + i = i-th 16-bit value,
     * taken as signed (a temperature of -5.0 is raw -50). Null when the frame is not a whole 0x03
     * reply or its CRC is wrong.
     */
    public static Map<Integer, Object> parseReadReply(int start, byte[] frame) {
        if (frame == null || frame.length < 5 || frame[0] != ADDRESS || frame[1] != READ) {
            return null;
        }
        int n = frame[2] & 0xFF;
        if (frame.length < 5 + n || !crcMatches(Arrays.copyOf(frame, 5 + n))) {
            return null;
        }
        Map<Integer, Object> values = new HashMap<>();
        for (int i = 0; i + 1 < n; i += 2) {
            short raw = (short) (((frame[3 + i] & 0xFF) << 8) | (frame[4 + i] & 0xFF));
            values.put(start + i / 2, (double) raw);
        }
        return values;
    }

    /** Whether the frame is the controller's echo of a write to the register. */
    public static boolean isWriteEcho(byte[] frame, int register) {
        return frame != null && frame.length >= 8 && frame[0] == ADDRESS && frame[1] == WRITE
                && ((frame[2] & 0xFF) << 8 | (frame[3] & 0xFF)) == register && crcMatches(Arrays.copyOf(frame, 8));
    }

    private static byte[] withCrc(byte[] body) {
        byte[] crc = BleControllerCRC.getCRC(body);
        byte[] frame = Arrays.copyOf(body, body.length + 2);
        frame[body.length] = crc[0];
        frame[body.length + 1] = crc[1];
        return frame;
    }

    private static boolean crcMatches(byte[] frame) {
        byte[] crc = BleControllerCRC.getCRC(Arrays.copyOf(frame, frame.length - 2));
        return crc[0] == frame[frame.length - 2] && crc[1] == frame[frame.length - 1];
    }
}
