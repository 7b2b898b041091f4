/*
 * Draws a one-day minute chart and adds a long-press crosshair with a price readout. On special
 * days the left 0.23076923 share of the content width is reserved for an auction section.
 * onActivate sets the OneDayData flags and starts three request jobs that are tracked in
 * runningJobs, so onInactivate and onPause can cancel them. refresh deep-copies oneDayData,
 * computes the derived series on that copy and draws the grid, axis-label and crosshair layers
 * into slots 0, 1 and 3. Touches are mapped to a minute row or an auction row, the crosshair is
 * drawn in slot 3 and a price-board update is dispatched; a Handler message clears it later.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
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
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OneDayGridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.DebugLog;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 集合竞价一日分时图
 */
public class SuperL2OneDayChartFragment extends AbsMinuteChartFragment implements QuotaLabelLayer.OnQuotaSelectedListener {
    private OneDayGridLayer chartLayout;
    private FullScreenLayer axisLabelLayer;
    private QuotaLabelLayer crosshairLayer;
    private TitleLayer crosshairInfo;

    /**
     * Last touch position, written by the touch listener and read by the long-click listener,
     * which receives no coordinates of its own.
     */
    private float touchX;
    private float touchY;
    /**
     * True while a long-press crosshair is on screen; refreshCrosshair sets it back to false
     * whether or not it redraws anything.
     */
    private boolean longPressing;
    private boolean simpleMode = false;
    /**
     * Only the jobs from requestDatas are collected here, so stopRequests cancels those and not
     * the jobs started in parseQuoteDetail.
     */
    private final List<Job> runningJobs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        DebugLog.debug("test", "onCreateView: SuperL2OneDayChartFragment init");
        super.onCreateView(inflater, container, savedInstanceState);
        // Installs the long-click and touch listeners; it must run after super.onCreateView has
        // created chartView.
        onFullButtonClick();
        return chartView;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        // A visible crosshair is cleared at once, because its bottom padding and Y clamping depend
        // on simpleMode.
        if (longPressing) {
            scheduleHide(0);
        }
    }

    /**
     * The touch listener tracks the finger, moves the crosshair during a long press and, on
     * release, either switches an indicator or schedules the hide. The long-click listener shows
     * the crosshair at the last tracked point. Both listeners return false, so the view keeps its
     * own handling, which is what lets the long click fire.
     */
    private void onFullButtonClick() {
        crosshairInfo = new TitleLayer();
        // A one-element array so both anonymous listeners can write it; true marks a tap that
        // began outside the content rect and may switch an indicator.
        final boolean[] isDown = {false};
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops scrolling parents from intercepting the rest of the gesture while the
                // crosshair follows the finger.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                TrackingUtil.trackStockEvent("fx.szgb", stock);
                updateCrosshair(touchX, touchY);
                isDown[0] = false;
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {

            boolean touchMoved = false;
            float eventDownX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchMoved = false;
                        eventDownX = touchX = event.getX();
                        touchY = event.getY();
                        // A fresh touch while the crosshair is up hides it immediately instead of
                        // moving it.
                        if (longPressing) {
                            scheduleHide(0);
                        } else {
                            isDown[0] = !isInRange(touchY);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:// 滑动事件
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressing) {
                            updateCrosshair(touchX, touchY);
                        }
                        // Horizontal drift of more than 12 pixels counts as a swipe and cancels
                        // the pending tap; for example, a touch down at x=100 that moves to x=113
                        // has drifted 13.
                        if (Math.abs(eventDownX - touchX) > 12) {
                            touchMoved = true;
                            isDown[0] = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture leaves the crosshair up for three more seconds.
                        if (longPressing) {
                            scheduleHide(3000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 滑动事件后
                        if (chartLayout == null) break;
                        // Only a tap that began outside the content rect reaches the indicator
                        // switch; every other release schedules the hide three seconds out.
                        if (isDown[0]) {
                            handleIndicatorTouch(event, touchMoved);
                        } else {
                            scheduleHide(3000);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


    }

    /**
     * 显示十字线
     *
     * @param x 手指点击的x坐标
     * @param y 手指点击的y坐标
     */
    private void updateCrosshair(float x, float y) {
        try {
            if (handler != null) {
                // Cancels any pending hide so the crosshair stays up while it is being moved.
                handler.removeMessages(0);
            }
            // Nothing is drawn without a layout, without data, or with no minute and no auction
            // rows.
            if (chartLayout == null || oneDayData == null || oneDayData != null
                    && oneDayData.dayRows.length < 1 && oneDayData.extraRows.length < 1) {
                return;
            }
            Rect rect;
            if (null == (rect = chartLayout.getContentRect()) || rect.isEmpty()) {
                return;
            }

            // Y is clamped between the content top and the content bottom.
            float touchY = Math.min(chartLayout.getContentBottom(), Math.max(rect.top, y));//有效区域才能画十字线
            // divideX is where the minute area begins: the content's left edge normally, or
            // 0.23076923 of the width in from it on special days, after the auction area.
            float divideX = !oneDayData.isSpecialDay ? rect.left
                    : rect.left + rect.width() * 0.23076923f;
            // Minute-area branch: x, raised to at least rect.left, must be at or past divideX, and
            // at least one minute row must exist.
            if (Math.max(rect.left, x) >= divideX && oneDayData.dayRows.length > 0) {     //分时区域才能画十字线
                // pointX starts at the first minute slot; the minute area spans the full width, or
                // the remaining 0.7692308 of it on special days, split into sampleCount slots.
                float pointX = !oneDayData.isSpecialDay ? rect.left + rect.width() * 1.0f / oneDayData.sampleCount
                        : rect.left + rect.width() * 0.23076923f +
                        rect.width() * 0.7692308f / oneDayData.sampleCount;
                // boundaryX marks where received rows end. Example: divideX 0, rect.right 600 and
                // 120 rows out of a sampleCount of 240 give 120/240*600 = 300.
                float boundaryX = oneDayData.dayRows.length * 1.0f / oneDayData.sampleCount * (rect.right - divideX) + divideX;
                int crossIndex;
                if (Math.max(rect.left, x) >= boundaryX) { //大于最后一分钟时,跳至最后一分钟
                    crossIndex = oneDayData.dayRows.length - 1;
                    pointX = boundaryX;
                } else if (Math.max(rect.left, x) <= pointX) { //小于第一分钟时,跳至第一分钟
                    crossIndex = 0;
                } else {
                    // Index from the fraction of the filled span. Continuing the example, x=150
                    // gives 150/300*120 = 60, and pointX snaps to 0 + 600*61/240 = 152.5.
                    crossIndex = (int) ((Math.max(rect.left, x) - divideX) / (boundaryX - divideX) * oneDayData.dayRows.length);
                    pointX = !oneDayData.isSpecialDay ? divideX + rect.width() * (crossIndex + 1.0f) / oneDayData.sampleCount
                            : divideX + rect.width() * 0.7692308f * (crossIndex + 1.0f) / oneDayData.sampleCount;
                }
                long[] currentData = oneDayData.dayRows[crossIndex];
                // A row whose value falls outside minVolume..maxVolume draws nothing.
                if (currentData[1] > oneDayData.maxVolume || currentData[1] < oneDayData.minVolume) {
                    return;
                }
                touchY = adjustCrosshairY(touchY, currentData[1]);
                crosshairInfo.setPointX(pointX);
                crosshairInfo.setPointY(touchY);
                String time = DataFormatter.formatTime((int) currentData[0]);
                crosshairInfo.setTopText(time);
                // Whether the price label goes on the left or the right depends on isVisibleEnough
                // for pointX.
                if (isVisibleEnough(rect, pointX)) {
                    crosshairInfo.setLeftText(formatCrosshairPrice(touchY, currentData[1]));
                    crosshairInfo.setRightText("");

                } else {
                    crosshairInfo.setLeftText("");
                    crosshairInfo.setRightText(formatCrosshairPrice(touchY, currentData[1]));

                }
                // Simple mode uses no bottom padding; otherwise the padding is the space below the
                // bottom rect minus 1 dp.
                if (simpleMode) {
                    crosshairInfo.setBottomPadding(0);
                    crosshairInfo.setBottomMargin(0);
                } else {
                    crosshairInfo.setBottomPadding(chartLayout.getTotalHeight() -
                            chartLayout.getBottomRect().bottom - ScreenUtils.dpToPx(1f));
                    crosshairInfo.setBottomMargin(0);
                }
                crosshairLayer.setUseRawValues(true);
                crosshairLayer.setSelectedIndex(crossIndex);
                // The crosshair and its info layer are drawn together in slot 3, the slot that
                // refresh fills with crosshairLayer.
                chartView.drawLayer(3, crosshairLayer, crosshairInfo);
                sendCrosshairData(currentData);
            } else {
                // Auction branch, reached only on special days when x lies left of the minute area
                // or there are no minute rows.
                if (oneDayData.isSpecialDay) {  //集合竞价区域才能画十字线
                    float boundaryX;//边界
                    float currentX;
                    // Once minute rows exist, the auction area ends at its full 0.23076923 share;
                    // before that, it ends at the x of the last auction row, so the finger cannot
                    // move past received data.
                    if (oneDayData.dayRows.length > 0) {
                        boundaryX = rect.left + rect.width() * 0.23076923f;
                        currentX = Math.min(Math.max(x, rect.left), boundaryX);
                    } else if (oneDayData.extraRows.length > 0) {
                        boundaryX = timeToOffsetX(oneDayData.extraRows[oneDayData.extraRows.length - 1][0]);//集合竞价区域末端至左边界的距离
                        currentX = Math.min(Math.max(x, rect.left), boundaryX);
                    } else {
                        return;
                    }
                    // Both this parse and the one in findBarAt read clock times only, so the
                    // resulting milliseconds share the same date base and can be compared.
                    long startTime = new SimpleDateFormat("HH:mm").parse
                            (oneDayData.openTimeText).getTime();

                    // The finger's fraction of the auction width, times priceRange taken as
                    // seconds, gives milliseconds after the open. For example, halfway across with
                    // priceRange 600 gives startTime + 300000.
                    long calculateTime = (long) ((currentX - rect.left) /
                            (rect.width() * 0.23076923f) *
                            oneDayData.priceRange * 1000.0f + startTime);//通过手指当前X轴位置计算对应的时间
                    long[] currentData = findBarAt(calculateTime);
                    touchY = adjustCrosshairY(touchY, currentData[1]);
                    crosshairInfo.setPointX(currentX);
                    crosshairInfo.setPointY(touchY);
                    // Auction crosshairs show no time text, and the price is always placed on the
                    // right.
                    crosshairInfo.setTopText("");
                    crosshairInfo.setLeftText("");
                    crosshairInfo.setRightText(formatCrosshairPrice(touchY, currentData[1]));
                    if (simpleMode) {
                        crosshairInfo.setBottomPadding(0);
                        crosshairInfo.setBottomMargin(0);
                    } else {
                        crosshairInfo.setBottomPadding(chartLayout.getTotalHeight() - chartLayout.getBottomRect().bottom - ScreenUtils.dpToPx(1f));
                        // Outside simple mode, the auction branch also adds an 18 dp bottom
                        // margin.
                        crosshairInfo.setBottomMargin(ScreenUtils.dpToPx(18f));
                    }

                    crosshairLayer.setUseRawValues(true);
                    crosshairLayer.setSelectedIndex(0);
                    chartView.drawLayer(3, crosshairLayer, crosshairInfo);
                    sendCrosshairData(currentData);
                }
            }
        } catch (Exception e) {
        }
    }

    private float adjustCrosshairY(float y, long value) {
        if (chartLayout == null) {
            return y;
        }
        // In sticky mode, Y snaps to the row's value through timeToX and the finger's Y is
        // ignored.
        if (DealModeSettings.isCrossLineSticky()) {
            return timeToX(value);
        } else {
            float halfHeader = GridLayer.headerHeight / 2f;
            Rect rect = chartLayout.getContentRect();
            // Simple mode: a Y from the content top down to the bottom plus half a header plus 35
            // dp is clamped to the content bottom. Otherwise, Y is clamped into the second rect of
            // the first two-rect section whose band, widened by half a header, contains it. If
            // neither matches, Y is returned unchanged.
            if (simpleMode) {
                if (y >= rect.top &&
                        y < rect.bottom + halfHeader + ScreenUtils.dpToPx(35f)) {
                    return Math.min(rect.bottom, y);
                } else {
                    SparseArray<ArrayList<Rect>> chartRects = chartLayout.getSections();
                    for (int i = 0; i < chartRects.size(); i++) {
                        ArrayList<Rect> array = chartRects.get(i);
                        if (array != null && array.size() == 2 &&
                                y >= array.get(1).top - halfHeader && y < array.get(1).bottom + halfHeader) {
                            return Math.min(array.get(1).bottom, Math.max(array.get(1).top, y));
                        }
                    }
                }
                return y;
            } else {
                // Outside simple mode, Y is only capped at the content bottom.
                return Math.min(rect.bottom, y);
            }
        }
    }

    public String formatCrosshairPrice(float touchY, long value) {
        // Sticky mode labels the row's own price; otherwise the price under the crosshair's Y is
        // shown.
        if (DealModeSettings.isCrossLineSticky()) {
            return DataFormatter.formatOuterPrice(value, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        } else {
            return priceLabelAt(touchY);
        }
    }

    /**
     * Returns the last auction row whose time is at or before value; the early break assumes rows
     * are in ascending time order. With no match, [0] is 0 and [1] is preClosePrice. Only
     * indices 0 and 1 are set.
     */
    private long[] findBarAt(long value) {
        long[] currentData = new long[8];
        currentData[1] = oneDayData.preClosePrice;
        // The one-digit H pattern lets abutting numeric fields parse values with a one- or
        // two-digit hour, so 92500 reads as 9:25:00.
        SimpleDateFormat sdf = new SimpleDateFormat("Hmmss");
        for (long[] row : oneDayData.extraRows) {
            try {
                long stamp = sdf.parse("" + row[0]).getTime();
                if (value >= stamp) {
                    currentData[0] = row[0];
                    currentData[1] = row[1];
                } else {
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return currentData;
    }

    /**
     * stamp对应坐标系的点
     */
    private float timeToOffsetX(long stamp) {
        // Before the auction start, or on a non-special day, the result is 0. Otherwise the stamp
        // difference is read as minutes and seconds: stamp 92130 with a start of 91500 gives a
        // difference of 630, which is 6*60+30 = 390; 390/600 with priceRange 600 is 0.65 of the
        // auction width.
        if (oneDayData.isSpecialDay && stamp >= oneDayData.auctionStartTime) {
            Rect rect = chartLayout.getContentRect();
            float xScaleMax = rect.width() * 0.23076923f;
            float interval = ((int) ((stamp - oneDayData.auctionStartTime) / 100) * 60 + (stamp - oneDayData.auctionStartTime) % 100) / oneDayData.priceRange;
            return rect.left + xScaleMax * interval;
        } else {
            return 0;
        }
    }

    /**
     * Message 0 hides the crosshair; the handler is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshCrosshair();
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces any pending hide with one that fires after offset milliseconds; 0 hides on the next
     * pass of the message loop.
     */
    public void scheduleHide(long offset) {

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshCrosshair();
                    super.handleMessage(msg);
                }
            };
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, offset);
    }

    private void refreshCrosshair() {
        try {
            // Slot 3 is redrawn with only the crosshair layer, switched back to non-raw values,
            // and subscribers are told to clear the price board.
            if (longPressing && chartView != null && chartLayout != null) {
                if (crosshairLayer == null) {
                    crosshairLayer = new QuotaLabelLayer(chartLayout);
                }
                chartView.removeLayerFrom(3);
                crosshairLayer.setUseRawValues(false);
                chartView.drawLayer(3, crosshairLayer);
                clearCrosshairData();
            }
            longPressing = false;
        } catch (Exception e) {

        }
    }

    boolean isInRange(float currentY) {
        if (chartLayout != null) {
            Rect rect = chartLayout.getContentRect();
            if (rect != null) {
                // The check includes both edges; with no layout or rect it returns false, so the
                // touch counts as outside and may switch an indicator.
                return currentY >= rect.top && currentY <= rect.bottom;
            }
        }
        return false;
    }

    private void handleIndicatorTouch(MotionEvent event, boolean touchMoved) {
        if (chartLayout == null) return;
        // Nothing switches while quotas are locked; otherwise every section whose content rect
        // contains an unmoved tap point is switched.
        if (!StockDetailUtil.isQuotaLocked()) {
            for (int i = 0; i < chartLayout.getSectionCount(); i++) {
                Rect rect = chartLayout.getSectionContentRect(i);
                if (!touchMoved && rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                    switchIndicator(i);
                }
            }
        }
    }

    /**
     * 数值对应坐标系的纵坐标
     */
    public float timeToX(long stamp) {
        Rect rect = chartLayout.getContentRect();
        long rangeY = oneDayData.maxVolume - oneDayData.minVolume;
        float maxHeight = rect.height();
        // Linear map with minVolume at the bottom and maxVolume at the top. For example, a range
        // of 100..200, height 400 and top 50 give value 150 → 50 + 400*(1-0.5) = 250.
        return rect.top + maxHeight * (1 - (stamp - oneDayData.minVolume) * 1f / rangeY);
    }


    /**
     * Inverse of timeToX inside the content rect. Outside it, the axis label layer formats Y. A
     * preClosePrice of 0 gives a dash.
     */
    public String priceLabelAt(float y) {
        Rect rect = chartLayout.getContentRect();
        float maxHeight = rect.height();
        if (y >= rect.top && y <= rect.bottom) {
            if (oneDayData.preClosePrice == 0) {
                return DataFormatter.SYMBOL_DASH;
            }
            long rangeY = oneDayData.maxVolume - oneDayData.minVolume;
            // Inverts timeToX; with the same numbers, y=250 gives 200 - 200/400*100 = 150.
            double price = oneDayData.maxVolume - (y - rect.top) / maxHeight * rangeY;
            return DataFormatter.formatOuterPrice((long) price, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        } else if (axisLabelLayer != null) {
            return axisLabelLayer.formatTooltipValue(y);
        }
        return DataFormatter.SYMBOL_DASH;
    }


    private void sendCrosshairData(long[] currentData) {
        // Signals show, with the row's price and preClosePrice each formatted and then parsed back
        // to a double for the board.
        TypedDataMap boardData = new TypedDataMap();
        boardData.put2(DataKeys.showOrClear, true);
        String priceString = DataFormatter.formatOuterPrice(currentData[1],
                oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        boardData.put2(DataKeys.latestPrice, parseDoubleOrZero(priceString));
        String closeString = DataFormatter.formatOuterPrice(oneDayData.preClosePrice,
                oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        // preClosePrice is what is sent as prevClose.
        boardData.put2(DataKeys.prevClose, parseDoubleOrZero(closeString));
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put2(DataKeys.refreshPriceBoard, boardData);
        dispatchData(typedDataMap);
    }

    private void clearCrosshairData() {
        final TypedDataMap boardData = new TypedDataMap();
        // A show flag of false tells the price board to clear.
        boardData.put2(DataKeys.showOrClear, false);
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put2(DataKeys.refreshPriceBoard, boardData);
        dispatchData(typedDataMap);
    }

    private void switchIndicator(final int index) {
        try {
            String currentQuotaName = oneDayData.timeLabels.get(index);
            int position = quotaNames.indexOf(currentQuotaName);
            // Moves to the next quota name, wrapping around: with three names, position 2 goes to
            // 0, and an unknown name (indexOf -1) goes to 0. Any exception is swallowed and
            // nothing is refreshed.
            int newPosition = (position + 1) % quotaNames.size();
            String newQuotaName = quotaNames.get(newPosition);
            oneDayData.timeLabels.put(index, newQuotaName);
            refresh();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        TypedDataMap mapData = data.get(DataKeys.broadcastPriceBoard);
        if (mapData != null) {
            // The value under volumeText is stored as stockName and the value under turnoverText
            // as stockCode; both must be present.
            String name = mapData.get(DataKeys.volumeText);
            String code = mapData.get(DataKeys.turnoverText);
            if (name != null && code != null && oneDayData != null) {
                oneDayData.stockName = name;
                oneDayData.stockCode = code;
                if (chartLayout != null) {
                    boolean showDepthIndicator = false;
                    for (int i = 0; i < chartLayout.getSectionCount(); i++) {
                        String currentQuotaName = oneDayData.timeLabels.get(i);
                        // Slot 3 is redrawn with the crosshair layer only when some section shows
                        // one of these two quota names.
                        if ("成交量".equals(currentQuotaName)
                                || "成交额".equals(currentQuotaName)) {
                            showDepthIndicator = true;
                            break;
                        }
                    }
                    if (showDepthIndicator) {
                        chartView.drawLayer(3, crosshairLayer);
                    }
                }
            }
        }
    }

    @Override
    public void onQuotaSelected(final int index) {
        // Lists every quota name; choosing one assigns it to the tapped section and refreshes, and
        // the second button only dismisses the dialog.
        String[] items = quotaNames.toArray(new String[quotaNames.size()]);
        DialogUtils.showListDialog(getActivity(), "指标切换", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneDayData.timeLabels.put(index, quotaNames.get(which));
                        refresh();
                    }
                }, "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void parseQuoteDetail(TypedDataMap data, OneDayData oneDayData, Stock stock) {
        super.parseQuoteDetail(data, oneDayData, stock);
        // After the base parse, the auction-position request starts only for stocks with an
        // auction section, and the minute request always starts.
        if (StockDetailUtil.hasAuctionSection(this.stock)) {
            requestStartPositionData(true, "SuperL2OneDayChartFragment-P5100").start();
        }
        requestMinuteData(true, "SuperL2OneDayChartFragment-P5095").start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Layers are rebuilt after the base reset so they pick up the current stock.
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The flags are set before requestDatas so that arriving data is laid out with them;
        // isSpecialDay needs both the before-open setting and an auction section.
        oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
        oneDayData.enabled = minuteConfig.isAfterCloseOn();
        oneDayData.pointCountHint = 2;
        //特殊日处理
        if(oneDayData.useStartIndex && StockDetailUtil.hasAuctionSection(stock)){
            oneDayData.isSpecialDay = true;
        }else{
            oneDayData.isSpecialDay = false;
        }
        requestDatas();
    }

    @Override
    protected void onInactivate() {
        // Cancels the tracked jobs and hides any crosshair at once.
        stopRequests();
        scheduleHide(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRequests();
    }

    private void requestDatas() {
        runningJobs.add(requestQuoteDetail("SuperL2OneDayChartFragment-P5056").start());
        runningJobs.add(requestMinuteCycle(true, "SuperL2OneDayChartFragment-P5069").start());
        runningJobs.add(requestIntervalData(true, "SuperL2OneDayChartFragment-P5081").start());
    }

    /** Cancels the (looping) requests started by requestDatas. */
    private void stopRequests() {
        for (Job job : runningJobs) {
            job.cancel();
        }
        runningJobs.clear();
    }

    @Override
    public void refresh() {
        if (oneDayData == null) return;
        OneDayData data;
        synchronized (this) {
            // The copy is taken under the fragment's lock, so the derived series and layer data
            // are computed on the copy while oneDayData itself is left untouched.
            data = oneDayData.deepCopy();
        }
        updateAuxRange(data);
        configureLayers(data);
        chartView.drawLayersAt(new int[]{0, 1, 3},
                new ChartView.Layer[]{chartLayout, axisLabelLayer, crosshairLayer});
    }

    private void updateAuxRange(OneDayData data) {
        // The VWAP divisor depends on the stock type: 1000 for isZhaiQuan, 100 for codes matched
        // by isPlainCodeAType23, and 10000 otherwise.
        if (stock.isZhaiQuan()) {
            data.calculateVwap(1000);
        } else if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
            data.calculateVwap(100);
        } else {
            data.calculateVwap(10000);
        }
        data.calculateMacd();
        data.calculateRsi(6, 12, 24);
        updateClearRange(data, stock);
        data.calculateTurnoverRatio();
        data.calculateSpread();
        data.calculateMaxExtra();

    }

    private void initLayers() {
        // chartLayout is built first because the axis and crosshair layers are both constructed
        // around it; the crosshair layer reports quota taps back through this fragment.
        chartLayout = new OneDayGridLayer();
        chartLayout.setPadding(0, 0, 0, 0);
        chartLayout.setVerticalLines(StockDetailUtil.hasAuctionSection(stock));
        chartLayout.setShowLeftLine(true);
        axisLabelLayer = new FullScreenLayer(chartLayout);
        crosshairLayer = new QuotaLabelLayer(chartLayout);
        if (getStock() != null){
            crosshairLayer.setHandUnit(StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()));
        }
        crosshairLayer.setListener(this);
        axisLabelLayer.setStock(stock);
        chartLayout.setStock(stock);
    }

    private void configureLayers(OneDayData data) {
        // With an auction section and useStartIndex, the auction share is 0.23076923 with seven
        // column weights when after-close is supported and enabled, otherwise six. Without
        // useStartIndex the ratio is 0, with four equal columns plus a half-width fifth for
        // after-close.
        if (StockDetailUtil.hasAuctionSection(stock)) {
            if (data.useStartIndex) {
                //集合竞价区域占比
                chartLayout.setRatio(0.23076923f);
                if(StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(),stock.getStockType()) && data.enabled){
                    chartLayout.setColumnWeights(0.115384616f, 0.115384616f, 0.17094018f, 0.17094018f,
                            0.17094018f, 0.17094018f, 0.08547009f);
                }else {
                    chartLayout.setColumnWeights(3, 3, 5, 5, 5, 5);
                }
            } else {
                //分时占满交易时间区域
                chartLayout.setRatio(0);
                if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType()) && data.enabled) {
                    chartLayout.setColumnWeights(1, 1, 1, 1, 0.5f);
                } else {
                    chartLayout.setColumnWeights(1, 1, 1, 1);
                }
            }
        } else {
            if (data.useStartIndex && data.sampleCount != 0) {
                // Without an auction section, the ratio is the share before startIndex; for
                // example, 30/240 = 0.125.
                float ratio = data.startIndex * 1.0f / data.sampleCount;
                chartLayout.setRatio(ratio);
            } else {//分时占满交易时间区域
                chartLayout.setRatio(0);
            }
            // Column weights are set only for stocks that support after-close; otherwise the
            // earlier weights stay.
            if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (data.enabled) {
                    chartLayout.setColumnWeights(1, 1, 1, 1, 0.5f);
                } else {

                    chartLayout.setColumnWeights(1, 1, 1, 1);
                }
            }
        }
        axisLabelLayer.setDayData(data);
        crosshairLayer.setData(data);
    }

}
