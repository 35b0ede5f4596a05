/*
 * Checks DateUtil's position and length formatting and the fallback when a date or time string
 * cannot be read.
 */
package com.velrivex.voice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The players' position and length texts (RecordPlayerActivity, the 文件 tab's rows). */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    @Test
    public void timeFormatterCoversSecondsMinutesHoursAndOverflow() {
        DateUtil util = DateUtil.getInstance();
        // Milliseconds are cut, not rounded: 45,999 ms shows as 45 seconds.
        assertEquals("00:45", util.getTimeFormater(45_999));
        assertEquals("02:05", util.getTimeFormater(125_000));
        // An hour field appears once the value reaches an hour: 3,725,000 ms is 1 h 2 min 5 s.
        assertEquals("01:02:05", util.getTimeFormater(3_725_000));
        // Exactly 24 hours shows as all zeros, so the hour field does not go past a day.
        assertEquals("00:00:00", util.getTimeFormater(86_400_000));
    }

    @Test
    public void anUnreadableDateOrTimeCountsTheFirstAsTheBigger() {
        DateUtil util = DateUtil.getInstance();
        // A string that does not parse as a date counts as the bigger one, whichever argument it
        // is.
        assertTrue(util.isDateOneBigger("", "2026-01-01"));
        // A date without a time part does not fit the time format, so it is treated as unreadable
        // and counts as bigger.
        assertTrue(util.isTimeOneBigger("2026-01-01", "2026-01-01 10:00:00"));
    }
}
