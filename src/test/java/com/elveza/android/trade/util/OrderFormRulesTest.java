package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The buy/sell order form's rules: price steps, the price-limit warnings, amounts in whole lots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderFormRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    @Test
    public void priceStepsFollowTheStepSetting() {
        assertEquals("10.01", CreditProductUtil.increaseByPriceStep("10.00", 2));
        assertEquals("1.001", CreditProductUtil.increaseByPriceStep("1.000", 3));   // funds: 3 decimals
        assertEquals("9.99", CreditProductUtil.decreaseByPriceStep("10", 0));       // scale 0 counts as 2
        assertEquals("0", CreditProductUtil.decreaseByPriceStep("0.01", 2));        // never below zero
        assertEquals("", CreditProductUtil.increaseByPriceStep("", 2));
        // the step chosen in the credit trade settings
        CreditTradePreferences.saveSetting(app, "stock_price_inc", "每次0.1元");
        assertEquals("10.10", CreditProductUtil.increaseByPriceStep("10.00", 2));
        assertEquals("1.001", CreditProductUtil.increaseByPriceStep("1.000", 3));
    }

    @Test
    public void priceChecksNameTheLimitThatIsBroken() {
        // buy: above the limit-up price, below the limit-down price, within the range
        assertEquals(app.getString(R.string.trade_buy_price_big_limit_up),
                TradeUtils.checkBuyPriceRange("11.01", "9.00", "11.00"));
        assertEquals(app.getString(R.string.trade_buy_price_small_limit_down),
                TradeUtils.checkBuyPriceRange("8.99", "9.00", "11.00"));
        assertNull(TradeUtils.checkBuyPriceRange("11.00", "9.00", "11.00"));
        // sell: under the guide price but above limit-down only warns; under limit-down is refused
        assertEquals(app.getString(R.string.trade_sell_price_lower_than_entrust_limit_down),
                TradeUtils.checkSellPriceLimit("10.00", "9.50", "9.00", "11.00"));
        assertEquals(app.getString(R.string.trade_sell_price_small_limit_down),
                TradeUtils.checkSellPriceLimit("10.00", "8.50", "9.00", "11.00"));
        assertNull(TradeUtils.checkSellPriceLimit("10.00", "10.50", "9.00", "11.00"));
        assertNull(TradeUtils.checkBuyPriceRange("abc", "9.00", "11.00"));        // not a price: no warning
    }

    @Test
    public void ratioAmountsRoundDownToWholeLots() {
        assertEquals("500", TradeUtils.roundToLot("1050", 2));     // half of 1050 is 525 -> 5 lots
        assertEquals("100", TradeUtils.roundToLot("150", 3));      // less than a lot still offers one
        assertEquals("90", TradeUtils.roundToLot("90", 2));        // under one lot: left as it is
        assertEquals("1050", TradeUtils.roundToLot("1050", 1));    // "all" takes everything
        assertEquals("0", TradeUtils.roundToLot("n/a", 2));
        assertEquals("0", TradeUtils.roundToLotSizeMin200("500", 3, "100"));   // 100 < 200 minimum
        assertEquals("300", TradeUtils.roundToLotSizeMin200("700", 2, "100"));
    }
}
