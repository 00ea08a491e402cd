/*
 * Decodes the logger's alarm statistics for the temperature high and low limits and the humidity
 * limits: exceed counts, accumulated durations, in-alarm flags and alarm start times. Counts are
 * decoded with ByteUtils.bytesToInt, but every duration and start offset uses
 * ByteUtils.bytesToIntReverse, so the two kinds of field are not decoded the same way. Durations
 * become text through DateUtils.getDurationTimeDifference, and start offsets are added to a given
 * start time.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.text.ParseException;
import java.util.Date;

import unnamed.ByteUtils;

public class ConfigStatusUtil {

    //温度高1 超标次数
    public static int INDEX_TH1_COUNT = 253;
    //温度高1 累计时长
    public static int INDEX_TH1_DURATION = 249;
    //温度高2 超标次数
    public static int INDEX_TH2_COUNT = 237;
    //温度高2 累计时长
    public static int INDEX_TH2_DURATION = 233;
    //温度高3 超标次数
    public static int INDEX_TH3_COUNT = 221;
    //温度高3 累计时长
    public static int INDEX_TH3_DURATION = 217;
    //温度低1 超标次数
    public static int INDEX_TL1_COUNT = 285;
    //温度低1 累计时长
    public static int INDEX_TL1_DURATION = 281;
    //温度低2 超标次数
    public static int INDEX_TL2_COUNT = 301;
    //温度低2 累计时长
    public static int INDEX_TL2_DURATION = 297;
    //湿度高 超标次数
    public static int INDEX_HH1_COUNT = 333;
    //湿度高 累计时长
    public static int INDEX_HH1_DURATION = 329;
    //湿度低1 超标次数
    public static int INDEX_HL1_COUNT = 365;
    //湿度低1 累计时长
    public static int INDEX_HL1_DURATION = 361;
    //温度 正常 累计时长
    public static int INDEX_TEMP_NORMAL_DURATION = 265;
    //湿度 正常 累计时长
    public static int INDEX_HUM_NORMAL_DURATION = 345;
    //温度高1 报警开始时间
    public static int INDEX_TH1 = 240;
    //温度高2 报警开始时间
    public static int INDEX_TH2 = 224;
    //温度高3 报警开始时间
    public static int INDEX_TH3 = 208;
    //温度低1 报警开始时间
    public static int INDEX_TL1 = 272;
    //温度低2 报警开始时间
    public static int INDEX_TL2 = 288;
    //湿度高 报警开始时间
    public static int INDEX_HH1 = 320;
    //湿度低 1 报警开始时间
    public static int INDEX_HL1 = 352;

    /**
     * Despite the name, returns the decoded count as an int, not a string.
     */
    public static int getStrTHCount(byte[] byteTHCount) {
        return ByteUtils.bytesToInt(byteTHCount);
    }

    public static String getStrTHStatusDuration(Context context, byte[] byteTHDuration) {
        // Decoded with the reverse byte helper, unlike the counts, then passed to DateUtils for
        // formatting.
        int duration = ByteUtils.bytesToIntReverse(byteTHDuration);
        return DateUtils.getDurationTimeDifference(context, duration);
    }

    public static int getStrTLCount(byte[] byteTLCount) {
        return ByteUtils.bytesToInt(byteTLCount);
    }

    public static String getStrTHStatus(Context context, byte strTHStatus) {
        String tlStatus = context.getString(R.string.logger_normal);
        // Only a byte exactly equal to 0x01 reports the too-hot label; 0, 2 or any other value
        // reports normal.
        if (strTHStatus == 0x01) {
            tlStatus = context.getString(R.string.logger_too_hot);
        }
        return tlStatus;
    }

    public static String getStrTLStatus(Context context, byte strTLStatus) {
        String tlStatus = context.getString(R.string.logger_normal);
        // Only 0x01 selects the too-cold label; every other value reads as normal.
        if (strTLStatus == 0x01) {
            tlStatus = context.getString(R.string.logger_too_cold);
        }
        return tlStatus;
    }

    public static String getStrTLStatusDuration(Context context, byte[] byteTLDuration) {
        int duration = ByteUtils.bytesToIntReverse(byteTLDuration);
        return DateUtils.getDurationTimeDifference(context, duration);
    }


    public static String getStrHLStatus(Context context, byte byteHLStatus) {
        String hlStatus = context.getString(R.string.logger_normal);
        // Exactly 0x01 means too dry; all other values give the normal label.
        if (byteHLStatus == 0x01) {
            hlStatus = context.getString(R.string.logger_too_dry);
        }
        return hlStatus;
    }

    public static String getStrHLStatusDuration(Context context, byte[] byteHLDuration) {
        int duration = ByteUtils.bytesToIntReverse(byteHLDuration);
        return DateUtils.getDurationTimeDifference(context, duration);
    }

    public static String getStrHHStatus(Context context, byte byteHHStatus) {
        String hhStatus = context.getString(R.string.logger_normal);
        // Exactly 0x01 means too wet; all other values give the normal label.
        if (byteHHStatus == 0x01) {
            hhStatus = context.getString(R.string.logger_too_wet);
        }
        return hhStatus;
    }

    public static String getStrHHStatusDuration(Context context, byte[] byteHHDuration) {
        int duration = ByteUtils.bytesToIntReverse(byteHHDuration);
        return DateUtils.getDurationTimeDifference(context, duration);
    }

    public static String getStrNormalStatusDuration(Context context, byte[] byteNormalDuration) {
        int duration = ByteUtils.bytesToIntReverse(byteNormalDuration);
        return DateUtils.getDurationTimeDifference(context, duration);
    }

    /**
     * Adds the decoded offset to the long from DateUtils.dateToLong(startTime) and formats the sum
     * with the same pattern and id. The offset must therefore be in the unit dateToLong returns.
     * If startTime does not match "yyyy-MM-dd HH:mm:ss", the ParseException is printed and an
     * empty string is returned.
     */
    public static String getStatusStartTime(String startTime, byte[] startTimeByte, String id) {
        String stringData = "";
        int seconds = ByteUtils.bytesToIntReverse(startTimeByte);
        try {
            Date date = DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", id);
            long currentTime = DateUtils.dateToLong(date);
            stringData = DateUtils.formatDate(currentTime + seconds, "yyyy-MM-dd HH:mm:ss", id);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringData;
    }
}
