/*
 * Draws one indicator panel of a K-line chart, stacked under the main chart at a slot chosen by
 * its position, and reports taps on the panel's title to a listener. draw() sizes the slot through
 * the fragment, paints background and border, resolves the indicator name, creates its
 * ChartIndicator and draws the dropdown title. Once setSharedData has supplied a config with
 * history, draw either renders the "DK提示" tip through TipLayer or runs drawMoneyIndex and
 * drawIndexValues. drawMoneyIndex passes a chain of availability gates, each of which may draw a
 * hint and stop, before it feeds an IndicatorInput to the indicator and adds an optional mask.
 * getValueAt mirrors most of these gates, and the hit tests reuse the bounds and top that draw
 * leaves behind.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.ChartIndicator;
import com.elveza.android.stockdetail.indicator.DdxIndicator;
import com.elveza.android.stockdetail.indicator.DdyIndicator;
import com.elveza.android.stockdetail.indicator.DdzIndicator;
import com.elveza.android.stockdetail.indicator.HoldingChangeChart;
import com.elveza.android.stockdetail.indicator.InstitutionMonitorChart;
import com.elveza.android.stockdetail.indicator.LargeOrderFlowIndicator;
import com.elveza.android.stockdetail.indicator.MainForceIndicator;
import com.elveza.android.stockdetail.indicator.MarginBalanceDiffIndicator;
import com.elveza.android.stockdetail.indicator.MoneyTrendIndicator;
import com.elveza.android.stockdetail.indicator.NetAmountChart;
import com.elveza.android.stockdetail.indicator.NetAssetRatioIndicator;
import com.elveza.android.stockdetail.indicator.PeRatioIndicator;
import com.elveza.android.stockdetail.indicator.PriceToCashFlowIndicator;
import com.elveza.android.stockdetail.indicator.PsRatioIndicator;
import com.elveza.android.stockdetail.indicator.RetailLineIndicator;
import com.elveza.android.stockdetail.indicator.RetailMonitorIndicator;
import com.elveza.android.stockdetail.indicator.VolumeChart;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.LogUtil;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * <p> 用于绘制指标页的画布层
 */

public class IndexLayer extends ChartView.Layer {

    /**
     * Padding and base text size for the activate button and prompt drawn by drawLevel2Mask. The
     * mask text sizes divide textSize by a factor that grows with the number of slots.
     */
    private final static float horizontalPadding = ScreenUtils.dpToPx(7);
    private final static float verticalPadding = ScreenUtils.dpToPx(11);
    private final static float textSize = ScreenUtils.spToPx(15);
    /**
     * Count of bars to draw: history length capped at pageStart + pageEnd. It is recomputed on
     * each draw that has shared data and is then read by drawWithSize and drawMoneyIndex.
     */
    private int dataCount = 0;
    /**
     * An empty name makes draw ask the K-line config for this slot's indicator. Once it is set,
     * the name sticks until setIndexName replaces it.
     */
    private String indexName = "";
    private int backgroundColor;
    /**
     * Chart state supplied through setSharedData. While it is null, disabled or without history,
     * draw paints only the frame and title.
     */
    ChartConfig sharedData;
    KLineChartFragment fragment;
    /**
     * Plot rectangle below the title strip, recomputed on each draw. It is shared with indexData's
     * bounds and with the hit tests, which return false until the first draw.
     */
    public Rect bounds;

    /**
     * Created on the first draw from indexName. Later draws only copy new bounds into it, so
     * setIndexName alone does not swap the indicator object.
     */
    private ChartIndicator indexData;
    private Paint textPaint;
    private Paint strokePaint;
    private IndexSelectListener listener;
    /**
     * Built lazily on the first "DK提示" draw and then reused.
     */
    private TipLayer dkHelper;
    private Paint paint = new Paint();
    /**
     * left stays 0. top, height2 and width2 are recomputed on each draw and read by every other
     * drawing method and by getValueAt.
     */
    private int left = 0;
    private int top = 0;
    private int height2 = 0;
    private int width2 = 0;
    /**
     * Positions above 1 are drawn only in normal mode. Each of them is pushed down by one slot
     * height for every slot before it.
     */
    private int indexPosition = 1;// 0号指标是主图
    private int borderColor;
    /**
     * The one TouchArea holds this same Rect, so the textBounds.set call in draw moves the tap
     * target along with the title.
     */
    private final Rect textBounds = new Rect();
    private final TouchArea[] entries;
    /**
     * Set only by the two mask drawers. It keeps the area from the latest mask draw, and
     * isInActivateButton tests against it.
     */
    private Rect activateBounds;
    /**
     * Period parameters for the current name and cycle, refreshed in drawMoneyIndex and handed to
     * the indicator as periods.
     */
    private int[] indexPara;//指标参数

    /**
     * Sets up the paints and a single touch area. The area's name joins the fixed prefix and the
     * position with an underscore, so position 2 gives "指标_2"; onTargetTouched matches taps on
     * that name.
     */
    public IndexLayer(KLineChartFragment fragment, int position) {
        super();
        this.fragment = fragment;
        indexPosition = position;
        paint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));

        // The TouchArea keeps the textBounds object itself, so the hit area follows the title
        // rectangle that draw updates later.
        entries = new TouchArea[]{
                new TouchArea(String.format("%s_%s", "指标", position), textBounds),
        };
    }


    /**
     * Only one listener is kept. Passing null turns title taps into no-ops.
     */
    public void setListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
        borderColor = SkinColors.getSkinColor(R.color.frame_edgecolor);
        ChartFragment.ChartMode mode = fragment.getMode();
        int interval = ChartMetrics.getDp15();
        int topOffset = ChartMetrics.getDp21();
        int indexTypeCount = fragment.getKLineConfig().getIndexTypeCount();
        // param is one slot's full height, title strip included. It is stored on the fragment
        // because the top of every later slot is computed from it.
        int param = ChartMetrics.scaleValueMain(mode, KLineChartFragment.autoRefresh, canvas.getHeight(), indexTypeCount);
        fragment.setTopOffset(param);
        // The plot height leaves out the title strip. For example, param 300 with a 63 px strip
        // gives a plot height of 237.
        height2 = param - topOffset;
        if (fragment.isHalfWidthMode()) {
            // In half-width mode the panel spans three quarters of the canvas, so 1080 becomes
            // 810.
            width2 = canvas.getWidth() * 3 / 4;
        } else {
            width2 = canvas.getWidth();
        }

        // A slot that has shrunk to nothing or has no width draws nothing at all, not even its
        // background.
        if (height2 <= 0) {
            return;
        }

        if (width2 <= 0) {
            return;
        }

        if (indexPosition > 1) {
            if (!KLineChartFragment.isNormalMode()) {
                return;
            }
        }
        // Worked example: with chart height 600, a 63 px strip and a 300 px slot, position 1 gets
        // top 663 and position 2 gets 600 + 63 + 300 = 963.
        top = fragment.getChartHeight() + topOffset + (indexPosition > 1 ? fragment.getTopOffset() * (indexPosition - 1) : 0);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill starts topOffset above top so that the title strip shares the panel background.
        canvas.drawRect(left, top - topOffset, width2, top + height2, paint); // 界面背景色
        // The border goes on after the fill, so the fill cannot cover it.
        drawBorder(canvas);

        // The Rect is allocated once and then reused, so references held elsewhere, such as the
        // indicator's bounds, see the update.
        if (bounds == null) {
            bounds = new Rect(left, top, width2 - 1, top + height2);
        } else {
            bounds.set(left, top, width2 - 1, top + height2);
        }

        /*
         * 用于画指标线
         */
        if (TextUtils.isEmpty(indexName)) {
            // The name is resolved from the stock's code with market and its stock type. That only
            // happens while the stored name is empty.
            indexName = fragment.getKLineConfig().getIndexType(indexPosition, fragment.getStock().getStockCodeWithMarket(), fragment.getStock().getStockType());
        }
        if (indexData == null) {
            // Creation happens once. Later draws copy the new bounds into the existing indicator
            // rather than rebuilding it.
            indexData = IndexData.createIndex(bounds, indexName);
        } else {
            indexData.getBounds().set(bounds);
        }

        // This guards against createIndex returning null. drawMoneyIndex retries the creation in
        // that case.
        if (indexData != null)
            indexData.initColors();
        String indexTitleText = fragment.getIndexTitle(indexPosition - 1);
        // Titles longer than six characters get 5 dp more width, and drawIndexValues applies the
        // same rule so that the values start after the box.
        int indexTitleWidth = ChartMetrics.getDp33();
        if (!TextUtils.isEmpty(indexTitleText) && indexTitleText.length() > 6) {
            indexTitleWidth = indexTitleWidth + ScreenUtils.dpToPx(5);//放大点击区域
        }
        // The tap box is centred on the title strip. With a 63 px strip and a 45 px interval it
        // spans from top - 54 to top - 9.
        textBounds.set(4, top - (topOffset + interval) / 2, indexTitleWidth,
                top - (topOffset - interval) / 2); // 点击文字 放大点击区域
        ChartFragment.drawDropdownButton(canvas, textBounds, indexTitleText);
        // Without usable shared data only the frame and title stay on screen, and dataCount keeps
        // its previous value.
        if (sharedData == null || !sharedData.enabled ||
                sharedData.history == null) {
            return;
        }
        // Example: with history of 500 bars, pageStart 400 and pageEnd 120, the count is min(500,
        // 520) = 500.
        dataCount = Math.min(sharedData.history.length, sharedData.pageStart + sharedData.pageEnd);
        try {
            // The DK tip panel draws only text and the date. It skips both the series and the
            // legend.
            if (indexName.equals("DK提示")) {// 对于DK提示的绘制，不需要其他指标的绘制

                drawWithSize(canvas);
            } else {
                /*
                 * 若是资金指标（主力，ddx,ddq等，其他指标），
                 * 则只有在数据加载完毕后才开始画指标，在这之前画暂无数据
                 */

                drawMoneyIndex(canvas);
                // The legend runs after the series. It can still run when drawMoneyIndex has
                // already returned early with a hint.
                drawIndexValues(canvas);

            }
        } catch (Exception _e) {
            // Any exception from the indicator code is printed and the draw simply ends, so it
            // does not reach the caller.
            _e.printStackTrace();
        }
    }

    @Override
    public TouchArea[] getTouchAreas() {
        return entries;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        if (area == null) {
            return;
        }
        if (listener != null) {
            if (TextUtils.equals(entries[0].name, area.name)) {
                listener.onIndexSelected(indexPosition - 1);//0号指标是主图
            }
        }

    }

    /**
     * 指标画布轮廓绘制
     */
    private void drawBorder(Canvas canvas) {
        // The shared paint must be switched to stroke on every call, because draw reuses it for
        // the fill. Draw switches it back to FILL before it paints the background.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, width2 - 1, top + height2 - 1, paint); // 边框
    }

    /**
     * Works out symbol, market, cycle and stock flags, pulls the bar arrays from DKIndex and
     * builds the tip text for the selected bar or the last bar. It hands the text to TipLayer and
     * then has TipLayer draw the tip with the bar's time.
     */
    protected void drawWithSize(Canvas canvas) {
        if (this.dkHelper == null) {
            this.dkHelper = new TipLayer();
        }
        String code = StockMarketUtil.getDisplayCode(this.sharedData.symbol);
        int market = StockMarketUtil.getMarketValue(this.sharedData.symbol);
        short cycleType = this.sharedData.klineCycle.toValue();
        boolean st = DKIndex.isStStock(this.sharedData.symbol);
        boolean restrictStock = DKIndex.isRestricted(this.sharedData.symbol,
                this.sharedData.market);
        boolean gold = DKIndex.isSpecialMarket(this.sharedData.symbol,
                this.sharedData.market);
        int scale;
        // The divisor comes from the scale for a special market and from the precision otherwise.
        // The same choice picks the scaled or plain bar fetch below.
        if (gold) {
            scale = DKIndex.getDivisor(this.sharedData.scale);
        } else {
            scale = DKIndex.getDivisor(this.sharedData.precision);
        }
        int[][] dks;
        if (gold) {
            dks = DKIndex.getKlineScaled(this.sharedData.history,
                    this.dataCount, this.sharedData.precision,
                    this.sharedData.scale);
        } else {
            dks = DKIndex.getKline(this.sharedData.history, this.dataCount);
        }
        // The fetched rows are changed in place before the message is computed.
        scaleUnits(dks);
        // A zeroed array with three ints per bar, handed to computeDKMsgNew2 along with the bars.
        int[][] cbs = new int[dks.length][3];
        int length = dks.length;
        DebugLog.log("DK", "length:" + length + ">>>>");
        int current;
        // A selection is relative to the page, so pageStart is added. Without a selection the last
        // bar counted by dataCount is used.
        if (this.sharedData.selectedIndex > -1) {
            current = this.sharedData.pageStart + this.sharedData.selectedIndex;
        } else {
            current = this.dataCount - 1;
        }
        // 换算为DK数据中的下标
        int dkIndex = current - (this.sharedData.history.length >= DKIndex.maxDataLength ? Math
                .max(0, this.dataCount - DKIndex.maxDataLength) : 0);
        String content = " ";
        // An index outside the bar arrays leaves the tip content as a single space, but the tip is
        // still positioned.
        if ((dkIndex >= 0) && (dkIndex < dks.length)) {
            content = DKIndex.computeDKMsgNew2(dkIndex, length, dks, cbs,
                    code, market, cycleType, st, restrictStock, scale);
            DebugLog.log("DK", "sharedData.mIndex:" + this.sharedData.selectedIndex
                    + ">>>>" + content);
            this.dkHelper.setContent(content, this.left, this.top);
        } else {
            this.dkHelper.setContent(content, this.left, this.top);
        }

        // Column 0 of a history row holds the time. A value whose text is not exactly eight
        // characters long is formatted by the fragment instead.
        String time = String.valueOf(this.sharedData.history[current][0]);
        if (time.length() != 8) {
            time = this.fragment.formatTime((int) this.sharedData.history[current][0]);
        }

        this.dkHelper.drawTradeTips(canvas, time, this.fragment.getResources(),
                this.width2);
    }

    /**
     * For cycles at or above MONTH, column 5 of every row is multiplied by 10000 in place. Shorter
     * cycles are left as they are.
     */
    private void scaleUnits(int[][] dks) {
        if (this.sharedData.klineCycle.toValue() >= $KlineCycleType.MONTH.toValue()) {
            for (int i = 0; i < dks.length; i++) {
                dks[i][5] *= 10000;
            }
        }
    }

    /**
     * <p>绘制所有指标的刻度和标签</P>
     */
    private void drawMoneyIndex(Canvas canvas) {
        // This falls back to creating the indicator here, rebuilding bounds and name first, when
        // draw did not manage to create one.
        if (indexData == null) {

            bounds = new Rect(left, top, width2 - 1, top + height2);
            indexName = fragment.getKLineConfig().getIndexType(indexPosition, fragment.getStock().getStockCodeWithMarket(), fragment.getStock().getStockType());
            indexData = IndexData.createIndex(bounds, indexName);
        }

        // 没有资金指标时绘制提示
        if (!KLineConfigData.checkHasMoneyIndex(sharedData.symbol, sharedData.market, indexName)) {
            LogUtil.info("IndexLayer", "check 1");
            switch (indexName) {
                case "资金趋势":
                    ((MoneyTrendIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "DDX":
                    ((DdxIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "DDY":
                    ((DdyIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "DDZ":
                    ((DdzIndicator) indexData).drawPlaceholder(canvas, (byte) 0);
                    return;
                case "资金博弈":
                    ((LargeOrderFlowIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "散户线":
                    ((RetailLineIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "主力意愿":
                    ((MainForceIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "沪深港通净额":
                    ((NetAmountChart) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "市盈率":
                    ((PeRatioIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "市净率":
                    ((NetAssetRatioIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "市销率":
                    ((PsRatioIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "市现率":
                    ((PriceToCashFlowIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
            }
        }

        // For "两融差额" a hint is drawn unless priceSeries is non-empty and showMa is set. No other
        // name can match this test.
        if (!((sharedData.priceSeries != null && sharedData.priceSeries.length >= 1 && sharedData.showMa) || !indexName.equals("两融差额"))/* 两融差额需要独立数据判断*/) {
            ((MarginBalanceDiffIndicator) indexData).drawHint(canvas, (byte) 0);
            return;
        }

        // The holding-change panel shows its hint while showVolume is false.
        if (sharedData.showVolume == false && indexName.equals("沪深港通持股变化")) {
            ((HoldingChangeChart) indexData).drawHint(canvas, (byte) 0);
            return;
        }

        // On any cycle other than DAY, these three indicators draw hint code 1.
        if (sharedData.klineCycle != $KlineCycleType.DAY) {
            LogUtil.info("IndexLayer", "check 2");
            switch (indexName) {
                case "散户线":
                    ((RetailLineIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "主力意愿":
                    ((MainForceIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "DDZ":
                    ((DdzIndicator) indexData).drawPlaceholder(canvas, (byte) 1);
                    return;
            }
        }
        // Cycles whose value is below DAY's draw hint code 1 for these valuation and flow
        // indicators. Higher cycles fall through.
        if (sharedData.klineCycle.toValue() < $KlineCycleType.DAY.toValue()) {
            LogUtil.info("IndexLayer", "check 2");
            switch (indexName) {
                case "两融差额":
                    ((MarginBalanceDiffIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "沪深港通持股变化":
                    ((HoldingChangeChart) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "沪深港通净额":
                    ((NetAmountChart) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "市盈率":
                    ((PeRatioIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "市净率":
                    ((NetAssetRatioIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "市销率":
                    ((PsRatioIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "市现率":
                    ((PriceToCashFlowIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
            }
        }
        LogUtil.info("IndexLayer", "checkHasMoneyIndex = " + KLineConfigData.checkHasMoneyIndex(sharedData.symbol, sharedData.market, indexName) + " , sharedData.mCycleType = " + sharedData.klineCycle);
        // With money data present, each name maps to a type whose series must already be loaded on
        // the fragment. A missing series ends the draw and leaves just the frame and title. Types
        // 3, 5 and 6 block only on the DAY cycle, and unlisted names keep -1 and pass.
        if (KLineConfigData.checkHasMoneyIndex(sharedData.symbol, sharedData.market, indexName)) {
            LogUtil.info("IndexLayer", "check 3");
            int type = -1;
            switch (indexName) {
                case "DDX":
                    type = 1;
                    break;
                case "DDY":
                    type = 2;
                    break;
                case "DDZ":
                    type = 3;
                    break;
                case "资金博弈":
                    type = 4;
                    break;
                case "散户线":
                    type = 5;
                    break;
                case "主力意愿":
                    type = 6;
                    break;
                case "沪深港通净额":
                    type = 7;
                    break;
                case "市盈率":
                    type = 8;
                    break;
                case "市净率":
                    type = 9;
                    break;
                case "市销率":
                    type = 10;
                    break;
                case "市现率":
                    type = 11;
                    break;
                case "资金趋势":
                    type = 0;
                    break;
            }

            switch (type) {
                case 0:
                    if (fragment.capitalTrend == null) {
                        return;
                    }
                    break;
                case 1:
                    if (fragment.cciSeries == null) {
                        return;
                    }
                    break;
                case 2:
                    if (fragment.blockSeries == null) {
                        return;
                    }
                    break;
                case 3:
                    if (fragment.closeSeries == null && sharedData.klineCycle == $KlineCycleType.DAY) {
                        return;
                    }
                    break;
                case 4:
                    if (fragment.capitalGame == null) {
                        return;
                    }
                    break;
                case 5:
                    if (fragment.amountRows == null && sharedData.klineCycle == $KlineCycleType.DAY) {
                        return;
                    }
                    break;
                case 6:
                    if (fragment.dataRaw6 == null && sharedData.klineCycle == $KlineCycleType.DAY) {
                        return;
                    }
                    break;
                case 7:
                    if (fragment.boardData == null) {
                        return;
                    }
                    break;
                case 8:
                    if (fragment.ma30Series == null) {
                        return;
                    }
                    break;
                case 9:
                    if (fragment.dataYearly == null) {
                        return;
                    }
                    break;
                case 10:
                    if (fragment.dataMinute == null) {
                        return;
                    }
                    break;
                case 11:
                    if (fragment.ma7Data == null) {
                        return;
                    }
                    break;
            }
        }

//        机构监控,散户监控
        if (!Stock.checkHasFuncDK(sharedData.symbol, sharedData.market)) {
            LogUtil.info("IndexLayer", "check 4");
            switch (indexName) {
                case "机构监控":
                    ((InstitutionMonitorChart) indexData).drawHint(canvas, (byte) 0);
                    return;
                case "散户监控":
                    ((RetailMonitorIndicator) indexData).drawHint(canvas, (byte) 0);
                    return;
            }
        }
//非15分钟周期不显示(显示暂无数据)
        if (sharedData.klineCycle != $KlineCycleType.MIN15) {
            LogUtil.info("IndexLayer", "check 5");
            switch (indexName) {
                case "机构监控":
                    ((InstitutionMonitorChart) indexData).drawHint(canvas, (byte) 1);
                    return;
                case "散户监控":
                    ((RetailMonitorIndicator) indexData).drawHint(canvas, (byte) 1);
                    return;
            }
        }

//        没有换手率数据时显示提示
        if (!KLineConfigData.checkHasChangeHandIndex(sharedData.symbol, sharedData.market)) {
            LogUtil.info("IndexLayer", "check 6");
            switch (indexName) {
                case "换手率":
                    ((VolumeChart) indexData).drawHint(canvas, (byte) 0);
                    return;
            }

        }

        // A missing parameter entry for this name and cycle leaves periods null.
        if (fragment.getKLineConfig().getIndexPara(indexName, fragment.getCycleType()) != null) {
            indexPara = fragment.getKLineConfig().getIndexPara(indexName, fragment.getCycleType()).otherPara;
        } else {
            indexPara = null;
        }

        // Bundles the page window, bar width, precision, scale and series for the indicator.
        // endIndex is dataCount, not pageEnd.
        ChartIndicator.IndicatorInput paras = new ChartIndicator.IndicatorInput();
        paras.bars = sharedData.items;
        paras.extraLongs = sharedData.history;
        paras.stockCode = sharedData.symbol;
        paras.market = sharedData.market;
        paras.type = sharedData.klineCycle.toValue();
        paras.startIndex = sharedData.pageStart;
        paras.endIndex = dataCount;
        paras.barWidth = sharedData.maxPoints;
        paras.precision = sharedData.precision;
        paras.scale = sharedData.scale;
        paras.unit = sharedData.count;
        paras.periods = indexPara;
        paras.maValues = sharedData.priceSeries;
        paras.otherValues = sharedData.amountSeries;
        paras.loaded = sharedData.loading;

        // Only the volume panel gets the fragment's virtual volume.
        if (indexName.equals("成交量")) {
            paras.amount = fragment.getVirtualVolume();
        }

        // The mask is drawn after the series so that it covers them.
        indexData.draw2(canvas, paras);

        drawMask(canvas);
    }

    /**
     * Writes the legend values in the title strip, starting just right of the title. While a mask
     * is required, the legend is built for position -1 instead of the current bar.
     */
    private void drawIndexValues(Canvas canvas) {
        Paint valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);

        valuePaint.setTextSize(ScreenUtils.dpToPx(12));
        Paint.FontMetrics fontMetrics = valuePaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        int spaceWidth = (int) valuePaint.measureText(" ");
        int topOffset = ChartMetrics.getDp21();
        // This centres the baseline in the strip. With a 63 px strip, text height 40 and descent
        // 9, y comes to top - 21, and the following line makes it top - 20.
        int y = top - topOffset + (int) ((topOffset + textHeight) / 2 - valuePaint.descent());
        y += 1;
        int x = 0;
        if (sharedData == null || sharedData.history == null) {
            return;
        }
        int rightest = sharedData.history.length;
        int current;
        // With no selection this uses the last bar of the full history, not dataCount - 1 as
        // drawWithSize does.
        if (sharedData.selectedIndex <= -1) {
            current = rightest - 1;
        } else {
            current = sharedData.selectedIndex + sharedData.pageStart;
        }
        if (indexData != null) {
            //需要遮罩的L2指标不显示数值
            int L2IndexMaskType = L2Config.L2IndexMaskType.get();
            // For indicators that need hiding, position -1 is requested when mask type is 2 or the
            // bar lies in the hidden tail. With 300 bars and a hide count of 5, bars 295 to 299
            // give -1.
            int showPosition = (KLineConfigData.checkMoneyIndexNeedHide(sharedData.symbol, sharedData.market,
                    indexName, sharedData.klineCycle.toValue()) &&
                    (L2IndexMaskType == 2 || current >= (rightest - KLineConfigData.getMoneyIndexHideCount(sharedData.klineCycle.toValue())))) ?//需要遮罩的level2指标
                    -1 : current;
            ChartIndicator.LegendItem[] legend = indexData.buildLegend(showPosition);
            // More than five legend items drop the font from 12 dp to 10 dp so that they fit on
            // the line.
            if (legend.length > 5) {
                valuePaint.setTextSize(ScreenUtils.dpToPx(10));
            } else {
                valuePaint.setTextSize(ScreenUtils.dpToPx(12));
            }
            int titleWidth = ChartMetrics.getDp33();
            if (indexData.getName() != null && indexData.getName().length() > 6)
                titleWidth = titleWidth + ScreenUtils.dpToPx(5);//放大点击区域
            x = x + titleWidth + spaceWidth;
            // Items are laid out left to right, each in its own colour and separated by one space
            // width. Nothing clips text that runs past the panel.
            for (int i = 0; i < legend.length; i++) {
                valuePaint.setColor(legend[i].color);
                canvas.drawText(legend[i].text, x, y, valuePaint);
                x += valuePaint.measureText(legend[i].text) + spaceWidth;
            }
        }
    }

    /**
     * 绘制遮罩
     */
    public void drawMask(Canvas canvas) {
        //获取是否需要遮罩
        if (!KLineConfigData.checkMoneyIndexNeedHide(sharedData.symbol, sharedData.market,
                indexName, sharedData.klineCycle.toValue())) {
            return;
        }
        switch (indexName) {
            case "机构监控":
            case "散户监控":
                drawIndexMask(canvas);
                break;
            default:
                drawLevel2Mask(canvas);
                break;
        }
    }

    /**
     * 绘制机构监控、散户监控的L2Mask
     */
    private void drawIndexMask(Canvas canvas) {
        // A local paint with alpha 244, so the series underneath show faintly through the overlay
        // bitmap.
        Paint paint = new Paint();
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        paint.setAntiAlias(true);
        paint.setAlpha(244);

        Rect area = bounds;
        float left = area.left;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The slot count shrinks the label. It is 3 outside main-chart mode, the configured count
        // in normal main-chart mode, and 1 otherwise.
        int count = 1;
        if (fragment.getMode() == ChartFragment.ChartMode.MAIN_CHART) {
            if (KLineChartFragment.isNormalMode()) {
                count = fragment.getKLineConfig().getIndexTypeCount();
            }
        } else {
            count = 3;
        }
        // The overlay column is a quarter of the plot width in normal mode and an eighth
        // otherwise. A 1000 px plot gives 250 in normal mode.
        float buttonWidth = KLineChartFragment.isNormalMode() ? (area.right - left) / 4 : (area.right - left) / 8;
        //遮罩区域
        float buttonLeft = area.right - buttonWidth;

        canvas.drawBitmap(
                BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask))
                , null
                , new RectF(
                        buttonLeft, area.top, area.right, area.bottom)
                , paint);

        //遮罩icon的绘制坐标
        float iconWidth = Math.min((area.right - buttonLeft), (area.bottom - area.top)) / 2;
        float iconMargin = ((area.right - buttonLeft) - iconWidth) / 2;
        float iconLeft = buttonLeft + iconMargin;
        float iconTop = ((area.bottom - area.top) - iconWidth) / 2;

        canvas.drawBitmap(
                BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask_t0))
                , null
                , new RectF(
                        iconLeft, area.top + iconTop / 2, area.right - iconMargin, area.top + iconTop / 2 + iconWidth)
                , paint);

        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        // A larger slot count gives a smaller label. With count 3 and a 45 px base size, 45 / 1.35
        // truncates to 33.
        textPaint.setTextSize((int) (textSize / (1.05 + 0.10 * count)));
        float textX = (buttonWidth) / 2 + buttonLeft;
        canvas.drawText(indexName, textX, area.bottom - iconTop / 2, textPaint);
        // Taps on the overlay column count as hits on the activate button.
        activateBounds = new Rect((int) buttonLeft, area.top, area.right, area.bottom);
        // The border is drawn again because the overlay bitmap covers the earlier one.
        drawBorder(canvas);
    }

    /**
     * 绘制Level2的Mask
     */
    private void drawLevel2Mask(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        paint.setAntiAlias(true);
        paint.setAlpha(244);

        Rect area = bounds;
        float left = area.left;
        textPaint.setTextAlign(Paint.Align.CENTER);
        int borderCount = 1;
        // Mask type 1 draws a side column with icon and label. Type 2 draws a full-width prompt
        // with an activate button. Any other value draws no overlay.
        int L2IndexMaskType = L2Config.L2IndexMaskType.get();
        if (fragment.getMode() == ChartFragment.ChartMode.MAIN_CHART) {
            if (KLineChartFragment.isNormalMode()) {
                borderCount = fragment.getKLineConfig().getIndexTypeCount();
            }
        } else {
            borderCount = 3;
        }
        if (L2IndexMaskType == 1) {//显示Level2权限遮罩
            // Same geometry as drawIndexMask, with a different icon and a fixed label.
            float buttonWidth = KLineChartFragment.isNormalMode() ? (area.right - left) / 4 : (area.right - left) / 8;
            float buttonLeft = area.right - buttonWidth;

            //绘制遮罩
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask))
                    , null
                    , new RectF(
                            buttonLeft, area.top, area.right, area.bottom)
                    , paint);

            //遮罩icon的绘制坐标
            float iconWidth = Math.min((area.right - buttonLeft), (area.bottom - area.top)) / 2;
            float iconMargin = ((area.right - buttonLeft) - iconWidth) / 2;
            float iconLeft = buttonLeft + iconMargin;
            float iconTop = ((area.bottom - area.top) - iconWidth) / 2;

            canvas.drawBitmap(
                    BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask_l2))
                    , null
                    , new RectF(
                            iconLeft, area.top + iconTop / 2, area.right - iconMargin, area.top + iconTop / 2 + iconWidth)
                    , paint);


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            textPaint.setTextSize((int) (textSize / (1.05 + 0.10 * borderCount)));
            float textX = (buttonWidth) / 2 + buttonLeft;
            canvas.drawText("Level2", textX, area.bottom - iconTop / 2, textPaint);
            activateBounds = new Rect((int) buttonLeft, area.top, area.right, area.bottom);
            drawBorder(canvas);
        } else if (L2IndexMaskType == 2) {//显示文本说明
            // The overlay starts 1 px above the plot to cover the top border line, which is drawn
            // again at the end.
            float width = area.right - left;
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask))
                    , null
                    , new RectF(
                            left, area.top - 1, area.right, area.bottom)
                    , paint);

            //绘制立即激活按钮
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            // left is taken from area.left, so this factor evaluates to 1.0 and the sizes below
            // use full scale.
            float textSize = left > area.left ? 0.8f : 1.0f;
            // With factor 1.0 and two slots, 45 / 1.2 gives a 37 px button text.
            textPaint.setTextSize((int) (IndexLayer.textSize * textSize / (1.00 + 0.10 * borderCount)));
            float textWidth = textPaint.measureText("立即激活");
            // The button is centred at right - width / 5 and padded by the fixed paddings. For a
            // 1000 px panel its centre sits at x = 800.
            RectF rectTouch = new RectF(
                    area.right - width / (5 / textSize) - textWidth / 2 - IndexLayer.horizontalPadding * textSize,
                    area.top + area.height() / 2.0f - IndexLayer.verticalPadding * textSize,
                    area.right - width / (5 / textSize) + textWidth / 2 + IndexLayer.horizontalPadding * textSize,
                    area.top + area.height() / 2.0f + IndexLayer.verticalPadding * textSize
            );
            canvas.drawRoundRect(rectTouch,
                    ScreenUtils.dpToPx(2),
                    ScreenUtils.dpToPx(2),
                    strokePaint);
            drawCenteredText(canvas,
                    area.right - width / (5 / textSize),
                    area.top + area.height() / 2.0f,
                    "立即激活",
                    textPaint);

            //绘制免费体验
            activateBounds = new Rect((int) rectTouch.left, area.top, area.right, area.bottom);
            float textHeight = (float) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);

            // The first prompt line is centred in the space left of the button, half a line above
            // the middle.
            drawCenteredText(canvas,
                    left + (rectTouch.left - left) / 2,
                    area.top + area.height() / 2.0f - textHeight / 2,
                    "激活沪深Lv2高级行情,体验",
                    textPaint);
            float mtextWidth = textPaint.measureText("激活沪深Lv2高级行情,体验");

            // Left alignment makes the second line start where the centred first line starts. The
            // mask drawers reset alignment to CENTER before their next use.
            textPaint.setTextAlign(Paint.Align.LEFT);
            drawCenteredText(canvas,
                    left + (rectTouch.left - left) / 2 - mtextWidth / 2,
                    area.top + area.height() / 2.0f + textHeight / 2,
                    getIndexName() + "功能",
                    textPaint);
            drawBorder(canvas);
        }
    }

    /**
     * 绘制居中文本
     *
     * @param canvas    画布
     * @param x         绘制的x轴中心坐标
     * @param y         绘制的y轴中心坐标
     * @param text      绘制的文本
     * @param textPaint 画笔
     */
    private void drawCenteredText(Canvas canvas, float x, float y, String text, Paint textPaint) {
        // Computes the baseline that centres the text box on y. With ascent -30 and descent 8 the
        // baseline is y + 19 - 8 = y + 11.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseLineY = y + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        canvas.drawText(text, x, baseLineY, textPaint);
    }

    /**
     * 是否在界内
     */
    public boolean isInBounds(float x, float y) {
        if (bounds != null) {
            // Rect.contains with a zero-size rectangle is used, so points on the right and bottom
            // edges count as inside.
            return bounds.contains((int) x, (int) y, (int) x, (int) y);
        }
        return false;
    }

    /**
     * 是否在激活按钮
     */
    public boolean isInActivateButton(float x, float y) {
        if (activateBounds != null) {
            // This uses the rectangle from the latest mask draw.
            return activateBounds.contains((int) x, (int) y, (int) x, (int) y);
        }
        return false;
    }

    /**
     * 是否在指标区域（包含上下边界浮动的光标区域）
     */
    public boolean isInIndexArea(float x, float y) {
        // The area grows by half the title strip above and below. With a 63 px strip, y may run
        // from top - 30 to bottom + 30.
        int bottomSpacing = ChartMetrics.getDp21() / 2;
        if (bounds != null && bounds.left <= x && bounds.right >= x &&
                (bounds.bottom + bottomSpacing - 1 >= y) &&
                (bounds.top - bottomSpacing + 1 <= y)
                ) {
            return true;
        }
        return false;
    }

    public String getIndexName() {
        return indexName;

    }

    /**
     * A name set here is used by the next draw instead of the config lookup, but an indicator that
     * already exists is kept.
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;

    }

    /**
     * Until this is called with history, draw stops after the title and drawMoneyIndex is never
     * reached.
     */
    public void setSharedData(ChartConfig sharedData) {
        this.sharedData = sharedData;
    }

    /**
     * Returns the indicator's value at a screen y, or a dash. The dash comes back for a missing
     * indicator or shared data, for "DK提示", and for every case where drawMoneyIndex would show a
     * hint.
     */
    public String getValueAt(float y) {
        if (sharedData != null && indexData != null && !indexData.getName().equals("DK提示")) {
            // While a mask is required and mask type is above 1, every panel except the two
            // monitor panels returns a dash.
            if (KLineConfigData.checkMoneyIndexNeedHide(sharedData.symbol, sharedData.market,
                    indexName, sharedData.klineCycle.toValue()) &&
                    L2Config.L2IndexMaskType.get() > 1 && (!indexName.equals("机构监控") && !indexName.equals("散户监控"))) {//若机构或散户
                return DataFormatter.SYMBOL_DASH;
            }
            if (!KLineConfigData.checkHasMoneyIndex(sharedData.symbol, sharedData.market, indexName)) {
                switch (indexName) {
                    case "资金趋势":
                    case "DDX":
                    case "DDY":
                    case "DDZ":
                    case "资金博弈":
                    case "散户线":
                    case "主力意愿":
                    case "沪深港通净额":
                    case "市盈率":
                    case "市净率":
                    case "市销率":
                    case "市现率":
                        return DataFormatter.SYMBOL_DASH;
                }

            }
            // Same "两融差额" condition as in drawMoneyIndex, so the value and the hint agree.
            if (!((sharedData.priceSeries != null && sharedData.priceSeries.length >= 1 && sharedData.showMa) || !indexName.equals("两融差额")))
                return DataFormatter.SYMBOL_DASH;

            if (sharedData.showVolume == false && indexName.equals("沪深港通持股变化")) {
                return DataFormatter.SYMBOL_DASH;
            }
            if (sharedData.klineCycle != $KlineCycleType.DAY) {
                switch (indexName) {
                    case "散户线":
                    case "主力意愿":
                    case "DDZ":
                        return DataFormatter.SYMBOL_DASH;
                }
            }
            if (sharedData.klineCycle.toValue() < $KlineCycleType.DAY.toValue()) {
                switch (indexName) {
                    case "沪深港通持股变化":
                    case "两融差额":
                    case "沪深港通净额":
                    case "市盈率":
                    case "市净率":
                    case "市销率":
                    case "市现率":
                        return DataFormatter.SYMBOL_DASH;
                }
            }
            if (!Stock.checkHasFuncDK(sharedData.symbol, sharedData.market)) {
                switch (indexName) {
                    case "机构监控":
                    case "散户监控":
                        return DataFormatter.SYMBOL_DASH;
                }
            }
            if (sharedData.klineCycle != $KlineCycleType.MIN15) {
                switch (indexName) {
                    case "机构监控":
                    case "散户监控":
                        return DataFormatter.SYMBOL_DASH;
                }
            }

            if (!KLineConfigData.checkHasChangeHandIndex(sharedData.symbol, sharedData.market)) {
                switch (indexName) {
                    case "换手率":
                        return DataFormatter.SYMBOL_DASH;
                }
            }
            // Converts y to panel-local coordinates. A touch at 1000 on a panel whose top is 963
            // gives 37.
            y = y - top;
            return indexData.valueAtY(y);
        }
        return DataFormatter.SYMBOL_DASH;
    }

    /**
     * 指标略所点击的监听
     */
    public interface IndexSelectListener {
        /**
         * Receives indexPosition - 1 from a tap on this layer's title.
         */
        void onIndexSelected(int index);
    }

}
