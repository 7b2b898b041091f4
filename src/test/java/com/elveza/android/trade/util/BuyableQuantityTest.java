package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The buy form's "can buy" figure: the amount it may spend over the price, in whole lots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyableQuantityTest {

    @Test
    public void moneyOverPriceRoundsDownToWholeLotsAndBadInputShowsNothing() {
        assertEquals(800, TradeUtils.calcMaxVolume("10000.00", "12.34", "100"));   // 810 shares -> 8 lots
        assertEquals(810, TradeUtils.calcMaxVolume("10000.00", "12.34", "10"));    // a 10-share lot (bonds)
        assertEquals(0, TradeUtils.calcMaxVolume("99.99", "1.00", "100"));         // less than one lot
        // the protected-limit stocks divide without lots
        assertEquals(810, TradeUtils.calcDivideLong("10000.00", "12.34"));
        // no price yet, no money, or a market code that is not a lot size: the figure is hidden (-1)
        assertEquals(-1, TradeUtils.calcMaxVolume("10000.00", "", "100"));
        assertEquals(-1, TradeUtils.calcMaxVolume("0", "12.34", "100"));
        assertEquals(-1, TradeUtils.calcMaxVolume("10000.00", "12.34", "SH"));
    }
}
