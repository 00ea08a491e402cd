package com.torritro.f.ch.util;

import static org.junit.Assert.assertEquals;

import com.torritro.f.ch.bean.AccumulateTemBean;
import com.torritro.f.ch.bean.TempData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Accumulated temperature (sum of the daily averages at or above the base temperature) and cooling
 * hours (time spent within [low, up]) of the farming screens, from getListForChart arrays.
 */
public class AccumulateTemUtilTest {

    @Test
    public void dailyAveragesAboveTheBaseAddUp() {
        List<String> times = Arrays.asList(
                "2024-03-01 00:00:00", "2024-03-01 12:00:00",
                "2024-03-02 00:00:00", "2024-03-02 12:00:00",
                "2024-03-03 00:00:00", "2024-03-03 12:00:00");
        // Day averages 12.3, 9.8 and 15.0: with base 10, days 1 and 3 count, 27.3 ℃·d.
        List<String> temps = Arrays.asList("12.0", "12.6", "9.6", "10.0", "15.0", "15.0");
        AccumulateTemBean bean = AccumulateTemUtil.getAverageTemList(10f, times,
                Collections.singletonList(temps), 7.2f, 0f);
        assertEquals(27.3f, bean.getAccumulateTemValue(), 0.001f);
        List<TempData> days = bean.getDataList();
        assertEquals(3, days.size());
        assertEquals("2024-03-01", days.get(0).getTime());
        assertEquals(12.3f, days.get(0).getTemperature(), 0.001f);
        assertEquals(9.8f, days.get(1).getTemperature(), 0.001f);
        // A base equal to a daily average counts that day.
        assertEquals(27.3f + 9.8f, AccumulateTemUtil.getAverageTemList(9.8f, times,
                Collections.singletonList(temps), 7.2f, 0f).getAccumulateTemValue(), 0.001f);
    }

    @Test
    public void coolingHoursCountTimeWithinTheLimitsAndSkipGaps() {
        List<String> times = Arrays.asList(
                "2024-12-01 00:00:00", "2024-12-01 01:00:00", "2024-12-01 02:30:00",
                "2024-12-01 03:00:00", "2024-12-01 04:00:00", "2024-12-01 05:00:00",
                "2024-12-02 00:00:00");
        // 0:00 5℃ counts 1 h, 1:00 7.2℃ (the upper limit) counts 1.5 h, 2:30 8℃ is too warm,
        // 3:00 0℃ is followed by a gap and counts nothing, the gap itself is skipped, 5:00 -1℃ is
        // too cold; the next day's single reading has no following one.
        List<String> temps = Arrays.asList("5", "7.2", "8", "0", "-", "-1", "3");
        AccumulateTemBean bean = AccumulateTemUtil.getAverageTemList(10f, times,
                Collections.singletonList(temps), 7.2f, 0f);
        assertEquals(2.5f, bean.getNeedCoolValue(), 0.001f);
        assertEquals(2, bean.getDataList().size());
        assertEquals(2.5f, bean.getDataList().get(0).getDuration(), 0.001f);
        assertEquals(0f, bean.getDataList().get(1).getDuration(), 0.001f);
        // The gap is left out of the day's average: (5 + 7.2 + 8 + 0 - 1) / 5 = 3.84 → 3.8.
        assertEquals(3.8f, bean.getDataList().get(0).getTemperature(), 0.001f);
        // Nothing reaches the base of 10: no accumulated temperature.
        assertEquals(0f, bean.getAccumulateTemValue(), 0.001f);

        // No data at all gives an empty result, not an error.
        AccumulateTemBean empty = AccumulateTemUtil.getAverageTemList(10f, Collections.<String>emptyList(),
                Collections.<List<String>>emptyList(), 7.2f, 0f);
        assertEquals(0, empty.getDataList().size());
        assertEquals(0f, empty.getNeedCoolValue(), 0.001f);
    }
}
