package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trade settings screen's choices, saved and then used by the order forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSettingsTest {

    private static final String[] ASKS = {"10.01", "0.00", "10.03", "10.04", "10.05"};
    private static final String[] BIDS = {"9.99", "9.98", "--", "9.96", "9.95"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    @Test
    public void chosenOrderPriceIsTakenFromTheBookAndResetRestoresTheFirstLevel() {
        assertEquals("10.01", TradeSettings.resolveBuyPrice(app, ASKS, "10.00", "11.00", "9.00"));
        TradeSettings.saveString(app, "buy_price", "卖三价");
        TradeSettings.saveString(app, "sell_price", "涨停价");
        assertEquals("10.03", TradeSettings.resolveBuyPrice(app, ASKS, "10.00", "11.00", "9.00"));
        assertEquals("11.00", TradeSettings.resolveSellPrice(app, BIDS, "10.00", "11.00", "9.00"));
        // an empty book level falls back to the latest price
        TradeSettings.saveString(app, "buy_price", "卖二价");
        TradeSettings.saveString(app, "sell_price", "买三价");
        assertEquals("10.00", TradeSettings.resolveBuyPrice(app, ASKS, "10.00", "11.00", "9.00"));
        assertEquals("10.00", TradeSettings.resolveSellPrice(app, BIDS, "10.00", "11.00", "9.00"));
        TradeSettings.saveString(app, "buy_price", "空");            // "none": the form stays empty
        assertEquals("", TradeSettings.resolveBuyPrice(app, ASKS, "10.00", "11.00", "9.00"));
        TradeSettings.resetDefaults(app);
        assertEquals("卖一价", TradeSettings.getBuyPrice(app));
        assertEquals("9.99", TradeSettings.resolveSellPrice(app, BIDS, "10.00", "11.00", "9.00"));
    }

    @Test
    public void stepAndQuantityChoicesGiveTheirValues() {
        assertEquals(100, TradeSettings.getAmountIncValue(app));
        assertEquals(0.001d, TradeSettings.getFundPriceIncValue(app), 0);
        TradeSettings.saveString(app, "amount_inc", "每次5000股");
        TradeSettings.saveString(app, "stock_price_inc", "每次1元");
        assertEquals(5000, TradeSettings.getAmountIncValue(app));
        assertEquals(1d, TradeSettings.getStockPriceIncValue(app), 0);
        TradeSettings.saveString(app, "amount_inc", "每次7股");       // an old label reads as the default
        assertEquals(100, TradeSettings.getAmountIncValue(app));
        assertEquals("", TradeSettings.getBuyQuantity(app, "1000"));  // no quantity chosen
        TradeSettings.saveString(app, "buy_count", "1/2");
        TradeSettings.saveString(app, "sell_count", "全仓");
        assertEquals(2, TradeSettings.getBuyCountCode(app));
        assertEquals("500", TradeSettings.getBuyQuantity(app, "1050"));
        assertEquals("1050", TradeSettings.getSellQuantity(app, "1050"));
    }
}
