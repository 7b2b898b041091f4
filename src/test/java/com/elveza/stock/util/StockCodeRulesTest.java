package com.elveza.stock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the self-stock sync codes (StockCodeConverter: suffixed server codes to local
 * market-prefixed codes and back) and of the index filter that search screens run their stock
 * lists through (IndexCodeFilter).
 */
@RunWith(RobolectricTestRunner.class)
public class StockCodeRulesTest {

    private final Context previous = AppContextHolder.getContext();

    @After
    public void restoreContext() {
        AppContextHolder.init(previous);
    }

    @Test
    public void serverCodeToLocalByTwoLetterSuffix() {
        assertNull(StockCodeConverter.toLocalStockCode(null));
        assertNull(StockCodeConverter.toLocalStockCode(""));
        assertNull(StockCodeConverter.toLocalStockCode("IN"));

        String[][] cases = {
                {"000001IN", "SH000001"}, {"399001IN", "SZ399001"}, {"395001IN", "SZ395001"},
                {"000001ZS", "IS000001"}, {"100001QA", "ZT100001"}, {"10002OP", "SO10002"},
                {"AAPLNS", "NASDAQ|AAPL"}, {"IBMYS", "NYSE|IBM"}, {"GCMCM", "COMEX|GCM"},
                {"USDJPYFX", "FOREX|USDJPY"}, {"HSIHI", "HS|HSI"}, {"sc2101SE", "INE|sc2101"},
                {"000001EF", "OTCFUND|000001"}, {"000002MV", "OTCFUND|000002"},
                {"VODLT", "LSE|VOD"}, {"VODLU", "LSE|VOD"}, {"ABCIT", "LSEIOB|ABC"}, {"ABCIO", "LSEIOB|ABC"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], StockCodeConverter.toLocalStockCode(c[0]));
        }
    }

    @Test
    public void futuresAndWorldIndexes() {
        String[][] cases = {
                {"SP5IQU", "QQZS|SPX"}, {"STIQU", "QQZS|STI"}, {"MGIQU", "QQZS|KLSE"},
                // Two-letter SHFE / CZCE prefixes win over DCE single letters.
                {"cu2101QU", "SHFE|cu2101"}, {"AL2101QU", "SHFE|AL2101"}, {"MA101QU", "CZCE|MA101"},
                {"pm101QU", "CZCE|pm101"}, {"m2101QU", "DCE|m2101"}, {"i2101QU", "DCE|i2101"},
                {"pmQU", "DCE|pm"},
                {"SP5IOI", "QQZS|SPX"}, {"YNIOI", "QQZS|JKSE"}, {"STIOI", "QQZS|STI"}, {"N225OI", "QQZS|N225"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], StockCodeConverter.toLocalStockCode(c[0]));
        }
        assertNull(StockCodeConverter.toLocalStockCode("zz01QU"));
    }

    @Test
    public void serverCodeToLocalBySecondToLastLetter() {
        String[][] cases = {
                {"510050SF", "SH510050"}, {"580001SW", "SH580001"}, {"159915ZF", "SZ159915"},
                {"00700HU", "HK|00700"}, {"N225QX", "QQZS|N225"}, {"000300IU", "SF000300"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], StockCodeConverter.toLocalStockCode(c[0]));
        }
        assertNull(StockCodeConverter.toLocalStockCode("0007XY"));
    }

    @Test
    public void shareCodesNotInTheLocalTable() {
        String[][] cases = {
                {"600000ST", "SH600000"}, {"900901ST", "SH900901"}, {"000001ST", "SZ000001"},
                {"300750ST", "SZ300750"}, {"430047ST", "SZ430047"}, {"899050ST", "SZ899050"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], StockCodeConverter.toLocalStockCode(c[0]));
        }
        assertNull(StockCodeConverter.toLocalStockCode("60000ST"));
        assertNull(StockCodeConverter.toLocalStockCode("890001ST"));
    }

    @Test
    public void localCodeToServerCode() {
        String[][] cases = {
                {"HK|00700", "00700HU"}, {"NASDAQ|AAPL", "AAPLNS"}, {"QQZS|N225", "N225OI"},
                {"SHFE|cu2101", "cu2101QU"}, {"DCE|m2101", "m2101QU"}, {"CZCEINDEX|SR", "SRSZ"},
                {"HKSTOCKF|TCH", "TCHHA"}, {"USBLOCK|B1", "B1UB"},
                {"SZ000001", "000001ST"}, {"SZ399001", "399001IN"}, {"SZ159915", "159915ZF"},
                {"SZ030001", "030001ZW"}, {"SZ123001", "123001ZB"},
                {"IS000001", "000001ZS"}, {"ZT100001", "100001QA"}, {"SF000300", "000300IU"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], StockCodeConverter.stockToCodeString(stock(c[0], 0)));
        }
        // Shanghai: type 23 (STAR board) forces "ST"; otherwise the code prefix picks the suffix.
        String[][] sh = {
                {"SH600000", "600000ST"}, {"SH900901", "900901ST"}, {"SH510050", "510050SF"},
                {"SH588000", "588000SF"}, {"SH000001", "000001IN"}, {"SH000696", "000696SB"},
                {"SH580001", "580001SW"}, {"SH204001", "204001SB"}};
        for (String[] c : sh) {
            assertEquals(c[0], c[1], StockCodeConverter.stockToCodeString(stock(c[0], 1)));
        }
        assertEquals("510050ST", StockCodeConverter.stockToCodeString(stock("SH510050", 23)));
        // A Shenzhen stock prefix on a code that is not six long has no server form.
        assertEquals("", StockCodeConverter.stockToCodeString(stock("SZ00001", 0)));

        assertEquals("F1EF", StockCodeConverter.stockToCodeString(stock("OTCFUND|F1", 1)));
        assertEquals("F1MV", StockCodeConverter.stockToCodeString(stock("OTCFUND|F1", 11)));
        assertEquals("F1QT", StockCodeConverter.stockToCodeString(stock("OTCFUND|F1", 0)));
        assertEquals("VODLT", StockCodeConverter.stockToCodeString(stock("LSE|VOD", 0)));
        assertEquals("VODLU", StockCodeConverter.stockToCodeString(stock("LSE|VOD", 9)));
        assertEquals("ABCID", StockCodeConverter.stockToCodeString(stock("LSEIOB|ABC", 8)));
        assertEquals("ABCIO", StockCodeConverter.stockToCodeString(stock("LSEIOB|ABC", 9)));

        // Each server form reads back to the local code it came from.
        for (String local : new String[]{"HK|00700", "SZ159915", "SZ399001", "IS000001", "SF000300", "LSE|VOD"}) {
            String server = StockCodeConverter.stockToCodeString(stock(local, 0));
            assertEquals(server, local, StockCodeConverter.toLocalStockCode(server));
        }
    }

    @Test
    public void foreignFundOfType10ReadsBack() {
        assertEquals("F1GM", StockCodeConverter.stockToCodeString(stock("OTCFUND|F1", 10)));
        assertEquals("OTCFUND|F1", StockCodeConverter.toLocalStockCode("F1GM"));
    }

    @Test
    public void joinAndParseCodeLists() {
        List<SelfStockPo> list = new ArrayList<>();
        list.add(new SelfStockPo(false, "g", stock("HK|00700", 0)));
        list.add(new SelfStockPo(false, "g", stock("NASDAQ|AAPL", 0)));
        list.add(new SelfStockPo(false, "g", stock("SZ159915", 0)));
        // Written from the end of the list backwards.
        assertEquals("159915ZF,AAPLNS,00700HU", StockCodeConverter.joinStockCodes(list));
        assertEquals("", StockCodeConverter.joinStockCodes(null));
        // An entry without a server form is skipped.
        list.add(1, new SelfStockPo(false, "g", stock("XX|1", 0)));
        assertEquals("159915ZF,AAPLNS,00700HU", StockCodeConverter.joinStockCodes(list));

        assertEquals(Arrays.asList("HK|00700", "NASDAQ|AAPL"),
                StockCodeConverter.parseStockCodes(" 00700HU, AAPLNS,bad,00700HU"));
        assertTrue(StockCodeConverter.parseStockCodes("{}").isEmpty());
        assertTrue(StockCodeConverter.parseStockCodes("  ").isEmpty());

        assertEquals("123456", StockCodeConverter.stripLetters("ab123456"));
        assertEquals("SZ1234", StockCodeConverter.stripLetters("SZ1234"));
    }

    @Test
    public void worldIndexFilterOnOtherBuilds() {
        List<Stock> stocks = new ArrayList<>();
        stocks.add(stock("QQZS|FTSE", 0));
        stocks.add(stock("QQZS|N225", 0));
        stocks.add(stock("qqzs|STI", 0));
        stocks.add(stock("", 0));

        AppContextHolder.init(withPackage("com.elveza.android.berlin"));
        assertFalse(IndexCodeFilter.shouldFilterCode("QQZS|FTSE"));
        assertSame(stocks, IndexCodeFilter.filterStocks(stocks));
        assertNull(IndexCodeFilter.filterStocks(null));

        AppContextHolder.init(withPackage("com.elveza.other"));
        assertTrue(IndexCodeFilter.shouldFilterCode("QQZS|FTSE"));
        assertTrue(IndexCodeFilter.shouldFilterCode(null));
        assertFalse(IndexCodeFilter.shouldFilterCode("QQZS|N225"));
        List<Stock> kept = IndexCodeFilter.filterStocks(stocks);
        assertEquals(3, kept.size());
        assertEquals("QQZS|N225", kept.get(0).getStockCodeWithMarket());
        assertEquals("qqzs|STI", kept.get(1).getStockCodeWithMarket());
        assertTrue(IndexCodeFilter.filterStocks(null).isEmpty());
    }

    /**
     * Stock keeps its code through StockMarketUtil's prefix rules; these tests hold the local code
     * as given so that only the converter's and the filter's own rules are under test.
     */
    private static Stock stock(final String codeWithMarket, final int type) {
        return new Stock() {
            @Override
            public String getStockCodeWithMarket() {
                return codeWithMarket;
            }

            @Override
            public int getStockType() {
                return type;
            }
        };
    }

    private static Context withPackage(final String packageName) {
        return new ContextWrapper(null) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }
}
