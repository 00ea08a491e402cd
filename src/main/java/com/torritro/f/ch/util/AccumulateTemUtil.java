package com.torritro.f.ch.util;

import com.torritro.f.ch.bean.AccumulateTemBean;
import com.torritro.f.ch.bean.TempData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accumulated temperature and cooling hours of a farming device, from chart data (times
 * "yyyy-MM-dd HH:mm:ss", values of the first probe, "-" or "" for a gap).
 * <ul>
 * <li>Each day gets its average temperature, rounded to one decimal.</li>
 * <li>The accumulated temperature (℃·d) is the sum of the daily averages at or above the base
 * temperature, rounded to one decimal (the same rule the detail screen applies when the base
 * changes).</li>
 * <li>A reading within [low, up] counts the time until the next reading as cooling time of its
 * day; a reading followed by a gap counts nothing. Cooling hours are summed per day and in total,
 * rounded to one decimal.</li>
 * </ul>
 */
public class AccumulateTemUtil {

    public static AccumulateTemBean getAverageTemList(float limit, List<String> times, List<List<String>> data,
            float up, float low) {
        AccumulateTemBean bean = new AccumulateTemBean();
        List<TempData> dataList = new ArrayList<>();
        if (times == null || data == null || data.isEmpty() || data.get(0) == null) {
            bean.setDataList(dataList);
            return bean;
        }
        List<String> values = data.get(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, float[]> days = new LinkedHashMap<>(); // day -> {sum, count, cooling millis}
        int n = Math.min(times.size(), values.size());
        for (int i = 0; i < n; i++) {
            Float value = parse(values.get(i));
            String time = times.get(i);
            if (value == null || time == null || time.length() < 10) {
                continue;
            }
            String day = time.substring(0, 10);
            float[] day3 = days.get(day);
            if (day3 == null) {
                day3 = new float[3];
                days.put(day, day3);
            }
            day3[0] += value;
            day3[1]++;
            if (value >= low && value <= up && i + 1 < n && parse(values.get(i + 1)) != null) {
                try {
                    Date start = format.parse(time);
                    Date end = format.parse(times.get(i + 1));
                    day3[2] += end.getTime() - start.getTime();
                } catch (ParseException e) {
                    // A time that does not parse counts no cooling time.
                }
            }
        }
        float accumulate = 0;
        float cooling = 0;
        for (Map.Entry<String, float[]> entry : days.entrySet()) {
            float[] day3 = entry.getValue();
            float average = round1(day3[0] / day3[1]);
            float hours = round1(day3[2] / 3600000f);
            dataList.add(new TempData(entry.getKey(), average, hours));
            if (average >= limit) {
                accumulate += average;
            }
            cooling += day3[2] / 3600000f;
        }
        bean.setDataList(dataList);
        bean.setAccumulateTemValue(round1(accumulate));
        bean.setNeedCoolValue(round1(cooling));
        return bean;
    }

    private static Float parse(String value) {
        if (value == null || value.trim().isEmpty() || value.trim().equals("-")) {
            return null;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static float round1(float value) {
        return Math.round(value * 10) / 10f;
    }
}
