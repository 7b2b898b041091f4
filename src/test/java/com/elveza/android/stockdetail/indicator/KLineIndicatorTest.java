package com.elveza.android.stockdetail.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.kline.config.IndexData;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.stockdetail.fragment.chart2.ShareholdingChart;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The K-line sub-chart indicators, as the index layer creates and draws them, and the legend they show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KLineIndicatorTest {

    // highs, lows and closes of five day bars, in cents (two decimal places)
    private static final long[] HIGH = {1100, 1200, 1250, 1180, 1300};
    private static final long[] LOW = {1000, 1050, 1100, 900, 1150};
    private static final long[] CLOSE = {1050, 1150, 1120, 950, 1280};

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static String[] legend(String name, int index) {
        ChartIndicator.IndicatorInput input = new ChartIndicator.IndicatorInput();
        input.bars = new KLineBar[CLOSE.length];
        for (int i = 0; i < CLOSE.length; i++) {
            input.bars[i] = new KLineBar();
            input.bars[i].high = HIGH[i];
            input.bars[i].low = LOW[i];
            input.bars[i].close = CLOSE[i];
        }
        input.startIndex = 0;
        input.endIndex = CLOSE.length;
        input.barWidth = 10;
        input.scale = 2;
        Rect bounds = new Rect(0, 0, 200, 100);
        ChartIndicator indicator = IndexData.createIndex(bounds, name);
        indicator.draw2(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), input);
        ChartIndicator.LegendItem[] items = indicator.buildLegend(index);
        return new String[] {items[0].text, items[1].text, items[2].text};
    }

    @Test
    public void kdjFollowsTheCloseInItsNineBarRangeAndDStartsAfterTheWarmUp() {
        // RSV = (close - lowest low) / (highest high - lowest low); K = 2/3 K' + 1/3 RSV; D likewise of K
        String[] last = legend("KDJ", 4);
        assertEquals("K:59.24", last[0]);
        assertEquals("D:53.33", last[1]);
        assertEquals("J:71.05", last[2]);
        // a sharp fall: J = 3K - 2D drops below K and D
        assertEquals("J:23.31", legend("KDJ", 3)[2]);
        // nothing is shown within the warm-up (M1 = 3 bars); at its end D and J start at K
        assertEquals("", legend("KDJ", 1)[0]);
        assertEquals("D:54.89", legend("KDJ", 2)[1]);
    }

    @Test
    public void macdShowsDifDeaAndTwiceTheirGapFromScaledCloses() {
        // DIF = EMA12 - EMA26 of the closes in yuan, DEA = EMA9 of DIF, M = 2 (DIF - DEA)
        String[] last = legend("MACD", 4);
        assertEquals("DIF:0.19", last[0]);
        assertEquals("DEA:0.06", last[1]);
        assertEquals("M:0.25", last[2]);
        assertEquals("M:-0.04", legend("MACD", 3)[2]);
        assertEquals("DIF:0.00", legend("MACD", 0)[0]);
    }

    @Test
    public void brarLeavesTheFirstBarOutOfTheUpSum() {
        // BR = 100 * sum(high - previous close) / sum(previous close - low), each part clamped at 0;
        // bar 0 has no previous close, so it adds to neither sum
        assertEquals("BR:500.00", legend("BRAR", 2)[0]);
        assertEquals("BR:244.44", legend("BRAR", 4)[0]);
    }

    @Test
    public void marginDifferenceDrawsWhenBarsOutnumberItsRowsByTwo() {
        ChartIndicator.IndicatorInput input = new ChartIndicator.IndicatorInput();
        input.bars = new KLineBar[5];
        for (int i = 0; i < input.bars.length; i++) {
            input.bars[i] = new KLineBar();
        }
        // rows for the first three bars only: difference and its change
        input.maValues = new double[][] {{100, 10}, {120, 20}, {90, -30}};
        input.startIndex = 0;
        input.endIndex = input.bars.length;
        input.barWidth = 10;
        ChartIndicator indicator = IndexData.createIndex(new Rect(0, 0, 200, 100), "两融差额");
        indicator.draw2(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), input);
        assertEquals("120  变化量:", indicator.buildLegend(1)[0].text);
    }

    @Test
    public void shareholdingChartDrawsPastANullRecordAfterTheFirst() {
        HsgtVolumeItem[] records = new HsgtVolumeItem[3];
        for (int i = 0; i < 2; i++) {
            records[i] = new HsgtVolumeItem();
            records[i].setDate(20240102 + i);
            records[i].setClose(1000 + 10 * i);
            records[i].setPercent(100 + 20 * i);
            records[i].setChange(i == 0 ? 500 : -300);
        }
        ShareholdingChart chart = new ShareholdingChart(1);
        chart.setStock(new Stock("SZ300059", "样本股份"));
        chart.setRecords(records);
        // the null last record is skipped by the lines, bars, end date and title instead of throwing
        chart.draw(new Canvas(Bitmap.createBitmap(300, 365, Bitmap.Config.ARGB_8888)));
    }
}
