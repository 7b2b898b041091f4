package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The stock-code rules of Stock that the quote screens and the watchlist run through: the
 * classification of a code (which quote server it goes to, which settle price it shows), the
 * split of a code into market and digits, the market ids sent to the servers, and the prefixing
 * of a bare code that a search or a link gives.
 */
public class StockRulesTest {

    /** A Stock of the given code, classified as the code-only constructors do. */
    private static Stock classified(String stockNum) {
        Stock stock = new Stock(); // this constructor leaves the self-stock registry alone
        stock.setStockNum(stockNum);
        stock.setmarketType(stock.checkType(stockNum));
        return stock;
    }

    @Test
    public void checkTypeClassifiesEachMarketAndPicksTheQuoteServer() {
        // Shanghai/Shenzhen indices need a code longer than five characters.
        assertEquals(Stock.STOCKTYPE_DPZS, classified("SH000001").getMarketType());
        assertEquals(Stock.STOCKTYPE_DPZS, classified("SZ399006").getMarketType());
        assertEquals(Stock.STOCKTYPE_GEGU, classified("SH000").getMarketType());
        assertEquals(Stock.STOCKTYPE_GEGU, classified("SH600000").getMarketType());
        assertEquals(Stock.STOCKTYPE_GZQH, classified("SFIF1509").getMarketType());
        // A split QQZS code is a global index, tested before the QQZS market id.
        assertEquals(Stock.STOCKTYPE_QQZS, classified("QQZS|HSI").getMarketType());
        assertEquals(Stock.STOCKTYPE_QQZS, classified("IXDJI").getMarketType());
        assertEquals(Stock.STOCKTYPE_BKZS, classified("BI0477").getMarketType());
        assertEquals(Stock.STOCKTYPE_GG, classified("HK|00700").getMarketType());
        assertEquals(Stock.STOCKTYPE_NYSE, classified("NYSE|IBM").getMarketType());
        assertEquals(Stock.STOCKTYPE_NASDAQ, classified("NASDAQ|AAPL").getMarketType());
        assertEquals(Stock.STOCKTYPE_AMEX, classified("AMEX|GLD").getMarketType());
        assertEquals(Stock.STOCKTYPE_WAIHUI, classified("FOREX|USDJPY").getMarketType());
        assertEquals(Stock.STOCKTYPE_CNYRATE, classified(Stock.USDCNY).getMarketType());
        assertEquals(Stock.STOCKTYPE_DCE, classified("DCE|A1601").getMarketType());
        assertEquals(Stock.STOCKTYPE_CZCE, classified("CZCE|SR601").getMarketType());
        assertEquals(Stock.STOCKTYPE_SGE, classified("SGE|AUTD").getMarketType());
        assertEquals(Stock.STOCKTYPE_SHFE, classified("SHFE|CU1601").getMarketType());
        assertEquals(Stock.STOCKTYPE_GGQQ, classified("SO10000001").getMarketType());
        assertEquals(Stock.STOCKTYPE_GGQQ, classified("FO10000001").getMarketType());
        // Markets with no own test take their market id: the two tables agree.
        assertEquals(Stock.STOCKTYPE_QH_COMEX, classified("COMEX|GC").getMarketType());
        assertEquals(Stock.STOCKTYPE_QH_IPE, classified("IPE|OIL").getMarketType());
        assertEquals(Stock.STOCKTYPE_XH_FORPM, classified("FORPM|XAU").getMarketType());
        assertEquals(Stock.STOCKTYPE_XH_HKPM, classified("HKPM|X").getMarketType());
        assertEquals(Stock.STOCKTYPE_GEGU, classified("XYZ|A").getMarketType());

        // Hong Kong, overseas, forex, futures and spot quotes come from the window server;
        // Shanghai/Shenzhen codes, sectors, index futures and options do not.
        for (String code : new String[]{"HK|00700", "QQZS|HSI", "IXDJI", "NYSE|IBM", "NASDAQ|AAPL",
                "AMEX|GLD", "FOREX|USDJPY", Stock.USDCNY, "DCE|A1601", "CZCE|SR601", "SGE|AUTD",
                "SHFE|CU1601", "COMEX|GC", "LME|CA", "IPE|OIL", "FORPM|XAU", "HKPM|X"}) {
            assertTrue(code, classified(code).isToWindowsServer());
        }
        for (String code : new String[]{"SH600000", "SZ000001", "SH000001", "SFIF1509", "BI0477",
                "SO10000001", "XYZ|A"}) {
            assertFalse(code, classified(code).isToWindowsServer());
        }
    }

    @Test
    public void settlePriceIsYesterdaysOnlyForFuturesAndSpot() {
        assertTrue(classified("DCE|A1601").isUseYesterdaySettle());
        assertTrue(classified("SHFE|CU1601").isUseYesterdaySettle());
        assertTrue(classified("COMEX|GC").isUseYesterdaySettle());
        assertTrue(classified("HKPM|X").isUseYesterdaySettle());
        assertFalse(classified("FOREX|USDJPY").isUseYesterdaySettle());
        assertFalse(classified("NYSE|IBM").isUseYesterdaySettle());
        assertFalse(classified("SH600000").isUseYesterdaySettle());
    }

    @Test
    public void codeSplitsIntoMarketAndDigits() {
        assertEquals("IBM", Stock.getCode("NYSE|IBM"));
        assertEquals("600000", Stock.getCode("SH600000"));
        assertEquals("600000", Stock.getCode("sh600000"));
        assertEquals("600000", Stock.getCode("600000"));
        assertEquals("NYSE|", Stock.getStockMarketStr("NYSE|IBM"));
        assertEquals("SZ", Stock.getStockMarketStr("SZ000001"));
        assertEquals("00700", classified("HK|00700").getCode());

        assertEquals(106, Stock.getMarket("NYSE|IBM"));
        assertEquals(1, Stock.getMarket("SH600000"));
        assertEquals(0, Stock.getMarket("SZ000001"));
        assertEquals(8, Stock.getMarket("SFIF1509"));
        assertEquals(90, Stock.getMarket("BK0477"));
        assertEquals(116, Stock.getMarket("HK|00700"));
        assertEquals(120, Stock.getMarket(Stock.USDCNY));
        assertEquals(0, Stock.getMarket("XX123456"));
    }

    @Test
    public void marketIdsGoBothWays() {
        assertEquals("SZ", Stock.getStockMarket("0"));
        assertEquals("SH", Stock.getStockMarket("1"));
        assertEquals("AH", Stock.getStockMarket("3"));
        assertEquals("HK", Stock.getStockMarket("6"));
        assertEquals("SF", Stock.getStockMarket("7"));
        assertEquals("SF", Stock.getStockMarket("8"));
        assertEquals("SO", Stock.getStockMarket("10"));
        assertEquals("FO", Stock.getStockMarket("11"));
        assertEquals("BI", Stock.getStockMarket("90"));
        assertEquals("SZ", Stock.getStockMarket("99"));
        assertEquals("SH", Stock.getStockMarket("42"));
        assertEquals("SH", Stock.getStockMarket(null));

        assertEquals("0", classified("SZ000001").getStockMarketType());
        assertEquals("1", classified("SH600000").getStockMarketType());
        assertEquals("3", classified("AH600000").getStockMarketType());
        assertEquals("6", classified("HK00700").getStockMarketType());
        assertEquals("7", classified("SF040001").getStockMarketType());
        assertEquals("8", classified("SFIF1509").getStockMarketType());
        assertEquals("8", classified("SF04").getStockMarketType());
        assertEquals("10", classified("SO10000001").getStockMarketType());
        assertEquals("11", classified("FO10000001").getStockMarketType());
        assertEquals("90", classified("BI0477").getStockMarketType());
        assertEquals("90", classified("BK0477").getStockMarketType());
        assertEquals("0", classified("XX0001").getStockMarketType());
        assertEquals("0", classified("").getStockMarketType());

        assertEquals("90,1234", Stock.handleCode("90,BK1234"));
        assertEquals("1,BK1234", Stock.handleCode("1,BK1234"));
        assertNull(Stock.handleCode(null));
    }

    @Test
    public void bareSixDigitCodesGetTheirExchangePrefix() {
        assertEquals("SH600000", Stock.ConvertToLocStr("600000"));
        assertEquals("SH900901", Stock.ConvertToLocStr("900901"));
        assertEquals("SH510050", Stock.ConvertToLocStr("510050"));
        assertEquals("SH000300", Stock.ConvertToLocStr("000300"));
        assertEquals("SH120001", Stock.ConvertToLocStr("120001")); // on both lists: Shanghai first
        assertEquals("SZ000001", Stock.ConvertToLocStr("000001"));
        assertEquals("SZ002001", Stock.ConvertToLocStr("002001"));
        assertEquals("SZ300001", Stock.ConvertToLocStr("300001"));
        assertEquals("SZ200002", Stock.ConvertToLocStr("200002"));
        assertEquals("SZ159901", Stock.ConvertToLocStr("159901"));
        assertEquals("SZ399001", Stock.ConvertToLocStr("399001"));
        assertEquals("399005", Stock.ConvertToLocStr("399005"));
        assertEquals("60000", Stock.ConvertToLocStr("60000"));
        assertEquals("SH600000", Stock.ConvertToLocStr("SH600000"));
    }

    @Test
    public void shareKindsAndHandicapInfo() {
        assertTrue(Stock.isAShare("SH600000"));
        assertTrue(Stock.isAShare("SH780001"));
        assertTrue(Stock.isAShare("SZ000001"));
        assertTrue(Stock.isAShare("SZ001979"));
        assertTrue(Stock.isAShare("SZ002001"));
        assertTrue(Stock.isAShare("SZ300001"));
        assertFalse(Stock.isAShare("SH60000"));
        assertFalse(Stock.isAShare("SH900901"));
        assertFalse(Stock.isAShare("SZ200002"));
        assertFalse(Stock.isAShare("NYSE|IBM"));

        assertFalse(Stock.checkHasLandLineInfo(null));
        assertFalse(Stock.checkHasLandLineInfo(""));
        assertFalse(Stock.checkHasLandLineInfo("null"));
        assertTrue(Stock.checkHasLandLineInfo("SH600000"));
        assertTrue(Stock.checkHasLandLineInfo("SZ300001"));
        assertTrue(Stock.checkHasLandLineInfo("SH900901"));
        assertTrue(Stock.checkHasLandLineInfo("SZ200002"));
        assertTrue(Stock.checkHasLandLineInfo("SH510050"));
        assertTrue(Stock.checkHasLandLineInfo("SZ159901"));
        assertFalse(Stock.checkHasLandLineInfo("SZ399001"));
        assertFalse(Stock.checkHasLandLineInfo("SH000001"));
        assertTrue(Stock.checkHasLandLineInfo("BI0477"));
        assertTrue(Stock.checkHasLandLineInfo("bk0477"));
        assertTrue(Stock.checkHasLandLineInfo("SO10000001"));
        assertTrue(Stock.checkHasLandLineInfo("NASDAQ|AAPL"));
        assertTrue(Stock.checkHasLandLineInfo("HK|00700"));
        assertFalse(Stock.checkHasLandLineInfo("QQZS|HSI"));
    }

    @Test
    public void marketKindsOfSplitAndPlainCodes() {
        assertTrue(classified("FOREX|USDJPY").isWaiHui());
        assertTrue(classified(Stock.USDCNY).isWaiHui());
        assertFalse(classified("FORPM|XAU").isWaiHui());
        assertFalse(classified("SH600000").isWaiHui());

        assertTrue(classified("SO10000001").isStockOptions());
        assertTrue(classified("FO10000001").isStockOptions());
        assertFalse(classified("SO|X").isStockOptions());
        assertFalse(classified("FOREX|USDJPY").isStockOptions());
        assertFalse(Stock.isStockOptions("SO"));

        assertTrue(classified("NYSE|IBM").isUSA());
        assertTrue(classified("NASDAQ|AAPL").isUSA());
        assertTrue(classified("AMEX|GLD").isUSA());
        assertFalse(classified("HK|00700").isUSA());
        assertTrue(Stock.isUsaStock("NASDAQ|AAPL"));
        assertFalse(Stock.isUsaStock("NASDAQ"));

        assertTrue(classified("HK|00700").isGangGu());
        assertFalse(classified("HK00700").isGangGu());
        assertFalse(classified("HKPM|X").isGangGu());

        for (String code : new String[]{"DCE|A1601", "CZCE|SR601", "SGE|AUTD", "SHFE|CU1601"}) {
            assertTrue(code, classified(code).isSPQH());
            assertFalse(code, classified(code).isGJQH());
        }
        for (String code : new String[]{"COMEX|GC", "NYMEX|CL", "LME|CA", "IPE|OIL", "TOCOM|X"}) {
            assertTrue(code, classified(code).isGJQH());
            assertFalse(code, classified(code).isSPQH());
        }
        assertTrue(classified("FORPM|XAU").isSpot());
        assertTrue(classified("HKPM|X").isSpot());
        assertFalse(classified("FOREX|USDJPY").isSpot());

        assertTrue(Stock.isBShare("SH900901"));
        assertTrue(Stock.isBShare("SZ200002"));
        assertFalse(Stock.isBShare("SH600000"));
        assertFalse(Stock.isBShare("SH90090"));

        assertFalse(Stock.isDaPan(null));
        assertTrue(Stock.isBanKuai("BI0477"));
        assertFalse(Stock.isBanKuai("BI|0477"));
        assertFalse(Stock.isBanKuai("BK0477"));
    }
}
