/*
 * Builds a quote price board, paints it onto a chart layer canvas and turns taps on it into
 * callback calls. setStock has to come first, because setData reads the stock to decide which
 * labelled strings go into dataMap and which keys fill the two grid lists, and it also stores
 * per-key colors in colorMap. On each frame draw re-reads the skin colors. It then either paints
 * the fund-specific board in drawWithSize, or computes cell rectangles in
 * layoutPortrait/layoutLandscape and paints the price row, the upper grid and the bottom row from
 * those lists. getTouchAreas returns the rectangles recorded during drawing, and onTargetTouched
 * routes a touched area by its name to the BoardLayerCallback. setData and draw are both
 * synchronized on the layer, so a frame never reads half-rebuilt lists.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A ChartView.Layer whose state has two parts. setData builds the data part: dataMap, the two key
 * lists, colorMap, hasMoreButton and showTrendHint. Each draw rebuilds the geometry part: the Rect
 * fields. The orientation flag is fixed in the constructor and selects both the key sets and the
 * layout routine, so a rotation needs a new instance.
 */
public class PriceBoardStaticLayer extends ChartView.Layer {
    private static final String TAG = "PriceBoardStaticLayer";

    private Stock stock;
    /**
     * Label-keyed display strings, replaced with a fresh map on every setData call. Grid drawing
     * checks each value for null and shows DataFormatter.SYMBOL_DASH in its place, so a key listed
     * without a put still renders as a dash.
     */
    private TypedDataMap dataMap;
    /**
     * Despite the name, these keys are drawn by drawColumns into rightRects, the upper grid to the
     * right of the big price. Entry i goes to cell i, so the list must not be longer than the
     * rectangle array for the current orientation.
     */
    private ArrayList<DataKey<String>> leftKeys;
    /**
     * Keys drawn by drawBottomRow into bottomRects, one per cell in list order, so four at most.
     * setupLandscapeKeys and setupOtcSimpleKeys never add to it, which leaves the bottom row blank
     * in landscape.
     */
    private ArrayList<DataKey<String>> rightKeys;
    private PriceBoardData boardData;
    /**
     * Every branch of setData assigns this. In portrait it decides whether getTouchAreas returns
     * the tap areas and whether the bordered "更多" label is painted.
     */
    private boolean hasMoreButton;

    /**
     * Set only by layoutPortrait, at the lower right of bottomRects[3]; drawMoreButton skips
     * drawing while it is still null.
     */
    private Rect moreRect;// 更多
    /**
     * Two layouts fill this. layoutPortrait sets it to the whole fourth column of the bottom row,
     * and drawWithSize sets it to the band above the fund tag row. drawWithSize clears it first,
     * so it stays null in landscape and on the terminated-fund board.
     */
    private Rect moreClickRect;// 更多点击区
    /**
     * Built only by layoutPortrait. It is both the tap target while the trend hint is shown and
     * the right edge at which drawFooter right-aligns the hint text.
     */
    private Rect priceRect;// 查看走势图点击区
    /**
     * Non-null only after the portrait fund path of drawWithSize has drawn its tag row;
     * layoutPortrait clears it, so other boards offer no basic-info tap.
     */
    private Rect basicInfoRect;// 基本信息
    /**
     * Points at the bottom cell that holds dynamicPeKey and is rebuilt on each frame. It is
     * cleared in layoutPortrait and at the start of drawBottomRow, then set only when that cell is
     * drawn.
     */
    private Rect peDescRect;// 市盈说明
    /**
     * Always two entries. Index 0 holds the big latest price; its vertical center is where the
     * text is centered. Index 1 holds the change line, drawn on its bottom edge as the baseline.
     */
    private Rect[] leftRects;// 左侧最新价，涨跌额，涨跌幅
    /**
     * Six cells in two rows of three in portrait, eight cells in two rows of four in landscape.
     */
    private Rect[] rightRects;// 行情数据格
    /**
     * Four cells across the third row, created only by layoutPortrait; drawFooter reuses cells 0
     * to 3 when the trend hint replaces the row.
     */
    private Rect[] bottomRects;// 4格，提示，日期，量，额

    /**
     * Receiver for tap actions; while it is null, onTargetTouched returns before doing anything.
     */
    private BoardLayerCallback listener;

    /**
     * Every key below pairs a label string with a value in dataMap. drawColumns and drawBottomRow
     * draw key.getName() as the caption, so changing the label text changes what is shown. Which
     * boardData field feeds each key is decided per instrument type in setData and its helpers,
     * often from fields whose names differ from the label.
     */
    private DataKey<String> latestPriceKey = DataKey.of("最新价");
    private DataKey<String> changeAmountKey = DataKey.of("涨跌额");
    private DataKey<String> changeRateKey = DataKey.of("涨跌率");
    private DataKey<String> openKey = DataKey.of("今开");
    private DataKey<String> highKey = DataKey.of("最高");
    private DataKey<String> lowKey = DataKey.of("最低");
    private DataKey<String> turnoverKey = DataKey.of("换手");
    private DataKey<String> volumeKey = DataKey.of("总手");
    private DataKey<String> amountKey = DataKey.of("金额");
    private DataKey<String> pointDiffKey = DataKey.of("点差");
    private DataKey<String> amplitudeKey = DataKey.of("振幅");
    private DataKey<String> holdingKey = DataKey.of("持仓");
    private DataKey<String> totalValueKey = DataKey.of("总值");
    private DataKey<String> volumeRatioKey = DataKey.of("量比");
    private DataKey<String> dailyIncreaseKey = DataKey.of("日增");
    private DataKey<String> premiumKey = DataKey.of("溢价");
    private DataKey<String> prevSettleKey = DataKey.of("昨结");
    private DataKey<String> prevCloseKey = DataKey.of("昨收");
    private DataKey<String> prevLastTradeKey = DataKey.of("前末笔");

    // 基金
    private DataKey<String> realtimeNavKey = DataKey.of("实时净值");
    /**
     * Colored in setData by comparing sellThreeText with buyThreeText, and filled from
     * boardData.getRateText().
     */
    private DataKey<String> discountRateKey = DataKey.of("折价率");
    private DataKey<String> latestShareAmountKey = DataKey.of("最新份额");

    private DataKey<String> outerDiscKey = DataKey.of("外盘");
    private DataKey<String> innerDiscKey = DataKey.of("内盘");
    private DataKey<String> high52Key = DataKey.of("52周高");
    private DataKey<String> low52Key = DataKey.of("52周低");
    private DataKey<String> peRatioKey = DataKey.of("市盈");
    private DataKey<String> dynamicPeKey = DataKey.of("市盈(动)");
    private DataKey<String> floatValueKey = DataKey.of("流值");
    /**
     * Used by the A-share, HK and block branches and by the landscape lists; its caption is the
     * same text as totalValueKey.
     */
    private DataKey<String> marketCapKey = DataKey.of("总值");
    private DataKey<String> netAssetKey = DataKey.of("市净");

    /**
     * The advancing and declining counts get fixed skin colors, which the constructor and every
     * draw write into colorMap; the flat count has no entry and falls back to dimColor.
     */
    private DataKey<String> advancingCountKey = DataKey.of("上涨家数");
    private DataKey<String> decliningCountKey = DataKey.of("下跌家数");
    private DataKey<String> flatCountKey = DataKey.of("平盘家数");

    // 期权
    private DataKey<String> intrinsicValueKey = DataKey.of("内在价值");
    /**
     * Put in dataMap and listed only by the landscape options branch of setupLandscapeKeys, which
     * shows it next to remaining days.
     */
    private DataKey<String> exerciseKey = DataKey.of("行权");
    private DataKey<String> timeValueKey = DataKey.of("时间价值");
    private DataKey<String> remainingDaysKey = DataKey.of("剩余天数");

    // 期货
    private DataKey<String> settlementKey = DataKey.of("结算");
    /**
     * Declared with the futures keys, but no branch shown here puts a value under it.
     */
    private DataKey<String> limitBpKey = DataKey.of("涨跌BP");

    /**
     * The repo branch of setData fills the previous weighted value from tradeVolumeText and
     * today's from tradeAmountText, and colors today's by comparing the two.
     */
    private DataKey<String> prevAdjustedKey = DataKey.of("昨加权");
    private DataKey<String> adjustedKey = DataKey.of("今加权");
    private DataKey<String> debtDaysKey = DataKey.of("占款天数");
    private DataKey<String> profitPer10kKey = DataKey.of("万元收益");

    /**
     * Warrant keys: setData shows all three in the portrait bottom row, while landscape shows
     * hedge value and implied volatility in place of market cap and float value.
     */
    private DataKey<String> validLeverageKey = DataKey.of("有效杠杆");
    private DataKey<String> offsetValueKey = DataKey.of("对冲值");
    private DataKey<String> impliedVolatilityKey = DataKey.of("引申波幅");
    private DataKey<String> streetRatioKey = DataKey.of("街货比");
    /**
     * CBBC keys shown in the portrait bottom row; in landscape, street ratio and recovery price
     * take the market cap and float value slots.
     */
    private DataKey<String> recoveryPriceKey = DataKey.of("回收价");
    private DataKey<String> recoveryDistanceKey = DataKey.of("距回收价");

    /**
     * Filled only for HK stocks with boardData.hasRightsIssue, next to market cap in the bottom
     * row.
     */
    private DataKey<String> supplyPriceKey = DataKey.of("供股价");
    private DataKey<String> lastTradeDateKey = DataKey.of("最后交易日");

    /**
     * Declared with the bond keys, but no branch shown here puts a value under it.
     */
    private DataKey<String> bondBalanceKey = DataKey.of("债券余额");

    // 转债
    private DataKey<String> conversionValueKey = DataKey.of("转股价值");
    /**
     * The convertible-bond branch appends "%" to coverAmountText for this value and colors it with
     * PriceBoardData.getPremiumColor.
     */
    private DataKey<String> conversionPremiumKey = DataKey.of("转股溢价");

    // 用于弹出趋势图时取startTime
    private DataKey<String> dateKey = DataKey.of("日期");
    // 用于弹出趋势图时取endTime
    private DataKey<Long> latestDateKey = DataKey.of("最新日期");
    /**
     * Used both as the drawn footer text and as the TouchArea name. onTargetTouched matches names
     * with contains, so the two stay in step as long as both read this field.
     */
    private String trendHintText = "查看当日走势图>";

    // 场外基金
    private DataKey<String> unitNetKey = DataKey.of("单位净值");
    /**
     * Caption for the second column of the portrait non-money fund board in drawWithSize; the
     * value drawn under it is buyOneVolumeText.
     */
    private DataKey<String> dailyRangeKey = DataKey.of("日涨跌幅");
    /**
     * drawWithSize chooses among this key and the two neighbouring income keys by comparing
     * boardData.pricePrecision with OTCIncomeType values, and uses only the chosen key's name as
     * the caption.
     */
    private DataKey<String> hundredIncomeKey = DataKey.of("百份收益");
    private DataKey<String> tenThousandIncomeKey = DataKey.of("万份收益");
    private DataKey<String> hundredMillionIncomeKey = DataKey.of("百万份收益");
    /**
     * Caption of the second column on the portrait money fund board; in setupOtcKeys it is also
     * the first grid key for money funds.
     */
    private DataKey<String> sevenDayYieldKey = DataKey.of("7日年化");
    /**
     * Skipped by applyPercentColors, so the risk text gets no "%" and no up/down color.
     */
    private DataKey<String> riskLevelKey = DataKey.of("风险等级");
    /**
     * Declared with the fund keys, but no branch shown here puts a value under it.
     */
    private DataKey<String> offFundTypeKey = DataKey.of("场外基金类型");

    // 场外收益率
    private DataKey<String> oneMonthKey = DataKey.of("近一月");
    private DataKey<String> threeMonthKey = DataKey.of("近三月");
    private DataKey<String> sixMonthKey = DataKey.of("近六月");
    private DataKey<String> oneYearKey = DataKey.of("近一年");
    private DataKey<String> threeYearKey = DataKey.of("近三年");
    private DataKey<String> fiveYearKey = DataKey.of("近五年");
    private DataKey<String> sinceInceptionKey = DataKey.of("成立以来");
    private DataKey<String> yearToDateKey = DataKey.of("今年以来");

    /**
     * Built from the same label text as dateKey. The fund setups store haPrice3 under it, and
     * drawPriceRow puts that value inside full-width parentheses after the income or change text.
     */
    private DataKey<String> dateLabelKey = DataKey.of("日期");

    /**
     * Maps a key to the color used for its value text; keys without an entry are drawn in
     * dimColor. Entries are only added or overwritten, never removed, so a key keeps its last
     * color across setData calls until some branch writes it again.
     */
    private Map<DataKey<String>, Integer> colorMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Copied from boardData.isSuspended in setData. When true, drawBottomRow paints the footer
     * instead of the grid, draw skips the more button, and getTouchAreas offers only the hint tap
     * plus an interceptor.
     */
    private boolean showTrendHint = false;// 是否显示查看走势图提示
    /**
     * Built from the same label text as volumeKey. The A-share branches choose between the two
     * keys by stock code when listing and by boardData.priceUnit when filling, and these are two
     * separate tests.
     */
    private DataKey<String> sessionVolumeKey = DataKey.of("总手");
    /**
     * Filled from boardData.noteText and tagText when either of them is not a dash; drawFooter
     * reads the same two keys for its after-hours cells.
     */
    private DataKey<String> afterHoursVolumeKey = DataKey.of("盘后量");
    private DataKey<String> afterHoursAmountKey = DataKey.of("盘后额");

    /**
     * 屏幕方向
     */
    private boolean isLandscape;
    /**
     * 横、竖文字画笔
     */
    private Paint textPaint;
    /**
     * 横、竖背景画笔
     */
    private Paint bgPaint;
    /**
     * 横、竖大字号
     */
    private int bigTextSize;
    /**
     * 13sp in pixels. It is the starting size for every grid and change-line fit, and the layouts
     * measure row height at this size.
     */
    private int smallTextSize;
    /**
     * 横、竖文字颜色
     */
    private int textColor;
    /**
     * Default value color for grid cells with no colorMap entry; it is re-read from the skin on
     * each draw.
     */
    private int dimColor;
    /**
     * Paint for the small "TTM" and "动" suffixes. fitTextForKey resets its size each time it runs,
     * so the 8dp set in the constructor holds only until the first PE cell is fitted.
     */
    private Paint smallPaint;
    /**
     * 边框画笔
     */
    private Paint strokePaint;
    /**
     * 12dp, but layoutPortrait and layoutLandscape declare their own local padding of 9dp, which
     * is what spaces the grid cells.
     */
    private int padding;

    /**
     * Creates the paints once and reads starting skin colors. draw re-reads the same colors on
     * every frame, so these values only cover the time before the first draw.
     */
    public PriceBoardStaticLayer(boolean isLandscape) {
        this.isLandscape = isLandscape;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));

        // The big size is replaced with a dimension resource the first time layoutLandscape runs,
        // and that change persists for later frames.
        bigTextSize = (int) ScreenUtils.spToPx(27.0f);
        smallTextSize = (int) ScreenUtils.spToPx(13.0f);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        dimColor = SkinColors.getSkinColor(R.color.em_skin_color_14);


        // Fixed rise and fall colors for the advancing/declining counts and the outer/inner
        // volumes, so these values never use the neutral dimColor.
        colorMap.put(advancingCountKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_20));
        colorMap.put(decliningCountKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_19));
        colorMap.put(outerDiscKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_20));
        colorMap.put(innerDiscKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_19));

        smallPaint = new Paint();
        // Later overwritten by fitTextForKey with 7 or 7.5dp, depending on which PE key is being
        // fitted.
        smallPaint.setTextSize(ScreenUtils.dpToPx(8.0f));
        smallPaint.setColor(textColor);
        smallPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0f);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(textColor);

        // Stored but not read by the layout routines.
        padding = ScreenUtils.dpToPx(12.0f);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // Colors are fetched again on every frame so that a skin switch shows on the next redraw
        // without rebuilding the layer or calling setData again.
        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        dimColor = SkinColors.getSkinColor(R.color.em_skin_color_14);

        // Writing the four fixed colors again refreshes them for the current skin; setData does
        // not write these keys, so these puts are what keep them in step.
        colorMap.put(advancingCountKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_20));
        colorMap.put(decliningCountKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_19));
        colorMap.put(outerDiscKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_20));
        colorMap.put(innerDiscKey, com.elveza.android.util.SkinColors.getSkinColor(R.color.em_skin_color_19));

        // Both paints take on the freshly read text color, so PE suffixes and borders follow the
        // skin.
        smallPaint.setColor(textColor);
        strokePaint.setColor(textColor);

        // OTC funds use their own free-form layout and never reach the grid rectangles; every
        // other instrument first computes cells, then paints rows that read those cells.
        if (stock.isOtcFund()) {
            drawWithSize(canvas);
        } else {
            // Must run before the rows: drawPriceRow, drawColumns and drawBottomRow all index
            // leftRects, rightRects and bottomRects, and priceRect and peDescRect are rebuilt in
            // this pass.
            layoutPortrait(canvas);
            // The background is painted over the whole canvas before any text, so nothing from the
            // previous frame shows through.
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bgPaint);

            drawPriceRow(canvas);
            drawColumns(canvas);
            drawBottomRow(canvas);
            // In landscape there is no more button, matching getTouchAreas, which returns null
            // there.
            if (isLandscape) {
                return;
            }
            // The bordered label is hidden while the trend hint occupies the bottom row.
            if (hasMoreButton && !showTrendHint) {
                drawMoreButton(canvas);
            }
        }
    }

    /**
     * Paints the OTC fund board. In landscape it draws only the fund name and code on one line. In
     * portrait it draws either a terminated banner or a two-column value header with a row of tags
     * below, and then records the tap rectangles for that layout.
     */
    private void drawWithSize(Canvas canvas) {
        // Cleared first so that the landscape and terminated boards, which set neither rectangle,
        // leave no tap areas from an earlier frame.
        basicInfoRect = null;
        moreClickRect = null;
        if (isLandscape) {
            bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bgPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(ScreenUtils.dpToPx(20));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            // Measured at the 20dp size, before the paint shrinks to 14dp, so the code starts 8dp
            // after the name: the name starts at 15dp and the code at its width plus 23dp.
            float stockNameWidth = textPaint.measureText(stock.getStockName());
            drawCenteredText(stock.getStockName(), ScreenUtils.dpToPx(15f), canvas.getHeight() / 2f, canvas);

            textPaint.setTextSize(ScreenUtils.dpToPx(14));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            drawCenteredText(stock.getCode(), stockNameWidth + ScreenUtils.dpToPx(23), canvas.getHeight() / 2f, canvas);
        } else {
            // When digitsLimit equals 4 the board shows only an icon with tradeDateText and a
            // large centered "基金已终止", then returns before the tag row and click rectangles.
            if (boardData.digitsLimit == 4) {
                bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1_5));
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                textPaint.setTextSize(ScreenUtils.dpToPx(13f));
                float textWidth = textPaint.measureText(boardData.tradeDateText);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bgPaint);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_otc_state_closed);
                // left is half the width of the icon slot plus the date text, which centers the
                // pair. If 1dp were 3px on a 1080px canvas and the text measured 200px, left = (48
                // + 200) / 2 = 124. The icon then spans 416 to 455, and the text runs from 464 to
                // 664, centered on 540.
                float left = (ScreenUtils.dpToPx(16f) + textWidth) / 2;
                Rect dst = new Rect((int) (canvas.getWidth() / 2f - left), ScreenUtils.dpToPx(18f), (int) (canvas.getWidth() / 2f - left + ScreenUtils.dpToPx(13f)), ScreenUtils.dpToPx(31f));
                canvas.drawBitmap(bitmapDrawable.getBitmap(), null, dst, textPaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
                drawCenteredText(boardData.tradeDateText, canvas.getWidth() / 2f - left + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(24f), canvas);

                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(ScreenUtils.dpToPx(28f));
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                textPaint.setFakeBoldText(true);
                drawCenteredText("基金已终止", canvas.getWidth() / 2f, ScreenUtils.dpToPx(67f), canvas);
                textPaint.setFakeBoldText(false);
                return;
            }
            bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bgPaint);

            if (stock.isOtcMoneyFund()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                textPaint.setTextSize(ScreenUtils.dpToPx(13f));
                DataKey<String> mKey;
                // pricePrecision selects the income caption: INCOME_M gives
                // hundredMillionIncomeKey, INCOME_H gives hundredIncomeKey, and any other value
                // gives tenThousandIncomeKey.
                if (boardData.pricePrecision == OTCIncomeType.INCOME_M.toValue().shortValue()) {
                    mKey = hundredMillionIncomeKey;
                } else if (boardData.pricePrecision == OTCIncomeType.INCOME_H.toValue().shortValue()) {
                    mKey = hundredIncomeKey;
                } else {
                    mKey = tenThousandIncomeKey;
                }

                // The update date is added in full-width parentheses only when haPrice3 has real
                // content; an empty value or a dash leaves the bare caption.
                if (TextUtils.isEmpty(boardData.haPrice3) || DataFormatter.SYMBOL_DASH.equals(boardData.haPrice3)) {
                    drawCenteredText(mKey.getName(), ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(20f), canvas);
                } else {
                    drawCenteredText(mKey.getName() + "（" + boardData.haPrice3 + "更新）", ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(20f), canvas);
                }

                // The second column starts at half the width plus 16dp; the same x is used for its
                // caption and its value below.
                drawCenteredText(sevenDayYieldKey.getName(), getWidth() / 2.0f + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(20f), canvas);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                textPaint.setTextSize(ScreenUtils.dpToPx(28f));
                // Starts at 28dp and shrinks one pixel at a time until extraOneText fits a third
                // of the layer width, so long values stay clear of the second column.
                fitTextSize(boardData.extraOneText, getWidth() / 3.0f, ScreenUtils.dpToPx(28f));
                drawCenteredText(boardData.extraOneText, ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(50f), canvas);
                // The seven-day value is colored by comparing haPrice10 with "0.0".
                int rateColor = PriceBoardData.getColorByCompareAlt(boardData.haPrice10, "0.0");
                textPaint.setColor(rateColor);
                fitTextSize(boardData.haPrice10, getWidth() / 3.0f, ScreenUtils.dpToPx(28f));
                // A missing yield shows a bare dash; otherwise "%" is appended. The text was
                // fitted before the sign was added, so the drawn string is slightly wider than the
                // one measured.
                if (TextUtils.isEmpty(boardData.haPrice10) || DataFormatter.SYMBOL_DASH.equals(boardData.haPrice10)) {
                    drawCenteredText(DataFormatter.SYMBOL_DASH, getWidth() / 2.0f + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(50f), canvas);
                } else {
                    drawCenteredText(boardData.haPrice10 + "%", getWidth() / 2.0f + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(50f), canvas);
                }
                textPaint.setFakeBoldText(false);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                textPaint.setTextSize(ScreenUtils.dpToPx(13f));
                if (TextUtils.isEmpty(boardData.haPrice3) || DataFormatter.SYMBOL_DASH.equals(boardData.haPrice3)) {
                    drawCenteredText(unitNetKey.getName(), ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(20f), canvas);
                } else {
                    drawCenteredText(unitNetKey.getName() + "（" + boardData.haPrice3 + "更新）", ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(20f), canvas);
                }

                drawCenteredText(dailyRangeKey.getName(), getWidth() / 2.0f + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(20f), canvas);
                textPaint.setFakeBoldText(true);
                // The unit value and the daily change share one color, from comparing buyThreeText
                // with buyOneText, because the paint color is not changed between the two draws.
                int priceColor = PriceBoardData.getColorByCompare(boardData.buyThreeText, boardData.buyOneText);
                textPaint.setColor(priceColor);
                textPaint.setTextSize(ScreenUtils.dpToPx(28.0f));
                fitTextSize(boardData.buyThreeText, getWidth() / 3.0f, ScreenUtils.dpToPx(28.0f));
                drawCenteredText(boardData.buyThreeText, ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(48f), canvas);

                fitTextSize(boardData.buyOneVolumeText, getWidth() / 3.0f, ScreenUtils.dpToPx(28.0f));
                drawCenteredText(boardData.buyOneVolumeText, getWidth() / 2.0f + ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(48f), canvas);
                textPaint.setFakeBoldText(false);
            }
            // Tag row: an optional risk tag, then the market-suffix tag, both 26dp tall and ending
            // 14dp above the canvas bottom.
            textPaint.setTextSize(ScreenUtils.dpToPx(12.0f));
            float tagSpace = 0;
            // Only real risk text produces a tag. The three recognised pairs of levels choose a
            // tint and an icon; any other text gets a neutral background and no icon.
            if (!TextUtils.isEmpty(boardData.haPrice13) && !DataFormatter.SYMBOL_DASH.equals(boardData.haPrice13)) {
                Drawable drawable = null;
                switch (boardData.haPrice13) {
                    case "低风险":
                    case "中低风险":
                        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                        // Alpha 26 of 255 gives a faint tint behind text drawn in the solid color.
                        // The alpha is set after setColor because setColor also replaces alpha.
                        bgPaint.setAlpha(26);
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                        drawable = SkinColors.getSkinDrawable(R.drawable.ic_otc_risk_low);
                        break;
                    case "中风险":
                    case "中高风险":
                        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
                        bgPaint.setAlpha(26);
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
                        drawable = SkinColors.getSkinDrawable(R.drawable.ic_otc_risk_middle);
                        break;
                    case "高风险":
                        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                        bgPaint.setAlpha(26);
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                        drawable = SkinColors.getSkinDrawable(R.drawable.ic_otc_risk_high);
                        break;
                    default:
                        bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_4));
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                        break;
                }

                RectF rectF;
                if (drawable != null) {
                    // With an icon, the tag is the text width plus 30dp: the icon sits 8dp in from
                    // the tag's left edge and is 10dp wide, and the text ends 8dp before its right
                    // edge. If 1dp were 3px and the text 96px wide, tagSpace = 186, the tag spans
                    // 45 to 231, the icon 69 to 99 and the text 111 to 207.
                    tagSpace = textPaint.measureText(boardData.haPrice13) + ScreenUtils.dpToPx(30f);
                    rectF = new RectF(ScreenUtils.dpToPx(15f),
                            canvas.getHeight() - ScreenUtils.dpToPx(40f),
                            ScreenUtils.dpToPx(15f) + tagSpace,
                            canvas.getHeight() - ScreenUtils.dpToPx(14f));
                    canvas.drawRoundRect(rectF, ScreenUtils.dpToPx(2f), ScreenUtils.dpToPx(2f), bgPaint);
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    Rect imageSrc = new Rect(ScreenUtils.dpToPx(23f),
                            canvas.getHeight() - ScreenUtils.dpToPx(32f),
                            ScreenUtils.dpToPx(33f),
                            canvas.getHeight() - ScreenUtils.dpToPx(21f));
                    canvas.drawBitmap(bitmap, null, imageSrc, textPaint);
                } else {
                    // Without an icon, 16dp gives 8dp of space on each side of the text.
                    tagSpace = textPaint.measureText(boardData.haPrice13) + ScreenUtils.dpToPx(16f);
                    rectF = new RectF(ScreenUtils.dpToPx(15f),
                            canvas.getHeight() - ScreenUtils.dpToPx(40f),
                            ScreenUtils.dpToPx(15f) + tagSpace,
                            canvas.getHeight() - ScreenUtils.dpToPx(14f));
                    canvas.drawRoundRect(rectF, ScreenUtils.dpToPx(2f), ScreenUtils.dpToPx(2f), bgPaint);
                }
                // Right alignment lets the text end 8dp inside the tag regardless of its width.
                textPaint.setTextAlign(Paint.Align.RIGHT);
                drawCenteredText(boardData.haPrice13, rectF.right - ScreenUtils.dpToPx(8f), (rectF.top + rectF.bottom) / 2f, canvas);
                // bgPaint is shared with the code tag and with the next frame's background, so the
                // alpha goes back to opaque before any further use.
                bgPaint.setAlpha(255);
            }

            bgPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_4));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            textPaint.setTextAlign(Paint.Align.CENTER);
            String stockMarketSuffix = StockMarketUtil.getStockMarketSuffix(this.stock);
            float codeWidth = textPaint.measureText(stockMarketSuffix) + ScreenUtils.dpToPx(16f);
            float codeLeft;
            // codeLeft is the center x of the market-suffix tag. After a risk tag it sits 10dp
            // past that tag; otherwise the tag starts at 15dp like the risk tag would.
            if (tagSpace > 0) {
                codeLeft = ScreenUtils.dpToPx(15f) + tagSpace + ScreenUtils.dpToPx(10f) + codeWidth / 2;
            } else {
                codeLeft = codeWidth / 2 + ScreenUtils.dpToPx(15f);
            }
            RectF codeRectF = new RectF(codeLeft - codeWidth / 2,
                    canvas.getHeight() - ScreenUtils.dpToPx(40f),
                    codeWidth / 2 + codeLeft,
                    canvas.getHeight() - ScreenUtils.dpToPx(14f));
            canvas.drawRoundRect(codeRectF, ScreenUtils.dpToPx(2f), ScreenUtils.dpToPx(2f), bgPaint);
            drawCenteredText(stockMarketSuffix, codeLeft, (codeRectF.top + codeRectF.bottom) / 2f, canvas);
            // The more arrow is drawn as a bitmap at the right edge, 11dp wide and 18dp tall;
            // tapping anywhere in moreClickRect counts, not just the icon.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_otc_board_more);
            Rect imageSrc = new Rect(canvas.getWidth() - ScreenUtils.dpToPx(26f),
                    ScreenUtils.dpToPx(40f),
                    canvas.getWidth() - ScreenUtils.dpToPx(15f),
                    ScreenUtils.dpToPx(58f));
            canvas.drawBitmap(bitmapDrawable.getBitmap(), null, imageSrc, textPaint);

            // The basic-info tap covers the whole tag row from the left edge to 10dp past the code
            // tag, and the more tap covers everything above that row. The 1dp gaps keep the two
            // from touching.
            basicInfoRect = new Rect(0, (int) codeRectF.top, (int) codeRectF.right + ScreenUtils.dpToPx(10f), canvas.getHeight() - ScreenUtils.dpToPx(1f));
            moreClickRect = new Rect(0, 0, canvas.getWidth(), (int) codeRectF.top - ScreenUtils.dpToPx(1f));
        }
    }

    /**
     * Returns a baseline raised by half of the main text paint's full height above rectBottom.
     * With top -40 and bottom 10, a 300 bottom gives 275. It reads textPaint's metrics at its
     * current size, not smallPaint's, to lift the small suffixes against the label.
     */
    private float centerTextY(int rectBottom) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return rectBottom - (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    /**
     * 竖屏布局计算，横屏直接跳转布局横屏界面
     *
     * @param canvas
     */
    private void layoutPortrait(Canvas canvas) {
        // With no stock yet, no rectangles are created; draw then goes on to the row painters.
        if (stock == null) {
            return;
        }
        if (isLandscape) {
            layoutLandscape(canvas);
            return;
        }

        // Row heights are measured at the small text size. textSpace is the descent, which is
        // later subtracted from cell bottoms so that descenders drawn at a bottom baseline stay
        // inside.
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textSpace = (int) fontMetrics.descent;
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        int height = canvas.getHeight();
        // The height is split into three text lines and four equal gaps, and the width into four
        // columns with five paddings. With a 300px height, a 40px text line, a 1080px width and a
        // 27px padding: unitHeight = 45 and unitWidth = 236. Column k then starts at padding × (k
        // + 1) + unitWidth × k.
        int unitHeight = (height - textHeight * 3) / 4;
        int padding = ScreenUtils.dpToPx(9.0f);
        int width = canvas.getWidth();
        int unitWidth = (width - padding * 5) / 4;

        // Money funds put the price below the first text row and the caption above it; the caption
        // cell is one padding wider than the price cell.
        if (stock.isOtcMoneyFund()) {
            leftRects = new Rect[]{new Rect(padding,
                    unitHeight + textHeight - textSpace + ScreenUtils.dpToPx(2f),
                    padding + unitWidth,
                    (unitHeight + textHeight) * 2 + unitHeight / 2 + ScreenUtils.dpToPx(2f)),
                    new Rect(padding,
                            unitHeight,
                            padding * 2 + unitWidth,
                            unitHeight + textHeight - textSpace)};
        } else {
            int splitY = (unitHeight + textHeight) * 2 * 3 / 4;
            leftRects = new Rect[]{new Rect(padding, unitHeight, padding + unitWidth, splitY),
                    new Rect(padding,
                            splitY,
                            padding + unitWidth,
                            (unitHeight + textHeight) * 2 + unitHeight / 3)};
        }

        rightRects = new Rect[6];
        // First grid row, columns 2 to 4, from the top to one line below the first gap; text is
        // drawn on the bottom edge.
        rightRects[0] = new Rect(padding * 2 + unitWidth, 0, padding * 2 + unitWidth * 2, unitHeight + textHeight - textSpace);
        rightRects[1] = new Rect(padding * 3 + unitWidth * 2, 0, padding * 3 + unitWidth * 3, unitHeight + textHeight - textSpace);
        rightRects[2] = new Rect(padding * 4 + unitWidth * 3, 0, padding * 4 + unitWidth * 4, unitHeight + textHeight - textSpace);

        // Second grid row, in the same columns, lined up with the second text line.
        rightRects[3] = new Rect(padding * 2 + unitWidth,
                unitHeight * 2 + textHeight,
                padding * 2 + unitWidth * 2,
                unitHeight * 2 + textHeight * 2 - textSpace);
        rightRects[4] = new Rect(padding * 3 + unitWidth * 2,
                unitHeight * 2 + textHeight,
                padding * 3 + unitWidth * 3,
                unitHeight * 2 + textHeight * 2 - textSpace);
        rightRects[5] = new Rect(padding * 4 + unitWidth * 3,
                unitHeight * 2 + textHeight,
                padding * 4 + unitWidth * 4,
                unitHeight * 2 + textHeight * 2 - textSpace);

        // Third row across all four columns. With the numbers above the top is 170 and the bottom
        // is 255 minus the descent.
        bottomRects = new Rect[]{new Rect(padding, (unitHeight + textHeight) * 2,
                padding + unitWidth,
                (unitHeight + textHeight) * 3 - textSpace),
                new Rect(padding * 2 + unitWidth, (unitHeight + textHeight) * 2,
                        padding * 2 + unitWidth * 2,
                        (unitHeight + textHeight) * 3 - textSpace),
                new Rect(padding * 3 + unitWidth * 2, (unitHeight + textHeight) * 2,
                        padding * 3 + unitWidth * 3,
                        (unitHeight + textHeight) * 3 - textSpace),
                new Rect(padding * 4 + unitWidth * 3, (unitHeight + textHeight) * 2,
                        padding * 4 + unitWidth * 4,
                        (unitHeight + textHeight) * 3 - textSpace),
        };

        // A 41dp-wide label box at the right of bottomRects[3], from 6dp above to 12dp below a
        // point half a text line above that cell's bottom.
        moreRect = new Rect(bottomRects[3].right - ScreenUtils.dpToPx(41f), bottomRects[3].bottom - (textHeight / 2) - ScreenUtils.dpToPx(6f),
                bottomRects[3].right,
                bottomRects[3].bottom - (textHeight / 2) + ScreenUtils.dpToPx(12f));
        // The more tap area covers the fourth column from the third row down to the last gap, and
        // its right edge extends one padding past the cell.
        moreClickRect = new Rect(padding * 4 + unitWidth * 3, (unitHeight + textHeight) * 2, padding * 5 + unitWidth * 4,
                unitHeight * 4 + textHeight * 3);
        // The trend hint tap area is bottomRects[3] widened 13dp to the left and extended one gap
        // height above and below, which gives a larger target than the text.
        priceRect = new Rect(bottomRects[3].left - ScreenUtils.dpToPx(13f),
                bottomRects[3].bottom - textHeight - unitHeight, bottomRects[3].right,
                bottomRects[3].bottom + unitHeight);

        // Both are re-derived later in the frame: peDescRect by drawBottomRow, and basicInfoRect
        // only on the fund path, which does not call this method.
        basicInfoRect = null;
        peDescRect = null;
    }

    /**
     * 横屏布局
     *
     * @param canvas
     */
    private void layoutLandscape(Canvas canvas) {
        if (stock == null) {
            return;
        }
        // Replaces the big text size with a landscape dimension resource; the new value stays for
        // every later frame.
        bigTextSize = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.pricebar_landscape_bigtextsize);
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textSpace = (int) fontMetrics.descent;
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        int height = canvas.getHeight();
        // Landscape has two text rows and three gaps in height, and five columns with six paddings
        // in width. This gives the four-column grid beside one price column.
        int unitHeight = (height - textHeight * 2) / 3;
        int padding = ScreenUtils.dpToPx(9.0f);
        int width = canvas.getWidth();
        int unitWidth = (width - padding * 6) / 5;

        // 左侧，大字+涨跌额+涨跌幅
        if (stock.isOtcMoneyFund()) {

            // Money funds put the price in the second text row and its caption in the first, the
            // reverse of other instruments.
            leftRects = new Rect[]{new Rect(padding, unitHeight * 2 + textHeight, padding + unitWidth, (textHeight + unitHeight) * 2 - textSpace),
                    new Rect(padding, 0, padding * 2 + unitWidth, textHeight + unitHeight - textSpace)};
        } else {
            // The price cell covers the first row and half the next gap, and the change line
            // covers the second row from three quarters of two rows down.
            leftRects = new Rect[]{new Rect(padding, 0, padding + unitWidth, textHeight + unitHeight + unitHeight / 2),
                    new Rect(padding, (textHeight + unitHeight) * 2 * 3 / 4, padding + unitWidth, (textHeight + unitHeight) * 2 - textSpace)};
        }
        stock.isOtcFund();
        // 行情数据
        rightRects = new Rect[8];

        // 第一行
        rightRects[0] = new Rect(padding * 2 + unitWidth, 0, padding * 2 + unitWidth + unitWidth, textHeight + unitHeight - textSpace);
        // First-row grid cells 0 to 3, each one column further right.
        rightRects[1] = new Rect(padding * 3 + unitWidth * 2, 0, padding * 3 + unitWidth * 2 + unitWidth, textHeight + unitHeight - textSpace);
        rightRects[2] = new Rect(padding * 4 + unitWidth * 3, 0, padding * 4 + unitWidth * 3 + unitWidth, textHeight + unitHeight - textSpace);
        rightRects[3] = new Rect(padding * 5 + unitWidth * 4, 0, padding * 5 + unitWidth * 4 + unitWidth, textHeight + unitHeight - textSpace);

        // 第二行
        rightRects[4] = new Rect(padding * 2 + unitWidth,
                unitHeight * 2 + textHeight,
                padding * 2 + unitWidth + unitWidth,
                unitHeight * 2 + textHeight * 2 - textSpace);
        // Second-row cells 4 to 7, matching the eight keys at most that setupLandscapeKeys lists.
        rightRects[5] = new Rect(padding * 3 + unitWidth * 2,
                unitHeight * 2 + textHeight,
                padding * 3 + unitWidth * 2 + unitWidth,
                unitHeight * 2 + textHeight * 2 - textSpace);
        rightRects[6] = new Rect(padding * 4 + unitWidth * 3,
                unitHeight * 2 + textHeight,
                padding * 4 + unitWidth * 3 + unitWidth,
                unitHeight * 2 + textHeight * 2 - textSpace);
        rightRects[7] = new Rect(padding * 5 + unitWidth * 4,
                unitHeight * 2 + textHeight,
                padding * 5 + unitWidth * 4 + unitWidth,
                unitHeight * 2 + textHeight * 2 - textSpace);

    }

    /**
     * The areas returned are the ones computed in the last draw, so a draw must have run for them
     * to be current.
     */
    @Override
    public ChartView.Layer.TouchArea[] getTouchAreas() {
        // Landscape offers no taps at all.
        if (isLandscape) {
            return null;
        }

        if (showTrendHint) {
            // While the hint is shown, only the enlarged hint region is named for an action, and a
            // second area covering the whole layer is named "Interceptor".
            TouchArea[] touchAreas = new TouchArea[]{new TouchArea(trendHintText, priceRect), new TouchArea("Interceptor", new Rect(0, 0, getWidth(), getHeight()))};
            return touchAreas;
        }
        if (hasMoreButton) {
            // Both basicInfoRect and peDescRect may be null here: the first outside the portrait
            // fund board, the second when no dynamic PE cell was drawn. onTargetTouched ignores
            // areas whose bounds are null.
            TouchArea[] touchAreas = new TouchArea[]{new TouchArea("更多", moreClickRect), new TouchArea("场外基金基本信息", basicInfoRect), new TouchArea("市盈说明", peDescRect),
                    new TouchArea("Interceptor", new Rect(0, 0, getWidth(), getHeight()))};
            return touchAreas;
        }
        return null;
    }

    @Override
    public void onTargetTouched(ChartView.Layer.TouchArea touchArea) {
        // An area with no bounds, or no listener to receive the result, is dropped without any
        // effect.
        if (touchArea.bounds == null || listener == null) {
            return;
        }

        // Names are matched with contains in this order, so the hint text is checked before the
        // shorter names.
        if (touchArea.name.contains(trendHintText)) {
            // The start comes from the dateKey string, which setData fills from priceRateText, and
            // is parsed as a long. The end comes from latestDateKey, which falls back to 0.
            String startTime = dataMap.get(dateKey);
            long endTime = dataMap.getOrDefault(latestDateKey, 0L);
            try {
                // Long.parseLong throws NumberFormatException on null or non-digit text; the catch
                // logs it and the range is not sent.
                listener.setTimeRange(Long.parseLong(startTime), endTime);
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        } else if (touchArea.name.contains("更多")) {
            // Each remaining name maps to one callback: "更多" to onShow, basic info to
            // onDataChanged, and the PE note to onReset3.
            listener.onShow();
        } else if (touchArea.name.contains("场外基金基本信息")) {
            listener.onDataChanged();
        } else if (touchArea.name.contains("市盈说明")) {
            listener.onReset3();
        }
    }

    public void setListener(BoardLayerCallback listener) {
        this.listener = listener;
    }

    /**
     * Treats y as the vertical center of the text: the baseline is y + (bottom − top) / 2 −
     * bottom. With top −40 and bottom 10 the baseline is y + 15. The horizontal position follows
     * whatever alignment the paint currently has.
     */
    private void drawCenteredText(String str, float x, float y, Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(str, x, y + (metrics.bottom - metrics.top) / 2 - metrics.bottom, textPaint);
    }

    /**
     * Shrinks textPaint one pixel at a time until the text fits. The decrement happens inside the
     * loop test, so the smallest size ever set is 6. Starting at 13 with text that never fits, the
     * sizes go 12 down to 6, the next test sees 5 and stops, and the text is drawn at 6 even
     * though it still overflows. The paint keeps the final size for the caller.
     */
    private void fitTextSize(String text, float avaliWidth, float startTextSize) {
        textPaint.setTextSize(startTextSize);
        float textWidth = textPaint.measureText(text);
        while (textWidth > avaliWidth && (startTextSize -= 1) >= 6) {
            textPaint.setTextSize(startTextSize);
            textWidth = textPaint.measureText(text);
        }
    }

    /**
     * Same shrink loop, but it also reserves the width of a suffix drawn by smallPaint. As a side
     * effect it sets smallPaint to the suffix size used by drawBottomRow right after: 7dp for
     * "TTM" and 7.5dp for "动".
     */
    private void fitTextForKey(String text, float avaliWidth, float startTextSize, DataKey<String> key) {
        textPaint.setTextSize(startTextSize);
        // 用于调整迷你字号+后缀单位分开显示
        float extWidth = 0;
        if (key.equals(peRatioKey)) {
            smallPaint.setTextSize(ScreenUtils.dpToPx(7f));
            extWidth = smallPaint.measureText("TTM");
        } else if (key.equals(dynamicPeKey)) {
            smallPaint.setTextSize(ScreenUtils.dpToPx(7.5f));
            extWidth = smallPaint.measureText("动");
        }
        float textWidth = textPaint.measureText(text) + extWidth;
        while (textWidth > avaliWidth && (startTextSize -= 1) >= 6) {
            textPaint.setTextSize(startTextSize);
            textWidth = textPaint.measureText(text) + extWidth;
        }
    }

    private void drawPriceRow(Canvas canvas) {
        // The price is colored by comparing buyThreeText with buyOneText through
        // PriceBoardData.getColorByCompare; money funds use the neutral skin color instead.
        int priceColor = PriceBoardData.getColorByCompare(boardData.buyThreeText, boardData.buyOneText);
        if (stock.isOtcMoneyFund()) {
            priceColor = SkinColors.getSkinColor(R.color.em_skin_color_14);
        }
        textPaint.setColor(priceColor);

        textPaint.setTextSize(bigTextSize);
        // The price is fitted and drawn left-aligned at the left edge of leftRects[0], centered on
        // that cell's middle.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        // When boardData.isRightAdjusted is set and the latest price is a dash, buyOneText is
        // shown in place of the dash.
        if (boardData.isRightAdjusted && DataFormatter.SYMBOL_DASH.equals(dataMap.get(latestPriceKey))) {
            fitTextSize(boardData.buyOneText, leftRects[0].width(), bigTextSize);
            drawCenteredText(boardData.buyOneText, leftRects[0].left, leftRects[0].top + leftRects[0].height() / 2, canvas);
        } else {
            fitTextSize(dataMap.get(latestPriceKey), leftRects[0].width(), bigTextSize);
            drawCenteredText(dataMap.get(latestPriceKey), leftRects[0].left, leftRects[0].top + leftRects[0].height() / 2, canvas);
        }
        textPaint.setFakeBoldText(false);

        // Halted boards show "停牌" alone in the change line, drawn at the small size in the neutral
        // color.
        if (isHalted()) {
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            textPaint.setTextSize(smallTextSize);
            canvas.drawText("停牌", leftRects[1].left, leftRects[1].bottom, textPaint);
        } else {
            if (stock.isOtcFund()) {
                if (stock.isOtcMoneyFund()) {
                    // The income caption includes the date stored under dateLabelKey in full-width
                    // parentheses and is drawn in the text color.
                    String text1 = "万份收益" + "（" + dataMap.get(dateLabelKey) + "）";
                    fitTextSize(text1, leftRects[1].width(), smallTextSize);
                    textPaint.setColor(textColor);
                    canvas.drawText(text1, leftRects[1].left, leftRects[1].bottom, textPaint);
                } else {
                    // The rate and date are fitted together with a space between them, so both
                    // share one size; the rate is left-aligned and the date right-aligned in the
                    // same cell.
                    String date = "（" + dataMap.get(dateLabelKey) + "）";
                    fitTextSize(dataMap.get(changeRateKey) + " " + date, leftRects[1].width(), smallTextSize);

                    canvas.drawText(dataMap.get(changeRateKey), leftRects[1].left, leftRects[1].bottom, textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    textPaint.setColor(textColor);
                    canvas.drawText(date, leftRects[1].right, leftRects[1].bottom, textPaint);
                }
            } else {
                // The rate and amount are fitted as one string, then split: the rate is drawn at
                // the left edge and the amount right-aligned at the right edge, both in the price
                // color still on the paint.
                fitTextSize(dataMap.get(changeRateKey) + " " + dataMap.get(changeAmountKey), leftRects[1].width(), smallTextSize);

                canvas.drawText(dataMap.get(changeRateKey), leftRects[1].left, leftRects[1].bottom, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(dataMap.get(changeAmountKey), leftRects[1].right, leftRects[1].bottom, textPaint);
            }
        }
    }

    /**
     * Halted only when both flags are set on the board data.
     */
    private boolean isHalted() {
        return boardData.isRightAdjusted && boardData.showFlag;
    }

    /**
     * 6格数据
     *
     * @param canvas
     */
    private void drawColumns(Canvas canvas) {
        // leftKeys entry i goes to rightRects cell i. drawColumns sets alignment and color on each
        // pass, so state left by drawPriceRow does not leak in.
        for (int i = 0; i < leftKeys.size(); i++) {
            Rect rect = rightRects[i];
            DataKey<String> key = leftKeys.get(i);
            String value;
            // A key that setData listed but never filled reads as null and is shown as a dash.
            if (dataMap.get(key) == null) {
                value = DataFormatter.SYMBOL_DASH;
            } else {
                value = dataMap.get(key);
            }
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Label and value are fitted as one string with a space, so both share one size and
            // the label cannot run into the right-aligned value.
            fitTextSize(key.getName() + " " + value, rect.width(), smallTextSize);
            canvas.drawText(key.getName(), rect.left, rect.bottom, textPaint);

            // Values with a colorMap entry keep their up/down or fixed color; all others use
            // dimColor.
            if (colorMap.containsKey(key)) {
                textPaint.setColor(colorMap.get(key));
            } else {
                textPaint.setColor(dimColor);
            }

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, rect.right, rect.bottom, textPaint);
        }
    }

    private void drawBottomRow(Canvas canvas) {
        // Cleared first so the PE-note tap exists only while the dynamic PE cell is actually on
        // screen.
        peDescRect = null;
        if (showTrendHint) {
            drawFooter(canvas);
        } else {
            for (int i = 0; i < rightKeys.size(); i++) {
                DataKey<String> key = rightKeys.get(i);
                String value;
                if (dataMap.get(key) == null) {
                    value = DataFormatter.SYMBOL_DASH;
                } else {
                    value = dataMap.get(key);
                }
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // For the TTM PE cell the caption is the fixed "市盈" with a small "TTM" just after
                // it, raised via centerTextY; the fitted width includes that suffix.
                if (key.equals(peRatioKey)) {
                    fitTextForKey("市盈 " + value, bottomRects[i].width(), smallTextSize, key);
                    canvas.drawText("市盈", bottomRects[i].left, bottomRects[i].bottom, textPaint);
                    canvas.drawText("TTM", bottomRects[i].left + textPaint.measureText("市盈"), centerTextY(bottomRects[i].bottom), smallPaint);

                } else if (key.equals(dynamicPeKey)) {
                    // The dynamic PE cell reserves 12dp for the info icon plus 3px before fitting,
                    // then draws "市盈", the small "动" suffix and the icon in that order, each
                    // starting where the previous one ends.
                    int width = ScreenUtils.dpToPx(12f);
                    fitTextForKey("市盈" + value, bottomRects[i].width() - width - 3, smallTextSize, key);
                    canvas.drawText("市盈", bottomRects[i].left, bottomRects[i].bottom, textPaint);
                    float left = bottomRects[i].left + textPaint.measureText("市盈");
                    canvas.drawText("动", left, centerTextY(bottomRects[i].bottom), smallPaint);

                    // The whole cell becomes the PE-note tap target for this frame.
                    peDescRect = bottomRects[i];

                    left = left + smallPaint.measureText("动");
                    Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_shiyin_more);
                    if (drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            // The icon is 12dp wide and placed from 11dp above the text baseline
                            // to 1dp below it.
                            Rect imageSrc = new Rect((int) left,
                                    bottomRects[i].bottom - ScreenUtils.dpToPx(11f), (int) (left + width),
                                    bottomRects[i].bottom + ScreenUtils.dpToPx(1f));

                            canvas.drawBitmap(bitmap, null, imageSrc, textPaint);
                        }
                    }
                } else {
                    // Other cells use the plain label-plus-value fit, as in drawColumns.
                    fitTextSize(key.getName() + " " + value, bottomRects[i].width(), smallTextSize);
                    canvas.drawText(key.getName(), bottomRects[i].left, bottomRects[i].bottom, textPaint);
                }

                if (colorMap.containsKey(key)) {
                    textPaint.setColor(colorMap.get(key));
                } else {
                    textPaint.setColor(dimColor);
                }

                // The value is right-aligned in every branch, so its width never shifts the
                // caption.
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(value, bottomRects[i].right, bottomRects[i].bottom, textPaint);
            }
        }
    }

    /**
     * Replaces the bottom grid while showTrendHint is set. It shows the formatted date in cell 0,
     * optional after-hours volume and amount in cells 1 and 2, and the hint text at the right.
     */
    private void drawFooter(Canvas canvas) {
        textPaint.setTextSize(smallTextSize);
        textPaint.setColor(dimColor);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The date string comes from dateKey and is reformatted; if parsing fails formatDate
        // returns the raw text.
        String text = formatDate(dataMap.get(dateKey));
        fitTextSize(text, bottomRects[0].width() - ScreenUtils.dpToPx(2f), smallTextSize);
        canvas.drawText(text, bottomRects[0].left, bottomRects[0].bottom, textPaint);
        // The fit above may have shrunk the paint, so the size is restored before the next cells
        // are fitted from the full size.
        textPaint.setTextSize(smallTextSize);

        // The after-hours cells show only when StockDetailUtil.supportsAfterClose allows this
        // code and type; otherwise cells 1 and 2 stay blank.
        if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), this.stock.getStockType())) {
            // Copies are made so the offset moves only this drawing position, not the shared
            // bottomRects used for the next frame's layout and touch areas; each cell moves 10dp
            // left.
            Rect volumeRect = new Rect(bottomRects[1]);
            volumeRect.offset(-ScreenUtils.dpToPx(10f), 0);
            DataKey<String> volumeKey = this.afterHoursVolumeKey;
            String volume;
            // A missing after-hours value is shown as a dash.
            if (dataMap.get(volumeKey) == null) {
                volume = DataFormatter.SYMBOL_DASH;
            } else {
                volume = dataMap.get(volumeKey);
            }
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            fitTextSize(volumeKey.getName() + " " + volume, volumeRect.width(), smallTextSize);
            canvas.drawText(volumeKey.getName(), volumeRect.left, volumeRect.bottom, textPaint);

            textPaint.setColor(dimColor);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(volume, volumeRect.right, volumeRect.bottom, textPaint);

            Rect amountRect = new Rect(bottomRects[2]);
            amountRect.offset(-ScreenUtils.dpToPx(10f), 0);
            DataKey<String> amountKey = this.afterHoursAmountKey;
            String amount;
            if (dataMap.get(amountKey) == null) {
                amount = DataFormatter.SYMBOL_DASH;
            } else {
                amount = dataMap.get(amountKey);
            }
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            fitTextSize(amountKey.getName() + " " + amount, amountRect.width(), smallTextSize);
            canvas.drawText(amountKey.getName(), amountRect.left, amountRect.bottom, textPaint);

            textPaint.setColor(dimColor);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(amount, amountRect.right, amountRect.bottom, textPaint);
        }
        // The hint is fitted to cell 3 plus the 13dp that priceRect extends to the left, then
        // drawn right-aligned at priceRect's right edge on the shared baseline of the bottom row.
        fitTextSize(trendHintText, bottomRects[3].width() + ScreenUtils.dpToPx(13f), smallTextSize);

        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(trendHintText, priceRect.right, bottomRects[0].bottom, textPaint);
    }

    /**
     * 绘制更多按钮
     *
     * @param canvas
     */
    private void drawMoreButton(Canvas canvas) {
        // Read into a local and checked, because moreRect stays null until a portrait layout has
        // run.
        Rect moreRect = this.moreRect;
        if (moreRect == null) {
            return;
        }
        ChartFragment.drawBorderedLabel(canvas, moreRect, "更多", SkinColors.getSkinColor(R.color.em_skin_color_price_board_more),
                SkinColors.getSkinColor(R.color.em_skin_color_15), SkinColors.getSkinColor(R.color.em_skin_color_9_1));
    }


    // -------------------------------------------数据字段

    public synchronized void setData(PriceBoardData boardData) {
        // Rebuilds dataMap and both key lists from scratch on each call. colorMap is only added
        // to, so colors from an earlier instrument stay until a branch overwrites them.
        this.boardData = boardData;
        dataMap = new TypedDataMap();
        leftKeys = new ArrayList<>();
        rightKeys = new ArrayList<>();

        // These two entries feed the trend-hint range in onTargetTouched and the footer date, for
        // every instrument type.
        dataMap.put(dateKey, this.boardData.priceRateText);
        dataMap.put(latestDateKey, Long.valueOf(this.boardData.openTime));

        // The hint mode follows isSuspended for every instrument, including the landscape and fund
        // boards.
        showTrendHint = this.boardData.isSuspended;

        // Open, high and low are colored against sellOneText, or against buyOneText when
        // sellOneText is a dash.
        if (DataFormatter.SYMBOL_DASH.equals(this.boardData.sellOneText)) {
            int openColor = PriceBoardData.getColorByCompare(this.boardData.buyFourText, this.boardData.buyOneText);
            colorMap.put(openKey, openColor);
            int highColor = PriceBoardData.getColorByCompare(this.boardData.sellFourText, this.boardData.buyOneText);
            colorMap.put(highKey, highColor);
            int lowColor = PriceBoardData.getColorByCompare(this.boardData.buyFiveText, this.boardData.buyOneText);
            colorMap.put(lowKey, lowColor);
        } else {
            int openColor = PriceBoardData.getColorByCompare(this.boardData.buyFourText, this.boardData.sellOneText);
            colorMap.put(openKey, openColor);
            int highColor = PriceBoardData.getColorByCompare(this.boardData.sellFourText, this.boardData.sellOneText);
            colorMap.put(highKey, highColor);
            int lowColor = PriceBoardData.getColorByCompare(this.boardData.buyFiveText, this.boardData.sellOneText);
            colorMap.put(lowKey, lowColor);
        }

        // Landscape uses its own key sets with no bottom-row keys, and returns before any portrait
        // branch.
        if (isLandscape) {
            setupLandscapeKeys();
            return;
        }
        if (stock.isOtcFund()) {
            setupOtcKeys();
            return;
        }
        // For a Shanghai/Shenzhen repo, the grid shows open, high, low, volume, amount and the
        // debt-days value, and the bottom row shows profit per 10k and the weighted values.
        if (StockMarketUtil.isShSzRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            hasMoreButton = true;

            dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
            dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
            dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

            dataMap.put(this.openKey, this.boardData.buyFourText);
            dataMap.put(this.highKey, this.boardData.sellFourText);
            dataMap.put(lowKey, this.boardData.buyFiveText);

            dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
            dataMap.put(amountKey, this.boardData.sellTwoVolumeText);
            dataMap.put(debtDaysKey, this.boardData.highPriceText);

            // 左侧
            this.leftKeys.add(openKey);
            this.leftKeys.add(highKey);
            this.leftKeys.add(lowKey);
            this.leftKeys.add(volumeKey);
            this.leftKeys.add(amountKey);
            this.leftKeys.add(debtDaysKey);

            dataMap.put(profitPer10kKey, this.boardData.lowPriceText);
            // The profit-per-10k color comes from PriceBoardData.getPremiumColor on lowPriceText.
            int rateColor = PriceBoardData.getPremiumColor(this.boardData.lowPriceText);
            colorMap.put(profitPer10kKey, rateColor);
            dataMap.put(prevAdjustedKey, this.boardData.tradeVolumeText);
            dataMap.put(adjustedKey, this.boardData.tradeAmountText);
            int adjustedColor = PriceBoardData.getColorByCompare(this.boardData.tradeAmountText, this.boardData.tradeVolumeText);
            colorMap.put(adjustedKey, adjustedColor);

            // 右侧
            this.rightKeys.add(profitPer10kKey);
            this.rightKeys.add(adjustedKey);
            this.rightKeys.add(prevAdjustedKey);
        } else if (!stock.isDaPan() && !stock.isBankuai()) {
            // Funds with a positive lastPrice show volume ratio in the grid and NAV, discount rate
            // and latest share amount in the bottom row.
            if (stock.isJiJin() && this.boardData.lastPrice > 0L) {
                // 基金
                hasMoreButton = true;
                dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                dataMap.put(this.openKey, this.boardData.buyFourText);
                dataMap.put(this.highKey, this.boardData.sellFourText);
                dataMap.put(this.lowKey, this.boardData.buyFiveText);

                dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                dataMap.put(amountKey, this.boardData.sellTwoVolumeText);
                dataMap.put(volumeRatioKey, this.boardData.highLimitText);

                leftKeys.add(this.openKey);
                leftKeys.add(this.highKey);
                leftKeys.add(this.lowKey);
                leftKeys.add(this.volumeKey);
                leftKeys.add(this.amountKey);
                leftKeys.add(volumeRatioKey);

                dataMap.put(realtimeNavKey, this.boardData.sellThreeText);
                rightKeys.add(this.realtimeNavKey);

                int riseColor = PriceBoardData.getColorByCompare(this.boardData.sellThreeText, this.boardData.buyThreeText);
                colorMap.put(this.discountRateKey, riseColor);
                dataMap.put(this.discountRateKey, this.boardData.getRateText());
                dataMap.put(this.latestShareAmountKey, this.boardData.extraTwoText);
                rightKeys.add(this.discountRateKey);
                rightKeys.add(this.latestShareAmountKey);
            } else if (!stock.isZhaiQuan() && (!stock.isJiJin() || this.boardData.lastPrice > 0L)) {
                if (stock.isHuShenGeGu()) {
                    // A股
                    hasMoreButton = true;

                    // 最新价
                    dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                    // 涨额
                    dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                    // 涨幅
                    dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                    // 今开
                    dataMap.put(this.openKey, this.boardData.buyFourText);
                    dataMap.put(this.highKey, this.boardData.sellFourText);
                    dataMap.put(this.lowKey, this.boardData.buyFiveText);

                    dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
                    // Which key receives the volume depends on boardData.priceUnit, while which
                    // key is listed depends on isSessionVolumeCode below; these are two separate
                    // tests.
                    if (this.boardData.priceUnit == 1) {
                        dataMap.put(sessionVolumeKey, this.boardData.buyThreeVolumeText);
                    } else {
                        dataMap.put(volumeKey, this.boardData.buyThreeVolumeText);
                    }

                    // 金额
                    dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);

                    this.leftKeys.add(this.openKey);
                    this.leftKeys.add(this.highKey);
                    this.leftKeys.add(this.lowKey);
                    this.leftKeys.add(this.turnoverKey);
                    if (StockMarketUtil.isSessionVolumeCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        this.leftKeys.add(sessionVolumeKey);
                    } else {
                        this.leftKeys.add(this.volumeKey);
                    }
                    this.leftKeys.add(this.amountKey);

                    dataMap.put(marketCapKey, this.boardData.totalValueText);
                    rightKeys.add(marketCapKey);
                    // When both tagText and noteText are dashes, float value and dynamic PE fill
                    // the bottom row; otherwise after-hours volume and amount take their place.
                    if (DataFormatter.SYMBOL_DASH.equals(this.boardData.tagText) && DataFormatter.SYMBOL_DASH.equals(this.boardData.noteText)) {
                        dataMap.put(floatValueKey, this.boardData.buyOneAmountText);
                        dataMap.put(dynamicPeKey, this.boardData.sellOneAmountText);
                        rightKeys.add(floatValueKey);
                        rightKeys.add(dynamicPeKey);
                    } else {
                        dataMap.put(afterHoursVolumeKey, this.boardData.noteText);
                        dataMap.put(afterHoursAmountKey, this.boardData.tagText);
                        rightKeys.add(afterHoursVolumeKey);
                        rightKeys.add(afterHoursAmountKey);
                    }
                } else if (stock.isGangGu()) {
                    hasMoreButton = true;
                    dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                    dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                    dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                    dataMap.put(this.openKey, this.boardData.buyFourText);
                    dataMap.put(this.highKey, this.boardData.sellFourText);
                    dataMap.put(this.lowKey, this.boardData.buyFiveText);
                    // CBBCs and warrants show the premium, from outerVolumeText, where other HK
                    // stocks show turnover; the same test repeats when listing the keys.
                    if (!StockMarketUtil.isCbbc(stock.getStockCodeWithMarket(), stock.getStockType()) && !StockMarketUtil.isWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
                    } else {
                        dataMap.put(premiumKey, this.boardData.outerVolumeText);
                    }

                    dataMap.put(volumeKey, this.boardData.buyThreeVolumeText);
                    dataMap.put(amountKey, this.boardData.sellTwoVolumeText);

                    leftKeys.add(this.openKey);
                    leftKeys.add(this.highKey);
                    leftKeys.add(this.lowKey);

                    if (!StockMarketUtil.isCbbc(stock.getStockCodeWithMarket(), stock.getStockType()) && !StockMarketUtil.isWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        leftKeys.add(this.turnoverKey);
                    } else {
                        leftKeys.add(premiumKey);
                    }

                    leftKeys.add(volumeKey);
                    leftKeys.add(amountKey);

                    // The bottom row depends on the HK product: CBBCs, then warrants, then stocks
                    // with a rights issue, and otherwise market cap, PE and P/B.
                    if (StockMarketUtil.isCbbc(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        dataMap.put(streetRatioKey, this.boardData.streetRatioText);
                        dataMap.put(recoveryPriceKey, this.boardData.recoveryPriceText);
                        dataMap.put(recoveryDistanceKey, this.boardData.recoveryDistanceText);

                        // 右侧
                        rightKeys.add(streetRatioKey);
                        rightKeys.add(recoveryPriceKey);
                        rightKeys.add(recoveryDistanceKey);
                    } else if (StockMarketUtil.isWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        dataMap.put(validLeverageKey, this.boardData.effectiveLeverageText);
                        dataMap.put(offsetValueKey, this.boardData.hedgeValueText);
                        dataMap.put(impliedVolatilityKey, this.boardData.impliedVolatilityText);

                        // 右侧
                        rightKeys.add(validLeverageKey);
                        rightKeys.add(offsetValueKey);
                        rightKeys.add(impliedVolatilityKey);
                    } else if (this.boardData.hasRightsIssue) {
                        dataMap.put(marketCapKey, this.boardData.totalValueText);
                        dataMap.put(supplyPriceKey, this.boardData.rightsPriceText);
                        dataMap.put(lastTradeDateKey, this.boardData.lastTradeDateText);

                        rightKeys.add(marketCapKey);
                        rightKeys.add(supplyPriceKey);
                        rightKeys.add(lastTradeDateKey);
                    } else {// 普通港股
                        dataMap.put(marketCapKey, this.boardData.totalValueText);
                        dataMap.put(peRatioKey, this.boardData.sellOneAmountText);
                        dataMap.put(netAssetKey, this.boardData.buyTwoAmountText);

                        rightKeys.add(marketCapKey);
                        rightKeys.add(peRatioKey);
                        rightKeys.add(netAssetKey);
                    }
                } else if (!stock.isUSA() && !StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                    // && binds tighter than ||, so this reads as (isToWindowsServer and
                    // isQhTemplet) or isINE.
                    if (stock.isToWindowsServer() && stock.isQhTemplet() || stock.isINE()) {
                        hasMoreButton = true;

                        // 最新价
                        dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                        // 涨额
                        dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                        // 涨幅
                        dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                        // 今开
                        dataMap.put(this.openKey, this.boardData.buyFourText);
                        dataMap.put(this.highKey, this.boardData.sellFourText);
                        dataMap.put(this.lowKey, this.boardData.buyFiveText);
                        dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                        dataMap.put(holdingKey, this.boardData.buyFourAmountText);
                        dataMap.put(dailyIncreaseKey, this.boardData.sellThreeAmountText);

                        this.leftKeys.add(this.openKey);
                        this.leftKeys.add(this.highKey);
                        this.leftKeys.add(this.lowKey);
                        this.leftKeys.add(this.volumeKey);
                        this.leftKeys.add(holdingKey);
                        this.leftKeys.add(dailyIncreaseKey);

                        // Daily increase is colored with PriceBoardData.getPremiumColor on
                        // sellThreeAmountText.
                        int riseColor = PriceBoardData.getPremiumColor(this.boardData.sellThreeAmountText);
                        colorMap.put(dailyIncreaseKey, riseColor);
                        // 结算
                        dataMap.put(settlementKey, this.boardData.sellFourAmountText);
                        // 昨结
                        dataMap.put(prevSettleKey, this.boardData.buyTwoText);

                        this.rightKeys.add(settlementKey);
                        this.rightKeys.add(prevSettleKey);
                    } else if (stock.isWaiHui()) {
                        // Forex boards get no more button; the grid shows point spread and
                        // amplitude in place of turnover and amount.
                        hasMoreButton = false;
                        dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                        dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                        dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);
                        dataMap.put(this.openKey, this.boardData.buyFourText);

                        dataMap.put(this.highKey, this.boardData.sellFourText);
                        dataMap.put(this.lowKey, this.boardData.buyFiveText);

                        dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);

                        dataMap.put(pointDiffKey, this.boardData.buyFiveAmountText);
                        dataMap.put(this.amplitudeKey, this.boardData.sellFiveAmountText);

                        // 左侧
                        this.leftKeys.add(this.openKey);
                        this.leftKeys.add(this.highKey);
                        this.leftKeys.add(this.lowKey);

                        this.leftKeys.add(this.volumeKey);

                        this.leftKeys.add(pointDiffKey);
                        this.leftKeys.add(amplitudeKey);

                        // For codes that are neither CNY rate nor CNY forex, previous close comes
                        // from buyOneText. For those CNY codes it comes from sellOneVolumeText,
                        // and buyOneText becomes the previous last trade.
                        if (!StockMarketUtil.isCnyRateCode(stock.getStockCodeWithMarket()) && !StockMarketUtil.isCnyForexCode(stock.getStockCodeWithMarket())) {
                            dataMap.put(prevCloseKey, this.boardData.buyOneText);
                            rightKeys.add(prevCloseKey);
                        } else {
                            dataMap.put(prevCloseKey, this.boardData.sellOneVolumeText);
                            rightKeys.add(prevCloseKey);

                            dataMap.put(prevLastTradeKey, this.boardData.buyOneText);
                            rightKeys.add(prevLastTradeKey);
                        }
                    } else if (!stock.isGlobalIndex() && !StockMarketUtil.isHkInCode(stock.getStockCodeWithMarket())) {
                        // Stock options show holdings in the grid and intrinsic value, time value
                        // and remaining days in the bottom row.
                        if (stock.isStockOptions()) {
                            hasMoreButton = true;

                            // 最新价
                            dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                            // 涨额
                            dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                            // 涨幅
                            dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);
                            // 今开
                            dataMap.put(this.openKey, this.boardData.buyFourText);
                            dataMap.put(this.highKey, this.boardData.sellFourText);
                            dataMap.put(this.lowKey, this.boardData.buyFiveText);
                            dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                            dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);
                            // 持仓
                            dataMap.put(holdingKey, this.boardData.buyFourAmountText);

                            // 左侧
                            this.leftKeys.add(this.openKey);
                            this.leftKeys.add(this.highKey);
                            this.leftKeys.add(this.lowKey);
                            this.leftKeys.add(this.volumeKey);
                            this.leftKeys.add(this.amountKey);
                            this.leftKeys.add(holdingKey);

                            // 内在价值
                            dataMap.put(this.intrinsicValueKey, this.boardData.preCloseText);
                            // 时间价值
                            dataMap.put(this.timeValueKey, this.boardData.amplitudeText);
                            // 剩余天数
                            dataMap.put(this.remainingDaysKey, this.boardData.volumeRatioText);

                            this.rightKeys.add(this.intrinsicValueKey);
                            this.rightKeys.add(this.timeValueKey);
                            this.rightKeys.add(this.remainingDaysKey);
                        } else if (!stock.isGuZhi() && !StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket())) {
                            // Codes that are not US or HK blocks list high first, then open,
                            // volume, low, turnover and amount, a different order from the other
                            // branches. The bottom row gets all four cells.
                            if (!StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket()) && !StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket())) {
                                hasMoreButton = false;
                                dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                                dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                                dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                                dataMap.put(this.highKey, this.boardData.sellFourText);
                                dataMap.put(this.openKey, this.boardData.buyFourText);
                                dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                                dataMap.put(this.lowKey, this.boardData.buyFiveText);
                                dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
                                dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);

                                this.leftKeys.add(this.highKey);
                                this.leftKeys.add(this.openKey);
                                this.leftKeys.add(this.volumeKey);
                                this.leftKeys.add(this.lowKey);
                                this.leftKeys.add(this.turnoverKey);
                                this.leftKeys.add(this.amountKey);

                                dataMap.put(marketCapKey, this.boardData.totalValueText);
                                dataMap.put(floatValueKey, this.boardData.buyOneAmountText);
                                dataMap.put(peRatioKey, this.boardData.sellOneAmountText);
                                dataMap.put(netAssetKey, this.boardData.buyTwoAmountText);

                                rightKeys.add(marketCapKey);
                                rightKeys.add(floatValueKey);
                                rightKeys.add(peRatioKey);
                                rightKeys.add(netAssetKey);
                            } else {
                                hasMoreButton = false;
                                dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                                dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                                dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                                dataMap.put(this.openKey, this.boardData.buyFourText);
                                dataMap.put(this.highKey, this.boardData.sellFourText);
                                dataMap.put(this.lowKey, this.boardData.buyFiveText);
                                dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
                                dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                                dataMap.put(amountKey, this.boardData.sellTwoVolumeText);

                                this.leftKeys.add(this.openKey);
                                this.leftKeys.add(this.highKey);
                                this.leftKeys.add(this.lowKey);
                                this.leftKeys.add(this.turnoverKey);
                                this.leftKeys.add(this.volumeKey);
                                this.leftKeys.add(this.amountKey);

                                dataMap.put(advancingCountKey, this.boardData.upCountText);
                                dataMap.put(flatCountKey, this.boardData.flatCountText);
                                dataMap.put(decliningCountKey, this.boardData.downCountText);

                                rightKeys.add(advancingCountKey);
                                rightKeys.add(flatCountKey);
                                rightKeys.add(decliningCountKey);
                            }
                        } else {
                            hasMoreButton = true;
                            dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                            dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                            dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                            dataMap.put(this.openKey, this.boardData.buyFourText);
                            dataMap.put(this.highKey, this.boardData.sellFourText);
                            dataMap.put(this.lowKey, this.boardData.buyFiveText);
                            dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                            dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);
                            dataMap.put(holdingKey, this.boardData.buyFourAmountText);

                            this.leftKeys.add(this.openKey);
                            this.leftKeys.add(this.highKey);
                            this.leftKeys.add(this.lowKey);
                            this.leftKeys.add(this.volumeKey);
                            this.leftKeys.add(this.amountKey);
                            this.leftKeys.add(holdingKey);

                            dataMap.put(prevSettleKey, this.boardData.buyTwoText);
                            dataMap.put(outerDiscKey, this.boardData.outerVolumeText);
                            dataMap.put(innerDiscKey, this.boardData.innerVolumeText);

                            this.rightKeys.add(prevSettleKey);
                            this.rightKeys.add(outerDiscKey);
                            this.rightKeys.add(innerDiscKey);
                        }
                    } else {// 全球指数
                        hasMoreButton = false;
                        dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                        dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                        dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                        dataMap.put(this.openKey, this.boardData.buyFourText);
                        dataMap.put(this.highKey, this.boardData.sellFourText);
                        dataMap.put(this.lowKey, this.boardData.buyFiveText);
                        dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                        dataMap.put(amountKey, this.boardData.sellTwoVolumeText);
                        dataMap.put(amplitudeKey, this.boardData.sellFiveAmountText);

                        this.leftKeys.add(this.openKey);
                        this.leftKeys.add(this.highKey);
                        this.leftKeys.add(this.lowKey);
                        this.leftKeys.add(this.volumeKey);
                        this.leftKeys.add(amountKey);
                        this.leftKeys.add(amplitudeKey);

                        dataMap.put(prevCloseKey, this.boardData.buyOneText);
                        rightKeys.add(prevCloseKey);
                    }
                } else {
                    // US and LSE-style codes show total value in the grid, and 52-week high,
                    // 52-week low and PE in the bottom row.
                    hasMoreButton = true;
                    dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                    dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                    dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                    dataMap.put(this.openKey, this.boardData.buyFourText);
                    dataMap.put(this.highKey, this.boardData.sellFourText);
                    dataMap.put(this.lowKey, this.boardData.buyFiveText);
                    dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
                    dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                    dataMap.put(totalValueKey, this.boardData.totalValueText);

                    this.leftKeys.add(this.openKey);
                    this.leftKeys.add(this.highKey);
                    this.leftKeys.add(this.lowKey);
                    this.leftKeys.add(this.turnoverKey);
                    this.leftKeys.add(this.volumeKey);
                    this.leftKeys.add(totalValueKey);

                    dataMap.put(high52Key, this.boardData.floatValueText);
                    dataMap.put(low52Key, this.boardData.peRatioText);
                    dataMap.put(peRatioKey, this.boardData.sellOneAmountText);

                    rightKeys.add(high52Key);
                    rightKeys.add(low52Key);
                    rightKeys.add(peRatioKey);
                }
            } else {
                // Bonds and funds without a positive lastPrice use volume ratio in the grid;
                // convertibles then get conversion value and premium, and the rest get outer/inner
                // volume.
                hasMoreButton = true;

                // 最新价
                dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
                // 涨额
                dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
                // 涨幅
                dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

                // 今开
                dataMap.put(this.openKey, this.boardData.buyFourText);
                dataMap.put(this.highKey, this.boardData.sellFourText);
                dataMap.put(this.lowKey, this.boardData.buyFiveText);

                dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
                dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);
                dataMap.put(volumeRatioKey, this.boardData.highLimitText);

                this.leftKeys.add(this.openKey);
                this.leftKeys.add(this.highKey);
                this.leftKeys.add(this.lowKey);
                this.leftKeys.add(this.volumeKey);
                this.leftKeys.add(this.amountKey);
                this.leftKeys.add(volumeRatioKey);

                if (RelatedStockBondManager.isConvertibleBounds(stock)) {
                    dataMap.put(prevCloseKey, this.boardData.buyOneText);
                    dataMap.put(conversionValueKey, this.boardData.conversionVolumeText);
                    // The "%" is appended even when coverAmountText is a dash, because no check
                    // comes before the concatenation.
                    dataMap.put(conversionPremiumKey, this.boardData.coverAmountText + "%");
                    int premiumColor = PriceBoardData.getPremiumColor(this.boardData.coverAmountText);
                    colorMap.put(conversionPremiumKey, premiumColor);

                    this.rightKeys.add(prevCloseKey);
                    this.rightKeys.add(conversionValueKey);
                    this.rightKeys.add(conversionPremiumKey);
                } else {
                    dataMap.put(prevCloseKey, this.boardData.buyOneText);
                    dataMap.put(outerDiscKey, this.boardData.outerVolumeText);
                    dataMap.put(innerDiscKey, this.boardData.innerVolumeText);

                    this.rightKeys.add(prevCloseKey);
                    this.rightKeys.add(outerDiscKey);
                    this.rightKeys.add(innerDiscKey);
                }

            }
        } else {
            // 大盘、板块
            hasMoreButton = true;
            // Indices and sectors share the A-share grid layout and show the market breadth counts
            // below.
            dataMap.put(this.latestPriceKey, this.boardData.buyThreeText);
            dataMap.put(this.changeAmountKey, this.boardData.sellFiveText);
            dataMap.put(changeRateKey, this.boardData.buyOneVolumeText);

            dataMap.put(this.openKey, this.boardData.buyFourText);
            dataMap.put(this.highKey, this.boardData.sellFourText);
            dataMap.put(this.lowKey, this.boardData.buyFiveText);
            dataMap.put(this.turnoverKey, this.boardData.sellFourVolumeText);
            dataMap.put(this.volumeKey, this.boardData.buyThreeVolumeText);
            dataMap.put(this.amountKey, this.boardData.sellTwoVolumeText);

            this.leftKeys.add(this.openKey);
            this.leftKeys.add(this.highKey);
            this.leftKeys.add(this.lowKey);
            this.leftKeys.add(this.turnoverKey);
            this.leftKeys.add(this.volumeKey);
            this.leftKeys.add(this.amountKey);

            dataMap.put(advancingCountKey, this.boardData.upCountText);
            dataMap.put(flatCountKey, this.boardData.flatCountText);
            dataMap.put(decliningCountKey, this.boardData.downCountText);

            rightKeys.add(advancingCountKey);
            rightKeys.add(flatCountKey);
            rightKeys.add(decliningCountKey);
        }

    }

    /**
     * Fills only leftKeys, up to eight to match the eight landscape cells; rightKeys stays empty,
     * so drawBottomRow draws nothing in landscape.
     */
    private void setupLandscapeKeys() {
        if (stock.isOtcFund()) {
            setupOtcSimpleKeys();
            return;
        }
        if (!stock.isUSA() && !StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
            // Options use all eight cells, with intrinsic value, exercise price and remaining days
            // among them.
            if (stock.isStockOptions()) {// 期权
                hasMoreButton = false;
                dataMap.put(this.latestPriceKey, boardData.buyThreeText);
                dataMap.put(this.changeAmountKey, boardData.sellFiveText);
                dataMap.put(changeRateKey, boardData.buyOneVolumeText);

                dataMap.put(this.openKey, boardData.buyFourText);
                dataMap.put(this.highKey, boardData.sellFourText);
                dataMap.put(this.lowKey, boardData.buyFiveText);
                dataMap.put(this.intrinsicValueKey, boardData.preCloseText);
                dataMap.put(this.volumeKey, boardData.buyThreeVolumeText);
                dataMap.put(this.amountKey, boardData.sellTwoVolumeText);
                dataMap.put(exerciseKey, boardData.exercisePriceText);
                dataMap.put(this.remainingDaysKey, boardData.volumeRatioText);

                this.leftKeys.add(this.openKey);
                this.leftKeys.add(this.highKey);
                this.leftKeys.add(this.lowKey);
                this.leftKeys.add(this.intrinsicValueKey);
                this.leftKeys.add(this.volumeKey);
                this.leftKeys.add(this.amountKey);
                this.leftKeys.add(exerciseKey);
                this.leftKeys.add(this.remainingDaysKey);
            } else if (stock.isGangGu()) {
                hasMoreButton = false;
                // 最新价
                dataMap.put(this.latestPriceKey, boardData.buyThreeText);
                // 涨额
                dataMap.put(this.changeAmountKey, boardData.sellFiveText);
                // 涨幅
                dataMap.put(changeRateKey, boardData.buyOneVolumeText);

                // 今开
                dataMap.put(this.openKey, boardData.buyFourText);
                dataMap.put(this.highKey, boardData.sellFourText);
                dataMap.put(this.lowKey, boardData.buyFiveText);
                dataMap.put(marketCapKey, boardData.totalValueText);
                dataMap.put(this.turnoverKey, boardData.sellFourVolumeText);
                dataMap.put(this.volumeKey, boardData.buyThreeVolumeText);
                dataMap.put(this.amountKey, boardData.sellTwoVolumeText);
                dataMap.put(this.floatValueKey, boardData.buyOneAmountText);

                this.leftKeys.add(this.openKey);
                this.leftKeys.add(this.highKey);
                this.leftKeys.add(this.lowKey);
                this.leftKeys.add(marketCapKey);
                this.leftKeys.add(this.turnoverKey);
                this.leftKeys.add(this.volumeKey);
                this.leftKeys.add(this.amountKey);
                this.leftKeys.add(this.floatValueKey);

                if (StockMarketUtil.isCbbc(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    dataMap.put(premiumKey, boardData.outerVolumeText);
                    dataMap.put(streetRatioKey, boardData.streetRatioText);
                    dataMap.put(recoveryPriceKey, boardData.recoveryPriceText);
                    // The keys are replaced in place so positions stay fixed. With the order open
                    // 0, high 1, low 2, market cap 3, turnover 4, volume 5, amount 6, float value
                    // 7, a CBBC gets premium at 4, street ratio at 3 and recovery price at 7.
                    this.leftKeys.set(this.leftKeys.indexOf(this.turnoverKey), premiumKey);
                    this.leftKeys.set(this.leftKeys.indexOf(marketCapKey), streetRatioKey);
                    this.leftKeys.set(this.leftKeys.indexOf(this.floatValueKey), recoveryPriceKey);
                } else if (StockMarketUtil.isWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    // Warrants make the same three replacements, with hedge value and implied
                    // volatility in place of street ratio and recovery price.
                    dataMap.put(premiumKey, boardData.outerVolumeText);
                    dataMap.put(offsetValueKey, boardData.hedgeValueText);
                    dataMap.put(impliedVolatilityKey, boardData.impliedVolatilityText);
                    this.leftKeys.set(this.leftKeys.indexOf(this.turnoverKey), premiumKey);
                    this.leftKeys.set(this.leftKeys.indexOf(marketCapKey), offsetValueKey);
                    this.leftKeys.set(this.leftKeys.indexOf(this.floatValueKey), impliedVolatilityKey);
                }
            } else if (StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())) {

                // US blocks list seven keys, which leaves the last landscape cell empty.
                hasMoreButton = false;
                // 最新价
                dataMap.put(this.latestPriceKey, boardData.buyThreeText);
                // 涨额
                dataMap.put(this.changeAmountKey, boardData.sellFiveText);
                // 涨幅
                dataMap.put(changeRateKey, boardData.buyOneVolumeText);

                dataMap.put(this.openKey, boardData.buyFourText);
                dataMap.put(this.highKey, boardData.sellFourText);
                dataMap.put(this.lowKey, boardData.buyFiveText);
                dataMap.put(marketCapKey, boardData.totalValueText);
                dataMap.put(this.turnoverKey, boardData.sellFourVolumeText);
                dataMap.put(this.volumeKey, boardData.buyThreeVolumeText);
                dataMap.put(this.amountKey, boardData.sellTwoVolumeText);

                this.leftKeys.add(this.openKey);
                this.leftKeys.add(this.highKey);
                this.leftKeys.add(this.lowKey);
                this.leftKeys.add(marketCapKey);
                this.leftKeys.add(this.turnoverKey);
                this.leftKeys.add(this.volumeKey);
                this.leftKeys.add(this.amountKey);
            } else {
                hasMoreButton = false;
                // 最新价
                dataMap.put(this.latestPriceKey, boardData.buyThreeText);
                // 涨额
                dataMap.put(this.changeAmountKey, boardData.sellFiveText);
                // 涨幅
                dataMap.put(changeRateKey, boardData.buyOneVolumeText);

                // 今开
                dataMap.put(this.openKey, boardData.buyFourText);
                dataMap.put(this.highKey, boardData.sellFourText);
                dataMap.put(this.lowKey, boardData.buyFiveText);
                dataMap.put(marketCapKey, boardData.totalValueText);
                dataMap.put(this.turnoverKey, boardData.sellFourVolumeText);
                // As in the portrait A-share branch, filling and listing the volume use two
                // separate tests.
                if (boardData.priceUnit == 1) {
                    dataMap.put(sessionVolumeKey, boardData.buyThreeVolumeText);
                } else {
                    dataMap.put(volumeKey, boardData.buyThreeVolumeText);
                }
                dataMap.put(this.amountKey, boardData.sellTwoVolumeText);
                dataMap.put(this.floatValueKey, boardData.buyOneAmountText);

                this.leftKeys.add(this.openKey);
                this.leftKeys.add(this.highKey);
                this.leftKeys.add(this.lowKey);
                this.leftKeys.add(marketCapKey);
                this.leftKeys.add(this.turnoverKey);

                if (StockMarketUtil.isSessionVolumeCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    this.leftKeys.add(sessionVolumeKey);
                } else {
                    this.leftKeys.add(this.volumeKey);
                }
                this.leftKeys.add(this.amountKey);
                this.leftKeys.add(this.floatValueKey);
            }
        } else {
            // US and LSE-style codes show 52-week high and low in slots 3 and 7.
            hasMoreButton = false;
            // 最新价
            dataMap.put(this.latestPriceKey, boardData.buyThreeText);
            // 涨额
            dataMap.put(this.changeAmountKey, boardData.sellFiveText);
            // 涨幅
            dataMap.put(changeRateKey, boardData.buyOneVolumeText);

            // 今开
            dataMap.put(this.openKey, boardData.buyFourText);
            dataMap.put(this.highKey, boardData.sellFourText);
            dataMap.put(this.lowKey, boardData.buyFiveText);
            dataMap.put(high52Key, boardData.floatValueText);
            // 换手
            dataMap.put(this.turnoverKey, boardData.sellFourVolumeText);
            dataMap.put(this.volumeKey, boardData.buyThreeVolumeText);
            // 金额
            dataMap.put(this.amountKey, boardData.sellTwoVolumeText);
            dataMap.put(low52Key, boardData.peRatioText);

            this.leftKeys.add(this.openKey);
            this.leftKeys.add(this.highKey);
            this.leftKeys.add(this.lowKey);
            this.leftKeys.add(high52Key);
            this.leftKeys.add(this.turnoverKey);
            this.leftKeys.add(this.volumeKey);
            this.leftKeys.add(this.amountKey);
            this.leftKeys.add(low52Key);
        }
    }

    /**
     * Portrait fund keys. drawWithSize, which draws the portrait fund board, reads boardData
     * fields directly; these lists and entries are what the grid painters would read.
     */
    private void setupOtcKeys() {
        hasMoreButton = true;
        if (stock.isOtcMoneyFund()) {
            // Money funds list the seven-day yield and five return periods in the grid, and risk
            // level and year-to-date in the bottom row.
            dataMap.put(dateLabelKey, boardData.haPrice3);
            dataMap.put(latestPriceKey, boardData.buyThreeText);
            dataMap.put(sevenDayYieldKey, boardData.haPrice10);
            dataMap.put(oneMonthKey, boardData.haPrice4);
            dataMap.put(threeMonthKey, boardData.haPrice5);
            dataMap.put(sixMonthKey, boardData.haPrice6);
            dataMap.put(oneYearKey, boardData.haPrice7);
            dataMap.put(sinceInceptionKey, boardData.haPrice11);
            leftKeys.add(sevenDayYieldKey);
            leftKeys.add(oneMonthKey);
            leftKeys.add(threeMonthKey);
            leftKeys.add(sixMonthKey);
            leftKeys.add(oneYearKey);
            leftKeys.add(sinceInceptionKey);
            dataMap.put(riskLevelKey, boardData.haPrice13);
            dataMap.put(yearToDateKey, boardData.haPrice12);
            rightKeys.add(riskLevelKey);
            rightKeys.add(yearToDateKey);
        } else {
            // Other funds list six return periods in the grid, and risk level, since-inception and
            // year-to-date in the bottom row.
            dataMap.put(latestPriceKey, boardData.buyThreeText);
            dataMap.put(changeRateKey, boardData.buyOneVolumeText);
            dataMap.put(dateLabelKey, boardData.haPrice3);
            dataMap.put(oneMonthKey, boardData.haPrice4);
            dataMap.put(threeMonthKey, boardData.haPrice5);
            dataMap.put(sixMonthKey, boardData.haPrice6);
            dataMap.put(oneYearKey, boardData.haPrice7);
            dataMap.put(threeYearKey, boardData.haPrice8);
            dataMap.put(fiveYearKey, boardData.haPrice9);
            leftKeys.add(oneMonthKey);
            leftKeys.add(threeMonthKey);
            leftKeys.add(sixMonthKey);
            leftKeys.add(oneYearKey);
            leftKeys.add(threeYearKey);
            leftKeys.add(fiveYearKey);
            dataMap.put(riskLevelKey, boardData.haPrice13);
            dataMap.put(sinceInceptionKey, boardData.haPrice11);
            dataMap.put(yearToDateKey, boardData.haPrice12);
            rightKeys.add(riskLevelKey);
            rightKeys.add(sinceInceptionKey);
            rightKeys.add(yearToDateKey);
        }
        // Runs after all values are in dataMap, so each listed return gets its "%" and color
        // exactly once per setData call.
        applyPercentColors(leftKeys);
        applyPercentColors(rightKeys);
    }

    /**
     * Landscape fund keys: only leftKeys are filled, seven for money funds and eight for others,
     * and no tap areas are offered.
     */
    private void setupOtcSimpleKeys() {
        hasMoreButton = false;
        if (stock.isOtcMoneyFund()) {
            dataMap.put(dateLabelKey, boardData.haPrice3);
            dataMap.put(latestPriceKey, boardData.buyThreeText);
            dataMap.put(sevenDayYieldKey, boardData.haPrice10);
            dataMap.put(oneMonthKey, boardData.haPrice4);
            dataMap.put(threeMonthKey, boardData.haPrice5);
            dataMap.put(sixMonthKey, boardData.haPrice6);
            dataMap.put(oneYearKey, boardData.haPrice7);
            dataMap.put(sinceInceptionKey, boardData.haPrice11);
            dataMap.put(yearToDateKey, boardData.haPrice12);
            leftKeys.add(sevenDayYieldKey);
            leftKeys.add(oneMonthKey);
            leftKeys.add(threeMonthKey);
            leftKeys.add(sixMonthKey);
            leftKeys.add(oneYearKey);
            leftKeys.add(sinceInceptionKey);
            leftKeys.add(yearToDateKey);
        } else {
            dataMap.put(latestPriceKey, boardData.buyThreeText);
            dataMap.put(changeRateKey, boardData.buyOneVolumeText);
            dataMap.put(dateLabelKey, boardData.haPrice3);
            dataMap.put(oneMonthKey, boardData.haPrice4);
            dataMap.put(threeMonthKey, boardData.haPrice5);
            dataMap.put(sixMonthKey, boardData.haPrice6);
            dataMap.put(oneYearKey, boardData.haPrice7);
            dataMap.put(threeYearKey, boardData.haPrice8);
            dataMap.put(fiveYearKey, boardData.haPrice9);
            dataMap.put(sinceInceptionKey, boardData.haPrice11);
            dataMap.put(yearToDateKey, boardData.haPrice12);
            leftKeys.add(oneMonthKey);
            leftKeys.add(threeMonthKey);
            leftKeys.add(sixMonthKey);
            leftKeys.add(oneYearKey);
            leftKeys.add(threeYearKey);
            leftKeys.add(fiveYearKey);
            leftKeys.add(sinceInceptionKey);
            leftKeys.add(yearToDateKey);
        }
        applyPercentColors(leftKeys);
    }

    /**
     * 收益率着色并追加百分号，风险等级除外
     */
    private void applyPercentColors(ArrayList<DataKey<String>> keys) {
        // riskLevelKey is skipped by reference identity; any other key is compared with this field
        // and is not skipped.
        for (DataKey<String> key : keys) {
            if (key == riskLevelKey) {
                continue;
            }
            String value = dataMap.get(key);
            // Null and dash values stay as they are. Any other value is colored by a leading minus
            // sign and gets "%" appended, so "-1.23" becomes "-1.23%" with the em_skin_color_19
            // color, and "2.5" becomes "2.5%" with em_skin_color_20.
            if (value != null && !DataFormatter.SYMBOL_DASH.equals(value)) {
                if (value.startsWith("-")) {
                    colorMap.put(key, SkinColors.getSkinColor(R.color.em_skin_color_19));
                } else {
                    colorMap.put(key, SkinColors.getSkinColor(R.color.em_skin_color_20));
                }
                dataMap.put(key, value + "%");
            }
        }
    }

    /**
     * Must be called before setData and before the first draw, both of which read the stock
     * without a null check.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * An eight-character input is read as yyyyMMdd and written as yyyy/MM/dd. Any other length is
     * read as yyyyMMddHHmm and written as yyyy/MM/dd HH:mm. Any exception, including a parse
     * failure or a null input throwing on length(), is printed and the input is returned
     * unchanged, so null stays null.
     */
    private String formatDate(String dateString) {
        String formatDate;
        try {
            SimpleDateFormat inputDateFormat;
            if (dateString.length() == 8) {
                inputDateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = inputDateFormat.parse(dateString);
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                formatDate = outputDateFormat.format(date);
            } else {
                inputDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                Date date = inputDateFormat.parse(dateString);
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                formatDate = outputDateFormat.format(date);
            }
            return formatDate;
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
    }
}
