/*
 * Converts the logger's start delay between seconds, a byte form in tens of seconds, and labelled
 * text. It follows the same divide-by-10 and multiply-by-10 rule and the same hour/minute/second
 * label parsing as the interval helper, with 10 as the empty-input default. It also formats a
 * plain duration through DateUtils.getDurationTimeDifference.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigStartDelayUtil {


    //蓝牙
    public static int INDEX_1 = 64;
    public static int INDEX_2 = 65;

    public static byte[] getByteStartDelay(int intStartDelay) {
        // A 95-second delay is stored as 9 and read back as 90, because integer division drops the
        // remainder.
        return ByteUtils.intToBytes(intStartDelay / 10);
    }

    public static int getIntStartDelay(byte[] byteStartDelay) {
        return ByteUtils.bytesToInt(byteStartDelay) * 10;
    }


    /**
     * Reads hours and minutes only: "02" before the hour label and "00" before the minute label
     * give 7200 seconds. Empty or null input returns 10. A missing label makes substring throw,
     * and non-digits make Integer.valueOf throw.
     */
    public static int getIntStartDelayNFC(Context context, String fromValue) {
        int modelStr = 10;
        if (!TextUtils.isEmpty(fromValue)) {
            String hourStr = fromValue.substring(fromValue.indexOf(context.getString(R.string.logger_hour)) - 2, fromValue.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            // A pair starting with "0" is read from its second digit alone, so "02" gives 2.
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

    public static String getStrStartDelay(Context context, int intStartDelay) {
        return DateUtils.getTimeDifference(context, intStartDelay);
    }

    /**
     * Uses DateUtils.getDurationTimeDifference rather than getTimeDifference, so its text can
     * differ from getStrStartDelay for the same number.
     */
    public static String getStrDuration(Context context, int durationTime) {
        return DateUtils.getDurationTimeDifference(context, durationTime);
    }

    public static String getStrStartDelayNFC(Context context, int intStartDelay) {
        return DateUtils.getTimeDifferenceNFC(context, intStartDelay);
    }

    /**
     * Adds seconds to the NFC parse: "00", "01" and "30" before the hour, minute and second labels
     * give 60 + 30 = 90. Empty input returns 10, and each of the three labels must be present.
     */
    public static int getIntStartDelay(Context context, String strStartDelay) {
        int modelStr = 10;
        if (!TextUtils.isEmpty(strStartDelay)) {
            String hourStr = strStartDelay.substring(strStartDelay.indexOf(context.getString(R.string.logger_hour)) - 2, strStartDelay.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            if (hourStr.substring(0, 1).equals("0")) {
                hour = Integer.valueOf(hourStr.substring(1, 2));
            } else {
                hour = Integer.valueOf(hourStr.substring(0, 2));
            }

            String minuteStr = strStartDelay.substring(strStartDelay.indexOf(context.getString(R.string.logger_minute)) - 2, strStartDelay.indexOf(context.getString(R.string.logger_minute)));
            int minute;
            if (minuteStr.substring(0, 1).equals("0")) {
                minute = Integer.valueOf(minuteStr.substring(1, 2));
            } else {
                minute = Integer.valueOf(minuteStr.substring(0, 2));
            }
            String secondStr = strStartDelay.substring(strStartDelay.indexOf(context.getString(R.string.logger_second)) - 2, strStartDelay.indexOf(context.getString(R.string.logger_second)));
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
