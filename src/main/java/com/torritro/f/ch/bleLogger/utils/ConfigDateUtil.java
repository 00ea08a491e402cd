/*
 * Converts between seven- or eight-byte time records and "yyyy-MM-dd HH:mm:ss" text. Every method
 * uses the same layout: byte 0 is the year minus 2000, then 1 month, 3 day, 4 hour, 5 minute and 6
 * second. Byte 2 is left zero on write, and the readers leave it out of the text. setNfcTime and
 * setTime also store a timezone value from ConfigTimeZoneUtil in byte 7.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.text.TextUtils;

import java.text.ParseException;

import unnamed.ByteUtils;

public class ConfigDateUtil {
    public static String getStartTimeStr(byte[] output){
        // The year byte is added to 2000, and the other fields get a leading zero below 10, so
        // month 3 becomes "03". The input needs at least seven bytes.
        String year = String.valueOf(2000 + ByteUtils.byteToInt(output[0]));
        int month = ByteUtils.byteToInt(output[1]);
        String strMonth = month < 10 ? "0" + month : "" + month;
        String mDay = String.valueOf(ByteUtils.byteToInt(output[2]));
        int day = ByteUtils.byteToInt(output[3]);
        String strDay = day < 10 ? "0" + day : "" + day;
        int hour = ByteUtils.byteToInt(output[4]);
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        int minute = ByteUtils.byteToInt(output[5]);
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        int second = ByteUtils.byteToInt(output[6]);
        String strSecond = second < 10 ? "0" + second : "" + second;
        String timeStr = year + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute + ":" + strSecond;

        return timeStr;
    }

    /**
     * Builds the same text from the same byte positions as getStartTimeStr.
     */
    public static String getTimeStr(byte[] output){
        String year = String.valueOf(2000 + ByteUtils.byteToInt(output[0]));
        int month = ByteUtils.byteToInt(output[1]);
        String strMonth = month < 10 ? "0" + month : "" + month;
        String mDay = String.valueOf(ByteUtils.byteToInt(output[2]));
        int day = ByteUtils.byteToInt(output[3]);
        String strDay = day < 10 ? "0" + day : "" + day;
        int hour = ByteUtils.byteToInt(output[4]);
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        int minute = ByteUtils.byteToInt(output[5]);
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        int second = ByteUtils.byteToInt(output[6]);
        String strSecond = second < 10 ? "0" + second : "" + second;
        String timeStr = year + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute + ":" + strSecond;

        return timeStr;
    }

    /**
     * Takes the current time in the given timezone as text from DateUtils and slices fixed
     * positions: 2–4 the two-digit year, 5–7 month, 8–10 day, 11–13 hour, 14–16 minute and 17–19
     * second. If the text is empty, only the eight zero bytes are returned.
     */
    public static byte[] setNfcTime(String timezone) {
        byte[] bytes = new byte[8];
        // bytes[2] 留空，bytes[7] 为时区值

        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);

        String timeZone = DateUtils.getNowDateByTimezone("yyyy-MM-dd HH:mm:ss", timezone);
        if (!TextUtils.isEmpty(timeZone)) {
            bytes[0] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(2, 4)));
            bytes[1] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(5, 7)));
            bytes[3] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(8, 10)));
            bytes[4] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(11, 13)));
            bytes[5] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(14, 16)));
            bytes[6] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(17, 19)));
            bytes[7] = ByteUtils.intToByte(intTimezoneEnd);
        }

        return bytes;
    }

    public static byte[] setTime(String timezone) {
        byte[] bytes = new byte[8];
        // bytes[2] 留空，bytes[7] 为时区值

        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        // The offset in hours is getIntTimezone1 plus the timezone end value divided by 60, so 5
        // and 30 give 5.5. The current time is then taken at that offset and sliced as in
        // setNfcTime.
        float intTimezone = ConfigTimeZoneUtil.getIntTimezone1(timezone) + intTimezoneEnd / 60f;
        String timeZone = DateUtils.getCurrentTimeGMT(intTimezone, "yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(timeZone)) {
            bytes[0] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(2, 4)));
            bytes[1] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(5, 7)));
            bytes[3] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(8, 10)));
            bytes[4] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(11, 13)));
            bytes[5] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(14, 16)));
            bytes[6] = ByteUtils.intToByte(Integer.parseInt(timeZone.substring(17, 19)));
            bytes[7] = ByteUtils.intToByte(intTimezoneEnd);
        }

        return bytes;
    }

    /**
     * Parses a minute-precision start time, reformats it with seconds and packs it into seven
     * bytes with no timezone byte. On ParseException the trace is printed and the zero-filled
     * array is returned.
     */
    public static byte[] setTimedStart(String timeStart) {
        byte[] bytes = new byte[7];
        // bytes[2] 留空
        try {
            long startTime = DateUtils.stringToLong(timeStart, "yyyy-MM-dd HH:mm");
            String timeStart_ = DateUtils.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");

            if (!TextUtils.isEmpty(timeStart_)) {
                bytes[0] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(2, 4)));
                bytes[1] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(5, 7)));
                bytes[3] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(8, 10)));
                bytes[4] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(11, 13)));
                bytes[5] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(14, 16)));
                bytes[6] = ByteUtils.intToByte(Integer.parseInt(timeStart_.substring(17, 19)));

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
