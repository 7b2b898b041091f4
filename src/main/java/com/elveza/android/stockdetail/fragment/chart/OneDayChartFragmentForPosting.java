/*
 * Draws an intraday minute chart for a posting screen, using a grid layer in slot 0, a hotspot
 * layer in slot 1 and a title layer in slot 4 that acts as the crosshair label. onReset reads the
 * parameters and rebuilds the layers. onActivate sets the trading flags and starts the data
 * requests, and the parse callbacks then start looping minute requests. refresh takes a deep copy
 * of oneDayData under a lock, computes the indicators on that copy and redraws. Touches move the
 * crosshair. Tapping the label's title opens the host activity's trade dialog, and the dialog's
 * callback redraws the chart and removes the label. onPause and onInactivate cancel the requests
 * owned by this fragment.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.activity.MarketEditActivity;
import com.elveza.android.chart.ChartFragment.ChartMode;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.HotspotLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.PostingMarkerRenderer;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.ChartDataManager;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 分时图新
 */
public class OneDayChartFragmentForPosting extends AbsMinuteChartFragment implements ChartTouchListener {
    /**
     * Pixel value of 22dp, used as the title layer's plot top and as the grid layer's top padding.
     */
    public static final int padding = ScreenUtils.dpToPx(22f);
    protected GridLayer mainLayer;
    protected HotspotLayer indicatorLayer;
    protected TitleLayer noteLayer;
    //是否允许显示十字线
    private boolean crosshairEnabled = true;
    // 图表显示模式
    private ChartMode chartMode = ChartMode.MAIN_CHART;
    /**
     * True for MAIN_CHART and COMPARE_CHART_NO1, recomputed on every onReset.
     */
    private boolean mainChartMode;

    /**
     * Last touch position; the long click and refresh reuse it to place the crosshair, and a
     * resize resets touchX to the horizontal centre.
     */
    private float touchX, touchY;
    private boolean dataLoaded;
    /**
     * Appended to every request tag; read from REQS_TAG_SUFFIX in onReset, with an empty default.
     */
    private String reqTagSuffix;
    /**
     * Set in onReset; onResume reconciles the quota configuration only when this is true.
     */
    private boolean portrait;
    /**
     * Set by onResume when the config's before-open or after-close flags no longer match the data;
     * onActivate then calls prepareWindow under the same lock that refresh uses.
     */
    private boolean needsSync = false;
    /**
     * Set when a touch goes down on a hotspot; it suppresses the crosshair during moves until the
     * finger leaves the hotspot, and up or cancel clears it.
     */
    boolean noteTouched = false;
    /**
     * Handed to the trade dialog. refresh runs first and onHide second, so the label in slot 4
     * ends up removed.
     */
    private ChartDataManager.DataRefreshCallback refreshCallback = new ChartDataManager.DataRefreshCallback() {

        @Override
        public void onRefresh(PostingMarkerRenderer.PostingMarker marker) {
            // crosshairDrawn is already true at this point, so this refresh does not draw the
            // label back.
            refresh();
            OneDayChartFragmentForPosting.this.onHide();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before setupChartListeners, which registers listeners on chartView.
        super.onCreateView(inflater, container, savedInstanceState);
        setupChartListeners();

        //搞定大小changed listener
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                //主图模式
                if (getMode() == ChartMode.COMPARE_CHART_NO1 || getMode() == ChartMode.MAIN_CHART) {
                    if (mainLayer != null) {
                        mainLayer.reset();
                        // updateTradingFlags dereferences minuteConfig, oneDayData and stock,
                        // hence this guard.
                        if (minuteConfig != null && oneDayData != null && stock != null) {
                            updateTradingFlags();
                            mainLayer.setSectionCount(0);
                        }
                    }
                    if (isActive()) {
                        refresh();
                    }
                }
                // Centres the crosshair horizontally; for example, a width of 1080 gives 539,
                // which refresh uses while no crosshair has been drawn.
                touchX = (chartView.getWidth() / 2.0f - 1.0f);
            }
        });
        return chartView;
    }

    //监听器给上即可
    protected void setupChartListeners() {
        // The label sits padding pixels below the top, and its title is the tappable part.
        noteLayer = new TitleLayer();
        noteLayer.setPlotTop(padding);
        noteLayer.setTitle("添加文字说明");
        noteLayer.setListener(new TitleLayer.TitleClickListener() {
            @Override
            public void onTitleClick() {
                // Skips the dialog when the fragment is detached or its activity is closing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The dialog exists only on MarketEditActivity; it receives the label's gesture
                // detector, the crosshair's current y and the refresh callback.
                if (getActivity() instanceof MarketEditActivity) {
                    ((MarketEditActivity) getActivity()).showTradeDialog(noteLayer.initGestureDetector(), noteLayer.getPointY(), refreshCallback);
                }
            }
        });
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops ancestors from intercepting the moves that follow, so dragging steers the
                // crosshair.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                crosshairEnabled = true;
                TrackingUtil.trackStockEvent("fx.szgb",stock);
                showCrosshair(touchX, touchY);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {

            // moved turns true once horizontal travel from downX exceeds 12 pixels.
            boolean moved = false;
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every branch returns false, so the view's own handling, including long-click
                // detection, still runs.
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = touchX = event.getX();
                    touchY = event.getY();
                    // A touch on the label's title leaves the crosshair where it is.
                    if (isNoteHit(touchX, touchY)) {
                        return false;
                    }
                    // A touch that lands on a hotspot hides the label and marks noteTouched, so
                    // the moves that follow don't draw the crosshair.
                    if (hitTest(event.getX(), event.getY())) {
                        onHide();
                        noteTouched = true;
                        break;
                    }
                    if (crosshairEnabled) {
                        // Clears the shared ChartDataManager singleton before drawing a fresh
                        // crosshair.
                        ChartDataManager.getInstance().clear();
                        showCrosshair(touchX, touchY);
                        noteTouched = false;
                        refresh();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    if (isNoteHit(touchX, touchY)) {
                        return false;
                    }
                    // Once the finger leaves the hotspot, crosshair tracking resumes within the
                    // same gesture.
                    if (!hitTest(event.getX(), event.getY())) {
                        noteTouched = false;
                    }
                    if (!noteTouched) {
                        if (crosshairEnabled) {
                            showCrosshair(touchX, touchY);
                        }
                    }
                    if (Math.abs(downX - touchX) > 12) {
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noteTouched = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    noteTouched = false;
                    break;
                }

                return false;
            }

        });
    }


    private void showCrosshair(float touchX, float touchY) {
        try{
        // At least two rows are needed; the catch below ends the method on any exception.
        if (mainLayer == null || oneDayData == null || oneDayData.dayRows.length <= 1) {
            return;
        }
        Rect contentRect = mainLayer.getContentRect();
        if (contentRect == null || contentRect.isEmpty()) {
            return;
        }
        // Clamps y into the content rectangle.
        touchY = Math.min(contentRect.bottom, Math.max(contentRect.top, touchY));
        float left = mainLayer.getContentRect().left;
        // right is the x where the loaded rows end: the rows' share of sampleCount times the
        // width. For example, with left 0, width 1000 and 120 of 240 samples, right is 500.
        float right = left + oneDayData.dayRows.length * 1.0f / oneDayData.sampleCount * (mainLayer.getContentRect().right - left);
        int index = 0;
        // A touch past the data end snaps to the last row, at x = right.
        if (touchX >= right) {
            index = oneDayData.dayRows.length - 1;
            left = right;
        } else {
            // A touch left of the plot picks row 0 at the left edge.
            if (touchX <= left) {
                index = 0;
            } else {
                // Proportional index. In the example above, touchX 250 gives index 60, and x moves
                // to 1000 × 61 / 240 ≈ 254.2.
                index = (int) ((touchX - left) / (right - left) * oneDayData.dayRows.length);
                left += contentRect.width() * (index + 1.0f) / oneDayData.sampleCount;
            }
        }
        // Column 0 is formatted as the time; column 1 is checked against the price range and
        // labelled.
        long[] data = oneDayData.dayRows[index];
        // A row whose price lies outside minPrice..maxPrice draws nothing and leaves the previous
        // label in place.
        if (data[1] <= oneDayData.maxPrice && data[1] >= oneDayData.minPrice) {
            float top = snapY(touchY, data[1]);
            noteLayer.setPointX(left);
            noteLayer.setPointY(top);
            String time = DataFormatter.formatTime((int) data[0]);
            // For overseas markets the time is converted to timeZoneId, with tradeDate prefixed
            // when known so that the yyyyMMddHH:mm pattern parses.
            if (StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (oneDayData.tradeDate == null) {
                    time = DataFormatter.formatTimeUsingTimeZone(time, "HH:mm", "HH:mm", oneDayData.timeZoneId);
                } else {
                    time = DataFormatter.formatTimeUsingTimeZone(oneDayData.tradeDate + time, "yyyyMMddHH:mm", "HH:mm", oneDayData.timeZoneId);
                }
            }
            noteLayer.setTopText(time);
            // The price text goes on the side opposite the finger, in the left text when the touch
            // is on the right half.
            if (isTouchOnRightHalf()) {
                noteLayer.setLeftText(formatPriceLabel(top, data[1]));
                noteLayer.setRightText("");
            } else {
                noteLayer.setLeftText("");
                noteLayer.setRightText(formatPriceLabel(top, data[1]));
            }
            // Slot 4 is separate from slots 0 and 1, so onHide can remove the label alone.
            chartView.drawLayer(4, new ChartView.Layer[]{noteLayer});
            // Once this is true, refresh stops recentring the crosshair.
            crosshairDrawn = true;
        }
        } catch (Exception e){
        }
    }


    @Override
    public void onHide() {
        chartView.removeLayer(new int[]{4});
    }

    /**
     * 根据价格计算对应的 y坐标
     */
    public float priceToY(long price) {
        // Linear map with maxPrice at the top and minPrice at the bottom. Example: min 100, max
        // 200, top 0, height 400 and price 150 give 400 × (1 − 0.5) = 200. Requires maxPrice ≠
        // minPrice.
        Rect rect = mainLayer.getContentRect();

        long diff = oneDayData.maxPrice - oneDayData.minPrice;
        float height = rect.height();
        return rect.top + height * (1f - (price - oneDayData.minPrice) * 1.0f / diff);
    }

    /**
     * 根据touch的 y坐标 确定显示的价格文字
     */
    public String yToPriceText(float y) {
        // With no previous close, a dash is shown instead of a price.
        if (oneDayData.preClosePrice == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        Rect rect = mainLayer.getContentRect();

        float height = rect.height();
        long diff = oneDayData.maxPrice - oneDayData.minPrice;
        // Inverse of priceToY; with the same numbers, y 200 gives 200 − 200 / 400 × 100 = 150.
        long price = (long) (oneDayData.maxPrice - (y - rect.top) / height * diff);

        return DataFormatter.formatOuterPrice(price, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
    }

    /**
     * 处于交易模式此时 十字线应该适配到交易价格
     */
    private float snapY(float y, long price) {
        // In deal mode the crosshair sits at the row's exact price rather than at the finger.
        if (DealModeSettings.isInDealMode()) {
            return priceToY(price);
        }
        return y;
    }

    /**
     * 处于交易模式此时 十字线左右均应该显示成外盘格式的价格
     */
    public String formatPriceLabel(float y, long price) {
        // In deal mode the label shows the row's price; otherwise it shows the price under the
        // finger's y.
        if (DealModeSettings.isInDealMode()) {
            return DataFormatter.formatOuterPrice(price, oneDayData.pricePrecision, oneDayData.sessionLength, stock.isWaiHui());
        }
        return yToPriceText(y);
    }

    @Override
    public void parseQuoteDetail(TypedDataMap dataMap, OneDayData oneDayData, Stock stock) {
        super.parseQuoteDetail(dataMap, oneDayData, stock);

        // Once quote detail is parsed, starts a looping minute-data request with the default life,
        // tagged with the suffix.
        requestMinuteDataWithLife(false,
                "OneDayChartFragmentForPosting-P5095" + reqTagSuffix,
                LoopJob.DEFAULT_LIFE).start();
    }

    @Override
    public void parseQuotaPrice(TypedDataMap dataMap, OneDayData oneDayData) {
        super.parseQuotaPrice(dataMap, oneDayData);

        // Once the price is parsed, starts a looping minute-trend request in the same way.
        requestMinuteTrendWithLife(false,
                "OneDayChartFragmentForPosting-P5523" + reqTagSuffix,
                LoopJob.DEFAULT_LIFE).start();
    }

    @Override
    protected void onBindStock(Stock stock) {
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Portrait only when the orientation parameter equals the portrait constant exactly.
        portrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        chartMode = getMode();

        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");

        mainChartMode = (chartMode == ChartMode.MAIN_CHART //
                || chartMode == ChartMode.COMPARE_CHART_NO1);
        // New layer instances replace the old ones on every reset, picking up the current stock.
        createLayers();

        dataLoaded = false;
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        if (stock == null) {
            return;
        }

        // OTC funds take their own loop request and skip the flag computation and the other
        // requests.
        if (stock.isOtcFund()) {
            loadOtcFundData();
            return;
        }

        updateTradingFlags();

        // lastDataTime 0 means nothing has loaded yet; the parent is told whether more than one
        // indicator panel is expected, so it can size itself.
        if (lastDataTime == 0) {
            notifyParentGroup(oneDayData.pointCountHint > 1);
        }

        // 请求数据
        requestChartData();
        // prepareWindow runs under the same lock as refresh's deep copy.
        if (needsSync) {
            synchronized (this) {
                prepareWindow(oneDayData, stock);
            }
        }
        refresh();
    }

    /**
     * load场外基金分时数据
     */
    private void loadOtcFundData() {
        // OTC funds have no before-open section and no indicator panels.
        oneDayData.beforeOpen = false;
        oneDayData.pointCountHint = 0;
        requestOtcFundMinuteLoop("OneDayChartFragmentForPosting").start();
        refresh();
    }

    /**
     * 更新开盘收盘标记
     */
    private void updateTradingFlags() {
        // Mode is re-read because the flags below depend on it.
        chartMode = getMode();

        if (stock.isOtcFund()) {
            oneDayData.beforeOpen = false;
            oneDayData.pointCountHint = 0;
            return;
        }

        // The SUPER_L2 main chart always expects two panels.
        if (chartMode == ChartMode.SUPER_L2_MAIN_CHART) {
            oneDayData.beforeOpen = minuteConfig.isBeforeOpenOn(stock);
            oneDayData.pointCountHint = 2;
        } else if (chartMode == ChartMode.MAIN_CHART) {
            // The before-open segment shows only for instruments that have an auction section.
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.beforeOpen = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.beforeOpen = false;
            }
        } else if (chartMode == ChartMode.COMPARE_CHART_NO1) {
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.beforeOpen = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.beforeOpen = false;
            }
        } else if (chartMode == ChartMode.COMPARE_CHART_NO2) {
            if (StockDetailUtil.hasAuctionSection(stock)) {
                oneDayData.beforeOpen = minuteConfig.isBeforeOpenOn(stock);
            } else {
                oneDayData.beforeOpen = false;
            }
        } else {
            oneDayData.beforeOpen = false;
        }

        // When a stock doesn't support an after-close session the flag stays true, though
        // updateAuxRange then ignores it.
        if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            oneDayData.afterClose = minuteConfig.isAfterCloseOn();
        } else {
            oneDayData.afterClose = true;
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();

        cancelRequests();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconciles only the portrait main chart, and only once time labels exist.
        if (oneDayData == null || minuteConfig == null
                || !portrait
                || getMode() != ChartMode.MAIN_CHART
                || oneDayData.timeLabels == null
                || oneDayData.timeLabels.size() == 0) {
            return;
        }

        // Compares the configured quota count with the count the data was built for.
        if (minuteConfig.getQuotaNum() != oneDayData.pointCountHint) {

            if (mainLayer != null) {
                mainLayer.reset();
                mainLayer.setSectionCount(0);
            }

            // When the count grows, new slots continue the name list after the last shown label,
            // wrapping around. With names [A, B, C], last label B, hint 2 and 4 quotas, slots 2
            // and 3 get C and A.
            if (minuteConfig.getQuotaNum() > oneDayData.pointCountHint) {
                loadQuotaConfig();

                String quotaName = oneDayData.timeLabels.get(oneDayData.pointCountHint - 1);
                int nextQuotaIndex = quotaNames.indexOf(quotaName) + 1;
                nextQuotaIndex = nextQuotaIndex % quotaNames.size();

                for (int i = oneDayData.pointCountHint; i < minuteConfig.getQuotaNum(); i++) {
                    String newQuotaName = quotaNames.get(nextQuotaIndex);
                    quotaConfig.getQuotaArray().put(i, newQuotaName);
                    nextQuotaIndex = (nextQuotaIndex + 1) % quotaNames.size();
                }
            }

            notifyParentGroup(minuteConfig.getQuotaNum() > 1);
        }

        // Resyncs when either session flag has changed since the data was built.
        if (minuteConfig.isBeforeOpenOn(stock) == oneDayData.beforeOpen
                && minuteConfig.isAfterCloseOn() == oneDayData.afterClose) {
            needsSync = false;
        } else {
            needsSync = true;
        }
    }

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

    private void notifyParentGroup(boolean isMulQuota) {
        // Only an OneDayChartGroupFragment parent is resized.
        if (getParentFragment() == null //
                || !(getParentFragment() instanceof OneDayChartGroupFragment)) {
            return;
        }
        ((OneDayChartGroupFragment) getParentFragment()).updateChartHeight(isMulQuota);
    }

    private void requestChartData() {
        // Options request only the quote detail.
        if (stock.isStockOptions()) {
            requestQuoteDetail("OneDayChartFragmentForPosting-P5056" + reqTagSuffix).start();
            return;
        }
        // On this path the quote time is requested once, then either market info (HK or LSE-style
        // codes) or day info, plus the previous close.
        if (stock.isToWindowsServer()) {
            if (!quoteTimeLoaded) {
                requestQuoteTime("OneDayChartFragmentForPosting-P5512-GMTOffset" + reqTagSuffix).start();
            }

            if (stock.isGangGu() || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                requestMarketInfo("OneDayChartFragmentForPosting-P5522" + reqTagSuffix).start();
            } else {
                requestDayInfo("OneDayChartFragmentForPosting-P5504" + reqTagSuffix).start();
            }

            requestPrevClose("OneDayChartFragmentForPosting-P5512" + reqTagSuffix).start();
        } else {
            requestQuoteDetail("OneDayChartFragmentForPosting-P5056" + reqTagSuffix).start();
        }
    }

    @Override
    public void refresh() {
        // OTC funds use a separate drawing path.
        if (stock != null && stock.isOtcFund()) {
            refreshOtcChart();
            return;
        }
        if (oneDayData == null) {
            return;
        }
        // Indicators are computed on a deep copy taken under the lock, so the shared data isn't
        // changed while requests update it.
        OneDayData oneDayData = null;
        synchronized(this) {
            oneDayData = this.oneDayData.deepCopy();
        }
        prepareData(oneDayData);
        updateAuxRange(oneDayData);

        chartView.drawLayersAt(new int[]{0, 1}, new ChartView.Layer[]{mainLayer, indicatorLayer});
        // Until a crosshair has been drawn, it is placed at the vertical centre and the current
        // touchX.
        if (!crosshairDrawn) {
            if (mainLayer != null && mainLayer.getContentRect() != null) {
                touchY = mainLayer.getContentRect().top + mainLayer.getContentRect().height() / 2.0f;
            }
            showCrosshair(touchX, touchY);
        }
    }

    /**
     * 刷新场外基金分时图表
     */
    private void refreshOtcChart() {
        // Needs at least one row.
        if (oneDayData == null || oneDayData.dayRows.length <= 0) {
            return;
        }
        OneDayData oneDayData = null;
        synchronized(this) {
            oneDayData = this.oneDayData.deepCopy();
        }

        // OTC charts hide the base line and the indicator.
        indicatorLayer.updateDayData(oneDayData);
        indicatorLayer.setShowBase(false);
        indicatorLayer.setShowIndicator(false);

        mainLayer.setSectionCount(0);

        chartView.drawLayersAt(new int[]{0, 1}, new ChartView.Layer[]{mainLayer, indicatorLayer});
    }

    private void prepareData(OneDayData oneDayData) {

        // 调整缩放基数
        if (StockDetailUtil.hasOwnPriceScale(stock)) {
            oneDayData.calculateAmounts();
        } else if (stock.isZhaiQuan()) {
            oneDayData.calculateVwap(1000);
        } else if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
            oneDayData.calculateVwap(100);
        } else {
            oneDayData.calculateVwap(10000);
        }

        oneDayData.calculateMacd();

        // RSI over periods 6, 12 and 24.
        oneDayData.calculateRsi(6, 12, 24);
        updateClearRange(oneDayData, stock);

        if (StockDetailUtil.hasExtendedFields(stock)) {
            oneDayData.calculateTurnoverRatio();
            oneDayData.calculateSpread();
        }

        oneDayData.calculateFundFlow(stock);

        // The second compare chart sums volume (column 3) and amount (column 4) over the first
        // sampleCount − indexOffset rows, and stores the formatted totals in stockName and
        // stockCode for display.
        if (chartMode == ChartMode.COMPARE_CHART_NO2) {
            int base = oneDayData.sampleCount;
            int dwhRate = oneDayData.indexOffset;
            long amount = 0;
            long volume = 0;
            for (int i = 0; i < oneDayData.dayRows.length && i < base - dwhRate; i++) {
                volume += oneDayData.dayRows[i][3];
                amount += oneDayData.dayRows[i][4];
            }

            oneDayData.stockName = DataFormatter.formatVolume2Hand(volume,
                    StockMarketUtil.isPlainCodeAType23(
                            stock.getStockCodeWithMarket(),
                            stock.getStockType()),
                    DataFormatter.FormatType.FORMAT_VOLUMN);
            oneDayData.stockCode = DataFormatter.formatMoneyOuter(amount);
        }
    }

    private void createLayers() {
        // Grid without a header, with a filled border, padding pixels at the top and 20 at the
        // bottom.
        mainLayer = new GridLayer();
        mainLayer.setWithHeader(false);
        mainLayer.setFillBorder(true);
        mainLayer.setPadding(0, padding, 0, 20);
        mainLayer.setFillFromTop(true);
        mainLayer.setSectionCount(0);

        // The hotspot layer is built on the grid, and this fragment receives its callbacks.
        indicatorLayer = new HotspotLayer(mainLayer);
        indicatorLayer.updateStock(stock);
        indicatorLayer.setListener(this);

        mainLayer.setStock(stock);

        if (stock != null && stock.isOtcFund()) {
            indicatorLayer.setTrendValue(3);
        }
    }

    protected void updateAuxRange(OneDayData oneDayData) {
        indicatorLayer.updateDayData(oneDayData);
        // The before-open share of the width is countBeforeOpen / sampleCount; for example, 15 of
        // 255 gives about 0.059.
        if (oneDayData.beforeOpen && oneDayData.sampleCount != 0) {
            float ratio = oneDayData.countBeforeOpen * 1.0f / oneDayData.sampleCount;
            mainLayer.setRatio(ratio);
        } else {
            mainLayer.setRatio(0);
        }
        mainLayer.setSectionCount(0);
        // Supporting stocks get four equal columns, plus a half-width fifth column when the
        // after-close session is shown.
        if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            if (oneDayData.afterClose) {
                mainLayer.setColumnWeights(1, 1, 1, 1, 0.5f);
            } else {
                mainLayer.setColumnWeights(1, 1, 1, 1);
            }
        }
    }

    private boolean isTouchOnRightHalf() {
        return touchX > chartView.getWidth() / 2.0f;
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (this.indicatorLayer != null) {
            // Coordinates are truncated to int before the layer's test.
            return this.indicatorLayer.hitTest((int) x, (int) y);
        }
        return false;
    }
    
    public boolean isNoteHit(float x, float y) {
        if (noteLayer != null) {
            return this.noteLayer.isTitleHit((int)x, (int)y);
        }
        return false;
    }

    @Override
    public void onShow() {
        refresh();
    }

    /**
     * Tracks whether showCrosshair has drawn the label; refresh recentres it only while this is
     * false.
     */
    private boolean crosshairDrawn = false;
}
