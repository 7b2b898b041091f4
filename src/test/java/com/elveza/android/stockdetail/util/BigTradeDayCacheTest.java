package com.elveza.android.stockdetail.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The price board's big-trade ticker: once the user closes it, it stays hidden for the rest of
 * that day, for that stock only.
 */
@RunWith(RobolectricTestRunner.class)
public class BigTradeDayCacheTest {

    private static long at(int day, int hour) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2024, Calendar.MARCH, day, hour, 0);
        return time.getTimeInMillis();
    }

    @Test
    public void closedTickerStaysHiddenThatDayOnlyAndForThatStockOnly() {
        assertFalse(BigTradeDayCache.isSameDay("830001", at(5, 10)));
        BigTradeDayCache.saveTimestamp("830001", at(5, 10));
        assertTrue(BigTradeDayCache.isSameDay("830001", at(5, 14)));
        assertFalse(BigTradeDayCache.isSameDay("830001", at(6, 10)));
        assertFalse(BigTradeDayCache.isSameDay("830002", at(5, 14)));
    }
}
