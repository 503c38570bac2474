/*
 * Checks DateUtils' relative-time strings against the wall clock, using dates a given number of
 * seconds before now. Each case stays ten seconds or more away from a unit boundary, so the test's
 * own running time cannot flip the result.
 */
package com.galsalor.zhihuianfang.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    private static Date secondsAgo(long seconds) {
        return new Date(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void elapsedTimeReadsJustNowMinutesHoursOrDays() {
        // A date in the future reads as just now too. From two days back, the date itself is
        // printed in the given pattern.
        assertEquals("刚刚", DateUtils.getElapsedTime("yyyy-MM-dd", secondsAgo(-60)));
        assertEquals("刚刚", DateUtils.getElapsedTime("yyyy-MM-dd", secondsAgo(30)));
        assertEquals("5分钟前", DateUtils.getElapsedTime("yyyy-MM-dd", secondsAgo(5 * 60 + 10)));
        assertEquals("3小时前", DateUtils.getElapsedTime("yyyy-MM-dd", secondsAgo(3 * 3600 + 10)));
        assertEquals("1天前", DateUtils.getElapsedTime("yyyy-MM-dd", secondsAgo(86400 + 3600)));
        Date twoDaysAgo = secondsAgo(2 * 86400 + 10);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(twoDaysAgo), DateUtils.getElapsedTime("yyyy-MM-dd", twoDaysAgo));
    }

    @Test
    public void remainTimeReadsExpiredOrWhatIsLeft() {
        long now = System.currentTimeMillis();
        assertEquals("已过期", DateUtils.getRemainTime(now - 5000));
        // The remaining time is given in the largest whole unit: 2 days plus a minute reads as 2
        // days, and 10 minutes 30 seconds reads as 10 minutes. A past time reads as expired.
        assertEquals("剩余2天", DateUtils.getRemainTime(now + 2 * 86400_000L + 60_000));
        assertEquals("剩余2小时", DateUtils.getRemainTime(now + 2 * 3600_000L + 60_000));
        assertEquals("剩余10分钟", DateUtils.getRemainTime(now + 10 * 60_000L + 30_000));
    }

    @Test
    public void timeStringTakesSeconds() {
        String expected = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L));
        // timeString takes epoch seconds, so 1700000000 formats as the same instant as
        // 1700000000000 milliseconds, in the default time zone.
        assertEquals(expected, DateUtils.timeString(1700000000L));
    }
}
