/*
 * Converts a logger's reading interval between seconds, a byte form and text with localized hour,
 * minute and second labels. The byte form holds the value in tens of seconds: getByteInterval
 * divides by 10 before ByteUtils.intToBytes, and getIntInterval multiplies by 10 after
 * ByteUtils.bytesToInt. Text is produced by DateUtils through getStrInterval or getStrIntervalNFC.
 * The two string parsers read it back by finding the R.string labels in it.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigIntervalUtil {
    //蓝牙
    public static int INDEX_1 = 76;
    public static int INDEX_2 = 77;

    //读数间隔
    public static byte[] getByteInterval(int intInterval) {
        // Integer division drops the remainder, so 65 seconds is stored as 6, and getIntInterval
        // turns that back into 60; only multiples of 10 round-trip exactly.
        return ByteUtils.intToBytes(intInterval / 10);
    }

    public static int getIntInterval(byte[] byteInterval) {
        return ByteUtils.bytesToInt(byteInterval) * 10;
    }


    /**
     * Reads only hours and minutes, from the two characters just before the first hour label and
     * the first minute label. With "05" before the hour label and "30" before the minute label,
     * the result is 5*3600 + 30*60 = 19800 seconds. Empty or null input returns 10. A missing
     * label makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException; a
     * non-digit in either pair throws NumberFormatException.
     */
    public static int getIntIntervalNFC(Context context, String fromValue) {
        int modelStr = 10;
        if (!TextUtils.isEmpty(fromValue)) {
            String hourStr = fromValue.substring(fromValue.indexOf(context.getString(R.string.logger_hour)) - 2, fromValue.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            // When the pair starts with "0", only its second digit is parsed, so "07" gives 7.
            if (hourStr.substring(0, 1).equals("0")) {
                hour = Integer.valueOf(hourStr.substring(1, 2));
            } else {
                hour = Integer.valueOf(hourStr.substring(0, 2));
            }

            String minuteStr = fromValue.substring(fromValue.indexOf(context.getString(R.string.logger_minute)) - 2, fromValue.indexOf(context.getString(R.string.logger_minute)));
            int minute;
            if (minuteStr.substring(0, 1).equals("0")) {
                minute = Integer.valueOf(minuteStr.substring(1, 2));
            } else {
                minute = Integer.valueOf(minuteStr.substring(0, 2));
            }
            modelStr = hour * 60 * 60 + minute * 60;
        }
        return modelStr;
    }

    public static String getStrInterval(Context context, int intInterval) {
        return DateUtils.getTimeDifference(context, intInterval);
    }


    public static String getStrIntervalNFC(Context context, int intInterval) {
        return DateUtils.getTimeDifferenceNFC(context, intInterval);
    }

    /**
     * Works like getIntIntervalNFC but also reads the two characters before the seconds label.
     * "01", "02" and "03" before the hour, minute and second labels give 3600 + 120 + 3 = 3723.
     * Empty input again returns 10, and all three labels must be present.
     */
    public static int getIntInterval(Context context, String strInterval) {
        int modelStr = 10;
        if (!TextUtils.isEmpty(strInterval)) {
            String hourStr = strInterval.substring(strInterval.indexOf(context.getString(R.string.logger_hour)) - 2, strInterval.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            if (hourStr.substring(0, 1).equals("0")) {
                hour = Integer.valueOf(hourStr.substring(1, 2));
            } else {
                hour = Integer.valueOf(hourStr.substring(0, 2));
            }

            String minuteStr = strInterval.substring(strInterval.indexOf(context.getString(R.string.logger_minute)) - 2, strInterval.indexOf(context.getString(R.string.logger_minute)));
            int minute;
            if (minuteStr.substring(0, 1).equals("0")) {
                minute = Integer.valueOf(minuteStr.substring(1, 2));
            } else {
                minute = Integer.valueOf(minuteStr.substring(0, 2));
            }
            String secondStr = strInterval.substring(strInterval.indexOf(context.getString(R.string.logger_second)) - 2, strInterval.indexOf(context.getString(R.string.logger_second)));
            int second;
            if (secondStr.substring(0, 1).equals("0")) {
                second = Integer.valueOf(secondStr.substring(1, 2));
            } else {
                second = Integer.valueOf(secondStr.substring(0, 2));
            }
            modelStr = hour * 60 * 60 + minute * 60 + second;
        }
        return modelStr;
    }
}
