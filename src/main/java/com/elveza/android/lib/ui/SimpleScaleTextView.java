/*
 * Draws one line of text that is kept within its measured width. In wrap-content modes the width
 * is the text width plus padding, capped at maxWidth. onDraw squeezes wider text horizontally, and
 * when the squeeze would go to half or below it also cuts the text and adds an ellipsis. Size,
 * style, colour, gravity and maxWidth come from the standard Android attributes, with a colour
 * resource resolved through SkinManager. onMeasure stores the size that onDraw uses, and the
 * paint's horizontal scale is reset after each draw and in setText.
 */
package com.elveza.android.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class SimpleScaleTextView extends View {
    private final static int DEFAULT_TEXT_SIZE = ScreenUtils.dpToPx(12.0F);
    private int measuredWidth;
    private int measuredHeight;

    private int textSize = DEFAULT_TEXT_SIZE;
    private int maxWidth = Integer.MAX_VALUE;
    private int textColor;
    private String text = "";
    private TextPaint textPaint = new TextPaint();
    /**
     * onDraw tells apart only RIGHT and CENTER; every other value, including 0 from code-built
     * views, draws at the left padding.
     */
    private int gravity;

    public SimpleScaleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Built without attributes: only the default size and anti-aliasing are set, while colour,
        // gravity and typeface keep their initial values.
        if (attrs == null) {
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            return;
        }
        // Indices into the result follow this list: 0 size, 1 style, 2 colour, 3 gravity, 4
        // maxWidth.
        TypedArray style = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.gravity,
                android.R.attr.maxWidth,
        });
        textSize = style.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);
        // peekValue shows whether the colour came from a resource: a resource colour is fetched
        // through SkinManager and a literal one is read directly. Without the attribute, textColor
        // stays 0.
        TypedValue typedValue = style.peekValue(2);
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            textColor = resourceId != 0 ? SkinManager.getInstance().getColor(resourceId) : style.getColor(2, textColor);
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        gravity = style.getInt(3, Gravity.LEFT);
        maxWidth = style.getDimensionPixelSize(4, Integer.MAX_VALUE);
        int fontStyle = style.getInt(1, 0);
        textPaint.setTypeface(createTypeface(fontStyle));
        style.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the default size that super computed.
        setMeasuredDimension(
                measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the given size. AT_MOST and UNSPECIFIED both use the font's top-to-bottom
        // extent plus vertical padding.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int textHeight = fontMetrics.bottom - fontMetrics.top + getPaddingTop();
            size = textHeight + getPaddingBottom();
        }
        return size;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // Example: text 120 px wide with padding 8 and 8 gives 136, which becomes 100 when
            // maxWidth is 100.
            size = (int) (textPaint.measureText(text) + getPaddingLeft() + getPaddingRight());
            size = size > maxWidth ? maxWidth : size;
        }
        return size;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        // Clears any squeeze left from drawing the old text before the new text is measured.
        textPaint.setTextScaleX(1f);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.text;
        float currentWidth = textPaint.measureText(text);
        int drawWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        if (currentWidth > drawWidth) {
            // Examples: drawWidth 90 and text 100 wide give a ratio of 0.9, drawn at scale 0.882.
            // drawWidth 40 gives 0.4, so the text is drawn at scale 0.4 and also cut to fit into
            // 40 minus the ellipsis width.
            float psc = drawWidth / currentWidth;
            if (psc > 0.5f) {
                textPaint.setTextScaleX(0.98f * psc);
            } else {
                textPaint.setTextScaleX(psc);
                // 长度缩到50%后仍然超出
                float omot = textPaint.measureText("...");
                // Measured with the already scaled paint; count is the number of leading
                // characters that fit.
                int count = textPaint.breakText(text, true, drawWidth - omot, new float[0]);
                // Only the local copy is shortened, so later draws start from the full string.
                text = text.substring(0, count) + "...";
            }
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that centres the font box in the content area: the first term is the content
        // middle, and half the box height minus its bottom moves the baseline there. Example:
        // middle 20, top -11 and bottom 3 give 20 + 7 - 3 = 24.
        float y = 0 + (getPaddingTop() + measuredHeight - getPaddingBottom()) / 2 + (-fontMetrics.top + fontMetrics.bottom) / 2 - fontMetrics.bottom;

        if (gravity == Gravity.RIGHT) {
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, measuredWidth - getPaddingRight() - textWidth, y, textPaint);
        } else if (gravity == Gravity.CENTER) {
            float textWidth = textPaint.measureText(text);
            // The text's centre is placed at the middle of the area between the paddings.
            canvas.drawText(text, (getPaddingLeft() + measuredWidth - getPaddingRight()) / 2 - textWidth / 2, y, textPaint);
        } else {
            canvas.drawText(text, getPaddingLeft(), y, textPaint);
        }
        // Reset so the next measure and draw start from the full-scale width.
        textPaint.setTextScaleX(1f);
    }

    /**
     * Maps textStyle values: 1 bold, 2 italic, 3 bold italic, and any other value normal.
     */
    private static Typeface createTypeface(int index) {
        Typeface typeface;
        switch (index) {
            case 1:
                typeface = Typeface.DEFAULT_BOLD;
                break;
            case 2:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                break;
            case 3:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                break;
            default:
                typeface = Typeface.DEFAULT;
                break;
        }
        return typeface;
    }
}
