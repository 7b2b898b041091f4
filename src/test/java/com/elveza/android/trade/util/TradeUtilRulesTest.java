package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos.Response.HitStkItem;
import com.elveza.service.trade.bean.credit.CreditProduct;

/**
 * The number rules under the order forms and the position/bill lists: exact decimal sums,
 * rounding and percent texts, splitting a large order into capped orders, the HK price-deviation
 * warning, the price/amount step formatters and the input checks; the option order/position texts;
 * the credit (margin) price steps and which credit holdings may be traded; the IPO-hit list sorting;
 * which codes can be traded and the trade-message dates.
 */
public class TradeUtilRulesTest {

    @Test
    public void decimalSumsStayExactAndRoundHalfUp() {
        assertEquals("0.8", DecimalMath.add3("0.7", "0.1"));               // no 0.7999...
        assertEquals("2.199", DecimalMath.addThree("1.000", "1.000", "0.199"));
        assertEquals("1.100", DecimalMath.subtract3("1.200", "0.1"));      // keeps the larger scale
        assertEquals("1.2", DecimalMath.multiply3("12", "0.1"));
        assertEquals("0.67", DecimalMath.divide2("2", "3", 2));
        assertEquals("0.13", DecimalMath.divide2("1", "8", 2));            // 0.125 rounds up
        assertEquals("1.01", DecimalMath.addScaled("1.004", "0.001", 2));  // 1.005 rounds up
        assertEquals("1.35", DecimalMath.setScale2("1.3501", 2));
        assertEquals("-1.01", DecimalMath.setScale2("-1.005", 2));         // half away from zero
        assertEquals("2.000", DecimalMath.setScale2("2", 3));
        // a text that is no number comes back as it is
        assertEquals("--", DecimalMath.setScale2("--", 2));
        assertNull(DecimalMath.setScale2(null, 2));
        try {
            DecimalMath.divide2("1", "0", 2);
            fail("a zero divisor must not give a figure");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void comparisonIgnoresTrailingZeros() {
        assertEquals(0, DecimalMath.compare("1.200", "1.2000"));
        assertEquals(1, DecimalMath.compare("1.2", "1.17"));
        assertEquals(-1, DecimalMath.compare("1.2", "1.223"));
        assertEquals(-1, DecimalMath.compare("-5", "0"));
    }

    @Test
    public void percentTextsRoundTheRatio() {
        assertEquals("1.520%", DecimalMath.formatPercent3("0.0152"));
        assertEquals("-12.346%", DecimalMath.formatPercent3("-0.1234567"));
        assertEquals("0.000%", DecimalMath.formatPercent3("0"));
        assertEquals("--", DecimalMath.formatPercent3("--"));
        assertEquals("0.13%", DecimalMath.formatPercent2("0.00125"));     // 4-place pre-rounding
        assertEquals("150.00%", DecimalMath.formatPercent2("1.5"));
        assertEquals("", DecimalMath.formatPercent2(""));
    }

    @Test
    public void largeOrderSplitsIntoCappedOrdersAndARest() {
        // ASellFragment/ABuyFragment: count orders of the cap, then one order of the rest; the
        // orders must add up to the amount typed, whatever the fraction of the cap.
        String cap = "1000";
        String[] amounts = {"2500", "2600", "2400", "2999", "3000", "999", "1001", "1000000"};
        for (String amount : amounts) {
            int count = DecimalMath.divideToInt(amount, cap);
            int rest = DecimalMath.remainder2(amount, cap);
            assertTrue(amount, rest >= 0 && rest < 1000);
            assertEquals(amount, Long.parseLong(amount), count * 1000L + rest);
        }
        assertEquals(2, DecimalMath.divideToInt("2600", "1000"));
        assertEquals(600, DecimalMath.remainder2("2600", "1000"));
        assertEquals(3, DecimalMath.divideToInt("3000", "1000"));
        assertEquals(0, DecimalMath.remainder2("3000", "1000"));
        assertEquals(0, DecimalMath.divideToInt("999", "1000"));
        assertEquals(2, DecimalMath.divideToInt("11.00", "4"));
        assertEquals(-1, DecimalMath.remainder2("-7", "2"));               // sign of the dividend
    }

    @Test
    public void hkPriceDeviationWarningTriggersOutsideTheRate() {
        // HkTradeOrderPresenter: a buy at 1.4 times the last price or more, a sell at 0.6 times or less
        assertTrue(DecimalMath.isPriceTriggered("14", "10", 1.4f));
        assertTrue(DecimalMath.isPriceTriggered("20", "10", 1.4f));
        assertFalse(DecimalMath.isPriceTriggered("13.9", "10", 1.4f));
        assertTrue(DecimalMath.isPriceTriggered("6", "10", 0.6f));
        assertTrue(DecimalMath.isPriceTriggered("1", "10", 0.6f));
        assertFalse(DecimalMath.isPriceTriggered("6.1", "10", 0.6f));
        assertTrue(DecimalMath.isPriceTriggered("10", "10", 1f));          // rate 1: "not above"
        assertFalse(DecimalMath.isPriceTriggered("10.01", "10", 1f));
        // no price yet, or a text that is no price: no warning
        assertFalse(DecimalMath.isPriceTriggered("", "10", 1.4f));
        assertFalse(DecimalMath.isPriceTriggered("14", null, 1.4f));
        assertFalse(DecimalMath.isPriceTriggered("14", "--", 1.4f));
    }

    @Test
    public void priceStepFormattersAddOrTakeTheStepAndRound() {
        assertEquals("10.01", TradeUtils.formatWithScale("10.00", 2, "0.01"));
        assertEquals("10.01", TradeUtils.formatWithScale("10", 0, "0.005"));     // precision 0 counts as 2
        assertEquals("1.001", TradeUtils.formatWithScale("1.000", 3, "0.001"));
        assertEquals("", TradeUtils.formatWithScale("", 2, "0.01"));
        assertEquals("", TradeUtils.formatWithScale("abc", 2, "0.01"));
        assertEquals("9.99", TradeUtils.formatNonZero("10.00", 2, "0.01"));
        assertEquals("0.999", TradeUtils.formatNonZero("1.000", 3, "0.001"));
        assertEquals("0", TradeUtils.formatNonZero("0.01", 2, "0.01"));          // never down to zero or below
        assertEquals("0", TradeUtils.formatNonZero("0.005", 3, "0.01"));
        assertEquals("", TradeUtils.formatNonZero(null, 2, "0.01"));
        assertEquals("1.001", TradeUtils.formatDivided("1.000", 3, "0.001"));
        assertEquals("", TradeUtils.formatDivided("", 3, "0.001"));
        assertEquals("0.999", TradeUtils.formatNonNegative("1.000", 3, "0.001"));
        assertEquals("0.000", TradeUtils.formatNonNegative("0.001", 3, "0.002")); // clamped to zero
        assertEquals("1.001", TradeUtils.formatToScale3("1.0004", "0.001"));
        assertEquals("0", TradeUtils.formatNonZeroValue("100", "200"));
        assertEquals("100", TradeUtils.formatNonZeroValue("300", "200"));
        assertEquals("", TradeUtils.formatNonZeroValue("", "200"));
    }

    @Test
    public void shareCountsRoundDownToTheLotSize() {
        assertEquals("520", TradeUtils.roundToLotSize("1050", 2, "10"));   // 525 -> 52 lots of 10
        assertEquals("10", TradeUtils.roundToLotSize("15", 3, "10"));      // under a lot still offers one
        assertEquals("5", TradeUtils.roundToLotSize("5", 3, "10"));        // under one lot: as typed
        assertEquals("0", TradeUtils.roundToLotSize("", 2, "100"));
        assertEquals("300", TradeUtils.calcSellQuantity("700", 2));
        assertEquals("700", TradeUtils.calcBuyQuantity("700", 1));         // the whole position
        assertEquals("150", TradeUtils.roundDownLotMin200("150", 2, "100"));
        assertEquals("0", TradeUtils.roundDownLotMin200("500", 3, "100")); // 100 under the 200 minimum
        assertEquals("200", TradeUtils.roundDownLotMin200("400", 2, "100"));
    }

    @Test
    public void inputChecksTellNumbersFromText() {
        assertTrue(TradeUtils.isDecimal("12.5"));
        assertTrue(TradeUtils.isDecimal("-3"));
        assertFalse(TradeUtils.isDecimal("1."));
        assertFalse(TradeUtils.isDecimal(".5"));
        assertFalse(TradeUtils.isDecimal("1e5"));
        assertFalse(TradeUtils.isDecimal(" "));
        assertFalse(TradeUtils.isDecimal(null));
        assertTrue(TradeUtils.isPositive("0.01"));
        assertFalse(TradeUtils.isPositive("0"));
        assertFalse(TradeUtils.isPositive("abc"));
        assertTrue(TradeUtils.isPositiveNumber("2"));
        assertFalse(TradeUtils.isPositiveNumber("-1"));
        assertFalse(TradeUtils.isPositiveNumber(""));
        assertFalse(TradeUtils.isPositiveNumber("x"));
        assertTrue(TradeUtils.isNumeric("12.5"));
        assertFalse(TradeUtils.isNumeric("-1"));
        assertFalse(TradeUtils.isNumeric("12a"));
        assertFalse(TradeUtils.isNumeric(""));
        assertTrue(TradeUtils.isBigInteger("123456789012345678901234567890"));
        assertFalse(TradeUtils.isBigInteger("1.5"));
        // the split limit: one hundred million shares and more
        assertFalse(TradeUtils.isOverHundredMillion("99999999"));
        assertTrue(TradeUtils.isOverHundredMillion("100000000"));
        assertFalse(TradeUtils.isOverHundredMillion("many"));
    }

    @Test
    public void listTextsShowTimesAmountsAndDashes() {
        assertEquals("09:30:15", TradeUtils.formatTimeHms("93015"));       // zeros put in front
        assertEquals("00:00:00", TradeUtils.formatTimeHms("0"));
        assertEquals("12:34:56", TradeUtils.formatTimeHms("1234567"));     // only the first six digits
        assertEquals("", TradeUtils.formatTimeHms(null));
        assertEquals("09:30:15", TradeUtils.formatMacAddress("093015"));   // deal/order time HHmmss
        assertEquals("-", TradeUtils.formatMacAddress("0930"));
        assertEquals("-", TradeUtils.formatMacAddress(null));
        assertEquals("1234.57", TradeUtils.formatAmount("1234.567"));
        assertEquals("-0.50", TradeUtils.formatAmount("-0.5"));
        assertEquals("--", TradeUtils.formatAmount(""));
        assertEquals("1.235%", TradeUtils.formatPercent("1.23456"));
        assertEquals("--", TradeUtils.formatPercent("n/a"));
        assertEquals("--", TradeUtils.valueOrDash(null));
        assertEquals("7", TradeUtils.valueOrDash("7"));
        assertEquals("0.5", TradeUtils.prefixLeadingZero(".5"));
        assertEquals("1.5", TradeUtils.prefixLeadingZero("1.5"));
        assertEquals("", TradeUtils.prefixLeadingZero(null));
    }

    @Test
    public void listLookupsStayInBounds() {
        List<String> items = Arrays.asList("a", "b");
        assertEquals("b", TradeUtils.getItemAt(items, 1));
        assertNull(TradeUtils.getItemAt(items, 2));
        assertNull(TradeUtils.getItemAt(items, -1));
        assertNull(TradeUtils.getItemAt(null, 0));
        assertEquals(0, TradeUtils.sizeOf(null));
        assertFalse(TradeUtils.isNotEmptyList(null));
        // the settings pickers: the index of the saved label, the first one when it is unknown
        String[] labels = {"x", "y", "z"};
        assertEquals(2, TradeUtils.indexOfString("z", labels));
        assertEquals(0, TradeUtils.indexOfString("w", labels));
    }

    @Test
    public void optionTextsNameTheirCodesAndMarketsMapBothWays() {
        assertEquals("12.34%", OptionsTradeUtil.formatPercent("0.1234", 2));
        assertEquals("-5.00%", OptionsTradeUtil.formatPercent("-0.05", 2));
        assertEquals("-", OptionsTradeUtil.formatPercent("--", 2));
        assertEquals("-", OptionsTradeUtil.formatPercent(null, 2));        // no ratio sent
        assertEquals("2024/3/5", OptionsTradeUtil.formatDate("20240305"));
        assertEquals("-", OptionsTradeUtil.formatDate("n/a"));
        assertEquals("买入开仓", OptionsTradeUtil.getBusinessTypeName("400"));
        assertEquals("买入平仓", OptionsTradeUtil.getBusinessTypeName("403"));
        assertEquals("证券解锁", OptionsTradeUtil.getBusinessTypeName("409"));
        assertEquals("", OptionsTradeUtil.getBusinessTypeName("410"));
        assertEquals("权利仓", OptionsTradeUtil.getPositionTypeName("L"));
        assertEquals("义务仓", OptionsTradeUtil.getPositionTypeName("S"));
        assertEquals("备兑", OptionsTradeUtil.getPositionTypeShortName("C"));
        assertNull(OptionsTradeUtil.getPositionTypeShortName("X"));
        // account code, option market and exchange: 15 is Shanghai, 05 Shenzhen, both ways
        assertEquals("SO", OptionsTradeUtil.optionCodeToMarket("15"));
        assertEquals("05", OptionsTradeUtil.marketToOptionCode("ZO"));
        assertEquals("15", OptionsTradeUtil.exchangeToOptionCode("SH"));
        assertEquals("SZ", OptionsTradeUtil.optionCodeToExchange("05"));
        for (String code : new String[] {"15", "05"}) {
            assertEquals(code, OptionsTradeUtil.marketToOptionCode(OptionsTradeUtil.optionCodeToMarket(code)));
            assertEquals(code, OptionsTradeUtil.exchangeToOptionCode(OptionsTradeUtil.optionCodeToExchange(code)));
        }
        assertNull(OptionsTradeUtil.optionCodeToMarket("25"));
        assertNull(OptionsTradeUtil.exchangeToOptionCode("HK"));
    }

    @Test
    public void optionNamesSplitAfterPutOrCallMark() {
        assertTrue(OptionsTradeUtil.containsMarkChar("50ETF沽3月2500"));
        assertFalse(OptionsTradeUtil.containsMarkChar("50ETF购3月2500"));
        assertFalse(OptionsTradeUtil.containsMarkChar(null));
        String[] put = OptionsTradeUtil.splitByMarkChar("50ETF沽3月2500");
        assertEquals("50ETF沽", put[0]);
        assertEquals("3月2500", put[1]);
        String[] call = OptionsTradeUtil.splitByMarkChar("50ETF购3月2500");
        assertEquals("50ETF购", call[0]);
        assertEquals("3月2500", call[1]);
        String[] plain = OptionsTradeUtil.splitByMarkChar("平安银行");
        assertEquals("", plain[0]);
        assertEquals("平安银行", plain[1]);
        String[] tooShort = OptionsTradeUtil.splitByMarkChar("沽");
        assertEquals("", tooShort[0]);
        assertEquals("", tooShort[1]);
    }

    @Test
    public void creditPriceStepsRoundClampAndCap() {
        assertEquals(0.001, CreditProductUtil.getPriceStep(3, true), 1e-12);
        assertEquals(0.01, CreditProductUtil.getPriceStep(0, true), 1e-12);       // scale 0 counts as 2
        assertEquals("10.01", CreditProductUtil.addToScale("10", 0, "0.005"));
        assertEquals("", CreditProductUtil.addToScale("10", 2, null));
        assertEquals("", CreditProductUtil.addToScale("", 2, "0.01"));
        assertEquals("0.999", CreditProductUtil.subtractToScale("1.000", 3, "0.001"));
        assertEquals("0", CreditProductUtil.subtractToScale("0.01", 2, "0.05"));
        assertEquals("1.001", CreditProductUtil.increaseByScaleUnitCapped("1.000", 3));
        assertEquals("1.0001", CreditProductUtil.increaseByScaleUnitCapped("1", 4));  // 1.0E-4 step
        assertEquals("1000.00", CreditProductUtil.increaseByScaleUnitCapped("999.99", 2));
        assertEquals("1000", CreditProductUtil.increaseByScaleUnitCapped("999.995", 2)); // capped
        assertEquals("", CreditProductUtil.increaseByScaleUnitCapped("abc", 2));
        assertEquals("9.99", CreditProductUtil.decreaseByScaleUnit("10", 0));
        assertEquals("0", CreditProductUtil.decreaseByScaleUnit("0.001", 3));
        assertEquals("", CreditProductUtil.decreaseByScaleUnit(null, 3));
    }

    @Test
    public void onlyShanghaiAndShenzhenListedKindsAreCreditTradable() {
        List<CreditProduct> products = Arrays.asList(
                product("SA", "股票"), product("HA", "科创板"), product("HA", "权证"),
                product("HK", "股票"), product("SA", " 股票"), product("SA", null), null);
        assertTrue(CreditProductUtil.isSupportedProduct(products, 0));
        assertTrue(CreditProductUtil.isSupportedProduct(products, 1));
        assertFalse(CreditProductUtil.isSupportedProduct(products, 2));   // kind not in the list
        assertFalse(CreditProductUtil.isSupportedProduct(products, 3));   // other market
        assertFalse(CreditProductUtil.isSupportedProduct(products, 4));   // no trimming
        assertFalse(CreditProductUtil.isSupportedProduct(products, 5));
        assertFalse(CreditProductUtil.isSupportedProduct(products, 6));
        assertFalse(CreditProductUtil.isSupportedProduct(products, 7));   // past the end
        assertFalse(CreditProductUtil.isSupportedProduct(null, 0));
    }

    private static CreditProduct product(String market, String kind) {
        CreditProduct product = new CreditProduct();
        product.market = market;
        product.zqlxsm = kind;
        return product;
    }

    @Test
    public void ipoHitsSortByTheTappedColumnWithBlanksLastAndTiesByCode() {
        List<HitStkItem> rows = new ArrayList<>(Arrays.asList(
                hit(1, "600000", "5000", "300", "20240110"), hit(2, "000001", "--", "100", ""),
                hit(3, "300750", "9000", "300", "20240301"), hit(4, "002594", "5000", "200", "20240110")));
        TradeUtils.sortHitStocks(rows, 15);      // market value, high to low
        assertEquals(Arrays.asList("300750", "002594", "600000", "000001"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, 16);      // low to high, the row without a value still last
        assertEquals(Arrays.asList("002594", "600000", "300750", "000001"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, 18);      // shares, low to high
        assertEquals(Arrays.asList("000001", "002594", "300750", "600000"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, 21);      // payment date, latest first
        assertEquals(Arrays.asList("300750", "002594", "600000", "000001"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, 22);
        assertEquals(Arrays.asList("002594", "600000", "300750", "000001"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, 0);       // the reply's order
        assertEquals(Arrays.asList("600000", "000001", "300750", "002594"), hitCodes(rows));
        TradeUtils.sortHitStocks(rows, -1);      // no sorting chosen: left as it is
        assertEquals(Arrays.asList("600000", "000001", "300750", "002594"), hitCodes(rows));
    }

    private static HitStkItem hit(int id, String code, String marketValue, String shares, String payDate) {
        HitStkItem item = new HitStkItem();
        item.id = id;
        item.stkCode = code;
        item.mktval = marketValue;
        item.stkbal = shares;
        item.lwrpayDate = payDate;
        return item;
    }

    private static List<String> hitCodes(List<HitStkItem> rows) {
        List<String> out = new ArrayList<>();
        for (HitStkItem row : rows) {
            out.add(row.stkCode);
        }
        return out;
    }

    @Test
    public void stockAndMessageRulesPickTradableCodesAndTodaysDates() {
        assertTrue(TradeUtils.isTradableStock(0, "000001"));       // Shenzhen stock
        assertFalse(TradeUtils.isTradableStock(0, "399001"));      // Shenzhen index
        assertTrue(TradeUtils.isTradableStock(1, "600000"));
        assertFalse(TradeUtils.isTradableStock(1, "000001"));      // Shanghai index
        assertFalse(TradeUtils.isTradableStock(150, "600000"));
        assertFalse(TradeUtils.isTradableStock(116, "00700"));
        assertTrue(TradeUtils.isXsbMarket("TA"));
        assertTrue(TradeUtils.isXsbMarket("TB"));
        assertFalse(TradeUtils.isXsbMarket("SA"));
        assertEquals("平安银行", TradeUtils.getDisplayName("000001", "平 安 银 行"));
        assertEquals("000001", TradeUtils.getDisplayName("000001", "  "));
        assertEquals("000001", TradeUtils.getDisplayName("000001", null));
        // trade messages: "yyyy-MM-dd HH:mm:ss" times
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar now = Calendar.getInstance();
        assertTrue(TradeUtils.isToday(day.format(now.getTime())));
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertFalse(TradeUtils.isToday(day.format(yesterday.getTime())));
        Calendar lastYear = (Calendar) now.clone();
        lastYear.add(Calendar.YEAR, -1);
        assertFalse(TradeUtils.isToday(day.format(lastYear.getTime())));
        assertFalse(TradeUtils.isToday("today"));
        assertEquals("20240305", TradeUtils.convertDate("2024-03-05 10:11:12",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyyMMdd")));
        assertEquals("soon", TradeUtils.convertDate("soon",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyyMMdd")));
    }
}
