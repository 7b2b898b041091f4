package com.elveza.android.stockdetail.chart.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.element.ChartElement;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * K线图底部的日期区间模块：左边是第一根可见K线的日期，右边是最后一根的日期。
 */
public class DateRangeElement extends ChartElement {

    private final int textSize = ScreenUtils.dpToPx(12.0F);
    private String leftText = "";
    private String rightText = "";

    public void layout(int left, int top, int right, int bottom) {
        // An inverted rect leaves the bounds empty, so nothing is drawn.
        if (right < left || bottom < top) {
            reset();
            return;
        }
        setBounds(left, top, right, bottom);
    }

    public DateRangeElement setLeftText(String text) {
        leftText = text == null ? "" : text;
        return this;
    }

    public DateRangeElement setRightText(String text) {
        rightText = text == null ? "" : text;
        return this;
    }

    @Override
    public void onDraw(Canvas canvas, PaintProvider paintProvider) {
        TextPaint paint = paintProvider.getPaint();
        Rect bounds = getBounds();
        paint.setTextSize(textSize);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2f;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftText, bounds.left, baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightText, bounds.right, baseline, paint);
        paint.setTextAlign(align);
    }
}
