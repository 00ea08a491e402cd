/*
 * Checks that DateUtils timestamps count seconds, not milliseconds, when converting to and from
 * text in a named zone or the phone's default zone. It also checks that second counts format as
 * day, hour, minute and second spans which the Config*Util parsers turn back into seconds.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void timestampsAreSeconds() throws Exception {
        // 1700000000 is a seconds count; a millisecond result would be a thousand times larger.
        assertEquals(1700000000L, DateUtils.stringToLong("2023-11-14 22:13:20", "yyyy-MM-dd HH:mm:ss", "GMT"));
        // The same instant read in GMT+08:00 is eight hours later, which moves 22:13:20 past
        // midnight into the next day.
        assertEquals("2023-11-15 06:13:20", DateUtils.formatDate(1700000000L, "yyyy-MM-dd HH:mm:ss", "GMT+08:00"));
        // A pattern without seconds parses to 22:13:00, so 20 seconds are added to reach the same
        // instant.
        assertEquals(1700000000L, DateUtils.dateToLong(DateUtils.stringToDate("2023-11-14 22:13", "yyyy-MM-dd HH:mm", "GMT")) + 20);
        // Without a zone argument, both the parse and the format use the default zone, so the text
        // round-trips whatever zone the test machine is in.
        long local = DateUtils.stringToLong("2023-11-14 22:13:20", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2023-11-14 22:13:20", DateUtils.formatDate(local, "yyyy-MM-dd HH:mm:ss"));
        // 2024 is a leap year, so February ends on the 29th, and the end day is given as its last
        // second.
        assertEquals("2024-02-29 23:59:59", DateUtils.getSupportEndDayofMonth(2024, 2, "yyyy-MM-dd HH:mm:ss"));
        // now in a zone, read back in the phone's zone, is comparable with a time typed for that zone
        float offset = 5.5f;
        // getCurrentTimeGMTLong returns milliseconds, hence the division. The expected value adds
        // 5.5 × 3600 = 19800 seconds and removes the default zone's offset. The 5-second margin
        // allows for the clock moving between the two reads.
        long zoned = DateUtils.getCurrentTimeGMTLong(offset) / 1000;
        long expected = System.currentTimeMillis() / 1000 + (long) (offset * 3600)
                - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(zoned - expected) < 5);
    }

    @Test
    public void spansPutTwoDigitsBeforeEachUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // 5405 seconds are 1 h 30 min 5 s, and every unit is padded to two digits, so 10 seconds
        // still show 00h00m.
        assertEquals("01h30m05s", DateUtils.getTimeDifference(context, 5405));
        assertEquals("00h00m10s", DateUtils.getTimeDifference(context, 10));
        // The NFC form leaves the seconds out.
        assertEquals("01h30m", DateUtils.getTimeDifferenceNFC(context, 5405));
        // Days are not padded to two digits: 2 days print as "2d". The hours, minutes and seconds
        // after them are.
        assertEquals("2d03h04m05s", DateUtils.getDurationTimeDifference(context, 2 * 86400 + 3 * 3600 + 4 * 60 + 5));
        assertEquals("11d02h13m", DateUtils.getConfigDurationTimeDifference(context, 11 * 86400 + 2 * 3600 + 13 * 60));
        // the form screens read the spans back through the Config*Util parsers
        assertEquals(5405, ConfigIntervalUtil.getIntInterval(context, ConfigIntervalUtil.getStrInterval(context, 5405)));
        // The NFC string drops the 5 seconds, so reading it back gives 5400 rather than 5405.
        assertEquals(5400, ConfigIntervalUtil.getIntIntervalNFC(context, ConfigIntervalUtil.getStrIntervalNFC(context, 5405)));
        assertEquals(65, ConfigStartDelayUtil.getIntStartDelay(context, ConfigStartDelayUtil.getStrStartDelay(context, 65)));
        assertEquals(90, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(context, ConfigLimitAlarmDelayUtil.getStrAlarmDelay(context, 90)));
    }
}
