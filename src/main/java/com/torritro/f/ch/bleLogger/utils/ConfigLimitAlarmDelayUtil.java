/*
 * Converts alarm-delay durations for the temperature and humidity limits between seconds, a byte
 * form and labelled text. Its scheme matches the reading-interval helper. The byte form is in tens
 * of seconds (divide by 10 when writing, multiply by 10 when reading), DateUtils formats the text,
 * and the two parsers read hours, minutes and optionally seconds from the localized labels. Unlike
 * the interval parsers, these return 0 for empty input.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigLimitAlarmDelayUtil {

    //温度高限报警延时
    public static int INDEX_TEMP_HIGH1_DELAY = 100;
    public static int INDEX_TEMP_HIGH2_DELAY = 98;
    public static int INDEX_TEMP_HIGH3_DELAY = 96;
    //温度下限报警延时
    public static int INDEX_TEMP_LOW1_DELAY = 102;
    public static int INDEX_TEMP_LOW2_DELAY = 104;
    //湿度高限报警延时
    public static int INDEX_HUM_HIGH1_DELAY = 120;
    //湿度下限报警延时
    public static int INDEX_HUM_LOW1_DELAY = 122;

    public static byte[] getByteAlarmDelay(int intAlarmDelay) {
        // The remainder is dropped: a 125-second delay is stored as 12 and reads back as 120.
        return ByteUtils.intToBytes(intAlarmDelay / 10);
    }

    public static int getIntAlarmDelay(byte[] byteAlarmDelay) {
        return ByteUtils.bytesToInt(byteAlarmDelay) * 10;
    }


    /**
     * Parses only hours and minutes: "01" before the hour label and "15" before the minute label
     * give 3600 + 900 = 4500 seconds. A missing label throws StringIndexOutOfBoundsException from
     * substring, and non-digits throw NumberFormatException. Empty or null input returns 0.
     */
    public static int getIntAlarmDelayNFC(Context context, String fromValue) {
        int modelStr = 0;
        if (!TextUtils.isEmpty(fromValue)) {
            String hourStr = fromValue.substring(fromValue.indexOf(context.getString(R.string.logger_hour)) - 2, fromValue.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            // A leading "0" is skipped and only the second digit is parsed, so "09" gives 9.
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

    public static String getStrAlarmDelay(Context context, int intAlarmDelay) {
        return DateUtils.getTimeDifference(context, intAlarmDelay);
    }


    public static String getStrAlarmDelayNFC(Context context, int intAlarmDelay) {
        return DateUtils.getTimeDifferenceNFC(context, intAlarmDelay);
    }

    /**
     * Full parse that adds seconds. "00", "10" and "05" before the hour, minute and second labels
     * give 0 + 600 + 5 = 605. All three labels must occur in the text, and empty input returns 0.
     */
    public static int getIntAlarmDelay(Context context, String strAlarmDelay) {
        int modelStr = 0;
        if (!TextUtils.isEmpty(strAlarmDelay)) {
            String hourStr = strAlarmDelay.substring(strAlarmDelay.indexOf(context.getString(R.string.logger_hour)) - 2, strAlarmDelay.indexOf(context.getString(R.string.logger_hour)));
            int hour;
            if (hourStr.substring(0, 1).equals("0")) {
                hour = Integer.valueOf(hourStr.substring(1, 2));
            } else {
                hour = Integer.valueOf(hourStr.substring(0, 2));
            }

            String minuteStr = strAlarmDelay.substring(strAlarmDelay.indexOf(context.getString(R.string.logger_minute)) - 2, strAlarmDelay.indexOf(context.getString(R.string.logger_minute)));
            int minute;
            if (minuteStr.substring(0, 1).equals("0")) {
                minute = Integer.valueOf(minuteStr.substring(1, 2));
            } else {
                minute = Integer.valueOf(minuteStr.substring(0, 2));
            }
            String secondStr = strAlarmDelay.substring(strAlarmDelay.indexOf(context.getString(R.string.logger_second)) - 2, strAlarmDelay.indexOf(context.getString(R.string.logger_second)));
            int second;
            // The same leading-zero rule applies to seconds: "05" parses as 5, "45" as 45.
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
