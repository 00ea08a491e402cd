/*
 * Maps a two-bit alarm-type field taken from a configuration byte to an int code, and converts
 * between that code and localized labels.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigAlarmTypeUtil {
    public static int INDEX_1 = 33;

    public static int getIntAlarmType(byte b) {
        byte[] temp = new byte[1];
        temp[0] = b;
        String str = ByteUtils.byteToBinaryString(temp[0]);
        // The characters at positions 2 and 3 of the binary string are parsed in base 2, so the
        // result is 0–3; "10" gives 2.
        int alarmType = ByteUtils.stringToInt(str.substring(2, 4), 2);
        return alarmType;
    }

    public static String getStrAlarmType(Context context, int alarmType) {
        String alarmTypeStr;
        // 0 gives no alarm and 1 gives single alarm; 2, 3 and any other code give multiple alarm.
        if (alarmType == 0) {
            alarmTypeStr = context.getString(R.string.logger_no_alarm);
        } else if (alarmType == 1) {
            alarmTypeStr = context.getString(R.string.logger_single_alarm);
        } else {
            alarmTypeStr = context.getString(R.string.logger_multiple_alarm);
        }


        return alarmTypeStr;
    }

    public static int getIntAlarmType(Context context, String alarmTypeStr) {
        // Every branch below assigns a value, so the starting 3 is never returned. Any unmatched
        // text gives 2.
        int alarmType = 3;
        boolean b = alarmTypeStr.equals(context.getString(R.string.logger_no_alarm));
        if (b) {
            alarmType = 0;
        } else if (alarmTypeStr.equals(context.getString(R.string.logger_single_alarm))) {
            alarmType = 1;
        } else {
            alarmType = 2;
        }
        return alarmType;
    }

}
