package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The margin (credit) order form's saved choices: the quantity share, the price level, the steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditOrderSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContextHolder.init(app);
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().setKeyFunc(null);
    }

    @Test
    public void quantityIsTheSavedShareOfTheMaximumInWholeLots() {
        assertEquals("", CreditTradePreferences.formatBuyQuantity(app, "1550", "100"));  // nothing chosen
        CreditTradePreferences.saveSetting(app, "buy_count", "1/2");
        assertEquals("700", CreditTradePreferences.formatBuyQuantity(app, "1550", "100"));
        assertEquals("80", CreditTradePreferences.formatBuyQuantity(app, "80", "100")); // under a lot: as is
        CreditTradePreferences.saveSetting(app, "buy_count", "全仓");
        assertEquals("1550", CreditTradePreferences.formatBuyQuantity(app, "1550", "100"));
        CreditTradePreferences.saveSetting(app, "sell_count", "1/3");
        assertEquals("300", CreditTradePreferences.formatSellQuantity(app, "1000"));
        assertEquals(3, CreditTradePreferences.getSellCountValue(app));
    }

    @Test
    public void priceLevelFallsBackToTheLastPriceAndStepsFollowTheirLabels() {
        String[] asks = {"8.01", "0.00", "8.03", "8.04", "8.05"};
        assertEquals("8.01", CreditTradePreferences.resolveSalePrice(app, asks, "8.00", "8.80", "7.20"));
        CreditTradePreferences.saveSetting(app, "buy_price", "卖二价");
        assertEquals("8.00", CreditTradePreferences.resolveSalePrice(app, asks, "8.00", "8.80", "7.20"));
        CreditTradePreferences.saveSetting(app, "sell_price", "空");
        assertEquals("", CreditTradePreferences.resolveBuyPrice(app, asks, "8.00", "8.80", "7.20"));
        CreditTradePreferences.saveSetting(app, "amount_inc", "每次5000股");
        CreditTradePreferences.saveSetting(app, "stock_price_inc", "每次0.1元");
        assertEquals(5000, CreditTradePreferences.getAmountIncrement(app));
        assertEquals(0.1d, CreditTradePreferences.getStockPriceIncrement(app), 0);
        assertEquals(0.001d, CreditTradePreferences.getFundPriceIncrement(app), 0);
        CreditTradePreferences.resetDefaults(app);
        assertEquals(100, CreditTradePreferences.getAmountIncrement(app));
        assertEquals("8.01", CreditTradePreferences.resolveSalePrice(app, asks, "8.00", "8.80", "7.20"));
    }

    @Test
    public void tradeStyleIsKeptPerAccount() {
        login("A100");
        CreditTradePreferences.setTradeStyle("极速版");
        assertEquals("极速版", CreditTradePreferences.getCurrentTradeStyle());
        login("B200");
        assertEquals(CreditTradePreferences.defaultTradeStyle, CreditTradePreferences.getCurrentTradeStyle());
        login("A100");
        assertEquals("极速版", CreditTradePreferences.getCurrentTradeStyle());
    }

    private static void login(String uid) {
        User user = new User();
        user.setUserId(uid);
        user.setKey("func-" + uid);
        UserInfo.getInstance().addUser(user, false);
        UserInfo.getInstance().setKeyFunc(user.getKey());
    }
}
