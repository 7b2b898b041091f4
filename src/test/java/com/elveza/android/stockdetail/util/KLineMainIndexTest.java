package com.elveza.android.stockdetail.util;

import static org.junit.Assert.assertEquals;

import com.elveza.android.stockdetail.indicator.KLineBar;

import org.junit.Test;

/** The overlays of the K-line main chart (KLineMainIndexLayer): BOLL bands and the two EXPMA lines. */
public class KLineMainIndexTest {

    private static KLineBar[] bars(long... closes) {
        KLineBar[] bars = new KLineBar[closes.length];
        for (int i = 0; i < closes.length; i++) {
            bars[i] = new KLineBar();
            bars[i].close = closes[i];
        }
        return bars;
    }

    @Test
    public void bollBandsLieTwoDeviationsAroundTheMovingAverage() {
        // closes in cents (two decimal places); period 3, width 2 (the layer passes its BOLL setting)
        double[][] boll = StockIndicatorMath.stdDevBands(bars(1050, 1150, 1120, 950, 1280), 3, 2, 2);
        assertEquals(11.0667, boll[1][2], 1e-4);    // middle: MA3 of 10.50, 11.50, 11.20
        assertEquals(12.09, boll[0][2], 1e-9);      // upper
        assertEquals(10.04, boll[2][2], 1e-9);      // lower
        // a swing widens the band around its window's mean
        assertEquals(11.1667, boll[1][4], 1e-4);
        assertEquals(14.47, boll[0][4], 1e-9);
        assertEquals(7.87, boll[2][4], 1e-9);
    }

    @Test
    public void expmaLinesStartAtTheFirstCloseAndTheShortOneFollowsFaster() {
        double[][] expma = StockIndicatorMath.dualSmoothed(bars(1050, 1150, 1120, 950, 1280), 2, new int[] {12, 50});
        assertEquals(10.50, expma[0][0], 1e-9);
        assertEquals(10.50, expma[1][0], 1e-9);
        assertEquals(10.6538, expma[0][1], 1e-4);   // (2 x 11.50 + 11 x 10.50) / 13
        assertEquals(10.5392, expma[1][1], 1e-4);   // (2 x 11.50 + 49 x 10.50) / 51
        assertEquals(10.8940, expma[0][4], 1e-4);
        assertEquals(10.6126, expma[1][4], 1e-4);
    }

    @Test
    public void typicalPriceAverageWeighsTheLastTwentyBars() {
        // typical price (3 x close + low + high + open) / 6 is close / 2 here; bar 20's average
        // weighs bars 20 down to 1 by 20 down to 1 over 210, so bar 1 counts and bar 0 does not
        long[] closes = new long[21];
        closes[0] = 840;
        closes[1] = 420;
        double[][] ma = StockIndicatorMath.typicalPriceWeightedMa(bars(closes), 5, 0);
        assertEquals(1.0, ma[0][20], 1e-9);
    }
}
