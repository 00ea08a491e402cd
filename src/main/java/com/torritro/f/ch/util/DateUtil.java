/*
 * Small date helpers built on Calendar and SimpleDateFormat: adding months, comparing a timestamp
 * string with now in GMT+8, formatting as yyyyMM, and counting month steps between two dates. Each
 * method stands alone and none keeps state between calls.
 */
package com.torritro.f.ch.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {


    private static SimpleDateFormat monthFormat = new SimpleDateFormat(
            "yyyyMM");

    /**
     * Calendar.add adjusts the day when needed, so a date on the 31st plus one month lands on the
     * last day of a shorter month.
     */
    public static Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /**
     * Returns 1 if start is later than now, -1 if earlier and 0 if in the same second; start must
     * be "yyyy-MM-dd HH:mm:ss" read in GMT+8, and a parse failure also returns 0.
     */
    public static int compare_date(String start) {
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        df1.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Formatting now and parsing it back drops the milliseconds, so both values are compared
        // at whole-second precision.
        String end = df1.format(new Date());
        try {
            Date start_date = df1.parse(start);
            Date end_date = df1.parse(end);
            if (start_date.getTime() > end_date.getTime()) {
                return 1;
            } else if (start_date.getTime() < end_date.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 格式化yyyyMM
     */
    public static String formatMonth(Date date) {
        // A null date, or a failure while formatting, gives an empty string rather than an
        // exception.
        if (date == null) {
            return "";
        }
        try {
            return monthFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 计算两个月之间相隔月份数
     */
    public static int subMonth(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
        }

        return (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12
                + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
    }

}
