/*
 * Draws one historical trading day's intraday price chart and a long-press crosshair with time and
 * price labels. onReset rebuilds an empty OneDayData, shows a loading message and creates the
 * grid, axis and highlight layers. onActivate then starts a looping P6025 socket request for
 * tradeDate. Each reply whose date still matches is parsed by deliverData into rows and price
 * extremes, centred on the previous close by updateAuxRange, and redrawn by refresh from a deep
 * copy. Touch, long-click and the Handler share touchX, touchY and longPressing, and a crosshair
 * is drawn only while longPressing is true.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6025.P6025Fields;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields from AbsMinuteChartFragment, including chartView, oneDayData, stock,
 * pendingRefresh and hidden.
 */
public class HistoryMinChartFragment extends AbsMinuteChartFragment {

    // 触摸坐标
    private float touchX;
    /**
     * Holds the last pointer position from ACTION_DOWN or ACTION_MOVE, so the long-click listener,
     * which gets no coordinates, can place the crosshair there.
     */
    private float touchY;
    /**
     * Set by a long click and cleared only by hideCrossHair. While true, moves redraw the
     * crosshair and a new touch-down hides it.
     */
    private boolean longPressing;

    /**
     * Selects the day sent in each request. It is also used to discard replies for any other day,
     * and prefixes the overseas time string.
     */
    private long tradeDate;
    private int priceDigits;
    private int priceScale;
    private String timeZone;

    private GridLayer priceLayer;
    private QuotaLabelLayer highlightLayer;
    private FullScreenLayer axisLayer;
    private TitleLayer tipLayer;

    /**
     * Every message on this handler hides the crosshair. scheduleHide always uses message code 0.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hideCrossHair();
            super.handleMessage(msg);
        }

    };

    /**
     * Builds a full-size chart view and attaches the touch handling before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        onFullButtonClick();
        return chartView;
    }

    private void onFullButtonClick() {
        tipLayer = new TitleLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops parent scrolling containers from intercepting the moves that follow, so
                // dragging moves the crosshair instead of scrolling the page.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                TrackingUtil.trackStockEvent("fx.szgb", stock);
                updateCrossHair(touchX, touchY);
                // Returning false leaves the long click unconsumed, and the touch listener keeps
                // receiving the same gesture.
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Before initLayers has run, there are no layers to map touches onto, so the event
                // is passed on unhandled.
                if (priceLayer == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        // A new touch while the crosshair is shown hides it at once, so a tap
                        // dismisses it.
                        if (longPressing) {
                            scheduleHide(0);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressing) {
                            updateCrossHair(touchX, touchY);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling leaves the crosshair visible for 3000 ms, unless
                        // another hide replaces that message first.
                        scheduleHide(3000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 更新十字线
     */
    private void updateCrossHair(float x, float y) {
        try {
            if (priceLayer == null) {
                return;
            }
            // At least two rows are needed before a row index can be derived from the x position.
            if (oneDayData == null || oneDayData.dayRows.length <= 1) {
                return;
            }
            Rect priceRect = priceLayer.getContentRect();
            if (priceRect == null || priceRect.isEmpty()) {
                return;
            }
            // Clamps y into the price area. Example: top 50 and content bottom 400 turn y = 20
            // into 50 and y = 500 into 400.
            y = Math.min(priceLayer.getContentBottom(), Math.max(priceRect.top, y));
            int position = -1;
            // Rows are spaced across the width for sampleCount slots, and rightX marks where the
            // last received row ends. Example: left 0, width 480, sampleCount 240 and 120 rows
            // give barWidth 2 and rightX 240.
            float barWidth = 1.0f * priceRect.width() / oneDayData.sampleCount;
            float rightX = priceRect.left + 1.0f * oneDayData.dayRows.length / oneDayData.sampleCount * (priceRect.right - priceRect.left);
            float centerX;
            if (x >= rightX) {
                position = oneDayData.dayRows.length - 1;
                centerX = rightX;
            } else if (x <= priceRect.left + barWidth) {
                position = 0;
                centerX = priceRect.left + barWidth;
            } else {
                // Scales x across the filled part of the chart and snaps centerX to the right edge
                // of that slot. Continuing the example, x = 100 gives position 50 and centerX 51 ×
                // 480 / 240 = 102.
                position = (int) ((x - priceRect.left) / (rightX - priceRect.left) * oneDayData.dayRows.length);
                centerX = priceRect.left + (position + 1.0f) * priceRect.width() / oneDayData.sampleCount;
            }
            long[] dayPoint = oneDayData.dayRows[position];
            // Depending on the sticky setting, the crosshair y either snaps to the row price or
            // follows the finger.
            float price = priceToYClamped(y, dayPoint[1]);
            tipLayer.setPointX(centerX);
            tipLayer.setPointY(price);

            String time = DataFormatter.formatTime((int) dayPoint[0]);
            // For overseas markets the row time is joined to tradeDate, parsed as yyyyMMddHH:mm,
            // and shown as HH:mm in the stored time zone.
            if (StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                time = DataFormatter.formatTimeUsingTimeZone(tradeDate + time, "yyyyMMddHH:mm", "HH:mm", oneDayData.timeZoneId);
                Logger3.debug("HistoryMinChartFragment", "DateTime = " + tradeDate + time + ", after format = " + time);
            }
            tipLayer.setTopText(time);

            // The side of the price label is chosen from isVisibleEnough for centerX, and the
            // other side is blanked so only one label shows.
            if (isVisibleEnough(priceRect, centerX)) {
                tipLayer.setLeftText(formatPriceLabel(price, dayPoint[1]));
                tipLayer.setRightText("");
            } else {
                tipLayer.setLeftText("");
                tipLayer.setRightText(formatPriceLabel(price, dayPoint[1]));
            }

            highlightLayer.setUseRawValues(true);
            highlightLayer.setSelectedIndex(position);

            // The highlight and tip layers share slot 3, which hideCrossHair later clears.
            chartView.drawLayer(3, new ChartView.Layer[]{highlightLayer, tipLayer});
        } catch (Exception ignored) {
        }
    }

    /**
     * 延迟若干毫秒之后隐藏定位线
     *
     * @param delayMillis 延时毫秒数
     */
    public void scheduleHide(long delayMillis) {
        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    hideCrossHair();
                    super.handleMessage(msg);
                }

            };
        }
        // Removing pending code-0 messages first means only the latest request decides when the
        // crosshair hides. A delay of 0 hides on the next handler turn.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * 隐藏十字线
     */
    private void hideCrossHair() {
        try {
            if (longPressing) {
                longPressing = false;
                // Clears slot 3 and redraws only the highlight layer with raw values turned off,
                // which removes the tip layer and the selection.
                chartView.removeLayerFrom(3);
                if (highlightLayer != null) {
                    highlightLayer.setUseRawValues(false);
                }
                chartView.drawLayer(3, new ChartView.Layer[]{highlightLayer});
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps a price linearly into the content rect, with maxVolume at the top and minVolume at the
     * bottom. The divisor is at least 4 once updateAuxRange has run.
     */
    private float priceToY(long price) {
        long min = oneDayData.minVolume;
        long max = oneDayData.maxVolume;
        long offset = max - min;
        float contentHeight = priceLayer.getContentRect().height();
        return priceLayer.getContentRect().top + contentHeight * (1.0f - (price - min) * 1.0f / offset);
    }

    public String formatPriceAt(float y) {
        Rect r = priceLayer.getContentRect();
        int h = r.height();
        // Outside the price rect, the axis layer formats the value, or a dash is returned if there
        // is no axis layer.
        if (y < r.top || y > r.bottom) {
            return axisLayer != null ? axisLayer.formatTooltipValue(y) : DataFormatter.SYMBOL_DASH;
        }
        if (oneDayData.preClosePrice == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        long from = oneDayData.minVolume;
        long to = oneDayData.maxVolume;
        long diff = to - from;
        // Converts y back into a price by linear interpolation. Example: top 0, height 100, max
        // 1030 and min 970 turn y = 25 into 1030 − 15 = 1015.
        long value = (long) (oneDayData.maxVolume - (y - r.top) / h * diff);

        return DataFormatter.formatOuterPrice(value, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
    }

    public String formatPriceLabel(float y, long value) {
        // The sticky setting shows the exact row price; otherwise the label shows the price under
        // the finger.
        return DealModeSettings.isCrossLineSticky() ? DataFormatter.formatOuterPrice(value, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui()) : formatPriceAt(y);
    }

    /**
     * Must be called before onReset and onActivate, which copy these values into the new
     * OneDayData and the request.
     */
    public void setDateAndScale(long date, int precision, int scale, String timeZone) {
        this.tradeDate = date;
        this.priceDigits = precision;
        this.priceScale = scale;
        this.timeZone = timeZone;
    }

    private void showLoading() {
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText("正在加载...");
        chartView.drawLayer(new ChartView.Layer[]{messageLayer});
    }

    private void clearTimeLabels() {
        oneDayData.closeTimeText = "--:--";
        oneDayData.lastTimeText = "--:--";
    }

    @Override
    protected void onReset() {
        // Discards every layer and all earlier data, so a reset never shows rows from a previous
        // day.
        chartView.removeAllLayer();
        oneDayData = new OneDayData();
        oneDayData.pricePrecision = priceDigits;
        oneDayData.sessionLength = priceScale;
        oneDayData.useStartIndex = false;
        oneDayData.pointCountHint = 1;

        oneDayData.timeLabels.put(0, "成交量");

        showLoading();

        stock = getStock();

        clearTimeLabels();
        initLayers();
    }

    @Override
    protected void onActivate() {
        // The time zone and tradeDate are copied onto the data before the request starts, so the
        // first reply can already be formatted for the correct day.
        oneDayData.enabled = StockDetailUtil.getMinuteConfig().isAfterCloseOn();
        oneDayData.timeZoneId = timeZone;
        oneDayData.timeZoneLabel = "" + tradeDate;
        requestData();
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Hides any visible crosshair at once when the fragment becomes inactive.
        scheduleHide(0);
    }

    private void requestData() {
        buildRequestJob(stock, "HistoryMinChartFragment-P6025").start();
    }

    @Override
    public void refresh() {
        OneDayData tempDayData;
        // The deep copy is taken while holding the fragment's lock. The layers then get a snapshot
        // that later changes to oneDayData cannot alter while drawing.
        synchronized (this) {
            tempDayData = oneDayData.deepCopy();
        }
        applyData(tempDayData);
        // Slots 0, 1 and 3 hold the grid, axis and highlight layers. Slot 3 matches the crosshair
        // slot.
        chartView.drawLayersAt(new int[]{0, 1, 3}, new ChartView.Layer[]{priceLayer, axisLayer, highlightLayer});
        reloadData();
    }

    private void initLayers() {
        priceLayer = new GridLayer();
        priceLayer.setWithHeader(true);
        priceLayer.setFillBorder(false);
        priceLayer.setSectionCount(1);
        // The left padding and left line appear together only when pendingRefresh is true, and the
        // right ones only when hidden is true. The 20 bottom padding is fixed.
        priceLayer.setPadding(pendingRefresh ? 4 : 0, 0, hidden ? 4 : 0, 20);
        priceLayer.setShowLeftLine(pendingRefresh);
        priceLayer.setShowRightLine(hidden);

        axisLayer = new FullScreenLayer(priceLayer);
        highlightLayer = new QuotaLabelLayer(priceLayer);

        axisLayer.setStock(stock);
        priceLayer.setStock(stock);
    }

    private void applyData(OneDayData dayData) {
        axisLayer.setDayData(dayData);
        highlightLayer.setHandUnit(StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()));
        highlightLayer.setData(dayData);
    }

    private Job buildRequestJob(Stock stock, String logTag) {
        TypedDataMap inputs = new TypedDataMap();
        inputs.put2(P6025Fields.agentType, ClientAgentType.ANDROID);
        inputs.put2(P6025Fields.clientVersion, AppUtil2.getVersionCode());
        inputs.put2(P6025Fields.pushFlag, (byte) 0);
        inputs.put2(P6025Fields.tradeDate, tradeDate);
        inputs.put2(P6025Fields.requestMode, (byte) 0);
        inputs.put2(P6025Fields.marketValue, StockMarketUtil.getMarketValue(this.stock.getStockCodeWithMarket()));
        inputs.put2(P6025Fields.requestCode, stock.getRequestCode());
        P6025Fields p6025Fields = new P6025Fields();
        return SocketRequestBuilder.create(p6025Fields, logTag)
                .withRequest(inputs)
                .buildRequest()
                .withLoop(LoopJob.DEFAULT_LOOP)
                .bindTo(this)
                .onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap results = job.getResponse();
                        // The job loops, so replies can arrive after tradeDate has changed. Any
                        // reply for a different date is dropped.
                        if (tradeDate != results.get(P6025Fields.tradeDate).longValue()) {
                            return;
                        }
                        deliverData(results);
                        refresh();
                    }

                }).build();
    }

    private void deliverData(TypedDataMap results) {
        // The previous-close value is read from the totalCount field, and updateAuxRange later
        // uses it as the centre of the price range.
        oneDayData.preClosePrice = results.get(P6025Fields.totalCount);
        List<TypedDataMap> data = results.get(P6025Fields.rows);

        if (data != null && data.size() > 0) {
            float[] weights = new float[5];
            int size = data.size();
            // 未开启盘后时去掉末尾 closeCount 条数据
            if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (!StockDetailUtil.getMinuteConfig().isAfterCloseOn()) {
                    // When after-close data is supported but switched off, the last closeCount
                    // rows are left out of the parsed array.
                    Integer closeCount = results.get(P6025Fields.closeCount);
                    if (closeCount != null) {
                        size -= closeCount;
                    }
                }
            }
            // Each row holds time, price, average price, count and volume at indices 0 to 4.
            long[][] rows = new long[size][5];
            int preIndex = 0;
            for (int i = 0; i < size; i++) {
                rows[i][0] = data.get(i).get(P6025Fields.time);
                // Prices go through format45Price unless the stock reports isToWindowsServer, in
                // which case the raw value is stored.
                if (!stock.isToWindowsServer()) {
                    rows[i][1] = DataFormatter.format45Price(data.get(i).get(P6025Fields.price));
                } else {
                    rows[i][1] = data.get(i).get(P6025Fields.price);
                }
                rows[i][2] = data.get(i).get(P6025Fields.avgPrice);
                rows[i][3] = data.get(i).get(P6025Fields.count);
                rows[i][4] = data.get(i).get(P6025Fields.volume);
                updateExtremes(rows[i]);
                // Keeps the last four digits of the time, which the switch below compares with
                // session boundaries.
                String date = String.valueOf(rows[i][0]);
                if (date.length() >= 4) {
                    date = date.substring(date.length() - 4);
                }

                if (StockMarketUtil.hasSpecialSubcode(stock.getStockCodeWithMarket(), stock.getStockType())
                        || StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    // Each matched boundary time stores its segment share as a grid column weight.
                    // Example: 240 rows with "1030" at index 59 and preIndex 0 give 60 / 240 =
                    // 0.25. Times that match no case skip to the next row.
                    int type = 0;
                    switch (date) {
                        case "1030":
                            type = 0;
                            break;
                        case "1130":
                            type = 1;
                            break;
                        case "1400":
                            type = 2;
                            break;
                        case "1500":
                            type = 3;
                            break;
                        case "1530":
                            type = 4;
                            break;
                        default:
                            continue;
                    }
                    weights[type] = (i - preIndex + 1) * 1.0f / data.size();
                    preIndex = i;
                }
            }

            // The weights are applied only for the same stock kinds that computed them. Other
            // stocks keep the grid's default columns.
            if (StockMarketUtil.hasSpecialSubcode(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                priceLayer.setColumnWeights(weights);
            }

            oneDayData.dayRows = rows;
            oneDayData.sampleCount = rows.length;
            if (oneDayData.dayRows.length >= 1) {
                long first = oneDayData.dayRows[0][0];
                long last = oneDayData.dayRows[oneDayData.dayRows.length - 1][0];
                // The first row's time fills both the open and close texts, and the last row's
                // time fills the last and pre-open texts.
                oneDayData.openTimeText = oneDayData.closeTimeText = DataFormatter.formatTime((int) first);
                oneDayData.lastTimeText = oneDayData.preOpenTimeText = DataFormatter.formatTime((int) last);
            }
            // The range is re-centred only when at least one row arrived.
            updateAuxRange(oneDayData);
        }
    }

    public void updateExtremes(long[] row) {
        // Only ever widens the price extremes, so the result depends on the starting values in a
        // fresh OneDayData.
        if (row[1] >= oneDayData.maxVolume) oneDayData.maxVolume = row[1];
        if (row[1] <= oneDayData.minVolume) oneDayData.minVolume = row[1];
        // When the average line is drawn, it also widens the range so the line stays inside the
        // chart. Zero or negative averages never lower the minimum.
        if (StockDetailUtil.shouldDrawAverageLine(stock)) {
            long am = DataFormatter.format45Price(row[2]);
            if (am >= oneDayData.maxVolume) oneDayData.maxVolume = am;
            if (am <= oneDayData.minVolume && am > 0) oneDayData.minVolume = am;
        }
        if (row[3] >= oneDayData.totalTurnover) oneDayData.totalTurnover = row[3];
        if (row[3] <= oneDayData.totalCount) oneDayData.totalCount = row[3];
        if (row[4] >= oneDayData.totalAmount) oneDayData.totalAmount = row[4];
        if (row[4] <= oneDayData.totalVolume) oneDayData.totalVolume = row[4];
    }

    /**
     * 以 preClosePrice 为中心对称调整最大值和最小值，半幅至少为 2
     *
     * @param dayData 走势图数据
     */
    public static void updateAuxRange(OneDayData dayData) {
        long diff = Math.abs(dayData.maxVolume - dayData.preClosePrice);
        long diff2 = Math.abs(dayData.minVolume - dayData.preClosePrice);
        // Example: preClose 1000, max 1030 and min 990 give a half-range of 30 and final bounds
        // 970 to 1030. Flat data at 1000 gives 998 to 1002.
        long comp = Math.max(diff, diff2);
        if (comp < 2) {
            comp = 2;
        }
        dayData.maxVolume = dayData.preClosePrice + comp;
        dayData.minVolume = dayData.preClosePrice - comp;
    }

    private float priceToYClamped(float y, long price) {
        if (priceLayer == null) {
            return y;
        }
        // In sticky mode, y comes from the row's price instead of the touch position.
        if (DealModeSettings.isCrossLineSticky()) {
            return priceToY(price);
        }
        float exactOffset = GridLayer.headerHeight / 2.0f;
        Rect priceRect = priceLayer.getContentRect();
        // Allows half a header height below the price rect, and clamps the result back to its
        // bottom edge.
        if (y >= priceRect.top && y < priceRect.bottom + exactOffset) {
            return Math.min(priceRect.bottom, y);
        }
        SparseArray<ArrayList<Rect>> sections = priceLayer.getSections();
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<Rect> rects = sections.get(i);
            // Only sections made of exactly two rects are checked, and the second rect is treated
            // as the volume area that y may fall into.
            if (rects == null || rects.size() != 2) {
                continue;
            }
            Rect volumeRect = rects.get(1);
            if (y >= volumeRect.top - exactOffset && y < volumeRect.bottom + exactOffset) {
                return Math.min(volumeRect.bottom, Math.max(volumeRect.top, y));
            }
        }
        return y;
    }
}
