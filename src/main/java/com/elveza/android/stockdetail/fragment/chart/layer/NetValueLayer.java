/*
 * Draws a fund's estimated net value for the day. The chart has a background fill, a five-line
 * grid, price labels on the left, percent change against preClosePrice on the right, start and end
 * time labels, the value line, a full-screen button and a disclaimer footer with a warning icon.
 * setDayData must run before the first draw, because it sets dayData, computes all axis labels and
 * records the widest label on each side. prepareLayout then uses those widths to place the plot
 * rectangle, rebuilding it only when the canvas size changes or after setDayData or
 * setFooterOptions clear canvasRect. A tap on the button area reaches FullButtonListener through
 * getTouchAreas and onTargetTouched.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.math.BigDecimal;

/**
 * 基金净值估算图层
 */
public class NetValueLayer extends ChartView.Layer {

    private int lineWidth = ScreenUtils.dpToPx(1);
    private int axisLeftMargin = ScreenUtils.dpToPx(15);//坐标轴的大框往内偏了axisLeftMargin个像素
    private int axisLeftGap = ScreenUtils.dpToPx(6);//固定间距空间 用来画文字
    private int chartTop = ScreenUtils.dpToPx(58);//从顶部到网格的距离
    //居中两行提示时网格距底部的距离
    private int chartBottomExpanded = ScreenUtils.dpToPx(70);
    //默认时网格距底部的距离
    private int chartBottomDefault = ScreenUtils.dpToPx(72);

    private int labelGap = ScreenUtils.dpToPx(5);//文字和网格的间隙

    private int xLabelOffset = ScreenUtils.dpToPx(12);//时间文字距离横轴的距离
    private int fullButtonSize = ScreenUtils.dpToPx(23);//全屏按钮的大小
    private int fullButtonRightMargin = ScreenUtils.dpToPx(20);//按钮的右边距
    private int fullButtonBottomMargin = ScreenUtils.dpToPx(12);//按钮最底部距离网格的最底边

    private int footerIconSize = ScreenUtils.dpToPx(12);//提示图标的大小
    private int footerSpacing = ScreenUtils.dpToPx(2);//图标与文字、两行文字之间的间距
    private int footerTopOffset = ScreenUtils.dpToPx(31);//居中两行提示距网格底边的距离
    private int footerTopOffsetWide = ScreenUtils.dpToPx(40);//默认提示距网格底边的距离

    private OneDayData dayData;
    /**
     * Index 0 belongs to the top grid line and index 4 to the bottom one. Both arrays are filled
     * in setDayData.
     */
    private String[] leftLabels = new String[5];
    private String[] rightLabels = new String[5];
    /**
     * When true, the layer uses the centered footer and the chartBottomExpanded margin; otherwise
     * it uses the left-aligned footer and chartBottomDefault.
     */
    private boolean wideFooter;//是否使用居中两行的底部提示

    private boolean showFullButton = true;//是否显示全屏按钮
    private Paint gridPaint;//用来画网格线和曲线
    private Paint footerPaint;//画底部提示文字
    private Paint axisLabelPaint;//画左右两边的文字，和网格下方的文字
    /**
     * Canvas size at the last layout. Null means plotRect must be rebuilt on the next draw.
     */
    private Rect canvasRect;
    private Rect plotRect;//网格的四边
    /**
     * Width in pixels of the widest of the five labels on each side, measured in setDayData and
     * used to inset plotRect.
     */
    private float leftLabelWidth;
    private float rightLabelWidth;
    private Paint iconPaint;
    private Bitmap fullIcon;
    private Bitmap warnIcon;
    /**
     * Touch target around the drawn button. It is set only when the button is drawn, so it is null
     * until then and after the button is hidden.
     */
    private Rect fullButtonRect;
    private NetValueLayer.FullButtonListener fullButtonListener;

    public NetValueLayer() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);//抗锯齿
        gridPaint.setStyle(Paint.Style.STROKE);//空心

        axisLabelPaint = new Paint();
        axisLabelPaint.setAntiAlias(true);
        axisLabelPaint.setTextSize(ScreenUtils.dpToPx(10));
        axisLabelPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

        footerPaint = new Paint();
        footerPaint.setAntiAlias(true);
        footerPaint.setTextSize(ScreenUtils.dpToPx(10));
        footerPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);//实心
        iconPaint.setFilterBitmap(true);//位图过滤

        // iconPaint's color is also the background fill drawn by prepareLayout.
        iconPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
        // Either icon may be absent. The button and the footer icon are skipped when their bitmap
        // is null.
        BitmapDrawable iconSrc1 = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.full_normal);
        BitmapDrawable iconSrc2 = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_otc_warn_hint);
        if (iconSrc1 != null) {
            fullIcon = iconSrc1.getBitmap();
        }
        if (iconSrc2 != null) {
            warnIcon = iconSrc2.getBitmap();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Returns before anything is drawn, background included, when there is no positive
        // previous close or no rows.
        if (dayData.preClosePrice <= 0) {
            return;
        }
        if (dayData.dayRows.length <= 0) {
            return;
        }
        // Layout must come first: it builds plotRect, which every later step reads, and paints the
        // background that the rest draws over.
        prepareLayout(canvas);
        drawWithSize(canvas);
        drawNetValueLine(canvas);
        drawFullButton(canvas);
        drawFooter(canvas);

    }


    private void drawWithSize(Canvas canvas) {
        // Integer division: a 203px plot gives 50px steps, so the bottom line sits 3px above
        // plotRect.bottom.
        int gridHeight = plotRect.height() / 4;//等分成四份
        gridPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
        // gridPaint is shared with the value line, so each user sets its width and color before
        // drawing.
        gridPaint.setStrokeWidth(1);
        axisLabelPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));//左右文字的颜色

        for (int i = 0; i < 5; i++) {//共有五条横线
            int y = plotRect.top + i * gridHeight;//每条线Y轴的像素
            float startX = plotRect.left;
            float stopX = plotRect.right;
            float lineY = (float) y;
            canvas.drawLine(startX, lineY, stopX, lineY, gridPaint);
            // Left labels end labelGap left of the plot and right labels start labelGap right of
            // it, both vertically centered on the line.
            drawTextAligned(leftLabels[i], (float) plotRect.left - labelGap, lineY, canvas, Paint.Align.RIGHT, axisLabelPaint);
            drawTextAligned(rightLabels[i], (float) plotRect.right + labelGap, lineY, canvas, Paint.Align.LEFT, axisLabelPaint);
        }
        // Time labels sit xLabelOffset below the plot, one flush with each side.
        drawTextAligned(dayData.closeTimeText, (float) plotRect.left, (float) plotRect.bottom + xLabelOffset, canvas, Paint.Align.LEFT, axisLabelPaint);
        drawTextAligned(dayData.lastTimeText, (float) plotRect.right, (float) plotRect.bottom + xLabelOffset, canvas, Paint.Align.RIGHT, axisLabelPaint);

    }


    /**
     * 画全屏按钮
     */
    private void drawFullButton(Canvas canvas) {
        if (fullIcon == null) return;
        if (showFullButton) {
            // The button sits inside the plot. Its right side is fullButtonRightMargin from the
            // canvas edge, and its bottom is fullButtonBottomMargin above plotRect.bottom.
            int right = canvas.getWidth() - fullButtonRightMargin;
            int left = right - fullButtonSize;
            int bottom = plotRect.bottom - fullButtonBottomMargin;
            int top = bottom - fullButtonSize;

            Rect rect = new Rect(
                    left,
                    top,
                    right,
                    bottom);
            // The touch rect grows by labelGap on all sides. For example, a 23dp button with a 5dp
            // gap becomes a 33dp square target.
            fullButtonRect = new Rect(
                    left - labelGap,
                    top - labelGap,
                    right + labelGap,
                    bottom + labelGap);
            canvas.drawBitmap(fullIcon, null, rect, iconPaint);
        }
    }

    /**
     * 画出估值曲线
     */
    @SuppressLint("DrawAllocation")
    private void drawNetValueLine(Canvas canvas) {
        gridPaint.setStrokeWidth(lineWidth);
        Path path = new Path();
        float lastY = 0;
        // Non-positive values break the line. lastY drops to 0, so the next positive value starts
        // a new segment with moveTo instead of joining the previous point.
        for (int i = 0; i < dayData.dayRows.length; i++) {
            // Column 1 of each row is the plotted value, truncated to int.
            int v = (int) dayData.dayRows[i][1];
            if (v > 0) {
                // Uses sampleCount rather than the row count, so fewer rows than samples fill only
                // part of the width.
                float x = indexToX(i, dayData.sampleCount);
                float y = valueToY(v);
                if (lastY != 0) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                }
                lastY = y;
            } else {
                lastY = 0;
            }
        }
        gridPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        canvas.drawPath(path, gridPaint);
    }

    /**
     * 画脚文案
     */
    private void drawFooter(Canvas canvas) {
        // The text size is set to 11dp here on every draw, overriding the constructor's 10dp.
        footerPaint.setTextSize(ScreenUtils.dpToPx(11));
        footerPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
        float fontHeight = footerPaint.descent() - footerPaint.ascent();
        if (wideFooter) {//居中两行
            // Measured with the exact first line, so the icon and that line can be centered as one
            // group.
            float textWidth = footerPaint.measureText("净值估算数据按照基金持仓和指数走势估算，");
            float cvWidth = canvas.getWidth();
            int offsetX = 0;
            int top = plotRect.bottom + footerTopOffset;
            int bottom = top + footerIconSize;
            if (warnIcon != null) {
                // Centers the icon, the gap and the first line as one group, and offsetX shifts
                // the text center right by half the icon plus gap. Example: canvas 360, text 300,
                // icon 12 and gap 2 put the icon at 23..35 and the text at 37..337.
                int left = (int) ((cvWidth - textWidth - footerIconSize - footerSpacing) / 2.0f);
                int right = left + footerIconSize;
                Rect src = new Rect(left, top, right, bottom);
                canvas.drawBitmap(warnIcon, null, src, iconPaint);
                offsetX = (footerIconSize + footerSpacing) / 2;
            }
            float baseY = (top + bottom) / 2.0f;
            float baseX = cvWidth / 2.0f;
            drawTextAligned("净值估算数据按照基金持仓和指数走势估算，", baseX + offsetX, baseY, canvas, Paint.Align.CENTER, footerPaint);
            float fontRowSpacing = fontHeight + footerSpacing;
            float baseY2 = baseY + fontRowSpacing;
            // The second line is centered on the canvas alone, one font height plus footerSpacing
            // below the first.
            drawTextAligned("不构成投资建议，仅供参考，实际涨跌幅以基金净值为准", baseX, baseY2, canvas, Paint.Align.CENTER, footerPaint);
        } else {//左对齐（默认）
            // Left-aligned layout: the icon sits at axisLeftMargin, and both lines start after the
            // icon plus spacing. The first line is vertically centered on the icon.
            int top = plotRect.bottom + footerTopOffsetWide;
            int bottom = top + footerIconSize;
            int left = axisLeftMargin;
            if (warnIcon != null) {
                int right = left + footerIconSize;
                Rect src = new Rect(left, top, right, bottom);
                canvas.drawBitmap(warnIcon, null, src, iconPaint);
            }
            float baseY = (top + bottom) / 2.0f;
            float fontRowSpacing = fontHeight + footerSpacing;
            float baseY2 = baseY + fontRowSpacing;
            float baseX = left + footerIconSize + footerSpacing;
            drawTextAligned("净值估算数据按照基金持仓和指数走势估算，不构成投资建议，", baseX, baseY, canvas, Paint.Align.LEFT, footerPaint);
            drawTextAligned("仅供参考，实际涨跌幅以基金净值为准", baseX, baseY2, canvas, Paint.Align.LEFT, footerPaint);
        }

    }

    /**
     * 画布尺寸变化时重新计算网格区域
     *
     * @param cvs 画布
     */
    private void prepareLayout(Canvas cvs) {
        // Rebuilt on the first draw, when the canvas size changes, or after setDayData or
        // setFooterOptions. Label widths and footer mode are read only here, so changes to them
        // appear at the next rebuild.
        if (canvasRect == null
                || canvasRect.width() != cvs.getWidth()
                || canvasRect.height() != cvs.getHeight()) {
            canvasRect = new Rect(0, 0, cvs.getWidth(), cvs.getHeight());
            // Example: margin 15, widest left label 30 and gap 6 put the plot's left edge at 51px.
            // The right edge is inset the same way using the right label width.
            plotRect = new Rect(
                    (int) (axisLeftMargin + leftLabelWidth + axisLeftGap),//左边
                    chartTop,//头部
                    (int) (cvs.getWidth() - axisLeftMargin - rightLabelWidth - axisLeftGap),//右边
                    cvs.getHeight() - (wideFooter ? chartBottomExpanded : chartBottomDefault)
            );
        }
        // Fills the whole canvas with iconPaint's color on every draw.
        cvs.drawRect(canvasRect, iconPaint);
    }


    @Override
    public TouchArea[] getTouchAreas() {
        // Builds a new array on each call. The area's bounds are null until the button has been
        // drawn, and onTargetTouched ignores such taps.
        return new TouchArea[]{
                new TouchArea("fullBtn", fullButtonRect)
        };
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        if (area.bounds == null) {
            return;
        }
        if (fullButtonListener != null) {//外部方法处理全屏按钮
            // This name must match the one used in getTouchAreas.
            if ("fullBtn".equals(area.name)) {
                fullButtonListener.onFullButtonClick();
            }
        }
    }

    /**
     * Maps minVolume to plotRect.bottom and maxVolume to plotRect.top linearly. Example: min 900,
     * max 1100 and value 1000 give v 0.5, the vertical middle. It needs plotRect from a prior
     * layout.
     */
    public float valueToY(long value) {
        Rect rect = plotRect;
        float volRange = dayData.maxVolume - dayData.minVolume;
        float height = rect.height();
        float v = 1.0f - (value - dayData.minVolume) * 1.0f / volRange;
        return rect.top + height * v;
    }

    private float indexToX(int index, int capacity) {
        float width = plotRect.width();
        // Index i lands at (i+1)/capacity of the width, so index 0 sits one step right of the left
        // edge and index capacity−1 on the right edge. For example, width 240 and capacity 240 put
        // index 0 at left+1.
        return plotRect.left + width * ((index + 1) * 1.0f / capacity);
    }

    public void setDayData(OneDayData data) {

        this.dayData = data;
        // Forces prepareLayout to rebuild plotRect, because the label widths are about to change.
        canvasRect = null;

        // rate comes from DataFormatter.formatRatioRound with 4 digits. Rows 0 and 4 show it times
        // 100 with opposite signs, while rows 1 and 3 are computed from v1 and v2.
        float rate = DataFormatter.formatRatioRound(
                this.dayData.maxVolume, this.dayData.preClosePrice, 4, false);

        // preClosePrice is the middle line (0.00%), and v1 and v2 lie halfway to the maximum and
        // minimum. Example: total 1000, max 1100, min 900 give v1 1050 and v2 950, so rows 1 and 3
        // read 5.00% and −5.00%.
        double v1 = (this.dayData.preClosePrice + this.dayData.maxVolume) / 2.0f;
        double v2 = (this.dayData.preClosePrice + this.dayData.minVolume) / 2.0f;
        //左侧价格标签
        leftLabels[0] = formatPrice(this.dayData.maxVolume);
        // Each label is measured with axisLabelPaint at its current text size, and the width kept
        // is the largest of the five.
        leftLabelWidth = axisLabelPaint.measureText(leftLabels[0]);//获得以像素计，该字符串的宽度。

        leftLabels[1] = formatPrice(v1);
        leftLabelWidth = Math.max(leftLabelWidth, axisLabelPaint.measureText(leftLabels[1]));

        leftLabels[2] = formatPrice(this.dayData.preClosePrice * 1.0f);
        leftLabelWidth = Math.max(leftLabelWidth, axisLabelPaint.measureText(leftLabels[2]));

        leftLabels[3] = formatPrice(v2);
        leftLabelWidth = Math.max(leftLabelWidth, axisLabelPaint.measureText(leftLabels[3]));

        leftLabels[4] = formatPrice(this.dayData.minVolume);
        leftLabelWidth = Math.max(leftLabelWidth, axisLabelPaint.measureText(leftLabels[4]));
        //右侧涨跌幅标签
        rightLabels[4] = DataFormatter.format(-rate * 100, 2) + "%";
        rightLabelWidth = axisLabelPaint.measureText(rightLabels[4]);

        rightLabels[3] = DataFormatter.format((v2 - this.dayData.preClosePrice) / (double) this.dayData.preClosePrice * 100, 2) + "%";
        rightLabelWidth = Math.max(rightLabelWidth, axisLabelPaint.measureText(rightLabels[3]));

        // The middle row is always zero percent because that line stands for preClosePrice.
        rightLabels[2] = DataFormatter.format(0L, 2) + "%";
        rightLabelWidth = Math.max(rightLabelWidth, axisLabelPaint.measureText(rightLabels[2]));

        rightLabels[1] = DataFormatter.format((v1 - this.dayData.preClosePrice) / (double) this.dayData.preClosePrice * 100, 2) + "%";
        rightLabelWidth = Math.max(rightLabelWidth, axisLabelPaint.measureText(rightLabels[1]));

        rightLabels[0] = DataFormatter.format(rate * 100, 2) + "%";
        rightLabelWidth = Math.max(rightLabelWidth, axisLabelPaint.measureText(rightLabels[0]));


    }

    /**
     * Treats baseY as the vertical center of the text: adding half the font height and subtracting
     * descent gives the baseline. The given alignment also stays set on textPaint.
     */
    private void drawTextAligned(String text, float baseX, float baseY, Canvas canvas, Paint.Align align, Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = baseY + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        textPaint.setTextAlign(align);
        canvas.drawText(text, baseX, baseline, textPaint);
    }

    public Rect getPlotRect() {
        // Before the first layout, callers get an empty rect instead of null; afterwards the
        // layer's own rect is returned.
        if (plotRect == null) {
            return new Rect(0, 0, 0, 0);
        }
        return plotRect;
    }

    /**
     * The first argument selects the centered footer. canvasRect is cleared because the plot's
     * bottom margin depends on that choice.
     */
    public void setFooterOptions(boolean visibility, boolean showFullButton) {
        this.showFullButton = showFullButton;
        this.wideFooter = visibility;
        canvasRect = null;
        // Clearing the touch rect gives the hidden button null bounds, so onTargetTouched ignores
        // taps on it.
        if (!showFullButton) {
            fullButtonRect = null;
        }
    }

    public interface FullButtonListener {
        void onFullButtonClick();
    }

    private String formatPrice(double value) {
        // Rounds half up to a whole number (rounding mode 4), so 1050.5 becomes 1051, before
        // DataFormatter applies pricePrecision and sessionLength.
        return DataFormatter.formatWithDecimal(BigDecimal.valueOf(value).setScale(0, 4).longValue(), this.dayData.pricePrecision, this.dayData.sessionLength);
    }

    public void setFullButtonListener(NetValueLayer.FullButtonListener fullButtonListener) {
        this.fullButtonListener = fullButtonListener;
    }

}
