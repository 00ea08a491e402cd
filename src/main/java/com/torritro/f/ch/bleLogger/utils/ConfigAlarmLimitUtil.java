/*
 * Converts alarm-limit values between doubles and ints scaled by ten, packed into bytes by
 * ByteUtils, and parses a displayed value with its unit. The INDEX_ fields are public, non-final
 * static offsets.
 */
package com.torritro.f.ch.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigAlarmLimitUtil {
    public static int INDEX_TEMP_HIGH3 = 80;
    public static int INDEX_TEMP_HIGH2 = 82;
    public static int INDEX_TEMP_HIGH1 = 84;

    public static int INDEX_TEMP_LOW1 = 86;
    public static int INDEX_TEMP_LOW2 = 88;


    public static int INDEX_HUM_HIGH1 = 112;
    public static int INDEX_HUM_LOW1 = 114;

    public static int INDEX_TEMP_MAX = 144;
    public static int INDEX_TEMP_MIN = 152;
    public static int INDEX_HUM_MAX = 176;
    public static int INDEX_HUM_MIN = 184;

    public static int INDEX_TEMP_MKT = 162;
    public static int INDEX_TEMP_AVG = 160;
    public static int INDEX_HUM_AVG = 192;


    public static byte[] getByteAlarmLimit(double alarmTemp) {
        // The cast truncates toward zero: 25.37 becomes 253 and -5.06 becomes -50, so only one
        // decimal place survives. The byte length and order come from ByteUtils.intToBytes.
        int num = (int) (alarmTemp * 10);
        byte[] temp = ByteUtils.intToBytes(num);
        return temp;
    }

    public static double getDoubleAlarmLimit(byte[] output) {
        int num = ByteUtils.bytesToInt(output);
        // Reverses the scaling: 253 becomes 25.3.
        double alarmTemp = (double) num / 10;
        return alarmTemp;
    }

    public static double getDoubleAlarmLimit(String temp, String output) {
        // Removes a space followed by the unit text, so "25.3 °C" with unit "°C" gives "25.3". Any
        // other leftover text makes parseDouble throw NumberFormatException.
        String s = temp.replace(" " + output, "");
        double alarmTemp = Double.parseDouble(s);
        return alarmTemp;
    }
}
