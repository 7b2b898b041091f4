/*
 * Renders an intraday price chart into an off-screen bitmap that onDraw copies to the screen.
 * onSizeChanged, or a missing bitmap, runs rebuildBitmap, which binds the shared canvas field to a
 * new bitmap and calls paint. paint draws, in order, the grid, the price curve with volume bars
 * and gradient fill, the scale labels, the average line, the optional asymmetric labels and flag,
 * and the time labels. The area above the time strip is split into thirds: prices fill the top two
 * via priceToY and volumes the bottom one via rateToY. Rows of viewData.data supply price in
 * column 1, average in 2 and volume in 3.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/***
 *分时图
 *
 */
public class MinuteFullView extends AbsBaseView {
    /**
     * Static, so every instance shares them and each constructor overwrites them. mHeight3 is the
     * time strip at the bottom and mHeight2 is one third of the rest: a 300px total with a 30px
     * strip gives 90px, so prices span 0 to 180 and volumes 180 to 270.
     */
    public static float mHeight2;
    public static float mHeight3;
    /**
     * Starts as a dimension value and becomes the view height in onSizeChanged; mHeight2 and
     * mHeight3 are computed only in the constructor.
     */
    private int totalHeight;

    private Shader gradientShader = null;
    private int gradientStartColor;
    private int gradientEndColor;
    private Paint drawPaint;
    private Paint textPaint;
    private Path linePath;

    private int bgColor;
    private int lineColor;

    public MinuteFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        plotWidth = width;
        totalHeight = (int) getResources()
                .getDimension(R.dimen.dimen_trade_full_toptick_height);
        
        mHeight3 = (int) getResources()
                .getDimension(R.dimen.dimen_trade_minline_height);
        mHeight2 = (totalHeight - mHeight3) / 3f;

        drawPaint = new Paint();
        drawPaint.setTextSize(getResources().getDimension(
                R.dimen.minline_textsize_big));
        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(
                R.dimen.minline_textsize_big));
        linePath = new Path();

        backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trade_status_tp);
    }

    /**
     * The two-argument constructor loads no colours, so reSkin here fills bgColor, lineColor and
     * the gradient colours; a null viewData leaves the existing one in place.
     */
    public MinuteFullView(Context context, AttributeSet attrs, MinuteViewData viewData) {
        this(context, attrs);
        if (viewData != null) {
            this.viewData = viewData;
        }
        reSkin(SkinManager.getCurrentTheme());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Adopts the new size as the full drawing area and rebuilds the bitmap, which repaints at
        // once.
        width = w;
        plotWidth = width;
        height = h;
        totalHeight = height;

        rebuildBitmap();
    }

    /*绘制*/
    @Override
    public void paint() {
        /*条件成熟，重新创建Bitmap。*/
        if (canvas == null || cacheBitmap == null || cacheBitmap.isRecycled()) {
            // rebuildBitmap itself calls paint on the new bitmap, so after a rebuild this call
            // draws everything a second time; if the bitmap could not be created, nothing is
            // drawn.
            rebuildBitmap();
            if (cacheBitmap == null) {
                return;
            }
        }
        // Chart width is the leftRate share of the view: 1000px at 0.8 gives 800px. drawGrid puts
        // a vertical divider at this x, and the grid goes first because it fills the background.
        plotWidth = (int) (width * viewData.leftRate);
        //绘制表格
        drawGrid();
        //绘制收盘价曲线
        drawPriceCurve(canvas);
        //绘制价格标签轴
        drawPriceAxis(canvas);
        //绘制均价线
        drawAvgLine(canvas);
        if (viewData.isNotSymmetric) {
            //绘制左右刻度
            drawAsymmetricLabels();
        }
        if (viewData.needPaintTPFlag) {
            drawTpFlag();
        }
        drawTimeLabels();
    }

    private void drawTpFlag() {
        if (viewData != null) {
            if (backBitmap != null) {
                // Drawn over the grid and curve at the top-left corner, before the time labels.
                canvas.drawBitmap(backBitmap, 0, 0, null);
            }
        }
    }

    /*绘制底部时间标签*/
    private void drawTimeLabels() {
        if (viewData != null) {

            drawPaint = new Paint();
            drawPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
            drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_18_1));
            drawPaint.setAntiAlias(true);
            // The left label is at x 1, the middle label is centred, and the right label ends at
            // plotWidth - 1, each using the width of "00:00"; plotWidth 800 and a 40px text width
            // give 1, 379 and 759. All three sit at the middle of the time strip.
            int[] startX = new int[]{1, (plotWidth - 1 - (int) drawPaint.measureText("00:00")) / 2,
                    plotWidth - 1 - (int) drawPaint.measureText("00:00")};
            //绘制时间标签文字
            //index=0：负责左边；
            //index=1：负责中间；
            //index=2：负责右边；
            drawTimeText(viewData.startTime, startX[0], (int) (totalHeight - mHeight3 / 2f));
            drawTimeText(viewData.middleTime, startX[1], (int) (totalHeight - mHeight3 / 2f));
            drawTimeText(viewData.endTime, startX[2], (int) (totalHeight - mHeight3 / 2f));
        }
    }

    /*绘制表格*/
    private void drawGrid() {
        try {
            // Fills the whole view, one pixel past totalHeight, with bgColor, then outlines the
            // chart area above the time strip and draws the divider at plotWidth.
            drawPaint = new Paint();
            
            drawPaint.setColor(bgColor);
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, totalHeight + 1, drawPaint);

            drawPaint.setColor(
                    SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_9));
            drawPaint.setStyle(Paint.Style.STROKE);

            canvas.drawRect(0, 0, width - 1, totalHeight - mHeight3, drawPaint);

            canvas.drawLine(plotWidth, 0, plotWidth, totalHeight,
                    drawPaint);

            drawPaint.setColor(
                    SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_10));
            // Half-band steps run from 0.5 to 3 times mHeight2; the loop skips the last, so lines
            // fall at 0.5 to 2.5 times, and the one at 2.5 switches to the border colour.
            float[] startY = new float[]{mHeight2 * 0.5f, mHeight2, mHeight2 * 1.5f, mHeight2 * 2f, mHeight2 * 2.5f,
                    mHeight2 * 3f};
            //绘制左右横线
            for (int i = 0; i < startY.length - 1; i++) {
                if (i == startY.length - 2) {
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_9));
                }
                canvas.drawLine(0, startY[i], plotWidth, startY[i], drawPaint);
            }
            //绘制中间三条竖线
            drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_10));
            // Dotted vertical lines at each quarter of plotWidth: a 1px segment every 3px from the
            // top down to height - 1 - mHeight3.
            int[] startX = new int[]{plotWidth / 4, plotWidth / 2, plotWidth * 3 / 4};
            for (int j : startX) {
                int max = (int) (height - 1 - mHeight3);
                int i = 0;
                while (i < max) {
                    canvas.drawLine(j, i, j, i + 1, drawPaint);
                    i += 3;
                }
            }
            drawPaint.setStyle(Paint.Style.FILL);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /*绘制价格标签轴*/
    private void drawPriceAxis(Canvas canvas) {
        // Skipped only when there is no data and the centre price is negative; either one alone
        // still draws the scale.
        if (viewData.data == null && viewData.getCenterPrice() < 0) {
            return;
        }
        drawPriceScale(canvas, roundToNearestTen(viewData.max1), roundToNearestTen(viewData.min1));
    }

    private void drawPriceScale(Canvas canvas, long maxPrice, long minPrice) {
        // The default and asymmetric scales are checked first; otherwise the side farther from the
        // centre sets a symmetric range. With centre 1000, max 1040 and min 980, drawUpScale runs.
        // Equal distances with max != min, such as 1020 and 980, fall through to drawDownScale,
        // and max == min uses the fixed scale.
        if (useDefaultScale()) {
            final float downPrice1 = viewData.getCenterPrice() * 0.995f;
            final float downPrice2 = viewData.getCenterPrice() * 0.990f;
            final float upPrice1 = viewData.getCenterPrice() * 1.005f;
            final float upPrice2 = viewData.getCenterPrice() * 1.010f;
            // Fixed bands of ±0.5% and ±1% around the centre with hard-coded rate strings; the up
            // prices are truncated by the int cast while the down prices are rounded.
            viewData.upPrices[0] = DataFormatter.formatOuterPrice((int) upPrice2,
                    viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.upPrices[1] = DataFormatter.formatOuterPrice((int) upPrice1,
                    viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.upRates[0] = "1.00%";
            viewData.upRates[1] = "0.50%";
            viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(downPrice1),
                    viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(downPrice2),
                    viewData.decLen, viewData.decLen2, viewData.isWaihui);
            viewData.downRates[0] = "0.50%";
            viewData.downRates[1] = "1.00%";
            drawScaleLabels(canvas);
        } else if (viewData.isNotSymmetric) {
            drawAsymmetricScale(maxPrice, minPrice, canvas);
        } else if (Math.abs(maxPrice - viewData.getCenterPrice()) > Math.abs(minPrice - viewData.getCenterPrice())) {
            TradeLog.logWarn("MinView", "paint2Up");
            drawUpScale(maxPrice, canvas);
        } else if (maxPrice == minPrice) {
            TradeLog.logWarn("MinView", "paintNormal");
            drawNormalScale(canvas);
        } else {
            TradeLog.logWarn("MinView", "paint2Down");
            drawDownScale(minPrice, canvas);
        }
    }

    private void drawUpScale(long maxPrice, Canvas canvas) {
        //传入的是上半部最值
        long diff = (maxPrice - viewData.getCenterPrice()) / 2;
        // diff is half the distance to the top, using integer division. With centre 1000 and max
        // 1040: diff 20, up prices 1040 and 1020, percents 0.04 and 0.02, down prices 980 and 960,
        // with down rates mirroring the up rates.
        viewData.upPrices[0] = DataFormatter.formatOuterPrice(maxPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = DataFormatter.formatOuterPrice(maxPrice - diff,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = DataFormatter.formatRate(maxPrice,
                viewData.getCenterPrice());
        viewData.upRates[1] = DataFormatter.formatRate(maxPrice - diff,
                viewData.getCenterPrice());
        float maxUpPercent = ((float) maxPrice / ((float) viewData.getCenterPrice())) - 1f;
        float centerUpPercent = ((float) (maxPrice - diff) / ((float) viewData.getCenterPrice())) - 1f;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        // Math.abs keeps the mirrored price positive when the rise exceeds 100%: a percent of 1.5
        // gives 0.5 times the centre.
        float downPrice1 = viewData.getCenterPrice() * Math.abs(1f - centerUpPercent);
        float downPrice2 = viewData.getCenterPrice() * Math.abs(1f - maxUpPercent);

        viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(downPrice1),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(downPrice2),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);

        drawScaleLabels(canvas);
    }

    private void drawDownScale(long minPrice, Canvas canvas) {
        //传入的是下半部最值
        long minUpPrice = 2 * viewData.getCenterPrice() - minPrice;
        // The low is reflected above the centre, so centre 1000 and min 970 give minUpPrice 1030,
        // diff 15, up prices 1030 and 1015 and down prices 985 and 970; the rest mirrors
        // drawUpScale.
        long diff = (minUpPrice - viewData.getCenterPrice()) / 2;
        viewData.upPrices[0] = DataFormatter.formatOuterPrice(minUpPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = DataFormatter.formatOuterPrice(minUpPrice - diff,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = DataFormatter.formatRate(minUpPrice,
                viewData.getCenterPrice());
        viewData.upRates[1] = DataFormatter.formatRate(minUpPrice - diff,
                viewData.getCenterPrice());
        float minUpPercent = ((float) minUpPrice / ((float) viewData.getCenterPrice())) - 1f;
        float centerUpPercent = ((float) (minUpPrice - diff) / ((float) viewData.getCenterPrice())) - 1f;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        float downPrice1 = viewData.getCenterPrice() * Math.abs(1f - centerUpPercent);
        float downPrice2 = viewData.getCenterPrice() * Math.abs(1f - minUpPercent);

        viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(downPrice1),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(downPrice2),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);

        drawScaleLabels(canvas);
    }

    private void drawNormalScale(Canvas canvas) {
        final float downPrice1 = viewData.getCenterPrice() * 0.995f;
        final float downPrice2 = viewData.getCenterPrice() * 0.990f;
        final float upPrice1 = viewData.getCenterPrice() * 1.005f;
        final float upPrice2 = viewData.getCenterPrice() * 1.010f;
        viewData.upPrices[0] = DataFormatter.formatOuterPrice((int) upPrice2,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = DataFormatter.formatOuterPrice((int) upPrice1,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = "1.00%";
        viewData.upRates[1] = "0.50%";
        viewData.downPrices[0] = DataFormatter.formatOuterPrice(Math.round(downPrice1),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = DataFormatter.formatOuterPrice(Math.round(downPrice2),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downRates[0] = "0.50%";
        viewData.downRates[1] = "1.00%";
        drawScaleLabels(canvas);
    }

    @Override
    protected void drawScaleLabels(Canvas canvas) {
        // drawPriceCurve leaves its gradient shader on drawPaint, so it is cleared here, or the
        // labels would be filled with the gradient.
        drawPaint.setShader(null);
        drawPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(viewData.upPriceColors[0]);
        //绘制上半部右齐标签
        drawPaint.setTextAlign(Paint.Align.RIGHT);
        // Only upPrices[0], upRates[0], downPrices[1] and downRates[1] are drawn here. A baseline
        // at the text size puts the top labels flush with the top edge; rates are right-aligned
        // 5px inside plotWidth and prices sit 5px from the left.
        canvas.drawText(viewData.upRates[0], plotWidth - 5, (int) drawPaint.getTextSize(), drawPaint);
        //绘制上半部左齐标签
        drawPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(viewData.upPrices[0], 5, (int) drawPaint.getTextSize(), drawPaint);
        //绘制中间值标签
        String strCenterWithoutColor = DataFormatter.formatOuterPrice(viewData.getClosePrice(),
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        // The centre label shows the close price in a neutral colour at mHeight2, the middle of
        // the price band; the lower labels sit at 2 * mHeight2, the band's bottom, raised 8px.
        drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_18_1));
        canvas.drawText(strCenterWithoutColor, 5, (int) (mHeight2 + drawPaint.getTextSize() / 2) - 8, drawPaint);
        float downLabelsY = mHeight2 * 2;
        drawPaint.setColor(viewData.downPriceColors[1]);
        //绘制下半部左齐标签
        canvas.drawText(viewData.downPrices[1], 5, (int) downLabelsY - 8, drawPaint);
        //绘制下半部右齐标签
        drawPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(viewData.downRates[1], plotWidth - 5, (int) downLabelsY - 8, drawPaint);
        //绘制总量文字的位置
        int volumeWord = (int) (downLabelsY + drawPaint.getTextSize());
        drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_18_1));
        // The peak volume label goes just below the price band, only without the flag and with
        // non-empty data and max2 >= 0; otherwise an empty string is drawn. isKCB formats it with
        // formatVolume2Hand.
        if (!viewData.needPaintTPFlag && viewData.data != null && viewData.data.length != 0 && viewData.max2 >= 0) {
            if (viewData.isKCB) {
                canvas.drawText(DataFormatter.formatVolume2Hand(viewData.max2, true,
                        DataFormatter.FormatType.FORMAT_MONEYOUTER), plotWidth - 5,
                        volumeWord, drawPaint);
            } else {
                canvas.drawText(String.valueOf(viewData.max2), plotWidth - 5,
                        volumeWord, drawPaint);
            }
        } else {
            canvas.drawText("", plotWidth - 5,
                    volumeWord, drawPaint);
        }
        drawPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * With checkAmountWhenDrawMinLine set, zero-volume points are skipped too; isGcOrR skips every
     * point either way.
     */
    private boolean shouldPaintVolume(long volume) {
        if (viewData.checkAmountWhenDrawMinLine) {
            return !(volume == 0 || viewData.isGcOrR);
        } else {
            return !viewData.isGcOrR;
        }
    }

    /*绘制均价线*/
    private void drawAvgLine(Canvas canvas) {
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || viewData.data.length == 0) {
            return;
        } else {
            if (!viewData.needPaintMinute) {
                return;
            }
        }
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(2);

        float deltaStartX = 1;
        // An x of 1 marks that there is no previous point yet, so the first accepted point only
        // sets the start and no segment is drawn to it.
        float deltaStartY = (int) priceToY(viewData.data[0][2] - viewData.min1, viewData.max1 - viewData.min1);
        //循环绘制均价线
        for (int i = 0; i < viewData.length; i++) {
            // x uses integer arithmetic against data.length while the loop stops at
            // viewData.length, so points are spaced for the full array; with plotWidth 800 and 240
            // rows, point 100 lands at 333.
            float deltaStopX = 1 * plotWidth * i / viewData.data.length;
            float deltaStopY = (int) priceToY(viewData.data[i][2] - viewData.min1, viewData.max1 - viewData.min1);
            // Rejected points leave the start unchanged, so the next accepted point joins straight
            // across the gap.
            if (shouldPaintVolume(viewData.data[i][3])) {
                if ((int) deltaStartX != 1 && viewData.needPaintAvgLine) {
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_20));
                    canvas.drawLine(deltaStartX, deltaStartY, deltaStopX, deltaStopY, drawPaint);
                }
                deltaStartX = deltaStopX;
                deltaStartY = deltaStopY;
            }
        }
    }

    /*绘制价格曲线*/
    private void drawPriceCurve(Canvas canvas) {
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || viewData.data.length <= 0) {
            return;
        } else {
            if (!viewData.needPaintMinute) {
                return;
            }
        }
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        float startX = 1;
        float startY = (int) priceToY(viewData.data[0][1] - viewData.min1, viewData.max1 - viewData.min1);
        // Baseline of the fill and the bottom of the price band, equal to 2 * mHeight2 while
        // totalHeight is the height mHeight2 was derived from.
        float stopYCap = totalHeight - mHeight3 - mHeight2;

        linePath.reset();
        linePath.moveTo(startX, stopYCap);
        for (int i = 0; i < viewData.length; i++) {
            float stopX = 1 * plotWidth * i / viewData.data.length;
            float stopY = (int) priceToY(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);
            // The volume bar top comes from column 3 and lies between 3 * mHeight2 for min2 and 2
            // * mHeight2 for max2.
            float stopYVolume = (int) rateToY(viewData.data[i][3] - viewData.min2, viewData.max2 - viewData.min2);
            //绘制曲线
            drawPaint.setShader(null);
            drawPaint.setColor(lineColor);
            drawPaint.setStrokeWidth(3);
            canvas.drawLine((int) startX, startY, stopX, stopY, drawPaint);

            //绘制当前价格与昨收的关系
            if (i == 0) {
                // The first bar compares with the close price and later bars with the previous
                // point's price; a rise or no change uses colour 25, a fall colour 26. Each bar
                // runs from its volume height to the top of the time strip, 1px right of the
                // point.
                if (viewData.data[0][1] >= viewData.getClosePrice()) {
                    // 红色
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_25));
                } else {
                    //绿色
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_26));
                }
                canvas.drawLine(stopX + 1, stopYVolume, stopX + 1, totalHeight - mHeight3, drawPaint);
            } else {
                if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_25));
                } else {
                    drawPaint.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_26));
                }
                canvas.drawLine(stopX + 1, stopYVolume, stopX + 1, totalHeight - mHeight3, drawPaint);
            }
            //绘制渐变背景
            gradientShader = new LinearGradient((int) startX, 0, stopX, stopYCap, gradientStartColor, gradientEndColor,
                    Shader.TileMode.CLAMP);
            // The gradient is rebuilt for every point, and FILL style plus the last shader stay on
            // drawPaint for the closing drawPath call.
            drawPaint.setStrokeWidth(1);
            drawPaint.setShader(gradientShader);
            drawPaint.setStyle(Paint.Style.FILL);
            if (i == 0) {
                linePath.lineTo((int) startX, startY);
            } else {
                // Later path points sit 3px below the price line, which is drawn 3px wide; the
                // first point uses the line's own y.
                linePath.lineTo(stopX, stopY + 3);
            }
            startX = stopX;
            startY = stopY;
        }
        linePath.lineTo((int) startX, stopYCap);
        linePath.close();
        canvas.drawPath(linePath, drawPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is rebuilt when it was never made or was recycled; if creation fails nothing
        // is copied, but super.onDraw still runs.
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            rebuildBitmap();
        }
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, drawPaint);
        }
        super.onDraw(canvas);
    }

    /*重新创建Bitmap*/
    private void rebuildBitmap() {
        if (canvas == null) {
            canvas = new Canvas();
        }
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
        try {
            // Creation fails for a zero or negative size or when memory runs out; either way
            // cacheBitmap is left null and nothing is painted.
            cacheBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            cacheBitmap = null;
            return;
        } catch (OutOfMemoryError e) {
            cacheBitmap = null;
            return;
        }
        canvas.setBitmap(cacheBitmap);
        paint();
    }

    /**
     * 价格对应的纵坐标
     */
    @Override
    protected final float priceToY(long total, long max) {
        // Maps an offset above min1 to a y in the price band: 0 gives 2 * mHeight2 and the full
        // range gives 0, so with mHeight2 90 a point halfway up lands at y 90.
        float per = 1 * total * 1f / max * 1;
        return mHeight2 * 2 * 1 * (1f - (per));
    }

    /**
     * 量高
     */
    protected final float rateToY(long total, long max) {
        // A ratio of 0 gives 3 * mHeight2, the bottom of the volume band, and 1 gives 2 *
        // mHeight2, its top.
        float per = total * 1f / max;
        return mHeight2 * (3 - per);
    }

    /*四舍五入*/
    private long roundToNearestTen(long number) {
        // Returns the value divided by ten with halves rounded up, not a multiple of ten: 1234
        // gives 123 and 1235 gives 124. For negatives the remainder is never >= 5, so -15 gives
        // -1.
        if (number % 10 >= 5) {
            number = number / 10 + 1;
        } else {
            number = number / 10;
        }
        return number;
    }

    /*绘制时间刻度文字*/
    private void drawTimeText(String strTime, int startX, int startY) {
        Paint.FontMetrics fontMetrics = drawPaint.getFontMetrics();
        // Shifts the baseline so the text's font box is centred on startY.
        float appliedY = startY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(strTime, startX, appliedY, drawPaint);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // bgColor comes from the theme argument, while the gradient and line colours always come
        // from the current theme in SkinManager.
        bgColor = skinTheme.getColor(R.color.em_skin_color_5);

        gradientStartColor = SkinManager.getCurrentTheme().getColor(R.color.trade_skin_color_alpha_30);
        gradientEndColor = SkinManager.getCurrentTheme().getColor(R.color.trade_skin_color_alpha_0);

        lineColor = SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_32_1);
    }
}
