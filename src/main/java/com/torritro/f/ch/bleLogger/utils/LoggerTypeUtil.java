/*
 * Maps a two-byte logger device identifier to a model name and tells whether that model records
 * humidity. getType builds the hex key that getDeviceType and humidityDevice compare against the
 * constants.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.text.TextUtils;

import unnamed.ByteUtils;

public class LoggerTypeUtil {
    public static final String DEVICE_TYPE_LOGET8 = "0x3308";
    public static final String DEVICE_TYPE_RC17N = "0x1011";
    public static final String DEVICE_TYPE_TLOGB100 = "0xC0A1";
    public static final String DEVICE_TYPE_BLOGB100H = "0xB1A0";
    public static final String DEVICE_TYPE_TLOGB100H = "0xC1A1";
    public static final String DEVICE_TYPE_TLOGB100E = "0xC3A1";
    public static final String DEVICE_TYPE_TLOGB100EH = "0xC4A1";
    public static final String DEVICE_TYPE_TLOGB100EC = "0xC5A1";
    public static final String DEVICE_TYPE_TI1S = "0xC211";
    public static final String DEVICE_TYPE_TI2S = "0xC221";
    public static final String DEVICE_TYPE_TLOGB100EL = "0xC6A1";


    /**
     * Emits b[1] before b[0], so the first two bytes are read low byte first: bytes {0x08, 0x33}
     * give "0x" plus the hex of 0x33 then 0x08. It needs at least two bytes, and keys match the
     * constants only if toHex yields the same digits and case.
     */
    public static String getType(byte[] b){
        return "0x" + ByteUtils.toHex(new byte[]{b[1], b[0]});
    }
    /**
     * Empty input and any unmatched key, including DEVICE_TYPE_LOGET8, which has no case of its
     * own, return the default "LogEt 8 BLE".
     */
    public static String getDeviceType(String type){
        if(TextUtils.isEmpty(type)){
            return "LogEt 8 BLE";
        }
        switch (type){
            case DEVICE_TYPE_RC17N:
                return "RC-17N";
            case DEVICE_TYPE_TLOGB100:
                return "Tlog B100";
            case DEVICE_TYPE_TLOGB100H:
                return "Tlog B100H";
            case DEVICE_TYPE_TLOGB100E:
                return "Tlog B100E";
            case DEVICE_TYPE_TLOGB100EH:
                return "Tlog B100EH";
            case DEVICE_TYPE_BLOGB100H:
                return "Blog B100EH";
            case DEVICE_TYPE_TLOGB100EC:
                return "Tlog B100EC";
            case DEVICE_TYPE_TI1S:
                return "TI-1S";
            case DEVICE_TYPE_TI2S:
                return "TI-2S";
            case DEVICE_TYPE_TLOGB100EL:
                return "Tlog B100EL";
            default:
                return "LogEt 8 BLE";
        }
    }

    /**
     * Whether the given device type also records humidity.
     * @param type
     * @return
     */
    public static boolean humidityDevice(String type){
        if(TextUtils.isEmpty(type)){
            return false;
        }
        // Only the three listed keys return true; every other key falls out of the switch to
        // false.
        switch (type) {
            case DEVICE_TYPE_TLOGB100H:
            case DEVICE_TYPE_BLOGB100H:
            case DEVICE_TYPE_TLOGB100EH:
                return true;
        }
        return false;
    }
}
