/*
 * Reads a logger's serial number as text through ByteUtils.bytesToString. It also extracts
 * single-bit flags from a status byte by taking single characters of the string
 * ByteUtils.byteToBinaryString produces and parsing each in base 2.
 */
package com.torritro.f.ch.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigSerialUtil {
    //序列号
    public static byte[] setSerial(String serial) {
        byte[] serialByte = new byte[13];
        return serialByte;
    }

    public static String getSerialStr(byte[] byteSerial) {
        return ByteUtils.bytesToString(byteSerial);
    }

    //探头类型
    public static int getIntProbeType(byte byteProbeType) {
        // Looks at characters 6 and 5 of the binary string. If either parses to more than 0 (that
        // is, it is "1"), the probe type is 1, otherwise 0. The string must be at least 7
        // characters long, or substring throws.
        String probeType = ByteUtils.byteToBinaryString(byteProbeType);
        int hhh = ByteUtils.parseInt(probeType.substring(6, 7), 2);
        int hhl = ByteUtils.parseInt(probeType.substring(5, 6), 2);
        int imType = 0;
        if (hhh > 0 || hhl > 0) {
            imType = 1;
        }
        return imType;
    }

    //密码启用
    public static int getIntPasswordFlag(byte byteProbeType) {
        String passwordFlag = ByteUtils.byteToBinaryString(byteProbeType);
        // The password flag is the character at position 7, so the binary string must have eight
        // characters. The result is that single digit, 0 or 1.
        return ByteUtils.parseInt(passwordFlag.substring(7, 8), 2);
    }
}
