package com.elveza.android.porfolio.hq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.ChartConfig;
import com.elveza.android.porfolio.hq.model.RowTable;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.porfolio.hq.parser.IndexResponseParser;
import com.elveza.android.porfolio.hq.parser.PortfolioQuoteParser;
import com.elveza.android.porfolio.hq.request.IndexQuoteRequest;
import com.elveza.android.porfolio.hq.request.StockListRequest;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.options.model.ProtocolOptions;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The simulated trade screen's quote rules: the quote and minute-row requests, their replies read into the
 * screen's StockQuote and RowTable, the prices, change rate and session times it shows, and the
 * minute chart's merged rows and price range (PriceCalculator). Prices come in units of
 * 10^-decimals; chart prices are ten times that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PfQuoteRulesTest {

    private static final Stock PLAIN = new Stock("SH600000", "PLAIN");
    private static final Stock REPO = new Stock("SH204001", "GC001");   // a special (repo) code

    private static StockQuote quote(int decimals) {
        StockQuote quote = new StockQuote();
        quote.status = (short) decimals;
        return quote;
    }

    private static ChartConfig chart(long close, long[]... rows) {
        ChartConfig config = new ChartConfig();
        config.setGridStep(close);
        config.dataRows = rows;
        config.barCount = rows.length;
        return config;
    }

    private static long[] row(long time, long price, long average, long volume) {
        return new long[]{time, price, average, volume, 0};
    }

    private static Job reply(TypedDataMap data) {
        Job job = new Job();
        job.setResult(data);
        return job;
    }

    @Test
    public void pricesAreShownWithTheQuotesDecimals() {
        assertEquals("0.05", PriceCalculator.formatWithScale(5, 2));
        assertEquals("-0.05", PriceCalculator.formatWithScale(-5, 2));
        assertEquals("123.45", PriceCalculator.formatWithScale(12345, 2));
        assertEquals("7", PriceCalculator.formatWithScale(7, 0));

        StockQuote quote = quote(2);
        assertEquals("12.34", PriceCalculator.formatPrice(1234, quote));
        assertEquals("-0.07", PriceCalculator.formatPrice(-7, quote));
        assertEquals(PriceCalculator.DASH_PLACEHOLDER, PriceCalculator.formatPrice(0, quote));
        assertEquals("1.234", PriceCalculator.formatPrice(1234, quote(3)));      // funds
        assertEquals("1234", PriceCalculator.formatPrice(1234, quote(0)));
        assertEquals("0.00", PriceCalculator.formatPriceOrZero(0, quote(3)));
        assertEquals("1.234", PriceCalculator.formatPriceOrZero(1234, quote(3)));
    }

    @Test
    public void changeRateAgainstTheCloseIsRoundedHalfAwayFromZero() {
        StockQuote quote = quote(2);
        quote.lastPrice = 1000;                                   // yesterday's close
        quote.turnover = 1050;                                    // the current price
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals("5.00%", quote.code);
        quote.turnover = 950;
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals("-5.00%", quote.code);

        quote.lastPrice = 20000;
        quote.turnover = 20001;                                   // +0.005%
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals("0.01%", quote.code);
        quote.turnover = 19999;                                   // -0.005%
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals("-0.01%", quote.code);
        quote.lastPrice = 30000;
        quote.turnover = 10000;                                   // -66.666..%
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals("-66.67%", quote.code);

        quote.turnover = 0;                                       // no trade yet
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals(PriceCalculator.DASH_PLACEHOLDER, quote.code);
        quote.turnover = 1050;
        quote.lastPrice = 0;                                      // no close known
        PriceCalculator.dealFivePriceData(quote, PLAIN);
        assertEquals(PriceCalculator.DASH_PLACEHOLDER, quote.code);
        quote.code = "1.00%";
        PriceCalculator.dealFivePriceData(quote, null);           // no stock chosen: left as it was
        assertEquals("1.00%", quote.code);
    }

    @Test
    public void sessionTimesAreShownAsHoursAndMinutes() {
        assertEquals("09:30", PriceCalculator.formatTimeHm(930));
        assertEquals("11:30", PriceCalculator.formatTimeHm(1130));
        assertEquals("00:45", PriceCalculator.formatTimeHm(45));
        assertEquals("00:05", PriceCalculator.formatTimeHm(5));
        assertEquals("12:16", PriceCalculator.formatTimeHm(20261216));   // only the last four digits
    }

    @Test
    public void minuteRowsFoldTheOpeningRowsAndUpdateInPlace() {
        StockQuote quote = quote(2);
        RowTable first = new RowTable();
        first.setTotal(6);
        first.setPage(2);                                         // rows 0..2 fold into one bar
        first.setCount(5);
        first.setRows(new long[][]{row(925, 10000, 0, 10), row(930, 10010, 0, 20),
                row(931, 10020, 0, 30), row(932, 10030, 0, 40), row(933, 9990, 0, 50)});
        assertFalse(PriceCalculator.updateOrderBook(quote, first, PLAIN));   // no close price yet
        ChartConfig chart = quote.detail;
        assertEquals(3, chart.barCount);
        assertArrayEquals(new long[]{931, 10020, 0, 60, 0}, chart.dataRows[0]);   // volumes summed
        assertArrayEquals(row(932, 10030, 0, 40), chart.dataRows[1]);
        assertArrayEquals(row(933, 9990, 0, 50), chart.dataRows[2]);

        // a push for the last minute replaces it; the folded volume is not counted twice
        chart.setGridStep(1000);
        RowTable update = new RowTable();
        update.setCount(1);
        update.setRows(new long[][]{row(933, 10050, 0, 55)});
        assertTrue(PriceCalculator.updateOrderBook(quote, update, PLAIN));
        assertEquals(3, chart.barCount);
        assertEquals(60, chart.dataRows[0][3]);
        assertArrayEquals(row(933, 10050, 0, 55), chart.dataRows[2]);
        // the range is centred on the close (10000): 10050 is the farthest price
        assertEquals(10050, chart.maxValue);
        assertEquals(9950, chart.minValue);
        assertEquals(60, chart.maxVolume);

        // a new minute is appended
        update.setRows(new long[][]{row(934, 10040, 0, 70)});
        assertTrue(PriceCalculator.updateOrderBook(quote, update, PLAIN));
        assertEquals(4, chart.barCount);
        assertArrayEquals(row(934, 10040, 0, 70), chart.dataRows[3]);
        assertArrayEquals(row(933, 10050, 0, 55), chart.dataRows[2]);

        // a first reply with nothing beyond the folded rows, or no rows, is refused
        StockQuote other = quote(2);
        RowTable folded = new RowTable();
        folded.setTotal(2);
        folded.setPage(2);
        folded.setCount(2);
        folded.setRows(new long[][]{row(925, 10000, 0, 1), row(930, 10000, 0, 1)});
        assertFalse(PriceCalculator.updateOrderBook(other, folded, PLAIN));
        assertTrue(other.detail.isFirstLoad);
        assertFalse(PriceCalculator.updateOrderBook(other, null, PLAIN));
    }

    @Test
    public void simpleRangeIsCentredOnTheCloseAndSkipsTheAverageForRepos() {
        ChartConfig config = chart(1000, row(930, 10100, 9800, 1));
        PriceCalculator.calcSimplePriceRange(config, PLAIN);
        assertEquals(10200, config.maxValue);                     // the average 9800 is 200 below
        assertEquals(9800, config.minValue);
        assertEquals(1000, config.getMinHeight());
        assertEquals(2, config.maxVolume);                        // at least 2

        config = chart(1000, row(930, 10100, 9800, 1));
        PriceCalculator.calcSimplePriceRange(config, REPO);       // the average line is ignored
        assertEquals(10100, config.maxValue);
        assertEquals(9900, config.minValue);

        config = chart(1000, row(930, 10100, 9800, 1));
        config.setTopLine(1030);                                  // the day's high reaches further
        PriceCalculator.calcSimplePriceRange(config, PLAIN);
        assertEquals(10300, config.maxValue);
        assertEquals(9700, config.minValue);
    }

    @Test
    public void fullRangeIsPaddedAndHeldWithinThePriceLimits() {
        // centred: the shorter side is widened to the longer one
        ChartConfig config = chart(1000, row(930, 10300, 0, 5), row(931, 9800, 0, 5));
        config.symmetricRange = true;
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals(10300, config.maxValue);
        assertEquals(9700, config.minValue);
        assertEquals(1000, config.getMinHeight());
        assertEquals("3.00%", config.upperRates[0]);
        assertEquals("1.50%", config.upperRates[1]);
        assertEquals("-1.50%", config.lowerRates[0]);
        assertEquals("-3.00%", config.lowerRates[1]);

        // no limit prices: the span as it is
        config = chart(1000, row(930, 10500, 0, 5), row(931, 9500, 0, 5));
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals(10500, config.maxValue);
        assertEquals(9500, config.minValue);

        // limits of 1100/900: padded by 6% of the span
        config = chart(1000, row(930, 10500, 0, 5), row(931, 9500, 0, 5));
        config.setLeftEdge(1100);
        config.setRightEdge(900);
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals(10560, config.maxValue);
        assertEquals(9440, config.minValue);

        // as the trade screen sets it: the day's high and low widen the span before padding
        config = chart(1000, row(930, 10250, 0, 5), row(931, 9850, 0, 5));
        config.setTopLine(1030);
        config.setBottomLine(980);
        config.setLeftEdge(1100);
        config.setRightEdge(900);
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals(10330, config.maxValue);
        assertEquals(9770, config.minValue);

        // limits of 1050/950: the padding stops at the limits, except for repos
        config = chart(1000, row(930, 10500, 0, 5), row(931, 9500, 0, 5));
        config.setLeftEdge(1050);
        config.setRightEdge(950);
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals(10500, config.maxValue);
        assertEquals(9500, config.minValue);
        config = chart(1000, row(930, 10500, 0, 5), row(931, 9500, 0, 5));
        config.setLeftEdge(1050);
        config.setRightEdge(950);
        PriceCalculator.calcPriceRange(config, REPO);
        assertEquals(10560, config.maxValue);
        assertEquals(9440, config.minValue);

        // a flat day at the close: fixed ±1% rates and a small range around the close
        config = chart(1000, row(930, 10000, 0, 5), row(931, 10000, 0, 5));
        PriceCalculator.calcPriceRange(config, PLAIN);
        assertEquals("1.00%", config.upperRates[0]);
        assertEquals("-1.00%", config.lowerRates[1]);
        assertEquals(10002, config.maxValue);
        assertEquals(9998, config.minValue);
    }

    @Test
    public void minuteReplyIsReadOnlyForItsOwnRequest() {
        List<TypedDataMap> rows = new ArrayList<>();
        rows.add(new TypedDataMap().put2(P5066Request.rowNo, 930).put2(P5066Request.priceValue, 1234L)
                .put2(P5066Request.valueA, 1230L).put2(P5066Request.valueB, 500L).put2(P5066Request.valueC, 9L));
        rows.add(new TypedDataMap().put2(P5066Request.rowNo, 931).put2(P5066Request.priceValue, 1235L)
                .put2(P5066Request.valueA, 1231L).put2(P5066Request.valueB, 600L).put2(P5066Request.valueC, 10L));
        TypedDataMap data = new TypedDataMap().put2(P5066Request.requestIndex, 7)
                .put2(PackageCodec.attr, new PackageAttributes())
                .put2(P5066Request.totalCount, 241).put2(P5066Request.page, 3)
                .put2(P5066Request.detailList, rows);

        RowTable table = new RowTable();
        assertTrue(IndexResponseParser.parseResponse(reply(data), table, 7));
        assertEquals(241, table.getTotal());
        assertEquals(3, table.getPage());
        assertEquals(2, table.getCount());
        assertArrayEquals(new long[]{930, 12340, 1230, 500, 9}, table.getRows()[0]);   // price x10
        assertArrayEquals(new long[]{931, 12350, 1231, 600, 10}, table.getRows()[1]);

        RowTable untouched = new RowTable();
        assertFalse(IndexResponseParser.parseResponse(reply(data), untouched, 8));   // another request's reply
        data.put2(P5066Request.totalCount, 0);
        assertFalse(IndexResponseParser.parseResponse(reply(data), untouched, 7));   // nothing to show
        assertFalse(IndexResponseParser.parseResponse(reply(null), untouched, 7));
        assertEquals(0, untouched.getTotal());
        assertEquals(0, untouched.getCount());
    }

    @Test
    public void quoteReplyFillsThePricesAndAPushKeepsWhatItLacks() {
        TypedDataMap book = new TypedDataMap().put2(StockQuoteProtocol.bidPrice1, 1049L)
                .put2(StockQuoteProtocol.bidVolume1, 300L);
        TypedDataMap times = new TypedDataMap().put2(StockQuoteProtocol.amOpenTime, 930)
                .put2(StockQuoteProtocol.pmCloseTime, 1500);
        TypedDataMap fields = new TypedDataMap().put2(StockQuoteProtocol.stockStatus, StockStatus.NORMAL)
                .put2(StockQuoteProtocol.reqAskBid5, book).put2(StockQuoteProtocol.askPrice1, 1051L)
                .put2(StockQuoteProtocol.prePrice, 1000L).put2(StockQuoteProtocol.priceLast, 1050L)
                .put2(StockQuoteProtocol.priceHigh, 1060L).put2(StockQuoteProtocol.priceLow, 990L)
                .put2(StockQuoteProtocol.limitUpPrice, 1100L).put2(StockQuoteProtocol.limitDownPrice, 900L)
                .put2(StockQuoteProtocol.decimalNum, (short) 2).put2(StockQuoteProtocol.tradeTime, times)
                .put2(StockQuoteProtocol.panHouTime, 1530);
        TypedDataMap data = new TypedDataMap().put2(StockQuoteProtocol.requestIndex, 3)
                .put2(PackageCodec.attr, new PackageAttributes())
                .put2(StockQuoteProtocol.fieldValues, fields);

        StockQuote quote = new StockQuote();
        assertTrue(PortfolioQuoteParser.applyResponse(reply(data), quote, 3, null));
        assertEquals(1000, quote.lastPrice);                      // the close the change is taken against
        assertEquals(1050, quote.turnover);                       // the current price
        assertEquals(1060, quote.high);
        assertEquals(990, quote.low);
        assertEquals(1100, quote.preClose);                       // shown as the limit-up price
        assertEquals(900, quote.open);                            // shown as the limit-down price
        assertEquals(2, quote.status);
        assertEquals(930, quote.lotSize);
        assertEquals(1500, quote.digits);
        assertEquals(1530, quote.marketType);
        assertTrue(quote.normalStatus);
        assertFalse(quote.pushed);
        assertEquals(1049, quote.quoteDetail.buyPrice1);
        assertEquals(300, quote.quoteDetail.buyVolume1);
        assertEquals(1051, quote.quoteDetail.sellPrice1);

        // a push carries only what changed; its status field is not read
        TypedDataMap pushFields = new TypedDataMap().put2(StockQuoteProtocol.priceLast, 1060L)
                .put2(StockQuoteProtocol.stockStatus, StockStatus.HALT);
        TypedDataMap push = new TypedDataMap().put2(StockQuoteProtocol.requestIndex, 3)
                .put2(PackageCodec.attr, new PackageAttributes(ProtocolOptions.PUSH))
                .put2(StockQuoteProtocol.fieldValues, pushFields);
        assertTrue(PortfolioQuoteParser.applyResponse(reply(push), quote, 3, null));
        assertTrue(quote.pushed);
        assertEquals(1060, quote.turnover);
        assertEquals(1000, quote.lastPrice);
        assertEquals(2, quote.status);
        assertEquals(1530, quote.marketType);
        assertEquals(1049, quote.quoteDetail.buyPrice1);
        assertTrue(quote.normalStatus);

        // another request's reply, or no reply, changes nothing
        push.put2(StockQuoteProtocol.requestIndex, 4);
        pushFields.put2(StockQuoteProtocol.priceLast, 1070L);
        assertFalse(PortfolioQuoteParser.applyResponse(reply(push), quote, 3, null));
        assertFalse(PortfolioQuoteParser.applyResponse(reply(null), quote, 3, null));
        assertEquals(1060, quote.turnover);
    }

    @Test
    public void requestsAskForEveryFieldTheParsersRead() {
        TypedDataMap minutes = IndexQuoteRequest.createRequest(5, "SH600000", 0L, PushType.PUSH_REQUEST);
        assertEquals(Integer.valueOf(5), minutes.get(P5066Request.requestIndex));
        assertEquals("SH600000", minutes.get(P5066Request.stockCode));
        assertEquals(PushType.PUSH_REQUEST, minutes.get(P5066Request.pushType));
        List<Object> rowFields = Arrays.<Object>asList(minutes.get(P5066Request.fieldIds));
        for (Object field : new Object[]{P5066Request.rowNo, P5066Request.priceValue, P5066Request.valueA,
                P5066Request.valueB, P5066Request.valueC}) {
            assertTrue(String.valueOf(field), rowFields.contains(field));
        }

        TypedDataMap quote = StockListRequest.createRequest(6, "SZ000001", PushType.REQUEST);
        assertEquals(Integer.valueOf(6), quote.get(StockQuoteProtocol.requestIndex));
        assertEquals("SZ000001", quote.get(StockQuoteProtocol.codeKey));
        List<Object> quoteFields = Arrays.<Object>asList(quote.get(StockQuoteProtocol.fieldIdList));
        for (Object field : new Object[]{StockQuoteProtocol.prePrice, StockQuoteProtocol.priceLast,
                StockQuoteProtocol.priceHigh, StockQuoteProtocol.priceLow, StockQuoteProtocol.limitUpPrice,
                StockQuoteProtocol.limitDownPrice, StockQuoteProtocol.reqAskBid5, StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.tradeTime, StockQuoteProtocol.stockStatus, StockQuoteProtocol.panHouTime}) {
            assertTrue(String.valueOf(field), quoteFields.contains(field));
        }
    }
}
