/*
 * Builds and parses GMT offset strings for the logger's time-zone setting. The device stores hours
 * as 0–23, where values above 12 mean west of GMT, so 19 means GMT-05. getTimeZoneStr and
 * getIntTimezone convert between that form and "GMT±HH:MM" text. getIntTimezone1 gives a signed
 * hour instead, and createGmtOffsetString formats the phone's own offset.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.text.TextUtils;

import java.util.TimeZone;

import unnamed.ByteUtils;

public class ConfigTimeZoneUtil {
    public static int INDEX_1 = 36;
    public static int INDEX_2 = 47;

    /**
     * Left-pads with zeros up to count digits but never truncates: count 2 and value 5 give "05",
     * while 123 stays "123".
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator,
                                               int offsetMillis) {
        // Divides milliseconds down to minutes, truncating toward zero. For -19800000 ms,
        // offsetMinutes is -330, which becomes sign '-' with 330 minutes, giving "GMT-05:30" when
        // both flags are true.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    public static String getCurrentTimeZoneGMT() {
        // TimeZone.getRawOffset leaves out daylight saving, so the result is the standard offset
        // even during summer time.
        return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
    }

    public static String getTimeZoneStr(byte byteTimeZone, byte ba1) {
        // The first byte's unsigned value becomes the part after the colon, padded to two digits
        // when below 10.
        int ttt = ByteUtils.byteToUnsignedInt(byteTimeZone);
        String hour;
        if (ttt < 10) {
            hour = "0" + ttt;
        } else {
            hour = "" + ttt;
        }
        // The hour comes from the last five characters of the second byte's binary string
        // (positions 3–7), giving 0–31. For example, 20 is above 12, so it prints as "GMT-04", and
        // 8 prints as "GMT+08". Together with a first byte of 30, the result is "GMT+08:30".
        String nnn = ByteUtils.byteToBinaryString(ba1).substring(3, 8);
        int rrr = ByteUtils.parseInt(nnn, 2);
        String h = "";
        //确定是往东走几个小时，往西走几个小时
        if (rrr > 12) {
            // GMT+08:00
            h = "GMT-" + ((24 - rrr) < 10 ? "0" + (24 - rrr) : (24 - rrr));
        } else {
            h = "GMT+" + (rrr < 10 ? "0" + rrr : rrr);
        }

        return h + ":" + hour;
    }

    public static byte getByteTimezone(int intTimezone) {
        // The cast keeps only the low 8 bits: 20 stays 20, and 256 becomes 0.
        byte byteTimezone = (byte) intTimezone;
        return byteTimezone;
    }

    public static int getIntTimezone(byte byteTimezone) {
        return ByteUtils.byteToUnsignedInt(byteTimezone);

    }

    /**
     * Returns the last two characters as a number when the text contains "GMT": "GMT+05:30" gives
     * 30. Text without "GMT", or empty text, gives 0. Non-digit trailing characters throw
     * NumberFormatException.
     */
    public static int getIntTimezoneEnd(String substring) {
        int intTimezoneEnd = 0;
        if ((!TextUtils.isEmpty(substring)) && substring.contains("GMT")) {
            substring = substring.substring(substring.length() - 2, substring.length());
            if (!"00".equals(substring)) {
                intTimezoneEnd = Integer.parseInt(substring);
            }
        }
        return intTimezoneEnd;

    }

    /**
     * Encodes west offsets as 24 minus the hours, the inverse of getTimeZoneStr(byte): "GMT+08:00"
     * gives 8 and "GMT-05:00" gives 19, which decodes back to "GMT-05". Text containing neither
     * prefix returns 0. "GMT+" is checked first, and only the two characters right after the
     * prefix are read.
     */
    public static int getIntTimezone(String timezone) {
        int modelTimezone = 0;
        if (!TextUtils.isEmpty(timezone)) {
            if (timezone.contains("GMT+")) {
                timezone = timezone.replace("GMT+", "");
                String substring = timezone.substring(0, 2);
                if (substring.substring(0, 1).equals("0")) {
                    modelTimezone = Integer.parseInt(substring.substring(1, 2));
                } else {
                    modelTimezone = Integer.parseInt(substring);
                }
            } else if (timezone.contains("GMT-")) {
                timezone = timezone.replace("GMT-", "");
                String substring = timezone.substring(0, 2);
                if (substring.substring(0, 1).equals("0")) {
                    modelTimezone = 24 - Integer.parseInt(substring.substring(1, 2));
                } else {
                    modelTimezone = 24 - Integer.parseInt(substring);
                }
            }
        }
        return modelTimezone;
    }

    /**
     * Single-byte form: the same above-12-means-west rule, with the minutes always printed as
     * ":00". A byte of 13 gives "GMT-11:00" and 0 gives "GMT+00:00".
     */
    public static String getTimeZoneStr(byte byteTimeZone) {
        int ttt = ByteUtils.byteToUnsignedInt(byteTimeZone);
        String h;
        if (ttt > 12) {
            // GMT+08:00
            h = "GMT-" + ((24 - ttt) < 10 ? "0" + (24 - ttt) : (24 - ttt));
        } else {
            h = "GMT+" + (ttt < 10 ? "0" + ttt : ttt);
        }

        return h + ":00";
    }

    /**
     * Parses the same text as getIntTimezone but returns a signed hour: "GMT-05:00" gives -5
     * instead of 19. Empty text or text without a GMT sign returns 0.
     */
    public static int getIntTimezone1(String timezone) {
        int modelTimezone = 0;
        if (!TextUtils.isEmpty(timezone)) {
            if (timezone.contains("GMT+")) {
                timezone = timezone.replace("GMT+", "");
                String substring = timezone.substring(0, 2);
                if (substring.substring(0, 1).equals("0")) {
                    modelTimezone = Integer.parseInt(substring.substring(1, 2));
                } else {
                    modelTimezone = Integer.parseInt(substring);
                }
            } else if (timezone.contains("GMT-")) {
                timezone = timezone.replace("GMT-", "");
                String substring = timezone.substring(0, 2);
                if (substring.substring(0, 1).equals("0")) {
                    modelTimezone = 0 - Integer.parseInt(substring.substring(1, 2));
                } else {
                    modelTimezone = 0 - Integer.parseInt(substring);
                }
            }
        }
        return modelTimezone;
    }

    /**
     * Decodes the two bytes exactly as the two-argument getTimeZoneStr does: minutes from the
     * first byte, and hours from the low five binary characters of the second, with values above
     * 12 meaning west.
     */
    public static String getTimeZoneNfcStr(byte byteTimeZone, byte ba1) {
        int ttt = ByteUtils.byteToUnsignedInt(byteTimeZone);
        String hour;
        if (ttt < 10) {
            hour = "0" + ttt;
        } else {
            hour = "" + ttt;
        }
        String nnn = ByteUtils.byteToBinaryString(ba1).substring(3, 8);
        int rrr = ByteUtils.parseInt(nnn, 2);
        String h;
        //确定是往东走几个小时，往西走几个小时
        if (rrr > 12) {
            // GMT+08:00
            h = "GMT-" + ((24 - rrr) < 10 ? "0" + (24 - rrr) : (24 - rrr));
        } else {
            h = "GMT+" + (rrr < 10 ? "0" + rrr : rrr);
        }

        return h + ":" + hour;
    }

}
