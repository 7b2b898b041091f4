package com.elveza.android.stockdetail.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes.TradePoint;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

/** The K-line rules: bars of one cycle merged, time keys parsed, the minute chart's index. */
public class KLineDataUtilTest {

    @Test
    public void todaysBarJoinsThisWeeksBarAndANewWeekIsAppended() {
        // Monday 26 Feb and Friday 1 Mar 2024 (a leap year) share a week; 29 Dec 2023 and 1 Jan 2024 do not.
        assertTrue(KLineDataUtil.isSameWeek(20240226, 20240301));
        assertFalse(KLineDataUtil.isSameWeek(20231229, 20240101));
        assertFalse(KLineDataUtil.isSameWeek(20240303, 20240304));
        assertTrue(KLineDataUtil.isSameSeason(20240401, 20240630));
        assertFalse(KLineDataUtil.isSameSeason(20240331, 20240401));

        long[][] weeks = {{20240219, 10, 20}, {20240226, 10, 20}};
        long[][] merged = KLineDataUtil.appendKData(weeks, new long[][]{{20240301, 5, 7}}, $KlineCycleType.WEEK);
        assertEquals(2, merged.length);
        assertArrayEquals(new long[]{20240301, 15, 27}, merged[1]);
        assertArrayEquals(new long[]{20240226, 10, 20}, weeks[1]);

        long[][] replaced = KLineDataUtil.appendKDataReplace(weeks, new long[][]{{20240301, 5, 7}}, $KlineCycleType.WEEK);
        assertArrayEquals(new long[]{20240301, 5, 7}, replaced[1]);

        long[][] next = KLineDataUtil.appendKData(weeks, new long[][]{{20240304, 1, 2}}, $KlineCycleType.WEEK);
        assertEquals(3, next.length);
        assertEquals(20240304, next[2][0]);
    }

    @Test
    public void dayBarsFromTheCacheAreCutAtTheFirstNewBar() {
        long[][] cache = {{20240110, 1}, {20240111, 2}, {20240112, 3}};
        long[][] fresh = {{20240111, 9}, {20240112, 8}, {20240115, 7}};
        long[][] days = KLineDataUtil.appendKData(cache, fresh, $KlineCycleType.DAY);
        assertEquals(4, days.length);
        assertArrayEquals(new long[]{20240110, 1}, days[0]);
        assertArrayEquals(new long[]{20240111, 9}, days[1]);
        assertArrayEquals(new long[]{20240115, 7}, days[3]);

        // Two time axes merged in order, the newer row wins a tie, and for months one row per month.
        long[][] axis = KLineDataUtil.mergeTimeAxis(cache, fresh, $KlineCycleType.DAY);
        assertEquals(4, axis.length);
        assertEquals(9, axis[1][1]);
        assertEquals(20240115, axis[3][0]);
        long[][] months = KLineDataUtil.mergeTimeAxis(new long[][]{{20240131, 1}, {20240229, 2}},
                new long[][]{{20240228, 5}, {20240329, 6}}, $KlineCycleType.MONTH);
        assertEquals(3, months.length);
        assertArrayEquals(new long[]{20240228, 5}, months[1]);
    }

    @Test
    public void timeKeysAndTheMinuteIndexFollowTheTradingDay() {
        assertEquals(20240115, KLineDataUtil.parseCycleTimeKey($KlineCycleType.DAY, "20240115 0930"));
        int key = KLineDataUtil.parseCycleTimeKey($KlineCycleType.MIN5, "20240115 0935");
        assertEquals(2024, key >>> 20);
        assertEquals(1, (key >> 16) & 0xf);
        assertEquals(15, (key >> 11) & 0x1f);
        assertEquals(9, (key >> 6) & 0x1f);
        assertEquals(35, key & 0x3f);
        assertTrue(key > KLineDataUtil.parseCycleTimeKey($KlineCycleType.MIN5, "20240115 0930"));
        assertTrue(key < KLineDataUtil.parseCycleTimeKey($KlineCycleType.MIN5, "20240116 0930"));

        assertEquals(60 * 1000, KLineDataUtil.getCycleMillis($KlineCycleType.MIN1));
        assertEquals(24 * 60 * 60 * 1000, KLineDataUtil.getCycleMillis($KlineCycleType.DAY));

        assertEquals(0, KLineDataUtil.getTradingMinuteIndex(8, 50, 0));
        assertEquals(119, KLineDataUtil.getTradingMinuteIndex(11, 29, 0));
        assertEquals(120, KLineDataUtil.getTradingMinuteIndex(12, 10, 0));
        assertEquals(121, KLineDataUtil.getTradingMinuteIndex(13, 1, 0));
        assertEquals(240, KLineDataUtil.getTradingMinuteIndex(15, 30, 0));
    }

    @Test
    public void brokerRecordsWithoutASideAreSkipped() {
        // 2024-01-02 and 2024-01-03 in Shanghai; the first record of a new day has no side
        Gson gson = new Gson();
        TradePoint blank = gson.fromJson("{\"Time\":1704171600,\"Type\":\"\"}", TradePoint.class);
        TradePoint buy = gson.fromJson("{\"Time\":1704171600,\"Type\":\"B\"}", TradePoint.class);
        TradePoint sell = gson.fromJson("{\"Time\":1704171600,\"Type\":\"S\"}", TradePoint.class);
        TradePoint noType = gson.fromJson("{\"Time\":1704258000}", TradePoint.class);
        KLineDataUtil.mergeBrokerRecords("600519", "brokerTest", Arrays.asList(blank, buy, sell, noType), "Asia/Shanghai");
        assertEquals("T", KLineDataUtil.getBrokerMap("600519", "brokerTest").get("20240102"));
        assertFalse(KLineDataUtil.getBrokerMap("600519", "brokerTest").containsKey("20240103"));
    }
}
