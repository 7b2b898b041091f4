package com.elveza.android.advertisement;

import static org.junit.Assert.assertEquals;

import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.util.PrefsHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/** The risk-warning marquee: a notice the user closes stays hidden until the end of the local day. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTrackerTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aClosedNoticeStaysHiddenUntilLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        WarnADItem notice = new Gson().fromJson("{\"content\":\"停牌提示\"}", WarnADItem.class);

        AdClickTracker.trackClicks(Collections.singletonList(notice));

        Calendar hiddenUntil = Calendar.getInstance();
        hiddenUntil.setTimeInMillis(PrefsHelper.getLong("WARN_AD_CLOSED_" + "停牌提示".hashCode(), 0L));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), hiddenUntil.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, hiddenUntil.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, hiddenUntil.get(Calendar.MINUTE));
    }
}
