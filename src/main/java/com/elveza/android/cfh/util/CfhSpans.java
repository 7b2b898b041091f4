package com.elveza.android.cfh.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 财富号文本里用到的 span
 */
public class CfhSpans {

    /**
     * 前缀标签：圆角背景加描边，标签文字用描边色，左右各留 inset
     */
    public static class TagSpan extends ReplacementSpan {
        private final int bgColor;
        private final int strokeColor;
        private final int strokeWidth;
        private final int radius;
        private final int inset;

        public TagSpan(int bgColor, int strokeColor, int strokeWidth, int radius, int inset) {
            this.bgColor = bgColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.radius = radius;
            this.inset = inset;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(text, start, end)) + 2 * inset;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.measureText(text, start, end) + 2 * inset;
            float half = strokeWidth / 2f;
            RectF rect = new RectF(x + half, top + half, x + width - half, bottom - half);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, start, end, x + inset, y, paint);

            paint.setColor(color);
            paint.setStyle(style);
        }
    }
}
