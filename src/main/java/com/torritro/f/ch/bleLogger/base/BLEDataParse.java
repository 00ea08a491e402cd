package com.torritro.f.ch.bleLogger.base;

import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;

/**
 * Frames of the BLE logger protocol. Requests and replies share one layout:
 * <pre>
 * 0x33 0xCC lenH lenL cmd ext 0x00 addrH addrL flag n data[n] sum
 * </pre>
 * len = whole frame length, sum = 8-bit sum of all bytes before it. Commands: 0x01 read records, 0x03 read
 * config, 0x05 read statistics (addr = start offset, n = count asked / returned, data = the bytes read),
 * 0x04 write config (addr = config address, data = bytes to write), 0xC0 extended (ext = sub-command:
 * 0x02 restore defaults and start, 0x03 stop). In replies to 0x04 and 0xC0, flag = 1 means done.
 * The app puts 0x55 bytes in front of a request; the logger skips them.
 */
public class BLEDataParse {

    public static final int HEAD_1 = 0x33;
    public static final int HEAD_2 = 0xCC;
    public static final int CMD_READ_RECORDS = 0x01;
    public static final int CMD_READ_CONFIG = 0x03;
    public static final int CMD_WRITE_CONFIG = 0x04;
    public static final int CMD_READ_STATISTICS = 0x05;
    public static final int CMD_EXTENDED = 0xC0;
    /** Offset of the data in a frame; the frame ends with one checksum byte after it. */
    public static final int DATA_OFFSET = 11;

    /**
     * A request frame. {@code cmdOrAddress} 1 / 3 / 5 read records / config / statistics with
     * {@code payload} = {offsetH, offsetL[, count]}; 0xC0 sends the extended sub-command {@code payload[0]};
     * any other value writes {@code payload} to that config address.
     */
    public static byte[] generateBleData(int cmdOrAddress, byte[] payload) {
        int cmd;
        int ext = 0;
        int address = 0;
        int count = 0;
        byte[] data = new byte[0];
        if (cmdOrAddress == CMD_READ_RECORDS || cmdOrAddress == CMD_READ_CONFIG || cmdOrAddress == CMD_READ_STATISTICS) {
            cmd = cmdOrAddress;
            address = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
            count = payload.length > 2 ? payload[2] & 0xFF : 0;
        } else if (cmdOrAddress == CMD_EXTENDED) {
            cmd = CMD_EXTENDED;
            ext = payload[0] & 0xFF;
        } else {
            cmd = CMD_WRITE_CONFIG;
            address = cmdOrAddress;
            count = payload.length;
            data = payload;
        }
        return buildFrame(cmd, ext, address, 0, count, data);
    }

    /** A frame of the shared layout (used for requests here and for replies by a logger). */
    public static byte[] buildFrame(int cmd, int ext, int address, int flag, int count, byte[] data) {
        int length = DATA_OFFSET + data.length + 1;
        byte[] frame = new byte[length];
        frame[0] = (byte) HEAD_1;
        frame[1] = (byte) HEAD_2;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) cmd;
        frame[5] = (byte) ext;
        frame[6] = 0;
        frame[7] = (byte) (address >> 8);
        frame[8] = (byte) address;
        frame[9] = (byte) flag;
        frame[10] = (byte) count;
        System.arraycopy(data, 0, frame, DATA_OFFSET, data.length);
        frame[length - 1] = checksum(frame, length - 1);
        return frame;
    }

    /** 8-bit sum of the first {@code length} bytes. */
    public static byte checksum(byte[] frame, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /**
     * The logger's answer to a write (0x04: set index = address written) or to an extended command
     * (0xC0: extended command = sub-command); null for any other frame, a short frame or a bad checksum.
     */
    public static SetConfigResponse getConfigStatusFromBytes(byte[] frame, String address) {
        if (frame == null || frame.length < DATA_OFFSET + 1
                || (frame[0] & 0xFF) != HEAD_1 || (frame[1] & 0xFF) != HEAD_2) {
            return null;
        }
        int length = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        if (length > frame.length || length < DATA_OFFSET + 1 || checksum(frame, length - 1) != frame[length - 1]) {
            return null;
        }
        int cmd = frame[4] & 0xFF;
        if (cmd != CMD_WRITE_CONFIG && cmd != CMD_EXTENDED) {
            return null;
        }
        SetConfigResponse response = new SetConfigResponse();
        response.setAddress(address);
        response.setCommand(cmd);
        response.setExtenedCommand(frame[5] & 0xFF);
        response.setSetIndex(((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF));
        response.setResult(frame[9] == 1);
        return response;
    }
}
