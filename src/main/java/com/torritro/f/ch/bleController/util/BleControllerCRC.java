/*
 * Wraps ByteUtils.calcCrc16 and returns the checksum as two bytes in the reverse order of those
 * ByteUtils.toBytes gives.
 */
package com.torritro.f.ch.bleController.util;

import unnamed.ByteUtils;

public class BleControllerCRC {
    /**
     * 生成CRC字节数组，交换两个字节的顺序
     */
    public static byte[] getCRC(byte[] byteArr) {
        byte[] result = new byte[2];
        // Only the first two bytes of the toBytes result are read.
        byte[] x = ByteUtils.toBytes(ByteUtils.calcCrc16(byteArr));
        result[0] = x[1];
        result[1] = x[0];
        return result;
    }
}
