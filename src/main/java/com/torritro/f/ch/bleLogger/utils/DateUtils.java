package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Long timestamps are epoch <b>seconds</b> (formatDate, stringToLong, dateToLong) except where
 * the name says otherwise (formatDate1 and getCurrentTimeGMTLong take/give milliseconds). Time spans are
 * written with two digits before each unit label (R.string.logger_hour/minute/second), the form the
 * Config*Util parsers read back.
 */
public class DateUtils {

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        return sdf;
    }

    /** "GMT+05:30" for 5.5, "GMT-03:00" for -3. */
    private static TimeZone gmt(float offsetHours) {
        int minutes = Math.round(Math.abs(offsetHours) * 60);
        String id = String.format(Locale.US, "GMT%s%02d:%02d", offsetHours < 0 ? "-" : "+", minutes / 60, minutes % 60);
        return TimeZone.getTimeZone(id);
    }

    public static String formatDate(long seconds, String pattern) {
        return format(pattern, null).format(new Date(seconds * 1000));
    }

    public static String formatDate(long seconds, String pattern, String timeZoneId) {
        return format(pattern, TimeZone.getTimeZone(timeZoneId)).format(new Date(seconds * 1000));
    }

    public static String formatDate1(long millis, String pattern) {
        return format(pattern, null).format(new Date(millis));
    }

    public static long stringToLong(String date, String pattern) throws ParseException {
        return dateToLong(format(pattern, null).parse(date));
    }

    public static long stringToLong(String date, String pattern, String timeZoneId) throws ParseException {
        return dateToLong(stringToDate(date, pattern, timeZoneId));
    }

    public static Date stringToDate(String date, String pattern, String timeZoneId) throws ParseException {
        return format(pattern, TimeZone.getTimeZone(timeZoneId)).parse(date);
    }

    public static long dateToLong(Date date) {
        return date.getTime() / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss"; the current time when the text does not parse. */
    public static Date parseDate(String date) {
        try {
            return format("yyyy-MM-dd HH:mm:ss", null).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Now, as the wall-clock time of the zone {@code offsetHours} from GMT read in the phone's zone, in
     * milliseconds: comparable with stringToLong of a time typed for that zone (× 1000).
     */
    public static long getCurrentTimeGMTLong(float offsetHours) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        try {
            return format(pattern, null).parse(getCurrentTimeGMT(offsetHours, pattern)).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    public static String getCurrentTimeGMT(float offsetHours, String pattern) {
        return format(pattern, gmt(offsetHours)).format(new Date());
    }

    public static String getNowDateByTimezone(String pattern, String timeZoneId) {
        return format(pattern, TimeZone.getTimeZone(timeZoneId)).format(new Date());
    }

    public static String getTodayDate(String pattern) {
        return format(pattern, null).format(new Date());
    }

    /** The last second of the month ({@code month} 1–12). */
    public static String getSupportEndDayofMonth(int year, int month, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return format(pattern, null).format(calendar.getTime());
    }

    /** "01h30m05s" for 5405. */
    public static String getTimeDifference(Context context, int seconds) {
        return String.format(Locale.US, "%02d%s%02d%s%02d%s",
                seconds / 3600, context.getString(R.string.logger_hour),
                seconds % 3600 / 60, context.getString(R.string.logger_minute),
                seconds % 60, context.getString(R.string.logger_second));
    }

    /** "01h30m" for 5405 (NFC loggers count whole minutes). */
    public static String getTimeDifferenceNFC(Context context, int seconds) {
        return String.format(Locale.US, "%02d%s%02d%s",
                seconds / 3600, context.getString(R.string.logger_hour),
                seconds % 3600 / 60, context.getString(R.string.logger_minute));
    }

    /** A running time: "2d03h04m05s", the day part only when there is one. */
    public static String getDurationTimeDifference(Context context, int seconds) {
        long days = seconds / 86400L;
        String rest = getTimeDifference(context, (int) (seconds % 86400L));
        return days > 0 ? days + context.getString(R.string.logger_day) + rest : rest;
    }

    /** How long the memory lasts at an interval: "11d02h13m", the day part only when there is one. */
    public static String getConfigDurationTimeDifference(Context context, long seconds) {
        long days = seconds / 86400;
        String rest = String.format(Locale.US, "%02d%s%02d%s",
                seconds % 86400 / 3600, context.getString(R.string.logger_hour),
                seconds % 3600 / 60, context.getString(R.string.logger_minute));
        return days > 0 ? days + context.getString(R.string.logger_day) + rest : rest;
    }
}
