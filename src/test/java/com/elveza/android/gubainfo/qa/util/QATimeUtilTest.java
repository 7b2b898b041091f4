package com.elveza.android.gubainfo.qa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QATimeUtilTest {

    @Test
    public void remainingTimeRoundsUpToMinutesAndBadDatesGiveZero() {
        assertEquals("1分钟", QATimeUtil.formatDuring(1000));
        assertEquals("1天2小时3分钟", QATimeUtil.formatDuring(((24 * 60 + 2 * 60 + 3) * 60L) * 1000));
        assertEquals("2小时", QATimeUtil.formatDuring(2 * 3600 * 1000L));
        assertEquals(0, QATimeUtil.stringToLongDefault("not a date"));
        assertEquals(0, QATimeUtil.stringToLongDefault(null));
    }
}
