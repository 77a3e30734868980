/*
 * Checks TimeUtils' duration and date formatting and parsing with the JVM default zone set to
 * Asia/Shanghai, so the expected local times are eight hours ahead of UTC. The zone is swapped
 * before each test and restored after it.
 */
package com.lanviza.live.utils;

import com.lanviza.live.LiveTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Durations and dates, in a zone 8 hours east of UTC. */
public class TimeUtilsTest extends LiveTestBase {
    static final long NOON_UTC = 1704110400000L; // 2024-01-01 12:00:00 UTC, 20:00 in Shanghai
    TimeZone zone;

    @Before
    public void shanghai() {
        // The default zone is JVM-wide, so the old one is kept and put back afterwards; otherwise
        // later tests would run in Shanghai time.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void durations() {
        // 90000 ms is 90 s, i.e. 01:30, and 3599000 ms is 59:59; exactly one hour switches to the
        // hours:minutes:seconds form.
        assertEquals("01:30", TimeUtils.parseDate(90000));
        assertEquals("59:59", TimeUtils.parseDate(3599000));
        assertEquals("01:00:00", TimeUtils.parseDate(3600000));
    }

    @Test
    public void dates() {
        assertEquals("2024-01-01 20:00:00", TimeUtils.timestoDate1(NOON_UTC));
        assertEquals("2024年01月01日", TimeUtils.timestoDate(NOON_UTC));
        assertEquals("1 Jan 2024 20:00:00 GMT", TimeUtils.timestoDate2(NOON_UTC));
        // Adding 59 min 59.999 s to a whole hour is expected to truncate back to that hour.
        assertEquals(NOON_UTC, TimeUtils.getlongtolong(NOON_UTC + 59 * 60000 + 59999));
        assertEquals(NOON_UTC, TimeUtils.getstrtolong("2024-01-01 20:00:00"));
        // A string not in yyyy-MM-dd HH:mm:ss form is expected to give 0 instead of throwing.
        assertEquals(0, TimeUtils.getstrtolong("2024/01/01"));
    }

    @Test
    public void earlyLocalHoursKeepTheLocalDate() {
        // 02:00 on 1 January in Shanghai is still 31 December in UTC.
        assertEquals("2024年01月01日", TimeUtils.timestoDate(NOON_UTC - 18 * 3600000L));
    }
}
