package com.elveza.service.trade.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.quotepush.BuySellFivePushParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the trade screens: time, price and account formatting, market and currency mapping,
 * entrust state checks, permission tokens, fixed-width byte fields (TradeRule) and the amount
 * arithmetic of the treasury bond lending screens (AmountFormatter).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    @After
    public void logout() {
        UserInfo.getInstance().setKeyFunc(null);
    }

    @Test
    public void timeFormatting() {
        assertEquals("09:30:15", TradeRule.convertTime("093015"));
        // An 8-character time keeps its first six characters, with no separator after the last pair.
        assertEquals("09:30:15", TradeRule.convertTime("09301500"));
        try {
            TradeRule.convertTime("0930");
            fail("a 4-character time must be refused");
        } catch (IllegalArgumentException expected) {
        }

        assertEquals("", TradeRule.formatTime(null));
        assertEquals("", TradeRule.formatTime("12345"));
        assertEquals("12:34:56", TradeRule.formatTime("123456"));
        assertEquals("12:34:56", TradeRule.formatTime("12345678"));
    }

    @Test
    public void priceChecks() {
        for (String none : new String[]{"", null, "0.00", "0.000", "0.0000", "--"}) {
            assertTrue(none, TradeRule.isShowYesterdayPrice(none));
            assertTrue(none, TradeRule.isIllegalPrice(none));
        }
        assertFalse(TradeRule.isShowYesterdayPrice("0"));
        assertFalse(TradeRule.isShowYesterdayPrice("12.30"));
        assertFalse(TradeRule.isIllegalPrice("0.01"));

        assertFalse(TradeRule.isZeroValue(""));
        assertFalse(TradeRule.isZeroValue("--"));
        assertFalse(TradeRule.isZeroValue("abc"));
        assertFalse(TradeRule.isZeroValue("0.01"));
        assertTrue(TradeRule.isZeroValue("0.000"));
        assertTrue(TradeRule.isZeroValue("-0"));

        // P/Z order: false only when both values are numbers above zero.
        assertFalse(TradeRule.isPzTrade("10.5", "100"));
        assertTrue(TradeRule.isPzTrade("0", "100"));
        assertTrue(TradeRule.isPzTrade("10.5", "-1"));
        assertTrue(TradeRule.isPzTrade("abc", "100"));
        assertTrue(TradeRule.isPzTrade("", "100"));
        assertTrue(TradeRule.isPzTrade("10.5", ""));
    }

    @Test
    public void accountMasking() {
        assertNull(TradeRule.getHiddenAccount(null));
        assertEquals("12", TradeRule.getHiddenAccount("12"));
        assertEquals("1****3", TradeRule.getHiddenAccount("123"));
        assertEquals("1****5", TradeRule.getHiddenAccount("12345"));
        assertEquals("1****3456", TradeRule.getHiddenAccount("123456"));
        assertEquals("1****7890", TradeRule.getHiddenAccount("1234567890"));
        assertEquals("123****8901", TradeRule.getHiddenAccount("12345678901"));

        assertEquals("1234567", TradeRule.getHiddenBankcode("1234567"));
        assertEquals("1234****3456", TradeRule.getHiddenBankcode("1234567890123456"));
        assertEquals("123****5678", TradeRule.getHiddenBankcodeFirstRemain3("12345678"));
        assertEquals("123", TradeRule.getBranchCode("123"));
        assertEquals("5402", TradeRule.getBranchCode("540200012345"));
    }

    @Test
    public void marketOfCode() {
        String[][] trade = {
                {"600000", "HA"}, {"510050", "HA"}, {"000001", "SA"}, {"300750", "SA"},
                {"110030", "HA"}, {"128001", "SA"}, {"204001", "HA"}, {"200002", "SB"},
                {"900901", "HB"}, {"800000", ""}, {"", ""}};
        for (String[] c : trade) {
            assertEquals(c[0], c[1], TradeRule.getMarketWithCode(c[0]));
        }
        String[][] quote = {
                {"600000", "SH"}, {"000001", ""}, {"110030", "SH"}, {"159915", "SZ"},
                {"204001", "SH"}, {"200002", "SZ"}, {"900901", "SH"}};
        for (String[] c : quote) {
            assertEquals(c[0], c[1], TradeRule.getQuoteMarket(c[0]));
        }
        assertEquals("", TradeRule.getQuoteMarket(null));

        assertEquals("深证A股", TradeRule.getMarketCategoryWithMarketCode("SA"));
        assertEquals("港股通", TradeRule.getMarketCategoryWithMarketCode("HG"));
        assertEquals("", TradeRule.getMarketCategoryWithMarketCode("XX"));
        assertEquals("沪市B股", TradeRule.convertMarketToDesc("HB"));
        assertEquals("未知", TradeRule.convertMarketToDesc(null));
        assertEquals("SZ", TradeRule.convertMarketToQuote("SB"));
        assertEquals("SH", TradeRule.convertMarketToQuote("HB"));
        assertEquals("HK|", TradeRule.convertMarketToQuote("S"));
        assertEquals("HK|", TradeRule.convertMarketToQuote("HG"));
        assertEquals("", TradeRule.convertMarketToQuote("J"));

        assertTrue(TradeRule.isHgtOrSgt("00700"));
        assertFalse(TradeRule.isHgtOrSgt("600000"));
        assertFalse(TradeRule.isHgtOrSgt(null));

        assertEquals("港股通", TradeRule.getStockType("HK00700"));
        assertEquals("沪深", TradeRule.getStockType("SZ000001"));
        assertEquals("沪深", TradeRule.getStockType(""));
    }

    @Test
    public void currencies() {
        assertEquals("USD", TradeRule.marketToCurrency("HB"));
        assertEquals("HKD", TradeRule.marketToCurrency("SB"));
        assertEquals("RMB", TradeRule.marketToCurrency("SA"));
        assertEquals("RMB", TradeRule.marketToCurrency(""));

        assertEquals("CNY", TradeRule.changeMoneyType("RMB"));
        assertEquals("HKD", TradeRule.changeMoneyType("HKD"));
        assertEquals("USD", TradeRule.changeMoneyType("USD"));
        assertEquals("CNY", TradeRule.changeMoneyType("EUR"));

        assertEquals("港币持仓", TradeRule.currencyToMarket("HKD"));
        assertEquals("", TradeRule.currencyToMarket(""));
        assertEquals("美元", TradeRule.currencyToSimplified("USD"));
        assertEquals("人民币", TradeRule.getCurrency("Rmb"));
        assertEquals("港币", TradeRule.getCurrency("hkd"));
        assertEquals("", TradeRule.getCurrency("eur"));
    }

    @Test
    public void entrustDirectionAndState() {
        assertEquals(TradeRule.BS.S, TradeRule.isBuyOrSellRuleAsMmlb("0S"));
        assertEquals(TradeRule.BS.B, TradeRule.isBuyOrSellRuleAsMmlb("BS"));
        assertEquals(TradeRule.BS.B, TradeRule.isBuyOrSellRuleAsMmlb("b"));
        assertEquals(TradeRule.BS.O, TradeRule.isBuyOrSellRuleAsMmlb("X"));
        assertEquals(TradeRule.BS.O, TradeRule.isBuyOrSellRuleAsMmlb(""));
        assertTrue(TradeRule.isAEntrustBuy("0B"));
        assertFalse(TradeRule.isAEntrustBuy("0S"));
        assertTrue(TradeRule.isAEntrustBuyOrSell("0S"));
        assertFalse(TradeRule.isAEntrustBuyOrSell("1B"));
        assertTrue(TradeRule.isEntrustBuyOrSell("证券买入"));
        assertFalse(TradeRule.isEntrustBuyOrSell("证券卖出"));

        assertFalse(TradeRule.isRevokeable("已成"));
        assertFalse(TradeRule.isRevokeable("部撤"));
        assertTrue(TradeRule.isRevokeable("已报"));
        assertTrue(TradeRule.isRevokeable(null));
        assertTrue(TradeRule.isGGTRevokeable("7"));
        assertTrue(TradeRule.isGGTRevokeable("c"));
        assertFalse(TradeRule.isGGTRevokeable("6"));
        assertFalse(TradeRule.isGGTRevokeable(null));
        assertTrue(TradeRule.isCreditRevokeable("1"));
        assertFalse(TradeRule.isCreditRevokeable("0"));
        assertTrue(TradeRule.isBSTrade(EntrustTypeDict.ALL_XJWT));
        assertTrue(TradeRule.isBSTrade(EntrustTypeDict.STIBOARD_PHDJ));

        assertEquals("已报", TradeRule.formatBankRecordStatus("1"));
        assertEquals("转账成功", TradeRule.formatBankRecordStatus("5"));
        assertEquals("转账失败", TradeRule.formatBankRecordStatus("6"));
        assertEquals("超时", TradeRule.formatBankRecordStatus("4"));
        assertEquals("未报", TradeRule.formatBankRecordStatus("9"));
        assertEquals("", TradeRule.formatBankRecordStatus(""));
        assertEquals("银行转衍生", TradeRule.formatBankRecordDirection("01"));
        assertEquals("衍生转银行", TradeRule.formatBankRecordDirection("12"));
        assertEquals("", TradeRule.formatBankRecordDirection("03"));
        assertEquals("", TradeRule.formatBankRecordDirection("1"));
    }

    @Test
    public void connectPermissionOfFirstMatchingHolder() {
        assertTrue(TradeRule.isGgtAuthenticated(holders("SA", "s", "HG", "a,s,b"), "HG"));
        assertTrue(TradeRule.isGgtAuthenticated(holders("S", "s"), "S"));
        // Tokens match whole: "ss" grants nothing.
        assertFalse(TradeRule.isGgtAuthenticated(holders("HG", "ss"), "HG"));
        // Only the first holder of the market counts.
        assertFalse(TradeRule.isGgtAuthenticated(holders("HG", "a", "HG", "s"), "HG"));
        assertFalse(TradeRule.isGgtAuthenticated(holders("SA", "s"), "HG"));
        assertFalse(TradeRule.isGgtAuthenticated(holders("HG", ""), "HG"));
        assertFalse(TradeRule.isGgtAuthenticated(null, "HG"));
    }

    @Test
    public void holderRulesOfTheLoggedInUser() {
        // No user logged in: no holders, no permission, RMB only.
        assertEquals("", TradeRule.getStockHolderWithMarket("HA"));
        assertFalse(TradeRule.hasKCBAuthenticated());
        assertTrue(TradeRule.isOnlyRmbDisplay());

        List<StockHolder> normal = holders("HA", "a,^", "SA", "b", "HA", "2C", "HG", "s");
        normal.get(0).setGddm("A001");
        normal.get(1).setGddm("0002");
        normal.get(2).setGddm("A003");
        for (StockHolder h : normal) {
            h.setMoneyType("RMB");
        }
        List<StockHolder> credit = holders("SA", "X", "HA", "e");
        credit.get(0).setGddm("C001");
        login("U1", normal, credit);

        assertEquals("A001", TradeRule.getStockHolderWithMarket("HA"));
        assertEquals("0002", TradeRule.getStockHolderWithMarket("SA"));
        assertEquals("", TradeRule.getStockHolderWithMarket("SB"));
        assertEquals("C001", TradeRule.getCreditStockHolderWithMarket("SA"));
        assertTrue(TradeRule.hasFjjjAuthenticated("HA"));
        assertFalse(TradeRule.hasFjjjAuthenticated("SA"));
        // STAR board: any holder with the token is enough, not only the first of its market.
        assertTrue(TradeRule.hasKCBAuthenticated());
        assertFalse(TradeRule.hasCybAuthenticated());
        assertFalse(TradeRule.hasCreditKCBAuthenticated());
        assertTrue(TradeRule.hasCreditCybAuthenticated());
        assertTrue(TradeRule.isHgtAuthenticated());
        assertFalse(TradeRule.isSgtAuthenticated());
        assertTrue(TradeRule.isOnlyRmbDisplay());

        List<StockHolder> mixed = holders("SA", "2k", "SB", "b");
        mixed.get(0).setMoneyType("RMB");
        mixed.get(1).setMoneyType("HKD");
        login("U2", mixed, holders("HA", "2C"));
        assertTrue(TradeRule.hasCybAuthenticated());
        assertFalse(TradeRule.hasKCBAuthenticated());
        assertTrue(TradeRule.hasCreditKCBAuthenticated());
        assertFalse(TradeRule.isOnlyRmbDisplay());

        List<StockHolder> hkdOnly = holders("SB", "b");
        hkdOnly.get(0).setMoneyType("HKD");
        login("U3", hkdOnly, null);
        assertFalse(TradeRule.isOnlyRmbDisplay());
        assertFalse(TradeRule.hasCreditCybAuthenticated());
    }

    @Test
    public void fixedWidthFields() throws Exception {
        assertArrayEquals("abcd".getBytes("UTF-8"), TradeRule.fillBytes(4, "abcdef"));
        assertArrayEquals(new byte[]{'a', 'b', 0, 0}, TradeRule.fillBytes(4, "ab"));
        assertArrayEquals(new byte[3], TradeRule.fillBytes(3, null));
        assertArrayEquals(new byte[]{'a', 'b', 0}, TradeRule.fillBytes(3, "ab", "GB2312"));

        assertEquals("ab", TradeRule.toGbkString(TradeRule.fillBytes(6, "ab")));
        assertEquals("中国", TradeRule.toGbkString(TradeRule.fillBytes(8, "中国", "GB2312")));
        assertEquals("-", TradeRule.toGbkString(new byte[4]));
        assertEquals("", TradeRule.toGbkString(new byte[4], false));
    }

    @Test
    public void lendingAmountsInUnits() {
        assertEquals("1200000", AmountFormatter.formatAmountInUnit("1234567", true));
        assertEquals("1234000", AmountFormatter.formatAmountInUnit("1234567", false));
        assertEquals("10000000", AmountFormatter.formatAmountInUnit("20000000", true));
        assertEquals("10000000", AmountFormatter.formatAmountInUnit("20000000", false));
        assertEquals("0", AmountFormatter.formatAmountInUnit("99999", true));
        assertNull(AmountFormatter.formatAmountInUnit("", true));
        assertNull(AmountFormatter.formatAmountInUnit("abc", false));

        assertEquals("120000", AmountFormatter.formatAmountFloor("1234.56", true));
        assertEquals("123000", AmountFormatter.formatAmountFloor("1234.56", false));
        assertNull(AmountFormatter.formatAmountFloor(null, true));
        assertNull(AmountFormatter.formatAmountFloor("x", false));
    }

    @Test
    public void depthPushPutsBidsOnTheBuySideAndAsksOnTheSellSide() {
        TypedDataMap values = new TypedDataMap();
        values.put(DepthQuoteProtocol.bid1Price, 1000L);
        values.put(DepthQuoteProtocol.bid1Volume, 300L);
        values.put(DepthQuoteProtocol.ask1Price, 1010L);
        values.put(DepthQuoteProtocol.ask1Volume, 500L);
        TypedDataMap push = new TypedDataMap();
        push.put(DepthQuoteProtocol.pushType, PushType.PUSH_REQUEST);
        push.put(PackageCodec.attr, new PackageAttributes(PackageAttributes.PUSH));
        push.put(DepthQuoteProtocol.fieldValues, values);
        Job job = new Job("depth");
        job.setResult(push);
        BuySellFiveRespData book = new BuySellFiveRespData();

        assertTrue(BuySellFivePushParser.parsePushPackage("SZ000001", job, new StockGroupPriceData(), book, 1));
        assertEquals(1000L, book.buy1);
        assertEquals(300L, book.buy1_count);
        assertEquals(1010L, book.sale1);
        assertEquals(500L, book.sale1_count);
    }

    @Test
    public void lendingAmountFloorAboveTheIntRange() {
        // 30,000,000 times 100 is past the int range; the floored amount stays right.
        assertEquals("3000000000", AmountFormatter.formatAmountFloor("30000000", false));
        assertEquals("3000000000", AmountFormatter.formatAmountFloor("30000000", true));
    }

    @Test
    public void lendingInterestAndCommission() {
        assertEquals("200.00", AmountFormatter.calcInterest("365", "0.02", "10000"));
        assertEquals("0.00", AmountFormatter.calcInterest("", "0.02", "10000"));
        assertEquals("0.00", AmountFormatter.calcInterest("365", "x", "10000"));
        assertEquals("0.00", AmountFormatter.calcInterest("365", "0.02", "1000.5"));

        assertEquals("1234.00", AmountFormatter.calcAmount("100", "12.34"));
        assertEquals("0.00", AmountFormatter.calcAmount("100", ""));
        // An unparsable quantity counts as 0, as in calcInterest.
        assertEquals("0.00", AmountFormatter.calcAmount("1000.5", "2"));
    }

    private static void login(String uid, List<StockHolder> holders, List<StockHolder> creditHolders) {
        User user = new User();
        user.setUserId(uid);
        user.setKey("func-" + uid);
        user.setmHolderList(holders);
        user.setmCreditHolderList(creditHolders);
        UserInfo.getInstance().addUser(user, false);
        UserInfo.getInstance().setKeyFunc(user.getKey());
    }

    private static List<StockHolder> holders(String... marketAndKhqx) {
        List<StockHolder> list = new ArrayList<>();
        for (int i = 0; i < marketAndKhqx.length; i += 2) {
            StockHolder h = new StockHolder();
            h.setMarket(marketAndKhqx[i]);
            h.setKhqx(marketAndKhqx[i + 1]);
            list.add(h);
        }
        return list;
    }
}
