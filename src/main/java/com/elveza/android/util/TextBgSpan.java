/*
 * Draws its own string inside a filled or outlined rounded rectangle or circle in place of the
 * spanned characters. Builder sets the paints and geometry. Changing the text size or horizontal
 * padding re-measures a cached width, which getSize reports with the margins added and draw uses
 * as the box width. draw centers the box vertically between the line's top and bottom, shifted by
 * the offsets, and centers the text inside it.
 */
package com.elveza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.style.ReplacementSpan;

/**
 * 带背景色的文字
 */
public class TextBgSpan extends ReplacementSpan {

    /**
     * This string is what gets drawn and measured; the text arguments of getSize and draw are not
     * read.
     */
    private final String text;
    /**
     * Reused across draw calls and fully rewritten each time.
     */
    private final RectF bounds = new RectF();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Recomputed only in setTextSize, setPaddingLeft and setPaddingRight, so the circle flag
     * affects it only when set before one of those calls.
     */
    private int width;
    private int leftMargin;
    private int rightMargin;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private boolean circle;
    private int cornerRadius;
    private int topOffset;
    private int bottomOffset;
    private boolean useAscentHeight;

    TextBgSpan(@NonNull String text) {
        this.text = text;
        // CENTER alignment makes drawText's x the horizontal midpoint, which draw sets to the box
        // center.
        textPaint.setTextAlign(Paint.Align.CENTER);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    void setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
    }

    void setBgColor(@ColorInt int color) {
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    void setStrokeColor(@ColorInt int color) {
        // This shares bgPaint with setBgColor, so whichever is called last decides both the color
        // and the style.
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.STROKE);
    }

    void setStrokeMode(boolean stroke) {
        bgPaint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    void setTextSize(int size) {
        textPaint.setTextSize(size);
        width = measureWidth();
    }

    void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
        width = measureWidth();
    }

    void setPaddingRight(int padding) {
        this.paddingRight = padding;
        width = measureWidth();
    }

    void setLeftMargin(@Px int margin) {
        leftMargin = margin;
    }

    void setRightMargin(@Px int margin) {
        rightMargin = margin;
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    void setCircle(boolean circle) {
        this.circle = circle;
    }

    void setCornerRadius(@Px int radius) {
        this.cornerRadius = radius;
    }

    private int measureWidth() {
        // Text width plus horizontal padding, for example 20 + 4 + 4 = 28. In circle mode it is at
        // least the font's top-to-bottom height, so a height of 33 gives 33.
        int measureWidth = (int) (textPaint.measureText(text) + paddingLeft + paddingRight);
        if (!circle) {
            return measureWidth;
        }
        return Math.max(measureWidth, (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top));
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Copies textPaint's metrics into fm so the line height follows this span's text size
        // rather than the surrounding paint.
        if (fm != null) {
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            fm.top = metricsInt.top;
            fm.leading = metricsInt.leading;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        return width + leftMargin + rightMargin;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        // This is evaluated in int arithmetic, so an odd sum is truncated, e.g. (0 + 0 + 41 -
        // 0) / 2 = 20.
        float centerY = (top + topOffset + bottom - bottomOffset) / 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // useAscentHeight chooses the tighter descent-minus-ascent height over bottom-minus-top.
        float textHeight = useAscentHeight ? fm.descent - fm.ascent : (fm.bottom - fm.top);
        // The box starts after leftMargin. Its height is the text height centered on centerY,
        // extended by paddingTop and paddingBottom.
        bounds.left = x + leftMargin;
        bounds.top = centerY - (textHeight / 2) - paddingTop;
        bounds.right = bounds.left + width;
        bounds.bottom = centerY + (textHeight / 2) + paddingBottom;
        if (circle) {
            // The radius is half the width and the circle sits at the box center, so vertical
            // padding does not change its size.
            int radius = width / 2;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, bgPaint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);
        }
        // Ascent is negative, so this puts the middle of the glyphs on centerY; for example,
        // ascent -28 and descent 8 give dy = centerY + 10.
        float dy = centerY - ((fm.ascent + fm.descent) / 2);
        canvas.drawText(this.text, bounds.centerX(), dy, textPaint);
    }


    /**
     * Every call mutates one span instance, and build returns that same object, so calls made
     * after build still change it.
     */
    public static class Builder {

        private final TextBgSpan span;

        public Builder(@NonNull String text) {
            span = new TextBgSpan(text);
        }

        public Builder textColor(@ColorInt int color) {
            span.setTextColor(color);
            return this;
        }

        public Builder textSize(@Px int size) {
            span.setTextSize(size);
            return this;
        }

        /**
         * 为true时textHeight根据fm.ascent和fm.descent计算<br>
         * 为false时textHeight根据fm.bottom和fm.top计算
         */
        public Builder useAscentHeight(boolean enable) {
            // draw reads this flag on each call, so no re-measure is needed.
            span.useAscentHeight = enable;
            return this;
        }

        public Builder bgColor(@ColorInt int color) {
            span.setBgColor(color);
            return this;
        }

        public Builder strokeColor(@ColorInt int color) {
            span.setStrokeColor(color);
            return this;
        }

        public Builder strokeMode(boolean stroke) {
            span.setStrokeMode(stroke);
            return this;
        }

        public Builder paddingTop(@Px int padding) {
            // Vertical padding is only read in draw, so the field is written directly without
            // re-measuring the width.
            span.paddingTop = padding;
            return this;
        }

        public Builder paddingBottom(@Px int padding) {
            span.paddingBottom = padding;
            return this;
        }

        public Builder circle(boolean circle) {
            span.setCircle(circle);
            return this;
        }

        public Builder cornerRadius(@Px int radius) {
            span.setCornerRadius(radius);
            return this;
        }

        public Builder paddingLeft(@Px int padding) {
            span.setPaddingLeft(padding);
            return this;
        }

        public Builder paddingRight(@Px int padding) {
            span.setPaddingRight(padding);
            return this;
        }

        public Builder leftMargin(@Px int margin) {
            span.setLeftMargin(margin);
            return this;
        }

        public Builder rightMargin(@Px int margin) {
            span.setRightMargin(margin);
            return this;
        }

        public Builder bottomOffset(@Px int offset) {
            span.setBottomOffset(offset);
            return this;
        }

        public TextBgSpan build() {
            return span;
        }
    }
}
