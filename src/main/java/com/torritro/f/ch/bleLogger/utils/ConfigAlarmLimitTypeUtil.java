/*
 * Converts alarm-limit names and alarm-type codes between int codes and localized strings, and
 * reads a single bit of a configuration byte as a type code. Each string-to-int method compares
 * against the localized strings, so the input must come from the same resources and locale.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigAlarmLimitTypeUtil {
    public static int INDEX_ALARM_TYPE = 34;

    public static int getIntAlarmName(Context context, String strAlarmName) {
        String limit_up = context.getString(R.string.nfc_limit_up);
        // 0 is returned only for the exact nfc_limit_up string; any other text, including the
        // lower-limit string, gives 1.
        int alarmName = 1;
        if (strAlarmName.equals(limit_up)) {
            alarmName = 0;
        }
        return alarmName;
    }

    /**
     * 读取 b 的二进制字符串中第 index 位的值
     */
    public static int getIntAlarmType(byte b, int index) {
        // index counts from the left of the string that ByteUtils.byteToBinaryString returns. The
        // one character there is parsed in base 2, giving 0 or 1, and an index past the string's
        // end throws.
        String binary = ByteUtils.byteToBinaryString(b);
        return ByteUtils.stringToInt(binary.substring(index, index + 1), 2);
    }

    public static String getStrAlarmName(Context context, int alarmName) {
        // Inverse of getIntAlarmName: 0 maps to the upper-limit string and any other code to the
        // lower-limit string.
        return alarmName == 0 ? context.getString(R.string.nfc_limit_up) : context.getString(R.string.nfc_limit_low);
    }

    public static String getStrAlarmType(Context context, int alarmType) {
        // The leiji string is the default, so any code other than 0 gives it.
        String alarmTypeStr = context.getString(R.string.logger_limit_alarm_type_leiji);
        if (alarmType == 0) {
            alarmTypeStr = context.getString(R.string.logger_limit_alarm_type_lianxu);
        } else if (alarmType == 1) {
            alarmTypeStr = context.getString(R.string.logger_limit_alarm_type_leiji);
        }

        return alarmTypeStr;
    }

    public static int getIntAlarmType(Context context, String strAlarmType) {
        // Text matching neither resource string falls back to 1, the same as leiji.
        int alarmType = 1;
        boolean b = strAlarmType.equals(context.getString(R.string.logger_limit_alarm_type_lianxu));
        if (b) {
            alarmType = 0;
        } else if (strAlarmType.equals(context.getString(R.string.logger_limit_alarm_type_leiji))) {
            alarmType = 1;
        }
        return alarmType;
    }

}
