/*
 * Decodes a block of 8-byte mark-event records into DataDetail rows. Each field is read by slicing
 * characters out of the ByteUtils.toBinary string of a single byte and parsing them base 2. The
 * parsed values are then scaled and formatted into a timestamp, a temperature, a humidity and flag
 * values.
 */
package com.torritro.f.ch.bleLogger.utils;

import com.torritro.f.ch.bleLogger.data.model.DataDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;

/**
 * Logger method util class
 */

public class MarkEventUtil {

    public static int INDEX_MARK_EVENT = 32;

    /**
     * Walks the array 8 bytes at a time, so its length must be a multiple of 8. Records whose
     * first byte is 0xff are skipped as empty, and the result keeps record order.
     */
    public static List<DataDetail> getMarkEvent(byte[] eventByte){
         List<DataDetail>    markEvent = new ArrayList<>();
        for(int i=0;i<eventByte.length;i=i+8){
            if (eventByte[i] != (byte)0xff) {
                // Year is characters 1–7 of byte 2 plus 2000. The field named day joins characters
                // 5–7 of byte 3 with character 0 of byte 2, four digits in all.
                int year = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[2 + i]).substring(1,8), 2) + 2000;

                int day = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[3 + i]).substring(5,8) + ByteUtils.toBinary(eventByte[2 + i]).substring(0,1), 2);
                String strDay = day < 10 ?"0"+String.valueOf(day):String.valueOf(day);

                int month = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[3 + i]).substring(0,5), 2);
                String strMonth = month < 10 ?"0"+String.valueOf(month):String.valueOf(month);

                int hour = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[4 + i ]).substring(3,8), 2);
                String strHour = hour < 10 ?"0"+String.valueOf(hour):String.valueOf(hour);

                int minute = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[6 + i]).substring(2,8), 2);

                String strMinute = minute < 10 ?"0"+String.valueOf(minute):String.valueOf(minute);

                int second = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[1 + i]).substring(0,6), 2);
                String strSecond = second < 10 ?"0"+String.valueOf(second):String.valueOf(second);

                // Keeps the order year, day, month as named here, with each part but the year
                // zero-padded to two digits, so 7 becomes "07".
                String logTime = new StringBuffer().append(year).append("-").append(strDay).append(
                        "-").append(strMonth).append(" ").append(strHour).append(":").append(strMinute).append(":").append(strSecond).toString();
                int sign = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i]).substring(7,8), 2);
                int pause = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i]).substring(6,7), 2);
                int stop = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i]).substring(5,6), 2);
                int positive  =  ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i]).substring(4,5), 2);
                // Temperature joins all 8 characters of byte 5 with characters 0–2 of byte 4 into
                // 11 bits in tenths, so a raw 253 becomes 25.3. A set positive flag then negates
                // it.
                double temperature = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i + 5]).substring(0,8)
                        + ByteUtils.toBinary(eventByte[4 + i]).substring(0,3), 2)/10.0;

                if(positive != 0)   temperature =  0-temperature;

                // Humidity is 10 bits in tenths: byte 7, then characters 0–1 of byte 6. The
                // rounding below keeps one decimal.
                double humidity = ByteUtils.parseInt(ByteUtils.toBinary(eventByte[i + 7]).substring(0,8)
                + ByteUtils.toBinary(eventByte[i + 6]).substring(0,2), 2)/10.0;

                DataDetail dataDetail = new DataDetail();
                dataDetail.setLogTime(logTime);
                dataDetail.setTemperature( ((double)Math.round(temperature*10))/10 );
                dataDetail.setHumidity( ((double)Math.round(humidity*10))/10 );
                dataDetail.setMark(sign);
                dataDetail.setPause(pause);
                dataDetail.setStop(stop);
                markEvent.add(dataDetail);
            }
        }
        return markEvent;
    }
}
