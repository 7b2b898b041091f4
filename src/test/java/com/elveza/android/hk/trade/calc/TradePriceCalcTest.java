package com.elveza.android.hk.trade.calc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The HK order screen's steppers (as its formatter calls them): the price moves one tick of the
 * HK spread table, the quantity one lot, and the tradable amount is cut to whole lots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradePriceCalcTest {

    private static String up(String price, int scale) {
        return TradePriceCalc.formatPrice(price, scale, TradePriceCalc.priceTickSize(price));
    }

    private static String down(String price, int scale) {
        return TradePriceCalc.formatPriceNonNegative(price, scale, TradePriceCalc.priceTickSizeExclusive(price));
    }

    @Test
    public void priceStepsOneTickOfTheSpreadTableUpAndDown() {
        assertEquals("10.00", up("9.99", 0));
        // At a band edge the step up takes the upper band's tick, the step down the lower one's.
        assertEquals("10.02", up("10.00", 0));
        assertEquals("9.99", down("10.00", 0));
        assertEquals("0.305", up("0.300", 3));
        assertEquals("100.1", up("100", 0));
        assertEquals("99.95", down("100.00", 0));
        // Never below zero, and an empty field stays empty.
        assertEquals("0.000", down("0.001", 3));
        assertEquals("", up("", 3));
    }

    @Test
    public void otherMarketsStepByCentOrByTheTickFlag() {
        assertEquals(0.01, TradePriceCalc.minPriceUnit("1.00", "1"), 0);
        assertEquals(0.0001, TradePriceCalc.minPriceUnit("0.99", "1"), 0);
        assertEquals(0.05, TradePriceCalc.minPriceUnit("0.10", "0.05"), 0);
        assertEquals(0.01, TradePriceCalc.minPriceUnit("0.10", ""), 0);
        // Stepping down from exactly 1 uses the finer unit, so 1.00 goes to 0.9999.
        assertEquals(0.0001, TradePriceCalc.minPriceUnitStrict("1", "1"), 0);
        assertEquals(0.0001, TradePriceCalc.minPriceUnitByDigits(4, "1"), 0);
        assertEquals(0.01, TradePriceCalc.minPriceUnitByDigits(3, "1"), 0);
    }

    @Test
    public void quantityMovesByOneLotAndTradableAmountIsCutToWholeLots() {
        assertEquals("500", TradePriceCalc.formatVolumeCapped("", "500"));
        assertEquals("300", TradePriceCalc.formatVolumeCapped("200", ""));
        assertEquals("10000000000000", TradePriceCalc.formatVolumeCapped("9999999999999", "100"));
        assertEquals("300", TradePriceCalc.formatVolumeFloor("500", "200"));
        assertEquals("", TradePriceCalc.formatVolumeFloor("100", "100"));

        // Buy: half of 2350 with lot 100 is 1100; a lot size of 0 gives nothing.
        assertEquals("1100", TradePriceCalc.floorToLot("2350", 2, "100"));
        assertEquals("0", TradePriceCalc.floorToLot("2350", 1, "0"));
        // Sell: at least one lot once the holding exceeds a lot; less than a lot is sold whole.
        assertEquals("100", TradePriceCalc.ceilToLot("150", 2, "100"));
        assertEquals("50", TradePriceCalc.ceilToLot("50", 2, "100"));
        assertEquals("1000", TradePriceCalc.ceilToLot("1000", 1, "100"));
    }

    @Test
    public void sellingHalfOfExactlyOneLotStillOffersOneLot() {
        assertEquals("100", TradePriceCalc.ceilToLot("100", 2, "100"));
        assertEquals("500", TradePriceCalc.ceilToLot("500", 3, "500"));
    }
}
