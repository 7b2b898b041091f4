/*
 * Draws a one-day intraday price chart with stacked indicator sections, a long-press crosshair,
 * and an optional second stock overlaid on the same percent scale. Lifecycle hooks (onReset,
 * onActivate, onResume, onPause) rebuild the layers, derive the section count and
 * pre-open/after-close settings from the minute config, and start or cancel socket requests whose
 * tags end in reqTagSuffix. Incoming data lands in the shared oneDayData, and refresh works on a
 * deep copy taken under the instance lock, runs the indicator math on it and redraws the layers.
 * The overlay keeps its own state (coverStock, coverData, coverLayer, lastSequence), fed by a
 * looping quote-detail request that starts an incremental minute request, and computeCoverLimits
 * gives both series one shared price range.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.CleanMinuteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLabelLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer2;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.L2Config;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OneDayChartFragment extends AbsMinuteChartFragment implements TrendLineLayer2.CloseListener, FullScreenLayer.FullScreenListener, QuotaLabelLayer.OnQuotaSelectedListener {
    /**
     * Key under which onFullScreenClick dispatches an empty map; the map carries no fields, so the
     * key alone signals the request.
     */
    public static final DataKey<TypedDataMap> fullScreenKey = DataKey.of("全屏");
    /**
     * Grid that owns the section rects; the other layers are built on it, and every coordinate
     * mapping in this class reads its content rect.
     */
    protected GridLayer mainLayer;
    /**
     * Built over mainLayer; it receives the day data and provides the full-screen button and the
     * marker whose tap calls openLevel2Purchase.
     */
    protected FullScreenLayer level2Layer;
    /**
     * Label layer that switches to raw values with a selected row while the crosshair is up;
     * hideCrossLine switches it back.
     */
    protected QuotaLabelLayer crossLayer;
    /**
     * Crosshair point and its top, left and right texts, drawn together with crossLayer in slot 3
     * only during a long press.
     */
    protected TitleLayer tooltipLayer;
    /**
     * Overlay state, reset together by clearCoverState; coverData is filled by the detail and
     * minute jobs and is drawn only after coverDataReady is set.
     */
    private Stock coverStock;
    private OneDayData coverData;
    private Job coverJob;
    private Job coverDetailJob;
    private TrendLineLayer2 coverLayer;
    /**
     * Cursor sent with each cover minute request and replaced by the value parseMinuteData
     * returns; clearCoverState puts it back to 0.
     */
    private long lastSequence = 0;
    /**
     * Set once switchCoverStock has run for the current cover since the last onReset; onActivate
     * then only restarts the detail loop instead of rebuilding the overlay.
     */
    private boolean coverApplied;

    /**
     * Last touch position saved by the touch listener; the long-click handler reads it because
     * OnLongClickListener receives no coordinates.
     */
    private float touchX;
    private float touchY;
    /**
     * True while the crosshair is shown; cleared by hideCrossLine, or by updateCrossLine when
     * there are no rows to point at.
     */
    private boolean longPressActive;
    private boolean portraitMode;
    private ChartFragment.ChartMode chartMode = ChartFragment.ChartMode.MAIN_CHART;
    /**
     * Shared price range set by computeCoverLimits; priceToY and yToPriceText use it instead of
     * the data's own min and max only while coverDataReady is set and the span is non-zero.
     */
    private long highLimit, lowLimit;
    /**
     * Asks the next onActivate to call prepareWindow; set when the after-hours or before-open
     * settings change, and reassigned in onResume.
     */
    private boolean pendingReset = false;
    /**
     * True for MAIN_CHART and COMPARE_CHART_NO1; it gates the full-screen button, reloadData, the
     * extra data requests and the bullet crosshair events.
     */
    private boolean showsMainLayers;
    private boolean legacyFlag = false;
    /**
     * Set after the first cover minute response has been parsed into coverData.
     */
    private boolean coverDataReady;
    /**
     * level2JumpPending marks that the purchase page was opened; level2Permitted is the HS
     * permission seen at the last check, so together they detect a permission granted on that
     * page.
     */
    private boolean level2JumpPending = false;
    private boolean level2Permitted = false;
    /**
     * Read from the REQS_TAG_SUFFIX parameter in onReset and appended to every request tag built
     * in this class.
     */
    private String reqTagSuffix;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // chartView must exist once super.onCreateView returns, because the listeners below attach
        // to it right away.
        super.onCreateView(inflater, container, savedInstanceState);
        initTouchHandlers();
        // A resize invalidates the section rects, so the grid is reset and its section count
        // restored from pointCountHint once config, data and stock are all present; other chart
        // modes ignore resizes here.
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                if (getMode() == ChartMode.COMPARE_CHART_NO1 || getMode() == ChartMode.MAIN_CHART) {
                    if (mainLayer != null) {
                        mainLayer.reset();
                        if (minuteConfig != null && oneDayData != null && stock != null) {
                            updateChartConfig();
                            mainLayer.setSectionCount(oneDayData.pointCountHint);
                        }
                    }
                    // Indicator requests and the redraw run only while the chart is active, so a
                    // hidden chart starts no requests on resize.
                    if (isActive()) {
                        refreshQuotaIndicators();
                        refresh();
                    }
                }
            }
        });
        return chartView;
    }

    protected void initTouchHandlers() {
        tooltipLayer = new TitleLayer();
        // One-element array so both anonymous listeners can read and change the flag. It becomes
        // true on ACTION_DOWN when the press lands outside the main price rect, for example on an
        // indicator section, and ACTION_UP acts on the tap only then.
        final boolean[] inChartArea = {false};
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the parent from taking the following moves, so dragging moves the
                // crosshair instead of scrolling the container.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressActive = true;
                TrackingUtil.trackStockEvent("fx.szgb", stock);
                // Draws at the position the touch listener recorded on the last ACTION_DOWN or
                // ACTION_MOVE.
                updateCrossLine(touchX, touchY);
                inChartArea[0] = isTouchInChartArea(touchY);
                // Returning false does not mark the long click as handled, so the view performs no
                // long-press haptic feedback.
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            float down_x, down_y;
            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false for every event, so the view's own long-click
                // detection still sees the whole gesture.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        inChartArea[0] = false;
                        down_x = touchX = event.getX();
                        down_y = touchY = event.getY();
                        // A new press while the crosshair is shown hides it at once instead of
                        // counting as a tap on a section.
                        if (!longPressActive) {
                            inChartArea[0] = !isTouchInChartArea(touchY);
                        } else {
                            scheduleCrossHide(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressActive) {
                            updateCrossLine(touchX, touchY);
                        }
                        // Only horizontal travel of more than 12 px counts as a move; a moved
                        // gesture cancels the section tap.
                        if (Math.abs(down_x - touchX) > 12) {
                            moved = true;
                            inChartArea[0] = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel and up both leave the crosshair visible for 3 seconds before it
                        // hides.
                        if (longPressActive) {
                            scheduleCrossHide(3000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Without a grid there are no section rects to test the tap against.
                        if (mainLayer == null) break;
                        if (longPressActive) {
                            scheduleCrossHide(3000);
                        } else {
                            if (inChartArea[0]) {
                                handleLayerTouch(event, moved);
                            }
                        }

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Applies a tap to the section under it: the level2Layer marker wins over indicator cycling,
     * and in portrait main charts a tap on section 0's full-screen button is skipped here. When
     * the quota is locked, only the marker responds.
     */
    private void handleLayerTouch(MotionEvent event, boolean moved) {
        if (mainLayer == null || level2Layer == null) return;
        if (!StockDetailUtil.isQuotaLocked()) {
            for (int i = 0; i < mainLayer.getSectionCount(); i++) {
                Rect r = mainLayer.getSectionContentRect(i);
                // With moved set, every iteration continues, so a drag never switches an
                // indicator.
                if (moved) continue;
                if (r != null && r.contains((int) event.getX(), (int) event.getY())) {
                    if (i == 0 && portraitMode && showsMainLayers) { // 第一栏竖屏特殊处理
                        if (null != level2Layer && level2Layer.hitFullButton((int) event.getX(), (int) event.getY())) {
                            continue; // 点击全屏按钮
                        }
                        if (null != level2Layer && level2Layer.hitMarker((int) event.getX(), (int) event.getY())) {
                            openLevel2Purchase(); // 点击二档标签购买或启用
                            continue;
                        }
                        cycleIndicatorAt(i); // 切换该栏目指标
                    } else {
                        if (null != level2Layer && level2Layer.hitMarker((int) event.getX(), (int) event.getY())) {
                            openLevel2Purchase(); // 点击二档标签购买或启用
                            continue;
                        }
                        cycleIndicatorAt(i);
                    }
                }
            }
        } else {
            if (null != level2Layer && level2Layer.hitMarker((int) event.getX(), (int) event.getY())) {
                openLevel2Purchase(); // 点击二档标签购买或启用
            }
        }
    }

    /**
     * Records that the purchase page was opened, so the next onResume checks whether the
     * permission changed.
     */
    private void openLevel2Purchase() {
        Logger3.debug("OneDayChartFragment", "jumpToL2BuyOrActivateForResult()");
        level2JumpPending = true;
        ActivityLauncher.openUrl(getActivity(), L2Config.buyOrActiveL2FromIndexMaskUrl.get());
    }

    /**
     * Runs from onResume: if the purchase page was opened and HS permission went from absent to
     * present, event 401 is posted once. The baseline permission is refreshed on every call.
     */
    private void checkLevel2PermissionChange() { // 检查是否需要刷新2档数据
        if (level2JumpPending) {
            Logger3.debug("OneDayChartFragment", "checkOnLevel2PermissionChanged()");
            if (!level2Permitted && PermissionManager.hasHsPermission()) { // 如果刚才是没有开通，且现在已开通了
                Logger3.info("OneDayChartFragment", "postEvent(TYPE_MARKET_LEVEL_2_TOGGLED)");
                EventPoster.postData(401, null);
            }
            level2JumpPending = false;
        }
        level2Permitted = PermissionManager.hasHsPermission();
    }

    /**
     * Maps a touch to a data row, places the crosshair and tooltip, and publishes that row to the
     * price board. On special days the first 3/13 of the width is the auction and the remaining
     * 10/13 holds sampleCount intraday slots; touches left of the auction end take the auction
     * branch.
     */
    private void updateCrossLine(float x, float y) {
        try {
            // Any pending hide is dropped, so the crosshair stays while it is being dragged.
            if (crossHandler != null) {
                crossHandler.removeMessages(0);
            }
            // With neither intraday nor auction rows there is nothing to point at, so long-press
            // mode ends.
            if (mainLayer == null || oneDayData == null || (oneDayData.dayRows.length < 1 && oneDayData.extraRows.length < 1)) {
                longPressActive = false;
                return;
            }
            Rect r = mainLayer.getContentRect();
            if (r == null || r.isEmpty()) return;
            // The y is clamped between the top of the main rect and the grid's content bottom.
            y = Math.min(mainLayer.getContentBottom(), Math.max(r.top, y));
            float price;
            long[] quota;
            float x0; // 股价图区域开始点,集合竞价区域占内容宽度的 3/13
            if (!oneDayData.isSpecialDay) {
                x0 = r.left;
            } else {
                x0 = r.left + r.width() * 0.23076923f;
            }
            x = Math.max(r.left, x);
            // Intraday branch: the touch is at or right of the auction end and intraday rows
            // exist.
            if (x >= x0 && oneDayData.dayRows.length > 0) {
                float x1; // 十字线横坐标,初始为日内股价开始点
                float x2;
                int xsi;

                // x1 starts as the right edge of the first slot: with r.left 0, width 240 and
                // sampleCount 240 it is 1; on a special day with width 260 it is 60 + 200 /
                // sampleCount.
                if (!oneDayData.isSpecialDay) {
                    x1 = r.left + r.width() * 1f / oneDayData.sampleCount;
                } else {
                    float x01 = r.left + r.width() * 0.23076923f;
                    x1 = r.width() * 0.7692308f / oneDayData.sampleCount + x01;
                }
                // x2 is where the loaded rows end: 120 rows of 240 slots over 0..240 gives 120, so
                // on a partly filled day the crosshair stops at the last row.
                x2 = oneDayData.dayRows.length * 1f / oneDayData.sampleCount * (r.right - x0) + x0; // 日内股价结束点
                // Past the last row the crosshair sticks to that row; at or before the first slot
                // edge it takes row 0.
                if (x >= x2) {
                    xsi = oneDayData.dayRows.length - 1;
                    x1 = x2;
                } else if (x <= x1) {
                    xsi = 0;
                } else {
                    // The row index is proportional within x0..x2, and x1 moves to that slot's
                    // right edge: with the numbers above, x 60.5 gives row 60 and x1 61.
                    xsi = (int) ((x - x0) / (x2 - x0) * oneDayData.dayRows.length);
                    if (!oneDayData.isSpecialDay) {
                        x1 = x0 + r.width() * (xsi + 1f) / oneDayData.sampleCount;
                    } else {
                        x1 = x0 + r.width() * 0.7692308f * (xsi + 1f) / oneDayData.sampleCount;
                    }
                }

                quota = oneDayData.dayRows[xsi];
                // A price outside the current min/max would fall outside the chart, so nothing is
                // drawn.
                if (quota[1] > oneDayData.maxVolume || quota[1] < oneDayData.minVolume) return;
                // Despite its name, price holds a screen y here: snapPriceToY returns a
                // coordinate.
                price = snapPriceToY(y, quota[1]);

                tooltipLayer.setPointX(x1);
                tooltipLayer.setPointY(price);
                // quota[0] is the row's time; for overseas markets it is converted into the
                // market's time zone, with timeZoneLabel prepended when set so the parse pattern
                // includes yyyyMMdd.
                String topText = DataFormatter.formatTime((int) quota[0]);
                // 按行情时区转换时间
                if (StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    if (oneDayData.timeZoneLabel == null) {
                        topText = DataFormatter.formatTimeUsingTimeZone(topText, "HH:mm", "HH:mm", oneDayData.timeZoneId);
                    } else {
                        topText = DataFormatter.formatTimeUsingTimeZone(oneDayData.timeZoneLabel + topText, "yyyyMMddHH:mm", "HH:mm", oneDayData.timeZoneId);
                    }
                }
                tooltipLayer.setTopText(topText);
                // isVisibleEnough for x1 decides whether the price label goes on the left or the
                // right; the other side is cleared.
                if (isVisibleEnough(r, x1)) {
                    tooltipLayer.setLeftText(formatPriceLabel(price, quota[1]));
                    tooltipLayer.setRightText("");
                } else {
                    tooltipLayer.setLeftText("");
                    tooltipLayer.setRightText(formatPriceLabel(price, quota[1]));
                }
                // Raw-value mode with the row index makes crossLayer show the values of the
                // selected row.
                crossLayer.setUseRawValues(true);
                crossLayer.setSelectedIndex(xsi);

                // Both layers go into slot 3, replacing what hideCrossLine last drew there.
                chartView.drawLayer(3, new ChartView.Layer[]{crossLayer, tooltipLayer});
                sendQuotaData(quota);
            } else if (oneDayData.isSpecialDay) {
                if (oneDayData.dayRows.length > 0) {
                    // With intraday rows the whole auction width is reachable; otherwise x stops
                    // at the last auction row's position.
                    x = Math.min(Math.max(x, r.left), r.left + r.width() * 0.23076923f);
                } else {
                    if (oneDayData.extraRows.length <= 0) {
                        return;
                    }
                    x = Math.min(Math.max(x, r.left), timeToX(oneDayData.extraRows[oneDayData.extraRows.length - 1][0]));
                }
                // openTimeText and the row times are both parsed without a date, so their millis
                // share one day base and can be compared. A touch a quarter of the way across the
                // auction width, with priceRange 600, lands 150 000 ms after the open time.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                long start = format.parse(oneDayData.openTimeText).getTime();
                long desirTime = (long) ((x - r.left) / (r.width() * 0.23076923f) * oneDayData.priceRange * 1000.0f + start);
                quota = findQuotaByTime(desirTime);
                price = snapPriceToY(y, quota[1]);
                tooltipLayer.setPointX(x);
                tooltipLayer.setPointY(price);
                tooltipLayer.setTopText("");
                tooltipLayer.setLeftText("");
                tooltipLayer.setRightText(formatPriceLabel(price, quota[1]));
                crossLayer.setUseRawValues(true);
                // Index 0 is selected because an auction point has no intraday row.
                crossLayer.setSelectedIndex(0);
                chartView.drawLayer(3, new ChartView.Layer[]{crossLayer, tooltipLayer});
                sendQuotaData(quota);
            }
        } catch (Exception e) {
        }
    }

    // 将触摸纵坐标吸附到所在栏目的内容区域内
    private float snapPriceToY(float y, long price) {
        if (mainLayer == null) {
            return y;
        }
        // In sticky mode the finger's y is ignored and the crosshair sits on the row's price.
        if (DealModeSettings.isCrossLineSticky()) {
            return priceToY(price);
        }
        // Half a header height of slack below the main rect still counts as inside it, so a touch
        // just under the price area clamps to its bottom.
        float halfGap = GridLayer.headerHeight / 2.0f;
        Rect r = mainLayer.getContentRect();
        if (y >= r.top && y < r.bottom + halfGap) {
            return Math.min(r.bottom, y);
        }
        // Otherwise the first section with exactly two rects whose second rect, widened by the
        // same slack, contains y gets y clamped into that rect; a y outside all of them is
        // returned unchanged.
        SparseArray<ArrayList<Rect>> sectionRects = mainLayer.getSections();
        for (int i = 0; i < sectionRects.size(); i++) {
            ArrayList<Rect> rects = sectionRects.get(i);
            if (rects != null && rects.size() == 2 && y >= rects.get(1).top - halfGap && y < rects.get(1).bottom + halfGap) {
                return Math.min(rects.get(1).bottom, Math.max(rects.get(1).top, y));
            }
        }
        return y;
    }

    /**
     * Returns an 8-slot row copied from the last auction row at or before desirTime; the scan
     * stops at the first later row. Only time and price are set, so volume, turnover and slot 7
     * stay 0, quota[0] stays 0 before the first row, and a row whose time fails to parse is
     * skipped.
     */
    private long[] findQuotaByTime(long desirTime) {
        long[] quota = new long[8];
        // Before the first auction row, the reported price is preClosePrice, which sendQuotaData
        // also formats as the previous close.
        quota[1] = oneDayData.preClosePrice;
        // Row times are numbers in Hmmss form, such as 91730, parsed into the same dateless base
        // as openTimeText.
        SimpleDateFormat format = new SimpleDateFormat("Hmmss");
        for (long[] extraRow : oneDayData.extraRows) {
            try {
                if (desirTime < format.parse(extraRow[0] + "").getTime()) {
                    break;
                }
                quota[0] = extraRow[0];
                quota[1] = extraRow[1];
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return quota;
    }

    /**
     * Converts an Hmmss row time into an x inside the auction area; the difference is split into
     * hundreds as minutes and the last two digits as seconds. From auctionStartTime 91500, time
     * 91730 gives 2 × 60 + 30 = 150, and with priceRange 600 the point sits a quarter of the
     * auction width from the left. Returns 0 on other days or before the auction start.
     */
    private float timeToX(long time) {
        if (oneDayData.isSpecialDay && time >= oneDayData.auctionStartTime) {
            Rect cotentRect = mainLayer.getContentRect();
            float auctionLength = cotentRect.width() * 0.23076923f;
            float specialTime = ((int) ((time - oneDayData.auctionStartTime) / 100L) * 60 + (time - oneDayData.auctionStartTime) % 100L) / oneDayData.priceRange;
            return cotentRect.left + auctionLength * specialTime;
        }
        return 0;
    }


    /**
     * Replaces any pending hide with a single one after delayed ms; a delay of 0 hides on the next
     * pass of the message loop. The lazy creation only matters if crossHandler is null.
     */
    public void scheduleCrossHide(long delayed) {
        if (crossHandler == null) {
            crossHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hideCrossLine();
                    super.handleMessage(msg);
                }
            };
        }
        crossHandler.removeMessages(0);
        crossHandler.sendEmptyMessageDelayed(0, delayed);
    }

    /**
     * Puts crossLayer back alone in slot 3 in normal mode, tells the price board to clear and
     * hides the bullet crosshair; longPressActive is cleared even when nothing was drawn.
     */
    private void hideCrossLine() {
        try {
            if (longPressActive && chartView != null && mainLayer != null) {
                if (crossLayer == null) {
                    crossLayer = new QuotaLabelLayer(mainLayer);
                }
                chartView.removeLayerFrom(3);
                crossLayer.setUseRawValues(false);
                chartView.drawLayer(3, new ChartView.Layer[]{crossLayer});
                sendCrossHideData();
                updateBulletCrossLine(false);
            }
            longPressActive = false;
        } catch (Exception e) {
        }
    }

    /**
     * Created with the fragment, so hides sent through scheduleCrossHide run on the looper of the
     * thread that built it.
     */
    Handler crossHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideCrossLine();
            super.handleMessage(msg);
        }
    };

    /**
     * True only inside the main price rect, top and bottom inclusive; false before the grid
     * exists.
     */
    boolean isTouchInChartArea(float y) {
        if (mainLayer != null) {
            Rect r = mainLayer.getContentRect();
            if (r != null) {
                return y >= r.top && y <= r.bottom;
            }
        }
        return false;
    }

    /**
     * Linear map with the high at the top of the rect: top 0, height 200 and range 90..110 put
     * price 100 at y 100.
     */
    public float priceToY(long price) {
        Rect r = mainLayer.getContentRect();
        if (coverDataReady && highLimit - lowLimit != 0) {
            return r.top + r.height() * (1f - (price - lowLimit) * 1f / (highLimit - lowLimit));
        }
        return r.top + r.height() * (1f - (price - oneDayData.minVolume) * 1f / (oneDayData.maxVolume - oneDayData.minVolume));
    }

    /**
     * Inverse of priceToY: y 50 in that rect gives 110 − 50 / 200 × 20 = 105. For a y outside the
     * price rect, level2Layer formats the value.
     */
    public String yToPriceText(float y) {
        Rect r = mainLayer.getContentRect();
        float h = r.height();
        long price;
        if (y >= r.top && y <= r.bottom) {
            // A zero preClosePrice shows a dash instead of a price.
            if (oneDayData.preClosePrice == 0) {
                return DataFormatter.SYMBOL_DASH;
            }
            if (coverDataReady && highLimit - lowLimit != 0) {
                price = (long) (highLimit - (y - r.top) / h * (highLimit - lowLimit));
            } else {
                price = (long) (oneDayData.maxVolume - (y - r.top) / h * (oneDayData.maxVolume - oneDayData.minVolume));
            }
            return DataFormatter.formatOuterPrice(price, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        }
        if (level2Layer != null) {
            return level2Layer.formatTooltipValue(y);
        }
        return DataFormatter.SYMBOL_DASH;
    }

    /**
     * Sticky mode labels the row's actual price; otherwise the label is the price at the
     * crosshair's y.
     */
    public String formatPriceLabel(float y, long price) {
        if (DealModeSettings.isCrossLineSticky()) {
            return DataFormatter.formatOuterPrice(price, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        }
        return yToPriceText(y);
    }

    /**
     * Tells the price board to drop the crosshair values; dataSource 1 and the OTC-fund flag are
     * sent the same way as in sendQuotaData.
     */
    private void sendCrossHideData() {
        boolean isCunKuan = stock != null && (stock.isOtcFund() && !stock.isOtcMoneyFund());
        TypedDataMap data = new TypedDataMap();
        data.put(DataKeys.showOrClear, false);
        data.put(DataKeys.dataSource, 1);
        data.put(DataKeys.otcFund, isCunKuan);
        TypedDataMap ele = new TypedDataMap();
        ele.put(DataKeys.refreshPriceBoard, data);
        dispatchData(ele);
    }

    // 发送十字线所在点的行情信息
    private void sendQuotaData(long[] quota) {
        // isCunKuan holds for OTC funds other than money funds; their rows report only a date,
        // while other stocks report volume, turnover and a slot-7 value.
        boolean isCunKuan = stock != null && stock.isOtcFund() && !stock.isOtcMoneyFund();
        TypedDataMap data = new TypedDataMap();
        data.put(DataKeys.showOrClear, true);
        data.put(DataKeys.dataSource, 1);
        data.put(DataKeys.otcFund, isCunKuan);
        // Prices are formatted for display and parsed back to a double, so the board receives the
        // value at the chart's display precision.
        String price = DataFormatter.formatOuterPrice(quota[1], oneDayData.pricePrecision, oneDayData.sessionLength,
                stock.isWaiHui());
        data.put(DataKeys.latestPrice, parseDoubleOrZero(price));
        String preClose = DataFormatter.formatOuterPrice(oneDayData.preClosePrice, oneDayData.pricePrecision, oneDayData.sessionLength,
                stock.isWaiHui());
        data.put(DataKeys.prevClose, parseDoubleOrZero(preClose));
        if (isCunKuan) {
            data.put(DataKeys.date, DataFormatter.formatTime((int) quota[0]));
        } else {
            // Row layout used here: 0 time, 1 price, 3 volume, 4 turnover, 7 net value when
            // isJiJin is true and average price otherwise.
            long v = quota[3];
            data.put(DataKeys.volume, Double.valueOf(v));
            long a = quota[4];
            data.put(DataKeys.turnover, Double.valueOf(a));
            if (stock.isJiJin()) {
                price = DataFormatter.formatWithDecimal((int) quota[7], oneDayData.pricePrecision, oneDayData.sessionLength);
                data.put(DataKeys.realtimeNetValue, parseDoubleOrZero(price));
            } else if (quota.length > 7) {
                long avg = quota[7];
                data.put(DataKeys.averagePrice, (double) avg);
            }
            data.put(DataKeys.dataSource, 1);
            data.put(DataKeys.tradeTime, quota[0] + "");
        }
        TypedDataMap ele = new TypedDataMap();
        ele.put(DataKeys.refreshPriceBoard, data);
        dispatchData(ele);
        // Shows the bullet crosshair each time a row is published.
        updateBulletCrossLine(true);
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        super.onDataReceived(data);
        TypedDataMap p5056 = data.get(DataKeys.broadcastPriceBoard);
        // New volume and turnover texts trigger a redraw only when some section is titled 成交量 or
        // 成交额.
        if (p5056 != null) {
            String v0 = p5056.get(DataKeys.volumeText);
            String a0 = p5056.get(DataKeys.turnoverText);
            if (v0 != null && a0 != null && oneDayData != null) {
                oneDayData.volumeText = v0;
                oneDayData.amountText = a0;
                if (mainLayer != null) {
                    for (int i = 0; i < mainLayer.getSectionCount(); i++) {
                        String tittle = oneDayData.timeLabels.get(i);
                        boolean needRefresh = "成交量".equals(tittle) || "成交额".equals(tittle);
                        if (needRefresh) {
                            refresh();
                            break;
                        }
                    }
                }
            }
            // A pushed high or low can only widen the stored min/max range, never narrow it; zero
            // or negative values are ignored.
            Long maxVal = p5056.get(DataKeys.rawHighPriceData);
            if (maxVal != null && maxVal > 0 && oneDayData != null) {
                oneDayData.quoteHigh = maxVal;
                if (maxVal > oneDayData.maxVolume) {
                    oneDayData.maxVolume = maxVal;
                }
            }
            Long minVal = p5056.get(DataKeys.rawLowPriceData);
            if (minVal != null && minVal > 0 && oneDayData != null) {
                oneDayData.quoteLow = minVal;
                if (minVal < oneDayData.minVolume) {
                    oneDayData.minVolume = minVal;
                }
            }
            // Status fields are taken only when the packet's stock is this same instance, compared
            // by reference.
            Integer wq = p5056.get(DataKeys.tradeStatus);
            if (wq != null && p5056.get(DataKeys.stock) == stock && oneDayData != null) {
                oneDayData.quoteStatus = wq;
            }
            Integer szBi = p5056.get(DataKeys.quoteSubStatus);
            if (szBi != null && p5056.get(DataKeys.stock) == stock && oneDayData != null) {
                oneDayData.quoteSubStatus = szBi;
            }
            // A non-empty time-zone id from the depth quote is stored and sets quoteTimeLoaded, so
            // requestStockSubscriptions stops asking for the quote time.
            TypedDataMap depthQuote = p5056.get(DataKeys.dynamicOrderBookData);
            if (depthQuote != null && p5056.get(DataKeys.stock) == stock) {
                TypedDataMap depthFields = depthQuote.get(DepthQuoteProtocol.fieldValues);
                if (depthFields != null && !TextUtils.isEmpty(depthFields.get(DepthQuoteProtocol.timezoneId))) {
                    if (oneDayData != null) {
                        oneDayData.timeZoneId = depthFields.get(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
                        quoteTimeLoaded = true;
                    }
                }
            }
        }
        // pendingReset makes onActivate call prepareWindow; setActive(false) followed by activate
        // deactivates the chart and activates it again.
        if (data.get(DataKeys.openAfterHours) != null) {
            pendingReset = true;
            if (minuteConfig != null) {
                minuteConfig.setAfterCloseOn(data.get(DataKeys.openAfterHours));
            }
            setActive(false);
            activate();
        }
        // Change type 0 only redraws. Type 16 copies the quota count from fresh config and
        // reactivates; 17 and 18 copy the before-open flag, reset the grid and reactivate with
        // pendingReset set. Other types do nothing.
        Integer stockConfigChangedKey = data.get(StockActivity.stockConfigChangedKey);
        if (stockConfigChangedKey != null) {
            int changeType = stockConfigChangedKey;
            MinuteConfigData config = StockDetailUtil.getMinuteConfig(getMode() == ChartMode.SUPER_L2_MAIN_CHART);
            if (changeType != 0) {
                switch (changeType) {
                    case 16:
                        if (minuteConfig != null) {
                            minuteConfig.setQuotaNum(config.getQuotaNum());
                        }
                        setActive(false);
                        activate();
                        break;
                    case 17:
                    case 18:
                        pendingReset = true;
                        if (minuteConfig != null) {
                            minuteConfig.setBeforeOpenOn(config.isBeforeOpenOn(stock));
                        }
                        if (mainLayer != null) {
                            mainLayer.reset();
                        }
                        setActive(false);
                        activate();
                        break;
                    default:
                        break;
                }
            } else {
                refresh();
            }
        }
    }

    /**
     * Moves a section to the next name in quotaNames, wrapping: with three names and the current
     * one at index 2, (2 + 1) % 3 gives 0. A title not in the list has indexOf −1, so the first
     * name is chosen. Data for the new title is requested before the redraw.
     */
    protected void cycleIndicatorAt(int section) {
        try {
            String title = oneDayData.timeLabels.get(section);
            int index = (quotaNames.indexOf(title) + 1) % quotaNames.size();
            title = quotaNames.get(index);
            oneDayData.timeLabels.put(section, title);
            applyIndicatorSubscription(title);
            if (section == 0) {
                trackIndicatorClick(title);
            }
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Maps indicator titles to tracking event names; 跳动量 shares the 成交量 event, and titles not
     * listed send nothing.
     */
    private void trackIndicatorClick(String title) {
        switch (title) {
            case "主力意愿":
                TrackingUtil.trackStockEvent("fx.fs.zb.zlyy", stock);
                break;
            case "散户线":
                TrackingUtil.trackStockEvent("fx.fs.zb.shx", stock);
                break;
            case "沪深股通净额":
                TrackingUtil.trackStockEvent("fx.fs.zb.hsgtje", stock);
                break;
            case "港股通净额":
                TrackingUtil.trackStockEvent("fx.fs.zb.ggtje", stock);
                break;
            case "分时资金":
                TrackingUtil.trackStockEvent("fx.fs.zb.fszj", stock);
                break;
            case "跳动量":
            case "成交量":
                TrackingUtil.trackStockEvent("fx.fs.zb.cjl", stock);
                break;
            case "成交额":
                TrackingUtil.trackStockEvent("fx.fs.zb.cje", stock);
                break;
            case "买卖力道":
                TrackingUtil.trackStockEvent("fx.fs.zb.mmld", stock);
                break;
            case "买卖差":
                TrackingUtil.trackStockEvent("fx.fs.zb.mmc", stock);
                break;
            case "MACD":
                TrackingUtil.trackStockEvent("fx.fs.zb.macd", stock);
                break;
            case "RSI":
                TrackingUtil.trackStockEvent("fx.fs.zb.rsi", stock);
                break;
            case "量比":
                TrackingUtil.trackStockEvent("fx.fs.zb.lb", stock);
                break;
            case "分时DDX":
                TrackingUtil.trackStockEvent("fx.fs.zb.fsddx", stock);
                break;
            case "分时博弈":
                TrackingUtil.trackStockEvent("fx.fs.zb.fsby", stock);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the user pick any indicator for a section from a list dialog; the choice is applied as
     * in cycleIndicatorAt, and an index beyond quotaNames is ignored.
     */
    @Override
    public void onQuotaSelected(final int section) {
        TrackingUtil.trackStockEvent("fx.fs.zb", stock);
        DialogUtils.showListDialogCancel(getActivity(), "指标切换",
                quotaNames.toArray(new String[quotaNames.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < quotaNames.size()) {
                            String title = quotaNames.get(which);
                            oneDayData.timeLabels.put(section, title);
                            applyIndicatorSubscription(title);
                            if (section == 0) {
                                trackIndicatorClick(title);
                            }
                            refresh();
                        }
                    }
                });
    }

    /**
     * Sends the full-screen request upward through dispatchData and tracks the click.
     */
    @Override
    public void onFullScreenClick() {
        TypedDataMap data = new TypedDataMap();
        TypedDataMap ele = new TypedDataMap();
        ele.put(fullScreenKey, data);
        dispatchData(ele);
        TrackingUtil.trackStockEvent("fx.fshp.hp", stock);
    }

    /**
     * Nothing happens on bind; the layers receive the stock in createLayers.
     */
    @Override
    protected void onBindStock(Stock stock) {
    }

    /**
     * After the base class parses the main stock's quote detail, starts the auction start-position
     * request (only where there is an auction section), the minute request and, for main layers,
     * the remaining data requests.
     */
    @Override
    public void parseQuoteDetail(TypedDataMap result, OneDayData oneDayData, Stock stock) {
        super.parseQuoteDetail(result, oneDayData, stock);
        if (StockDetailUtil.hasAuctionSection(this.stock)) {
            requestStartPositionData(showsMainLayers, "OneDayChartFragment-P5100" + reqTagSuffix).start();
        }
        requestMinuteData(showsMainLayers, "OneDayChartFragment-P5095" + reqTagSuffix).start();
        if (showsMainLayers) {
            requestAllData(true);
        }
    }

    /**
     * After the base parse of quota prices, starts the minute trend request.
     */
    @Override
    public void parseQuotaPrice(TypedDataMap result, OneDayData oneDayData) {
        super.parseQuotaPrice(result, oneDayData);
        requestMinuteTrend(showsMainLayers, "OneDayChartFragment-P5523" + reqTagSuffix).start();
    }

    /**
     * Orientation, mode and tag suffix are read before createLayers, which depends on portraitMode
     * and showsMainLayers; the overlay is dropped and coverApplied cleared so onActivate rebuilds
     * it.
     */
    @Override
    protected void onReset() {
        super.onReset();
        portraitMode = "CHART_ORIENTATION_PORTRAIT".equals((String) getParameter("KEY_CHART_ORIENTATION_TYPE"));
        chartMode = getMode();
        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        showsMainLayers = (chartMode == ChartMode.MAIN_CHART || chartMode == ChartMode.COMPARE_CHART_NO1);
        createLayers();
        clearCoverState();
        coverApplied = false;
        trackTabClick();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // OTC funds take their own path and skip all overlay and indicator logic.
        if (stock == null) return;
        if (stock.isOtcFund()) {
            resetOtcChart();
            return;
        }
        updateChartConfig();
        // 初始化时第一档高度根据有无指标确定
        if (lastDataTime == 0) {
            updateGroupChartHeight(oneDayData.pointCountHint > 1);
        }
        requestStockSubscriptions();
        // Only portrait main or compare-1 charts get an overlay. A changed cover code rebuilds it;
        // the same code rebuilds it only if not yet applied since onReset, otherwise just restarts
        // its detail loop; no cover drops the overlay.
        if (portraitMode && (chartMode == ChartMode.MAIN_CHART || chartMode == ChartMode.COMPARE_CHART_NO1)) {
            Stock coverStock1 = CoverStockUtils.getCoverStock2(stock, CoverStockUtils.CoverType.MINUTE);
            if (coverStock1 != null) {
                if (coverStock == null || !TextUtils.equals(coverStock.getStockCodeWithMarket(), coverStock1.getStockCodeWithMarket())) {
                    coverApplied = false;
                    switchCoverStock(coverStock1);
                    coverApplied = true;
                } else {
                    if (!coverApplied) {
                        switchCoverStock(coverStock1);
                        coverApplied = true;
                    } else {
                        subscribeCover(coverStock1, "-cover");
                    }
                }
            } else {
                clearCoverState();
            }
        }
        // pendingReset is not cleared here. prepareWindow runs under the same lock refresh holds
        // for its deep copies, so a copy never sees half-prepared data.
        if (pendingReset) {
            synchronized (this) {
                prepareWindow(oneDayData, stock);
                if (coverStock != null) {
                    if (coverData != null) {
                        prepareWindow(coverData, coverStock);
                    }
                }
            }
        }
        refresh();
    }

    /**
     * OTC funds have no start index and no indicator sections; their minute data comes from a loop
     * request and is drawn by refreshOtcChart.
     */
    private void resetOtcChart() {
        oneDayData.useStartIndex = false;
        oneDayData.pointCountHint = 0;
        requestOtcFundMinuteLoop("OneDayChartFragment").start();
        refresh();
    }

    /**
     * Derives useStartIndex and pointCountHint from the chart mode: super L2 shows 2 sections with
     * before-open per config, portrait main uses the configured quota count, and every other mode
     * uses 1. Before-open needs an auction section except in super L2, and isSpecialDay is true
     * only when the start index and an auction section both hold. minuteConfig must be non-null
     * for non-OTC stocks.
     */
    private void updateChartConfig() {
        chartMode = getMode();
        if (stock.isOtcFund()) {
            oneDayData.useStartIndex = false;
            oneDayData.pointCountHint = 0;
            return;
        }
        if (chartMode == ChartMode.SUPER_L2_MAIN_CHART) {
            oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
            oneDayData.pointCountHint = 2;
        } else if (chartMode == ChartMode.MAIN_CHART) {
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.useStartIndex = false;
            }
            if (portraitMode) {
                oneDayData.pointCountHint = minuteConfig.getQuotaNum();
            } else {
                oneDayData.pointCountHint = 1;
            }
        } else if (chartMode == ChartMode.COMPARE_CHART_NO1) {
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.useStartIndex = false;
            }
            oneDayData.pointCountHint = 1;
        } else if (chartMode == ChartMode.COMPARE_CHART_NO2) {
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.useStartIndex = false;
            }
            oneDayData.pointCountHint = 1;
        } else {
            oneDayData.useStartIndex = false;
            oneDayData.pointCountHint = 1;
        }
        oneDayData.updateFromConfig(minuteConfig, stock);
        // The cover copies the start index only when both stocks are A- or B-shares; any other
        // pair drops it.
        if (coverDataReady && coverData != null) {
            if (((stock.isAShare() || stock.isBShare()) && (coverStock.isAShare() || coverStock.isBShare()))) {
                coverData.useStartIndex = oneDayData.useStartIndex;
            } else {
                coverData.useStartIndex = false;
            }
        }
        // enabled follows the after-close setting only where after-close is supported; elsewhere
        // it is true.
        if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            oneDayData.enabled = minuteConfig.isAfterCloseOn();
        } else {
            oneDayData.enabled = true;
        }
        oneDayData.isSpecialDay = oneDayData.useStartIndex && StockDetailUtil.hasAuctionSection(stock);
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        cancelRequests();
        scheduleCrossHide(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (oneDayData != null && minuteConfig != null && portraitMode && getMode() == ChartMode.MAIN_CHART
                && oneDayData.timeLabels != null && oneDayData.timeLabels.size() != 0) {
            if (minuteConfig.getQuotaNum() != oneDayData.pointCountHint) {
                if (mainLayer != null) {
                    mainLayer.reset();
                    mainLayer.setSectionCount(minuteConfig.getQuotaNum());
                }
                // 指标栏数增加时为新增栏补充指标
                if (minuteConfig.getQuotaNum() > oneDayData.pointCountHint) {
                    // Reloads minuteConfig, quotaConfig and quotaNames before the list is read.
                    loadQuotaConfig();
                    // New sections continue the cycle after the last existing one: with
                    // pointCountHint 2, quotaNum 4, names A to E and section 1 showing B, sections
                    // 2 and 3 get C and D, written into quotaConfig's array.
                    String quota = oneDayData.timeLabels.get(oneDayData.pointCountHint - 1);
                    int index = (quotaNames.indexOf(quota) + 1) % quotaNames.size();
                    for (int i = oneDayData.pointCountHint; i < minuteConfig.getQuotaNum(); i++) {
                        quota = quotaNames.get(index);
                        quotaConfig.getQuotaArray().put(i, quota);
                        index = (index + 1) % quotaNames.size();
                    }
                }
                updateGroupChartHeight(minuteConfig.getQuotaNum() > 1);
            }
            if (minuteConfig.isBeforeOpenOn(stock) != oneDayData.useStartIndex
                    || minuteConfig.isAfterCloseOn() != oneDayData.enabled) {
                pendingReset = true;
            } else {
                pendingReset = false;
            }
            // The permission is checked only on this path, so other chart modes never post the
            // permission event.
            checkLevel2PermissionChange();
        }
    }

    /**
     * Replaces the inherited minuteConfig, quotaConfig and quotaNames with fresh values for this
     * stock.
     */
    private void loadQuotaConfig() {
        minuteConfig = StockDetailUtil.getMinuteConfig();
        quotaConfig = minuteConfig.getQuotaConfigDataByStock(stock);
        quotaNames = StockDetailUtil.getQuotaList(quotaConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequests();
    }

    /** Stops the requests bound to this chart (bindFragment(this)), when it is hidden or paused. */
    private void cancelRequests() {
        SocketRequestBuilder.cancelByOwner(this);
    }

    /**
     * Only a parent of type OneDayChartGroupFragment is told; forced is true when more than one
     * section is shown.
     */
    private void updateGroupChartHeight(boolean forced) {
        if (getParentFragment() != null && getParentFragment() instanceof OneDayChartGroupFragment) {
            ((OneDayChartGroupFragment) getParentFragment()).updateChartHeight(forced);
        }
    }

    /**
     * Options and stocks not routed through isToWindowsServer get the P5056 quote detail. The
     * others get a one-time quote-time request, market info or day info depending on isGangGu and
     * isGangGuCode, and the previous close.
     */
    private void requestStockSubscriptions() {
        if (stock.isStockOptions()) {
            requestQuoteDetail("OneDayChartFragment-P5056" + reqTagSuffix).start();
        } else {
            if (stock.isToWindowsServer()) {
                if (!quoteTimeLoaded) {
                    requestQuoteTime("OneDayChartFragment-P5512-GMTOffset" + reqTagSuffix).start();
                }
                if (stock.isGangGu() || (StockMarketUtil.isGangGuCode(stock.getStockCodeWithMarket()))) {
                    requestMarketInfo("OneDayChartFragment-P5522" + reqTagSuffix).start();
                } else {
                    requestDayInfo("OneDayChartFragment-P5504" + reqTagSuffix).start();
                }
                requestPrevClose("OneDayChartFragment-P5512" + reqTagSuffix).start();
            } else {
                requestQuoteDetail("OneDayChartFragment-P5056" + reqTagSuffix).start();
            }
            // Indicator subscriptions are skipped for options.
            refreshQuotaIndicators();
        }
    }

    /**
     * Requests data for each visible section's indicator, but only when there are at least as many
     * labels as sections. A main quota of 积突 or 高抛低吸 shows its overlay and requests interval-type
     * data; a null config or unsupported stock hides it; a supported stock with any other main
     * quota leaves the visibility unchanged.
     */
    private void refreshQuotaIndicators() {
        if (oneDayData != null && oneDayData.timeLabels.size() > 0 && oneDayData.pointCountHint <= oneDayData.timeLabels.size()) {
            for (int i = 0; i < oneDayData.pointCountHint; i++) {
                applyIndicatorSubscription(oneDayData.timeLabels.get(i));
            }
        }
        if (minuteConfig != null && StockDetailUtil.supportsMainQuota(stock)) {
            if ("积突".equals(minuteConfig.getMainQuota())
                    || "高抛低吸".equals(minuteConfig.getMainQuota())) {
                if (level2Layer != null) {
                    level2Layer.setMainQuotaVisible(true);
                }
                requestIntervalTypeData(showsMainLayers, "OneDayChartFragment-P5086" + reqTagSuffix).start();
            }
        } else {
            if (level2Layer != null) {
                level2Layer.setMainQuotaVisible(false);
            }
        }
    }

    // 按指标订阅其所需的数据
    protected void applyIndicatorSubscription(String title) {
        // Other titles start no request here; each tag is the protocol name plus reqTagSuffix.
        switch (title) {
            case "主力意愿":
            case "散户线":
                requestIntervalData(showsMainLayers, "OneDayChartFragment-P5081" + reqTagSuffix).start();
                break;
            case "沪深股通净额":
                requestSeriesData(showsMainLayers, "OneDayChartFragment-P5087" + reqTagSuffix).start();
                requestSecondSeriesData(showsMainLayers, "OneDayChartFragment-P5088" + reqTagSuffix).start();
                break;
            case "港股通净额":
                requestLargeInData(showsMainLayers, "OneDayChartFragment-P5089" + reqTagSuffix).start();
                requestLargeOutData(showsMainLayers, "OneDayChartFragment-P5090" + reqTagSuffix).start();
                break;
            case "分时DDX":
            case "分时博弈":
                requestMinuteCycle(showsMainLayers, "OneDayChartFragment-P5069" + reqTagSuffix).start();
                break;
            case "分时资金":
                requestTickData(showsMainLayers, "OneDayChartFragment-P5521" + reqTagSuffix).start();
                break;
        }
    }

    @Override
    public void refresh() {
        if (stock != null && stock.isOtcFund()) {
            refreshOtcChart();
            return;
        }
        if (oneDayData == null) {
            return;
        }
        OneDayData data;
        synchronized (this) {
            data = oneDayData.deepCopy();
        }
        prepareChartData(data);
        // The overlay is drawn only after cover data has arrived; computeCoverLimits rewrites the
        // ranges of both copies before they reach the layer.
        if (coverDataReady && coverData != null && coverLayer != null) {
            OneDayData d2;
            synchronized (this) {
                d2 = coverData.deepCopy();
            }
            computeCoverLimits(data, d2);
            coverLayer.setData(d2, data);
        }
        // updateAuxRange hands the main copy to the layers after computeCoverLimits may have
        // changed its min and max.
        updateAuxRange(data);
        // Both branches draw the same slots; portrait main charts first tell level2Layer whether
        // an overlay is present.
        if (portraitMode && showsMainLayers) {
            level2Layer.setFullScreenMode(coverDataReady);
            level2Layer.setTrendLineLayer(coverLayer);
            chartView.drawLayersAt(new int[]{0, 1, 3}, new ChartView.Layer[]{mainLayer, level2Layer, crossLayer});
        } else {
            chartView.drawLayersAt(new int[]{0, 1, 3}, new ChartView.Layer[]{mainLayer, level2Layer, crossLayer});
        }
        if (showsMainLayers) {
            reloadData();
        }
    }

    /**
     * Draws an OTC fund as level2Layer alone, with its upper and lower parts hidden and no
     * sections; nothing happens without rows.
     */
    private void refreshOtcChart() {
        if (oneDayData == null || oneDayData.dayRows.length <= 0) return;
        OneDayData data;
        synchronized (this) {
            data = oneDayData.deepCopy();
        }
        level2Layer.setDayData(data);
        level2Layer.setUpperLayerVisible(false);
        level2Layer.setLowerLayerVisible(false);
        mainLayer.setSectionCount(0);
        chartView.drawLayersAt(new int[]{0, 1}, new ChartView.Layer[]{mainLayer, level2Layer});
        broadcastFundTitle(data);
    }

    /**
     * Only non-money OTC funds in the second compare chart broadcast the last row's price together
     * with the close and precisions.
     */
    private void broadcastFundTitle(OneDayData data) {
        try {
            if (!stock.isOtcMoneyFund() && chartMode == ChartMode.COMPARE_CHART_NO2) {
                int last = data.dayRows.length - 1;
                if (last < 0) return;
                Intent intent = new Intent("action_fund_title_data");
                StockTitleData titleData = new StockTitleData();
                titleData.closePrice = data.preClosePrice;
                titleData.decLen = data.pricePrecision;
                titleData.showDecLen = data.sessionLength;
                titleData.newPrice = data.dayRows[last][1];
                intent.putExtra("extra_data", titleData);
                LocalBroadcastUtil.sendBroadcast(getContext(), intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The VWAP divisor depends on the stock: 1000 for isZhaiQuan, 100 where usesHandUnit holds,
     * 10000 otherwise; stocks with their own price scale compute amounts instead.
     */
    private void prepareChartData(OneDayData data) {
        if (StockDetailUtil.hasOwnPriceScale(stock)) {
            data.calculateAmounts();
        } else if (stock.isZhaiQuan()) {
            data.calculateVwap(1000.0);
        } else if (StockMarketUtil.usesHandUnit(stock.getStockCodeWithMarket(), stock.getStockType())) {
            data.calculateVwap(100.0);
        } else {
            data.calculateVwap(10000.0);
        }
        data.calculateMacd();
        data.calculateRsi(6, 12, 24);
        updateClearRange(data, stock);

        if (StockDetailUtil.hasExtendedFields(stock)) {
            data.calculateTurnoverRatio();
            data.calculateSpread();
        }
        data.calculateFundFlow(stock);
        // The second compare chart shows its own totals: volume and amount are summed over the
        // first sampleCount − indexOffset rows, for example 240 rows when sampleCount is 242 and
        // indexOffset 2.
        if (chartMode == ChartMode.COMPARE_CHART_NO2) {
            int sampleCount = data.sampleCount;
            int offset = data.indexOffset;
            long vol = 0;
            long amo = 0;
            for (int i = 0; i < data.dayRows.length && i < sampleCount - offset; i++) {
                vol += data.dayRows[i][3];
                amo += data.dayRows[i][4];
            }
            data.volumeText = DataFormatter.formatVolume2Hand(vol,
                    StockMarketUtil.usesHandUnit(stock.getStockCodeWithMarket(), stock
                            .getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
            data.amountText = DataFormatter.formatMoneyOuter(amo);
        }
        // trimRows runs last, after every sum and indicator has used the full rows.
        data.trimRows();
    }

    /**
     * Builds fresh layers on each reset; level2Layer and crossLayer share mainLayer's geometry.
     * For OTC funds the inherited hidden and pendingRefresh flags are set, and those flags then
     * choose the padding and the side lines.
     */
    private void createLayers() {
        mainLayer = new GridLayer();
        mainLayer.setWithHeader(true);
        mainLayer.setFillBorder(false);

        if (stock != null && stock.isOtcFund()) {
            hidden = true;
            pendingRefresh = true;
        }
        if (getMode() == ChartMode.SELF_STOCK_LAND_CHART) {
            mainLayer.setPaddingOrDefault(0, 0, 0, 20, true);
        } else {
            if (portraitMode) {
                mainLayer.setPadding(pendingRefresh ? 4 : 0, 0, hidden ? 4 : 0, 20);
            } else {
                mainLayer.setPadding(0, 0, 0, 20);
            }
        }
        mainLayer.setShowLeftLine(pendingRefresh);
        mainLayer.setShowRightLine(hidden);
        mainLayer.setVerticalLines(StockDetailUtil.hasAuctionSection(stock));
        level2Layer = new FullScreenLayer(mainLayer);
        crossLayer = new QuotaLabelLayer(mainLayer);
        if (getStock() != null) {
            crossLayer.setHandUnit(StockMarketUtil.usesHandUnit(getStock().getStockCodeWithMarket(), getStock().getStockType()));
        }
        crossLayer.setListener(this);
        level2Layer.setStock(stock);
        mainLayer.setStock(stock);
        crossLayer.setStock(stock);
        if (portraitMode && showsMainLayers) {
            level2Layer.setFullButtonEnabled(true);
            level2Layer.setFullScreenListener(this);
        }
        if (stock != null && stock.isOtcFund()) {
            level2Layer.setChartMode(3);
        }
        // The marker is shown only in landscape.
        level2Layer.setMarkerVisible(!portraitMode);
    }

    /**
     * With an auction section and a start index, 3/13 of the width goes to the auction, and the 3,
     * 3, 5, 5, 5, 5 weights (6 of 26) give the same share; after-close adds a final column. Other
     * markets give the pre-open rows, plus one when there are any, their share of sampleCount: 30
     * of 270 gives 31/270.
     */
    protected void updateAuxRange(OneDayData data) {
        if (StockDetailUtil.hasAuctionSection(stock)) {
            if (data.useStartIndex) {
                mainLayer.setRatio(0.23076923f);
                if ((StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType()))
                        && data.enabled) {
                    mainLayer.setColumnWeights(0.115384616f, 0.115384616f, 0.17094018f, 0.17094018f,
                            0.17094018f, 0.17094018f, 0.08547009f);
                } else {
                    mainLayer.setColumnWeights(3, 3, 5, 5, 5, 5);
                }
            } else {
                mainLayer.setRatio(0f);
                if ((StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType()))
                        && data.enabled) {
                    mainLayer.setColumnWeights(1, 1, 1, 1, 0.5f);
                } else {
                    mainLayer.setColumnWeights(1, 1, 1, 1);
                }
            }
        } else {
            if (data.useStartIndex && data.sampleCount != 0) {
                int i = data.countBeforeOpen;
                float ratio = (i > 0 ? i + 1 : i) * 1f / data.sampleCount;
                mainLayer.setRatio(ratio);
            } else {
                mainLayer.setRatio(0f);
            }
            if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (data.enabled) {
                    mainLayer.setColumnWeights(1, 1, 1, 1, 0.5f);
                } else {
                    mainLayer.setColumnWeights(1, 1, 1, 1);
                }
            }
        }
        // Zero sections is only logged; the grid still receives 0.
        if (data.pointCountHint == 0) {
            Logger3.error("OneDayChartFragment", "quotaNum is 0 during refreshing minute fragment");
        }
        mainLayer.setSectionCount(data.pointCountHint);
        level2Layer.setDayData(data);
        crossLayer.setData(data);
    }

    /**
     * Drops any old overlay, which cancels its jobs and resets the cursor, before building new
     * cover data and a TrendLineLayer2 over mainLayer, then starts the detail loop. coverDataReady
     * stays false until the first minute response.
     */
    public void switchCoverStock(Stock stock) {
        clearCoverState();
        this.coverStock = stock;
        coverData = new OneDayData();
        if (((this.stock.isAShare() || this.stock.isBShare())
                && (this.coverStock.isAShare() || this.coverStock.isBShare()))) {
            coverData.useStartIndex = oneDayData.useStartIndex;
        } else {
            coverData.useStartIndex = false;
        }
        coverLayer = new TrendLineLayer2(mainLayer);
        coverLayer.setStock(stock);
        coverLayer.setCloseListener(this);
        coverLayer.setChartMode(2);

        subscribeCover(stock, "-cover");
    }

    /**
     * Aligns the overlay's after-close, start-index and special-day flags with the main chart
     * before its data is requested. When both stocks support after-close, the cover copies
     * enabled. The cover's special-day flag follows the main stock alone, while its start index
     * needs both stocks to be A- or B-shares.
     */
    private void updateCoverFlags() {
        if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            if (StockDetailUtil.supportsAfterClose(coverStock.getStockCodeWithMarket(), coverStock.getStockType())) {
                coverData.enabled = oneDayData.enabled;
            } else {
                if (StockDetailUtil.supportsAfterClose(coverStock.getStockCodeWithMarket(), coverStock.getStockType())) {
                    if (oneDayData.enabled) {
                        coverShowBeforeOpen = false;
                    } else {
                        coverShowBeforeOpen = true;
                    }
                } else {
                    if (oneDayData.enabled) {
                        coverShowAfterClose = true;
                    } else {
                        coverShowAfterClose = false;
                    }
                }
            }
        } else if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            if (StockDetailUtil.supportsAfterClose(coverStock.getStockCodeWithMarket(), coverStock.getStockType())) {
                coverData.enabled = true;
            } else {
                if (StockDetailUtil.supportsAfterClose(coverStock.getStockCodeWithMarket(), coverStock.getStockType())) {
                    coverShowAfterClose = false;
                } else {
                    coverShowAfterClose = true;
                }
            }
        } else {
            if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                coverData.enabled = false;
            } else {
                if (StockDetailUtil.supportsAfterClose(coverStock.getStockCodeWithMarket(), coverStock.getStockType())) {
                    coverShowBeforeOpen = true;
                } else {
                    coverShowBeforeOpen = false;
                }
            }
        }
        if (((stock.isAShare() || stock.isBShare()) && (coverStock.isAShare() || coverStock.isBShare()))) {
            coverData.useStartIndex = oneDayData.useStartIndex;
        } else {
            coverData.useStartIndex = false;
        }
        if (oneDayData.useStartIndex && StockDetailUtil.hasAuctionSection(stock)) {
            coverData.isSpecialDay = true;
        } else {
            coverData.isSpecialDay = false;
        }
    }

    /**
     * Resets everything tied to the overlay; coverJob and coverDetailJob are cancelled but keep
     * their references.
     */
    private void clearCoverState() {
        lastSequence = 0;
        coverData = null;
        coverDataReady = false;
        coverLayer = null;
        coverStock = null;
        if (coverJob != null) {
            coverJob.cancel();
        }
        if (coverDetailJob != null) {
            coverDetailJob.cancel();
        }
        coverShowAfterClose = false;
        coverShowBeforeOpen = false;
    }

    private boolean coverShowAfterClose = false;
    private boolean coverShowBeforeOpen = false;

    @Override
    public void onClose() {
        CoverStockUtils.unBindCoverStock2(this.stock, CoverStockUtils.CoverType.MINUTE);
        clearCoverState();
        refresh();
    }

    /**
     * Rebuilds the overlay for the same stock from scratch, which also resets lastSequence to 0.
     */
    private void restoreCoverStock() {
        if (null != coverStock) {
            switchCoverStock(coverStock);
        }
    }

    /**
     * Stocks routed through isToWindowsServer get no overlay data. Otherwise the flags are
     * refreshed and the previous detail loop cancelled before a new one starts, so only one loop
     * runs at a time.
     */
    private void subscribeCover(final Stock stock, String suffix) {
        if (stock.isToWindowsServer()) {
            return;
        }
        updateCoverFlags();
        if (coverDetailJob != null) {
            coverDetailJob.cancel();
        }
        coverDetailJob = requestDetailJob(stock, suffix);
        coverDetailJob.start();
    }

    // 主图与叠加图按较大的涨跌幅统一价格范围
    private void computeCoverLimits(OneDayData data, OneDayData data1) {
        // Both arguments are the deep copies made in refresh.
        synchronized (this) {
            String v2;
            // Each side's move is the percent from preClosePrice to its high. With no rows, 1%
            // above the close is assumed.
            String v = data.dayRows.length > 0 ? DataFormatter.formatRate(data.maxVolume, data.preClosePrice) : DataFormatter.formatRate((long) (data.preClosePrice * 1.01), data.preClosePrice);
            String v1 = data1.dayRows.length > 0 ? DataFormatter.formatRate(data1.maxVolume, data1.preClosePrice) : DataFormatter.formatRate((long) (data1.preClosePrice * 1.01), data1.preClosePrice);

            // If the cover moved more, the main range is made symmetric around its close: 8% on a
            // close of 1000 gives 920..1080, which also becomes highLimit and lowLimit. Otherwise
            // the cover's range is stretched by the main percent and the limits keep the main
            // copy's own min and max.
            if (parsePercent(v1).doubleValue() > parsePercent(v).doubleValue()) {
                v2 = v1;
                long vMax = Math.round(parsePercent(v2).doubleValue() * data.preClosePrice);
                data.maxVolume = data.preClosePrice + vMax;
                data.minVolume = data.preClosePrice - vMax;
                highLimit = data.maxVolume;
                lowLimit = data.minVolume;

            } else {
                v2 = v;
                long vMax = Math.round(parsePercent(v2).doubleValue() * data1.preClosePrice);
                data1.maxVolume = data1.preClosePrice + vMax;
                data1.minVolume = data1.preClosePrice - vMax;
                highLimit = data.maxVolume;
                lowLimit = data.minVolume;
            }
        }
    }

    /**
     * Parses text such as 5.00% to 0.05 with the default locale's percent format; text that fails
     * to parse gives 0.
     */
    private static BigDecimal parsePercent(String percent) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        BigDecimal d;
        try {
            d = parseDecimal(nf.parse(percent).toString());
        } catch (ParseException e) {
            d = new BigDecimal(0);
        }
        return d;
    }

    /**
     * Returns 0 for text that BigDecimal rejects.
     */
    private static BigDecimal parseDecimal(String decimal) {
        BigDecimal d;
        try {
            d = new BigDecimal(decimal);
        } catch (NumberFormatException e) {
            d = new BigDecimal(0);
        }
        return d;
    }

    /**
     * Loops the P5056 quote fields the overlay needs. Each reply for the matching code is parsed
     * into coverData through the base parseQuoteDetail, which bypasses this class's override and
     * its main-stock requests, and then a new minute request starts.
     */
    private Job requestDetailJob(final Stock stock, final String suffix) {
        TypedDataMap param = new TypedDataMap();
        param.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        param.put(StockQuoteProtocol.pushTypeKey, PushType.REQUEST);
        SocketField[] fields = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.preSettlementPrice,
                StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.evg5Volume,
                StockQuoteProtocol.stockStatus,
        };
        param.put(StockQuoteProtocol.fieldIdList, fields);
        return SocketRequestBuilder.create(new StockQuoteProtocol(), "OneDayChartFragment-P5056" + suffix).withParams(param).prepare()
                .withLoop(LoopJob.DEFAULT_LOOP).bindTo(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        String code = job.getResult().get(StockQuoteProtocol.codeKey);
                        // Replies for any other code are dropped.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        OneDayChartFragment.super.parseQuoteDetail(job.getResult(), coverData, stock);
                        coverJob = requestMinuteJob(stock, false, "OneDayChartFragment-P5095" + suffix);
                        coverJob.start();
                    }
                })
                .build();
    }

    /**
     * Requests the overlay's minute rows from cursor lastSequence; with poll false the request is
     * marked as a one-off REQUEST. The param setter writes lastSequence again, so the cursor is
     * read when the setter runs, not when the job is built.
     */
    private Job requestMinuteJob(final Stock stock, boolean poll, String suffix) {
        TypedDataMap param = new TypedDataMap();
        param.put(CleanMinuteProtocol.codeKey, stock.getStockCodeWithMarket());
        // Stocks with extended fields also request the two extra fields.
        if (StockDetailUtil.hasExtendedFields(stock)) {
            SocketField[] fields = new SocketField[]{
                    CleanMinuteProtocol.timeField,
                    CleanMinuteProtocol.priceField,
                    CleanMinuteProtocol.volumeField,
                    CleanMinuteProtocol.amountField,
                    CleanMinuteProtocol.avgField,
                    stock.isJiJin() ? CleanMinuteProtocol.jijinField : CleanMinuteProtocol.netValueField,
                    CleanMinuteProtocol.openField,
                    CleanMinuteProtocol.closeField,
                    CleanMinuteProtocol.extraField1,
                    CleanMinuteProtocol.extraField2,
            };
            param.put(CleanMinuteProtocol.fieldList, fields);
        } else {
            SocketField[] fields = new SocketField[]{
                    CleanMinuteProtocol.timeField,
                    CleanMinuteProtocol.priceField,
                    CleanMinuteProtocol.volumeField,
                    CleanMinuteProtocol.amountField,
                    CleanMinuteProtocol.avgField,
                    stock.isJiJin() ? CleanMinuteProtocol.jijinField : CleanMinuteProtocol.netValueField,
                    CleanMinuteProtocol.openField,
                    CleanMinuteProtocol.closeField,
            };
            param.put(CleanMinuteProtocol.fieldList, fields);
        }
        if (!poll) {
            param.put(CleanMinuteProtocol.pushTypeKey, PushType.REQUEST);
        }
        param.put(CleanMinuteProtocol.cursorKey, lastSequence);
        return SocketRequestBuilder.create(new CleanMinuteProtocol(), suffix).withParams(param).bindTo(this)
                .withSession(MarketSessionLife.COMM).prepare().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap p5095 = job.getResult();
                        String code = p5095.get(CleanMinuteProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        CleanStatus cleanStatus = p5095.get(CleanMinuteProtocol.cleanStatusKey);
                        // A clean flag after data has already arrived throws the overlay away and
                        // starts over from cursor 0; on the first response the flag is ignored.
                        if (cleanStatus == CleanStatus.YES) {
                            if (lastSequence > 0) {
                                restoreCoverStock();
                                Logger3.info("OneDayChartFragment", "CoverLayer P5095 handleCleanFlag:" + lastSequence);
                                return;
                            }
                        }
                        // These adjustments apply only to direct replies, not pushes: after-close
                        // alignment passes the main data's lastIndex, and before-open alignment
                        // clears enabled and passes a limit of 30.
                        if (!p5095.get(PackageCodec.attr).isPushPacket()) {
                            if (coverShowAfterClose) {
                                p5095.put(CleanMinuteProtocol.lastIndexKey, oneDayData.lastIndex);
                            }
                            if (coverShowBeforeOpen) {
                                coverData.enabled = false;
                                p5095.put(CleanMinuteProtocol.limitKey, 30);
                            }
                        }
                        // parseMinuteData returns the cursor for the next request.
                        lastSequence = parseMinuteData(p5095, coverData, stock);
                        coverDataReady = true;
                        refresh();
                    }
                }).withParamSetter(new SocketRequestBuilder.ParamSetter() {
                    @Override
                    public void setParams(TypedDataMap param) {
                        param.put(CleanMinuteProtocol.cursorKey, lastSequence);
                    }
                }).build();
    }

    /**
     * Height of the main price rect; 0 before the layers exist.
     */
    public int getChartHeight() {
        if (mainLayer == null) {
            return 0;
        }
        Rect sectionContent = mainLayer.getContentRect();
        return sectionContent.height();
    }

    /**
     * Section 0's title height plus its content height; 0 before the layers exist.
     */
    public int getTotalHeight() {
        if (mainLayer == null) {
            return 0;
        }
        int titleH = mainLayer.getSectionTitleRect(0).height();
        int contentH = mainLayer.getSectionContentRect(0).height();
        return titleH + contentH;
    }

    /**
     * Sends the tab-click event with the stock code; any failure is only logged.
     */
    private void trackTabClick() {
        try {
            HashMap<String, Object> option = new HashMap<>();
            if (stock != null) {
                option.put("tradeCode", stock.getStockCodeWithMarket());
            }
            Tracking.trackFragmentWithParams(this, !portraitMode ? "tab.fx.hp.btn.fx" : "tab.fx.btn.fx", option);
        } catch (Throwable throwable) {
            Logger3.warn("OneDayChartFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    /**
     * Only main layers of a stock whose bullets are supported, switched on and displayed send the
     * crosshair show or hide event.
     */
    private void updateBulletCrossLine(boolean visible) {
        if (showsMainLayers && BulletConfig.isSupported(stock) && BulletConfig.isSwitchOn()
                && BulletConfig.isDisplay()) {
            dispatchData(new TypedDataMap().put(BulletConfig.CONFIG_CHANGED_EVENT,
                    visible ? "KEY_BULLET_CROSS_LINE_SHOW" : "KEY_BULLET_CROSS_LINE_GONE"));
        }
    }
}
