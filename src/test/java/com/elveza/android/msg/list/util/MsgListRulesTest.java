package com.elveza.android.msg.list.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The time rules behind the message lists and the message centre: the relative label (today, yesterday,
 * month-day, full date) the list rows show, the epoch seconds the message centre stores for an at/like/reply
 * time, and the millisecond form its rows turn back into a label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgListRulesTest {

    private static String full(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static String hm(Calendar c) {
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    @Test
    public void formatRelative_labelsByCalendarDayAndYear_andReturnsBadInputUnchanged() {
        assertNull(TimeFormatter.formatRelative(null));
        assertEquals("", TimeFormatter.formatRelative(""));
        assertEquals("12:30", TimeFormatter.formatRelative("12:30"));

        Calendar now = Calendar.getInstance();
        assertEquals("今天 " + hm(now), TimeFormatter.formatRelative(full(now)));

        // A time from an earlier year always shows the full date, even one day back across New Year.
        Calendar lastYear = new GregorianCalendar(now.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 23, 59, 0);
        assertEquals((now.get(Calendar.YEAR) - 1) + "-12-31", TimeFormatter.formatRelative(full(lastYear)));

        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 59);
        Calendar twoDaysBack = (Calendar) now.clone();
        twoDaysBack.add(Calendar.DAY_OF_YEAR, -2);
        if (yesterday.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Yesterday late evening counts as yesterday, not as within 24 hours of today.
            assertEquals("昨天 23:59", TimeFormatter.formatRelative(full(yesterday)));
        }
        if (twoDaysBack.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            assertEquals(new SimpleDateFormat("MM-dd").format(twoDaysBack.getTime()),
                    TimeFormatter.formatRelative(full(twoDaysBack)));
        } else {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(twoDaysBack.getTime()),
                    TimeFormatter.formatRelative(full(twoDaysBack)));
        }
    }

    @Test
    public void epochSecondsAndMillis_roundTripThroughTheMessageCentre() {
        // Seconds in the default zone, truncated; empty or unparsable text gives "".
        long expected = new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5).getTimeInMillis() / 1000L;
        assertEquals("" + expected, TimeFormatter.toEpochSeconds("2020-01-02 03:04:05"));
        assertEquals("", TimeFormatter.toEpochSeconds(""));
        assertEquals("", TimeFormatter.toEpochSeconds("2020/01/02"));

        // The millisecond form: "0" and non-numbers give "", an old time its full date.
        assertEquals("", TimeFormatter.formatMillis("0"));
        assertEquals("", TimeFormatter.formatMillis(""));
        assertEquals("", TimeFormatter.formatMillis("12x"));
        assertEquals("2020-01-02", TimeFormatter.formatMillis("" + expected * 1000L));

        // The message centre stores seconds and shows seconds * 1000 back: a time of today reads as today.
        Calendar now = Calendar.getInstance();
        String seconds = TimeFormatter.toEpochSeconds(full(now));
        assertEquals("今天 " + hm(now), TimeFormatter.formatMillis("" + Long.parseLong(seconds) * 1000L));
    }
}
