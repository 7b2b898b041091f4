package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.p6051.HistoryMinuteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6051.dto.ClientAgentType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartData;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 五日分时: the price line of the last five trading days side by side, one day in each fifth of
 * the width. The four days before today come from the history minute protocol (6051), today from
 * the minute requests of AbsMinuteChartFragment (5095 / 5523) and is appended as the fifth layer.
 */
public class FiveDayChartFragment extends AbsMinuteChartFragment {

    protected static final int DAY_COUNT = 5;

    protected GridLayer gridLayer;
    private DayLineLayer lineLayer;

    /** One layer a day: data rows [time, price], rangeEnd the close the day is compared with. */
    protected ChartData fiveDayData = new ChartData();
    /** The cover (compare) stock's days, drawn over in their own range. */
    private ChartData coverData;
    private Stock coverStock;

    /** Requests loop (real time) only for the main chart. */
    protected boolean isMainChart = true;
    /** Decimals and previous close have arrived (5056 / 5512). */
    protected volatile boolean baseDataReady;
    /** The days before today have arrived (6051). */
    protected volatile boolean quoteDataReady;

    @Override
    protected void onReset() {
        super.onReset();
        synchronized (this) {
            fiveDayData = new ChartData();
            coverData = null;
        }
        baseDataReady = false;
        quoteDataReady = false;
        isMainChart = getMode() == ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO1;
        createLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        requestData();
    }

    protected void createLayers() {
        gridLayer = new GridLayer();
        gridLayer.setColumnWeights(1, 1, 1, 1, 1);
        gridLayer.setStock(stock);
        lineLayer = new DayLineLayer();
    }

    protected void requestData() {
        if (!StockDetailUtil.isFiveDaySupported(stock)) {
            showMessage("该证券暂不支持此数据");
            return;
        }
        if (stock.isToWindowsServer()) {
            if (!baseDataReady) {
                requestQuote("FiveDayChartFragment-P5512-" + stock.getStockCodeWithMarket()).start();
            }
            requestMinuteDelta(isMainChart, "FiveDayChartFragment-P5523-" + stock.getStockCodeWithMarket()).start();
        } else {
            if (!baseDataReady) {
                requestSettleInfo("FiveDayChartFragment-P5056-" + stock.getStockCodeWithMarket()).start();
            }
            requestMinuteData(isMainChart, "FiveDayChartFragment-P5095-" + stock.getStockCodeWithMarket()).start();
        }
    }

    /** P5512: previous close of a Windows-server code, then the days before today. */
    protected final Job requestQuote(String anchor) {
        return requestPrevClose(anchor).onSuccess(onBaseData);
    }

    /** P5056: decimals and previous close, then the days before today. */
    protected final Job requestSettleInfo(String anchor) {
        return requestQuoteDetail(anchor).onSuccess(onBaseData);
    }

    /** P5523: today's minutes of a Windows-server code. */
    protected final Job requestMinuteDelta(boolean realTime, String anchor) {
        return requestMinuteTrend(realTime, anchor);
    }

    private final JobCallback2 onBaseData = new JobCallback2() {
        @Override
        public void run(Job job) {
            baseDataReady = true;
            requestHistory(stock, false).start();
        }
    };

    /** 6051: the minute rows of the four weekdays before today. */
    private Job requestHistory(final Stock target, final boolean cover) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(HistoryMinuteProtocol.clientAgent, ClientAgentType.ANDROID);
        maps.put2(HistoryMinuteProtocol.clientVersion, AppUtil2.getVersionCode());
        maps.put2(HistoryMinuteProtocol.magicId, 0L);
        maps.put2(HistoryMinuteProtocol.fee, (short) 0);
        maps.put2(HistoryMinuteProtocol.marketId, (long) StockMarketUtil.getMarketValue(target.getStockCodeWithMarket()));
        maps.put2(HistoryMinuteProtocol.code, target.getRequestCode());
        maps.put2(HistoryMinuteProtocol.dateArray, previousWeekdays(DAY_COUNT - 1));
        maps.put2(HistoryMinuteProtocol.fieldIdList,
                new SocketField[]{HistoryMinuteProtocol.iTime, HistoryMinuteProtocol.iPrice});
        return SocketRequestBuilder.create(new HistoryMinuteProtocol(), "FiveDayChartFragment-P6051-"
                + target.getStockCodeWithMarket())
                .withData(maps)
                .withDefaults()
                .addLife(LoopJob.ALWAYS)
                .bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> days = job.getData().get(HistoryMinuteProtocol.dayData);
                        ChartData data = toChartData(days);
                        synchronized (FiveDayChartFragment.this) {
                            if (cover) {
                                if (target != coverStock) {
                                    return;
                                }
                                coverData = data;
                            } else {
                                data.state = fiveDayData.state;
                                fiveDayData = data;
                            }
                        }
                        if (!cover) {
                            quoteDataReady = true;
                            onDataUpdated();
                        }
                        refresh();
                    }
                })
                .build();
    }

    /** The days in order, each day's rangeEnd the close of the day before it (its own header close for the first). */
    private static ChartData toChartData(List<TypedDataMap> days) {
        ChartData data = new ChartData();
        long lastClose = 0;
        for (int d = 0; days != null && d < days.size() && d < DAY_COUNT - 1; d++) {
            List<TypedDataMap> rows = days.get(d).get(HistoryMinuteProtocol.minuteData);
            ChartData.ChartLayer layer = new ChartData.ChartLayer();
            int count = rows == null ? 0 : rows.size();
            layer.data = new long[count][2];
            for (int i = 0; i < count; i++) {
                layer.data[i][0] = rows.get(i).getOrDefault(HistoryMinuteProtocol.iTime, 0L);
                layer.data[i][1] = rows.get(i).getOrDefault(HistoryMinuteProtocol.iPrice, 0);
            }
            Long headerClose = days.get(d).get(HistoryMinuteProtocol.closePrice);
            layer.rangeEnd = lastClose > 0 ? lastClose : (headerClose == null ? 0 : headerClose);
            if (count > 0) {
                lastClose = layer.data[count - 1][1];
            }
            data.layers.add(layer);
        }
        return data;
    }

    private static Long[] previousWeekdays(int count) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        Long[] dates = new Long[count];
        for (int i = count - 1; i >= 0; ) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                dates[i--] = Long.parseLong(format.format(calendar.getTime()));
            }
        }
        return dates;
    }

    /** Draws the five-day lines of stock as well, each in its own price range. */
    public void setCoverStock(Stock stock) {
        synchronized (this) {
            coverStock = stock;
            coverData = null;
        }
        if (stock != null && !stock.equals(this.stock)) {
            requestHistory(stock, true).start();
        } else {
            refresh();
        }
    }

    /** Today's rows (from the one-day data) become the fifth layer; the range covers all layers. */
    protected void appendPoint() {
        synchronized (this) {
            // flag: the last layer is today's, appended by an earlier call.
            if (fiveDayData.flag) {
                fiveDayData.layers.remove(fiveDayData.layers.size() - 1);
            }
            ChartData.ChartLayer today = new ChartData.ChartLayer();
            long[][] rows = oneDayData.volumeRows;
            today.data = new long[rows.length][2];
            for (int i = 0; i < rows.length; i++) {
                today.data[i][0] = rows[i][0];
                today.data[i][1] = rows[i][1];
            }
            today.rangeEnd = oneDayData.preClosePrice;
            fiveDayData.layers.add(today);
            fiveDayData.flag = true;
            fiveDayData.state = Math.max(oneDayData.sampleCount, rows.length);
            if (fiveDayData.state <= 0) {
                fiveDayData.state = 240;
            }
            fiveDayData.maxHigh = Long.MIN_VALUE;
            fiveDayData.minLow = Long.MAX_VALUE;
            for (ChartData.ChartLayer layer : fiveDayData.layers) {
                for (long[] row : layer.data) {
                    if (row[1] > 0) {
                        fiveDayData.maxHigh = Math.max(fiveDayData.maxHigh, row[1]);
                        fiveDayData.minLow = Math.min(fiveDayData.minLow, row[1]);
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        if (!baseDataReady || !quoteDataReady || gridLayer == null) {
            return;
        }
        appendPoint();
        ChartData data;
        ChartData cover;
        synchronized (this) {
            data = fiveDayData.deepCopy();
            cover = coverData == null ? null : coverData.deepCopy();
        }
        lineLayer.setData(data, cover);
        chartView.drawLayer(new ChartView.Layer[]{gridLayer, lineLayer});
    }

    /** The days before today have arrived. */
    protected void onDataUpdated() {
        refresh();
    }

    /** The price line of each day in its fifth of the width; the cover days in the cover colour. */
    private class DayLineLayer extends ChartView.Layer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ChartData data, cover;

        DayLineLayer() {
            paint.setStrokeWidth(2f);
            paint.setStyle(Paint.Style.STROKE);
        }

        void setData(ChartData data, ChartData cover) {
            this.data = data;
            this.cover = cover;
        }

        @Override
        public void draw(Canvas canvas) {
            if (data == null) {
                return;
            }
            drawDays(canvas, data, data.layers.size() - 1, SkinColors.getSkinColor(R.color.em_skin_color_15));
            if (cover != null && cover.layers != null && !cover.layers.isEmpty()) {
                long max = Long.MIN_VALUE, min = Long.MAX_VALUE;
                for (ChartData.ChartLayer layer : cover.layers) {
                    for (long[] row : layer.data) {
                        if (row[1] > 0) {
                            max = Math.max(max, row[1]);
                            min = Math.min(min, row[1]);
                        }
                    }
                }
                cover.maxHigh = max;
                cover.minLow = min;
                cover.state = data.state;
                drawDays(canvas, cover, DAY_COUNT - 1, SkinColors.getSkinColor(R.color.em_skin_color_20));
            }
        }

        /** lastDay is the index of the first layer's day counted from the left. */
        private void drawDays(Canvas canvas, ChartData days, int lastDay, int color) {
            Rect rect = gridLayer.getContentRect();
            if (rect == null || days.layers == null || days.maxHigh < days.minLow) {
                return;
            }
            paint.setColor(color);
            float dayWidth = rect.width() / (float) DAY_COUNT;
            int first = DAY_COUNT - 1 - lastDay;
            for (int d = 0; d < days.layers.size(); d++) {
                long[][] rows = days.layers.get(d).data;
                int slots = d + first == DAY_COUNT - 1 ? Math.max(days.state, rows.length) : rows.length;
                float left = rect.left + (d + first) * dayWidth;
                float lastX = -1, lastY = -1;
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i][1] <= 0) {
                        continue;
                    }
                    float x = left + dayWidth * i / Math.max(slots, 1);
                    float y = days.maxHigh == days.minLow ? rect.top + rect.height() / 2f
                            : rect.top + rect.height() * (1f - (rows[i][1] - days.minLow) * 1f / (days.maxHigh - days.minLow));
                    if (lastX >= 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
