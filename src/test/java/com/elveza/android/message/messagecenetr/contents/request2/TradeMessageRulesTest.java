package com.elveza.android.message.messagecenetr.contents.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.TradeGlobalConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The rules behind a trade message's action button in the message centre and the trade push: which label,
 * target, login need and skip types a message type code and its time give (today's records versus history,
 * IPO offers only on their day, margin codes), and the short time label the message lists show.
 * No trade module is registered here, so the account is taken as a non-credit one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeMessageRulesTest {

    private static final String PAST = "2020-01-02 09:30:00";

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    @Test
    public void tradeSkip_followsTypeCodeAndDay() {
        TradeMessageSkipper deal = new TradeMessageSkipper(1, PAST);
        assertFalse("no trade module: non-credit account", deal.isCreditUser);
        assertEquals("交易记录", deal.skipLabel);
        assertEquals(1, deal.needLogin);
        assertEquals(1, deal.skipType);
        assertEquals(0, deal.pushSkipType);
        assertFalse(deal.isMarginTrade);
        assertEquals(PAST, deal.getExtras().getString("time"));

        // Transfers: today opens the transfer screen's record tab, an older day the history recorder.
        assertTrue(new TradeMessageSkipper(3, today()).skipUrl.endsWith("&tab_position=2"));
        assertEquals("dfcft://quicktrade?tradeflag=bankStockTransferHistoryRecorder",
                new TradeMessageSkipper(3, PAST).skipUrl);

        // An IPO offer acts only on its own day (or with no time); an old one gets no action.
        TradeMessageSkipper oldIpo = new TradeMessageSkipper(4, PAST);
        assertEquals("", oldIpo.skipLabel);
        assertEquals(-1, oldIpo.needLogin);
        assertEquals(-1, oldIpo.skipType);
        TradeMessageSkipper ipo = new TradeMessageSkipper(4, today());
        assertEquals("立即申购", ipo.skipLabel);
        assertEquals(TradeGlobalConfigManager.ipoIndexUrl, ipo.skipUrl);
        assertEquals("立即申购", new TradeMessageSkipper(4, "").skipLabel);

        // Margin contract codes: each its own page, all flagged as margin trade.
        TradeMessageSkipper renewal = new TradeMessageSkipper(12, PAST);
        assertTrue(renewal.isMarginTrade);
        assertEquals(TradeGlobalConfigManager.contractRenewalPath, renewal.skipUrl);
        assertEquals(TradeGlobalConfigManager.financingContractDetailsPath, new TradeMessageSkipper(13, PAST).skipUrl);
        assertEquals(TradeGlobalConfigManager.borrowingContractDetailsPath, new TradeMessageSkipper(14, PAST).skipUrl);
        TradeMessageSkipper repay = new TradeMessageSkipper(11, PAST);
        assertFalse(repay.isMarginTrade);
        assertEquals(TradeGlobalConfigManager.repaymentPath, repay.skipUrl);
        TradeMessageSkipper guarantee = new TradeMessageSkipper(15, PAST);
        assertEquals(0, guarantee.skipType);
        assertEquals(TradeGlobalConfigManager.marginAssetsIndexPath, guarantee.skipUrl);

        // Points need no login and carry the points flag; 68 and 69 act like 62.
        TradeMessageSkipper points = new TradeMessageSkipper(61, PAST);
        assertEquals(0, points.needLogin);
        assertEquals(1, points.pushSkipType);
        assertTrue(points.getExtras().getBoolean("isjf"));
        assertEquals("修改密码", new TradeMessageSkipper(69, PAST).skipLabel);

        // Non-credit margin records: today's deals, or the history page at the message's day.
        TradeMessageSkipper marginDeal = new TradeMessageSkipper(101, "");
        assertEquals(0, marginDeal.skipType);
        assertTrue(marginDeal.isMarginTrade);
        assertEquals("/MarginSearch/Deal_App", marginDeal.skipUrl);
        assertEquals("/MarginSearch/hisDeal_App?aimdate=20200102", new TradeMessageSkipper(101, PAST).skipUrl);
        assertEquals("/MarginTrade/RongSale_App", new TradeMessageSkipper(105, PAST).skipUrl);
        assertEquals("/MarginTrade/BuyStockForStock_App", new TradeMessageSkipper(107, PAST).skipUrl);

        // An unknown code keeps every default.
        TradeMessageSkipper unknown = new TradeMessageSkipper(999, PAST);
        assertEquals("", unknown.skipLabel);
        assertEquals(-1, unknown.needLogin);
        assertNull(unknown.getExtras());
    }

    @Test
    public void marginSkip_addsExtendedCodesOnTopOfTradeCodes() {
        // Orders: today's page, or the history page at the message's day.
        MarginMessageSkipper orders = new MarginMessageSkipper(401001, "");
        assertEquals(1, orders.needLogin);
        assertEquals(0, orders.skipType);
        assertEquals("/MarginSearch/Orders_App", orders.skipUrl);
        assertEquals("/MarginSearch/hisOrders_App?aimdate=20200102", new MarginMessageSkipper(401001, PAST).skipUrl);

        assertEquals("/Bond/Index_App", new MarginMessageSkipper(404011, PAST).skipUrl);
        assertEquals("/Bond/BallotRecord_App", new MarginMessageSkipper(404013, PAST).skipUrl);
        MarginMessageSkipper pushOnly = new MarginMessageSkipper(503000, PAST);
        assertEquals(1, pushOnly.skipType);
        assertEquals(1, pushOnly.pushSkipType);

        // The base codes still apply through the margin skipper.
        MarginMessageSkipper base = new MarginMessageSkipper(101, PAST);
        assertEquals("交易记录", base.skipLabel);
        assertEquals("/MarginSearch/hisDeal_App?aimdate=20200102", base.skipUrl);
    }

    @Test
    public void formatTimeLabel_shortensTodayAndThisYear() {
        assertEquals("", TradeMessageSkipper.formatTimeLabel(null));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals("今天 10:05:00", TradeMessageSkipper.formatTimeLabel(day + " 10:05:00"));

        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_YEAR, other.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        String otherDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(other.getTime());
        assertEquals(otherDay.substring(5) + " 10:05", TradeMessageSkipper.formatTimeLabel(otherDay + " 10:05"));

        assertEquals("2001-04-13 10:05", TradeMessageSkipper.formatTimeLabel("2001-04-13 10:05"));
    }
}
