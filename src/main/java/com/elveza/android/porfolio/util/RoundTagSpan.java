/*
 * Draws a short label as a rounded, filled or outlined tag inside a line of text. Its size comes
 * from the label, not from the characters it replaces. Builder collects sizes in dp and color
 * resource ids. The constructor resolves those colors through SkinManager and measures the tag
 * width once. getSize reports that width plus horizontalMargin while keeping the host paint's line
 * metrics, and draw paints the box and centers the label in it. An empty label leaves width at 0
 * and the paints null, and draw then does nothing.
 */
package com.elveza.android.porfolio.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class RoundTagSpan extends ReplacementSpan
{
    private float cornerRadius;
    private float horizontalMargin;
    private float textSize;
    private int textColor;
    private int bgColor;
    /**
     * Padding in pixels added to each side of labels longer than one character.
     */
    private int padding;
    private String text;
    /**
     * Height of the tag box in pixels, and also the width used for one-character labels.
     */
    private float minWidth;
    /**
     * True draws only the outline of the box; false fills it.
     */
    private boolean stroke;
    private Paint fillPaint;
    /**
     * Tag width computed once in the constructor; it stays 0 when the label is empty.
     */
    private float width;
    private Paint textPaint;

    private RoundTagSpan(Builder builder)
    {
        super();
        cornerRadius = builder.cornerRadius;
        horizontalMargin = builder.horizontalMargin;
        textSize = builder.textSize;
        textColor = builder.textColor;
        bgColor = builder.bgColor;
        padding = builder.padding;
        text = builder.text;
        minWidth = builder.minWidth;
        stroke = builder.stroke;

        // Empty labels skip measuring and paint creation; draw checks the same condition before
        // touching the null paints.
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        width = measureWidth(text);

        initPaints();
    }

    private void initPaints()
    {
        fillPaint = new Paint();
        // Colors are resolved once here, so a later skin change does not recolor an existing span.
        fillPaint.setColor(SkinManager.getSkinResources().getColor(bgColor));
        fillPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(SkinManager.getSkinResources().getColor(textColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // CENTER alignment makes drawText's x the middle of the label, which draw relies on.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float measureWidth(String str)
    {
        // Labels of two or more characters get the measured text width plus padding on both sides,
        // e.g. 20px of text with 2px padding gives 24px. A single character gets a box minWidth
        // wide, matching its height, so it draws as a square.
        if (str.length() > 1)
        {
            Rect textBound = new Rect();
            // A separate Paint is needed because textPaint is created only after measuring.
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(str, 0, str.length(), textBound);

            return textBound.width() + (padding * 2);
        }
        else
        {
            return minWidth;
        }

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm)
    {
        // Copying the host paint's metrics keeps the line height unchanged, so the tag does not
        // push neighboring lines apart. fm is null when only the width is requested.
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        if (fm != null)
        {
            fm.top = pfm.top;
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.bottom = pfm.bottom;
        }
        // The int cast truncates, e.g. width 24.6 plus margin 5.2 reserves 29px. The margin space
        // lies to the right of the drawn box.
        return (int) (width + horizontalMargin);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint)
    {
        if (TextUtils.isEmpty(this.text))
        {
            return;
        }
        fillPaint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);

        RectF rectF;
        Paint.FontMetricsInt fmt = paint.getFontMetricsInt();
        // Centers a minWidth-tall box on the host text's ascent-to-descent span. With ascent -20,
        // descent 5 and minWidth 16, the top is y + (25 - 16) / 2 - 20, which is y - 15.5.
        float centerY = y + (((fmt.descent - fmt.ascent) - minWidth) / 2) + fmt.ascent;
        // The left edge is inset by one pixel; the right edge sits at x + width.
        rectF = new RectF(x + 1, centerY, x + width, centerY + minWidth);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);

        Paint.FontMetricsInt tempFmt = textPaint.getFontMetricsInt();
        float drawX = rectF.left + width / 2;
        float textHeight = tempFmt.bottom - tempFmt.top;

        // Places the baseline so the label's top-to-bottom height is centered in the box.
        // Subtracting the negative top moves from the box top down to the baseline.
        float drawY = rectF.top + ((minWidth - textHeight) / 2) - tempFmt.top;
        canvas.drawText(this.text, drawX, drawY, textPaint);
    }

    /**
     * Defaults give a 16dp-tall tag labeled "-". Size setters take dp and convert to pixels as
     * they are called, while the color setters take resource ids.
     */
    public static class Builder
    {
        private float cornerRadius = ScreenUtils.dpToPx(2);
        private float horizontalMargin = ScreenUtils.dpToPx(2);
        private float textSize = ScreenUtils.dpToPx(14);
        private int textColor = R.color.pf_title_label_text;
        private int bgColor = R.color.pf_title_label_bg;
        private int padding = ScreenUtils.dpToPx(2);
        private String text = "-";
        private float minWidth = ScreenUtils.dpToPx(16);
        private boolean stroke = false;

        public Builder()
        {
        }

        public Builder setTextSize(int textSize)
        {
            this.textSize = ScreenUtils.dpToPx(textSize);
            return this;
        }

        public Builder setTextColor(int textColor)
        {
            this.textColor = textColor;
            return this;
        }

        public Builder setBgColor(int bgColor)
        {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setPadding(int padding)
        {
            this.padding = ScreenUtils.dpToPx(padding);
            return this;
        }

        public Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public Builder setMinWidth(int minWidth)
        {
            this.minWidth = ScreenUtils.dpToPx(minWidth);
            return this;
        }

        public Builder setStroke(boolean stroke)
        {
            this.stroke = stroke;
            return this;
        }

        public RoundTagSpan build()
        {
            return new RoundTagSpan(this);
        }
    }
}
