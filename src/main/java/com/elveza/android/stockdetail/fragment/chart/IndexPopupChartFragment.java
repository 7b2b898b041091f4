/*
 * Shows a compact intraday chart for one stock and lets the user inspect it. A long press turns on
 * crosshair mode, dragging moves the crosshair, and a short tap inside the plot opens the full
 * stock page. The touch and long-click listeners share the last touch position and the longPressed
 * flag. updateCrosshair snaps the finger to a sample, draws the crosshair and popup into layer
 * slot 3 and dispatches that sample's prices. A handler hides the crosshair 3 seconds after the
 * finger lifts, or at once on the next touch or on deactivation; onReset rebuilds the layers and
 * refresh feeds them a deep copy of oneDayData.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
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

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public class IndexPopupChartFragment extends AbsMinuteChartFragment {

    /**
     * Grid whose content rect bounds the plot; the axis and crosshair layers are built from it,
     * and while it is null the touch listener ignores every event.
     */
    private GridLayer plotLayer;
    private FullScreenLayer axisLayer;
    private QuotaLabelLayer crosshairLayer;
    private TitleLayer popupLayer;

    /**
     * Latest touch position, written by the touch listener and read by the long-click listener,
     * which receives no coordinates of its own.
     */
    private float touchX;
    private float touchY;

    /**
     * True while crosshair mode is on; set by a long press and cleared only in hideCrosshair.
     * While true, moves drive the crosshair and a finger lift never counts as a tap.
     */
    private boolean longPressed;

    /**
     * Any message on this handler hides the crosshair, and scheduleHide posts message 0 here. The
     * no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideCrosshair();
            super.handleMessage(msg);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the superclass is discarded; the listeners are attached to
        // chartView, which is returned as the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        onFullButtonClick();
        return chartView;
    }

    /**
     * Creates the popup layer and installs the long-click and touch listeners that drive crosshair
     * mode and tap-to-open; chartView must already exist.
     */
    private void onFullButtonClick() {
        this.popupLayer = new TitleLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps a scrolling parent from taking the following move events, so dragging
                // after the long press moves the crosshair instead of the page.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressed = true;
                TrackingUtil.trackStockEvent("fx.szgb", stock);
                // Uses the position saved by the touch listener, so the crosshair appears under
                // the finger at the moment of the long press.
                updateCrosshair(touchX, touchY);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {

            // clickPending marks a touch that began inside the plot and has not moved far enough
            // to be a drag; downX and downY hold where it began.
            boolean clickPending = false;
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (IndexPopupChartFragment.this.plotLayer == null)
                    return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        clickPending = false;
                        downX = touchX = event.getX();
                        downY = touchY = event.getY();
                        // A new touch while the crosshair is up dismisses it at once instead of
                        // starting a tap.
                        if (IndexPopupChartFragment.this.longPressed) {
                            scheduleHide(0L);
                        } else {
                            clickPending = isInsidePlot(touchY);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        // A move of more than 6 px on either axis from the down point cancels the
                        // tap, e.g. down at (100,50) then a move to (107,50) no longer opens the
                        // stock.
                        clickPending &= !(Math.abs(touchX - downX) > 6);
                        clickPending &= !(Math.abs(touchY - downY) > 6);
                        if (IndexPopupChartFragment.this.longPressed) {
                            updateCrosshair(touchX, touchY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hiding happens later, so longPressed is still true on the lift that ends
                        // a long press, and that lift never opens the stock page.
                        if (!IndexPopupChartFragment.this.longPressed && clickPending)
                            openStockDetail(stock);
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        // Reached for both up and cancel: the crosshair stays for 3 seconds after
                        // the finger lifts, and the hide does nothing if crosshair mode is off.
                        scheduleHide(3000);
                        clickPending = false;
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what
                // detects the long press and calls onLongClick.
                return false;
            }
        });
    }

    private void openStockDetail(Stock stock) {
        try {
            // Nothing happens for a null stock or a detached fragment, whose getActivity() would
            // give no context for the intent.
            if (stock == null || !isAdded())
                return;
            Intent stockIntent = new Intent();
            stockIntent.setClass(this.getActivity(), StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            stockIntent.putExtras(bundle);
            // Starts the stock page with the stock and two boolean flags; any exception from
            // building or starting the intent is caught and ignored.
            startActivity(stockIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the crosshair to the sample under x. It needs at least two rows and a non-empty plot,
     * and it draws nothing if the sample's price lies outside minVolume..maxVolume.
     */
    private void updateCrosshair(float x, float y) {
        try {
            if (this.plotLayer == null || this.oneDayData == null || oneDayData.dayRows == null
                    || oneDayData.dayRows.length <= 1) {
                return;
            }

            Rect contentRect = this.plotLayer.getContentRect();
            if (contentRect == null || contentRect.isEmpty()) {
                return;
            }

            // Clamps y between the plot top and the grid's content bottom before snapping.
            y = Math.min(this.plotLayer.getContentBottom(), Math.max(contentRect.top, y));
            long[] point;
            int selectedIndex;

            float startX = contentRect.left;
            // x of the first sample; becomes the snapped cursor x
            float pointX = contentRect.left + contentRect.width() * 1f / oneDayData.sampleCount;
            // endX is the x of the last received row, so x maps only over the filled part of the
            // day. Example: left 0, width 240, sampleCount 240 and 120 rows give endX 120; x 60.5
            // selects index 60 with pointX 61.
            float endX = oneDayData.dayRows.length * 1f / oneDayData.sampleCount * (contentRect.right - startX) + startX;
            // Past the last row the cursor sticks to the last sample; at or before the
            // first-sample x it takes index 0 and keeps that x.
            if (x >= endX) {
                selectedIndex = oneDayData.dayRows.length - 1;
                pointX = endX;
            } else if (x <= pointX) {
                selectedIndex = 0;
            } else {
                selectedIndex = (int) ((x - startX) / (endX - startX) * oneDayData.dayRows.length);
                pointX = contentRect.width() * (selectedIndex + 1f) / oneDayData.sampleCount + startX;
            }
            // point[0] holds the time and point[1] the price used for y and the labels; point[4]
            // is later sent as turnover.
            point = oneDayData.dayRows[selectedIndex];

            if (point[1] > oneDayData.maxVolume || point[1] < oneDayData.minVolume) {
                return;
            }

            y = snapToLevel(y, point[1]);

            popupLayer.setPointX(pointX);
            popupLayer.setPointY(y);
            // isVisibleEnough picks the side for the price: when true it goes in the left text,
            // otherwise in the right, and the other side is blanked.
            boolean far = isVisibleEnough(contentRect, pointX);

            final String labelText = DataFormatter.formatTime((int) point[0]);
            String atText = labelText;

            // Overseas times are converted with timeZoneId. When timeZoneLabel is set it is
            // prefixed so the string parses with yyyyMMddHH:mm, so the label must supply the
            // yyyyMMdd part.
            if (StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (oneDayData.timeZoneLabel == null) {
                    atText = DataFormatter.formatTimeUsingTimeZone(atText, "HH:mm", "HH:mm",
                            oneDayData.timeZoneId);
                } else {
                    atText = DataFormatter.formatTimeUsingTimeZone(oneDayData.timeZoneLabel + atText,
                            "yyyyMMddHH:mm", "HH:mm", oneDayData.timeZoneId);
                }
            }

            popupLayer.setTopText(atText);

            if (far) {
                popupLayer.setLeftText(getLabelForPrice(y, point[1]));
                popupLayer.setRightText("");
            } else {
                popupLayer.setLeftText("");
                popupLayer.setRightText(getLabelForPrice(y, point[1]));
            }

            // The crosshair layer uses raw values while the popup shows, and hideCrosshair
            // switches this back. Both layers go into slot 3, which hideCrosshair clears.
            crosshairLayer.setUseRawValues(true);
            crosshairLayer.setSelectedIndex(selectedIndex);
            chartView.drawLayer(3, new ChartView.Layer[]{crosshairLayer, popupLayer});
            // Sends the selected sample's prices for the title area; reportCrosshairHidden sends
            // the matching clear.
            reportPoint(point);
        } catch (Exception e) {
        }
    }

    /**
     * The previous close is formatted from oneDayData.preClosePrice. Turnover is sent as the raw
     * point[4].
     */
    private void reportPoint(long[] point) {
        // map2 carries the values with showOrClear true and is nested under refreshLightStockTitle
        // in map1 before dispatch.
        TypedDataMap map2 = new TypedDataMap();
        map2.put2(DataKeys.showOrClear, true);
        map2.put2(DataKeys.dataSource, 1);

        // 最新价
        String o = DataFormatter.formatOuterPrice(point[1], oneDayData.pricePrecision, oneDayData
                .sessionLength, stock.isWaiHui());
        // The price is formatted to the display precision and parsed back, so the dispatched
        // double matches the shown text rather than the raw long.
        double price = parseDoubleOrZero(o);
        map2.put2(DataKeys.latestPrice, price);

        // 昨收
        o = DataFormatter.formatOuterPrice(oneDayData.preClosePrice, oneDayData.pricePrecision,
                oneDayData
                .sessionLength, stock.isWaiHui());
        price = parseDoubleOrZero(o);
        map2.put2(DataKeys.prevClose, price);

        double turnover = point[4];
        // 成交额
        map2.put2(DataKeys.turnover, turnover);

        TypedDataMap map1 = new TypedDataMap();
        map1.put2(DataKeys.refreshLightStockTitle, map2);
        dispatchData(map1);
    }

    /**
     * Sends the same envelope as reportPoint, but with showOrClear false and no prices, so the
     * receiver clears the values.
     */
    private void reportCrosshairHidden() {
        TypedDataMap map2 = new TypedDataMap();
        map2.put2(DataKeys.showOrClear, false);
        map2.put2(DataKeys.dataSource, 1);

        TypedDataMap map1 = new TypedDataMap();
        map1.put2(DataKeys.refreshLightStockTitle, map2);
        dispatchData(map1);
    }

    public void scheduleHide(long delayMillis) {
        // Recreates the handler if the field has been set to null.
        if (this.hideHandler == null) {
            this.hideHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hideCrosshair();
                    super.handleMessage(msg);
                }
            };
        }
        // Removing pending message 0 first means only the latest call counts: a 3000 ms hide after
        // a lift is replaced by a 0 ms hide on the next touch.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, delayMillis);

    }

    private void hideCrosshair() {
        try {
            // Acts only in crosshair mode; clearing the flag first turns any further hide messages
            // into no-ops.
            if (!this.longPressed) {
                return;
            } else {
                this.longPressed = false;
            }
            // Slot 3 is cleared and redrawn with the crosshair layer alone, so the popup
            // disappears and the crosshair layer goes back to normal values.
            chartView.removeLayerFrom(3);
            if (this.crosshairLayer != null) {
                this.crosshairLayer.setUseRawValues(false);
            }
            chartView.drawLayer(3, new ChartView.Layer[]{this.crosshairLayer});

            reportCrosshairHidden();
        } catch (Exception e) {
        }
    }

    /**
     * Maps a price linearly, minVolume at the plot bottom and maxVolume at the top. Example: range
     * 1000..2000, top 0, height 200: price 1500 gives y 100.
     */
    private float priceToY(long price) {
        long priceRange = oneDayData.maxVolume - oneDayData.minVolume;
        Rect contentRect = plotLayer.getContentRect();
        float height = contentRect.height();
        return contentRect.top + height * (1f - (price - oneDayData.minVolume) * 1f / priceRange);
    }

    /**
     * Inverse of priceToY. Outside the plot the axis layer formats y. When preClosePrice is 0, a
     * dash is shown.
     */
    public String getPriceLabel(float y) {
        // Example: top 0, height 200, range 1000..2000: y 50 gives 2000 - 0.25 * 1000 = 1750,
        // truncated to a long before formatting.
        Rect plot = plotLayer.getContentRect();
        float plotHeight = plot.height();
        if (y < plot.top || y > plot.bottom) {
            return this.axisLayer != null ? this.axisLayer.formatTooltipValue(y) : DataFormatter.SYMBOL_DASH;
        }
        if (oneDayData.preClosePrice == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        long volueRange = oneDayData.maxVolume - oneDayData.minVolume;
        long priceVol = (long) (oneDayData.maxVolume - (y - plot.top) / plotHeight * volueRange);
        return DataFormatter.formatOuterPrice(priceVol, oneDayData.pricePrecision, oneDayData.sessionLength,
                stock.isWaiHui());
    }

    /**
     * In sticky mode y was already snapped to this price, so the price is formatted directly,
     * avoiding the truncating round trip through y. Otherwise the label follows the free cursor y.
     */
    public String getLabelForPrice(float yOriginal, long price) {
        if (DealModeSettings.isCrossLineSticky()) {
            return DataFormatter.formatOuterPrice(price, oneDayData.pricePrecision, oneDayData.sessionLength, stock
                    .isWaiHui());
        } else {
            return getPriceLabel(yOriginal);
        }
    }

    @Override
    public void parseQuoteDetail(TypedDataMap data, OneDayData oneDayData, Stock stock) {
        // A parsed quote detail chains the next request, the minute data fetch.
        super.parseQuoteDetail(data, oneDayData, stock);
        // 拉新数据
        requestMinuteData(false, "IndexPopupChartFragment").start();
    }

    @Override
    public void parseQuotaPrice(TypedDataMap data, OneDayData oneDayData) {
        // A parsed price chains the minute trend fetch.
        super.parseQuotaPrice(data, oneDayData);
        // 拉新数据
        requestMinuteTrend(false, "IndexPopupChartFragment-P5523").start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Layers are rebuilt on every reset, and the next refresh draws the new ones.
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (oneDayData == null || stock == null) {
            return;
        }
        // Sets up the shared day data before any request: no start index, after-close data per
        // minuteConfig, a point count hint of 1 and the stock hint as time label 0.
        oneDayData.useStartIndex = false;
        oneDayData.enabled = minuteConfig.isAfterCloseOn();
        oneDayData.pointCountHint = 1;
        oneDayData.timeLabels.put(0, getStockHint(stock));
        scheduleJobs();
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Hides the crosshair at once when the fragment becomes inactive; this does nothing if
        // crosshair mode is off.
        scheduleHide(0L);
    }

    private void scheduleJobs() {
        if (this.stock == null) {
            return;
        }
        // Windows-server stocks need the quote time (once), then day info, or market info for
        // isGangGu and isLseOrPrefixCode codes, then the previous close. Other stocks need only
        // the quote detail, whose parse callback then requests minute data.
        if (this.stock.isToWindowsServer()) {

            if (!quoteTimeLoaded) {
                requestQuoteTime("IndexPopupChartFragment-P5512-GMTOffset").start();
            }
            if ((!stock.isGangGu()) &&
                    !StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                requestDayInfo("IndexPopupChartFragment-P5504").start();
            } else {
                requestMarketInfo("IndexPopupChartFragment-P5522").start();
            }

            requestPrevClose("IndexPopupChartFragment-P5512").start();
        } else {
            requestQuoteDetail("IndexPopupChartFragment-P5056").start();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {

    }

    @Override
    public void refresh() {
        OneDayData dayData;
        synchronized (this) {
            // Copying under synchronized(this) gives the layers a snapshot that later changes to
            // oneDayData do not reach.
            dayData = this.oneDayData.deepCopy();
        }
        updateAuxRange(dayData);
        // Grid, axis and crosshair go to slots 0, 1 and 3; slot 3 is also the slot that
        // updateCrosshair and hideCrosshair use. initLayers must have run first.
        chartView.drawLayersAt(new int[]{0, 1, 3},
                new ChartView.Layer[]{this.plotLayer, this.axisLayer, this.crosshairLayer});
        reloadData();
    }

    private void initLayers() {
        this.plotLayer = new GridLayer();
        this.plotLayer.setWithHeader(true);
        this.plotLayer.setFillBorder(false);
        this.plotLayer.setSectionCount(1);
        // Left padding and the left line follow pendingRefresh; right padding and the right line
        // follow hidden; the bottom padding is always 20.
        this.plotLayer.setPadding(pendingRefresh ? 4 : 0, 0, hidden ? 4 : 0, 20);
        this.plotLayer.setShowLeftLine(pendingRefresh);
        this.plotLayer.setShowRightLine(hidden);

        // Both layers are built from this plotLayer, so a rebuilt grid needs them rebuilt with it,
        // as done here.
        this.axisLayer = new FullScreenLayer(plotLayer);
        this.crosshairLayer = new QuotaLabelLayer(plotLayer);

        this.axisLayer.setStock(stock);
        this.plotLayer.setStock(stock);
    }

    /**
     * Feeds the snapshot to the axis and crosshair layers; the grid receives no data.
     */
    private void updateAuxRange(OneDayData dayData) {
        this.axisLayer.setDayData(dayData);
        this.crosshairLayer.setStock(stock);
        this.crosshairLayer.setData(dayData);
    }

    /**
     * Returns the y for the horizontal crosshair line: in sticky mode the sample price's y,
     * otherwise y pulled into the nearest region within half a header height. Example:
     * headerHeight 20 gives magnetism 10, so with the main bottom at 300, y 305 becomes 300.
     */
    private float snapToLevel(float y, long pLong) {
        if (plotLayer == null)
            return y;

        // 吸附网格模式
        if (DealModeSettings.isCrossLineSticky()) {
            return priceToY(pLong);
        }
        // 默认网格模式
        float headerHeight = GridLayer.headerHeight;
        float magnetism = headerHeight / 2f;

        Rect mainRect = plotLayer.getContentRect();

        // 主线
        if (y >= mainRect.top && y < mainRect.bottom + magnetism) {
            return Math.min(mainRect.bottom, y);
        }

        // 子指标
        SparseArray<ArrayList<Rect>> secs = plotLayer.getSections();
        // Sections are read by key i from 0 to size-1. Only those with exactly two rects are used,
        // the second rect being the target, widened by magnetism above and below and then clamped
        // into.
        for (int i = 0; i < secs.size(); i++) {
            ArrayList<Rect> sec = secs.get(i);
            if (sec != null && sec.size() == 2) {
                if (y >= sec.get(1).top - magnetism && y < sec.get(1).bottom + magnetism) {
                    return Math.min(sec.get(1).bottom, Math.max(sec.get(1).top, y));
                }
            }
        }
        // Outside every region y is returned unchanged.
        return y;
    }

    /**
     * Bounds are inclusive; with no grid or rect yet it returns false, so a tap never opens the
     * stock page before layout.
     */
    boolean isInsidePlot(float y) {
        if (this.plotLayer != null) {
            Rect contentRect = plotLayer.getContentRect();
            if (contentRect != null) {
                return y >= contentRect.top && y <= contentRect.bottom;
            }
        }
        return false;
    }

}
