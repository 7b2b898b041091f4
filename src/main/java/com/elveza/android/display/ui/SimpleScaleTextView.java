/*
 * A single-line text view that draws its string directly with a TextPaint instead of a text
 * layout. Measuring gives the text width plus padding, capped by maxWidth, and a height from the
 * font metrics. When drawing, text wider than the content area is squeezed horizontally; if that
 * would need a scale below 0.5, it is squeezed to 0.5 and cut with "...". The scale goes back to 1
 * after each draw and in setText, so measuring always uses unscaled text.
 */
package com.elveza.android.display.ui;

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

import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

/**
 * 简单text view 支持最大宽度限制和宽度自动缩放的 view.
 */
public class SimpleScaleTextView extends View {

    /**
     * The smallest horizontal text scale allowed before the text is cut.
     */
    private static final float MIN_TEXT_SCALE = 0.5f;

    private static final int DEFAULT_TEXT_SIZE = DensityUtil.dpToPx(12.0F);

    /**
     * 文字字体大小
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * 控件最大宽度
     */
    private int maxWidth = Integer.MAX_VALUE;

    /**
     * 文字画笔
     */
    private TextPaint textPaint = new TextPaint();

    /**
     * 要显示的文字
     */
    private String text = "";

    /**
     * measure后的宽度
     */
    private int measuredWidth;

    /**
     * measure后的高度
     */
    private int measuredHeight;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 文字对齐方式
     */
    private int gravity;

    public SimpleScaleTextView(Context context) {
        super(context);
        // Without attrs the paint gets the default size and anti-alias; color and typeface are
        // applied only from attributes.
        initAttributes(context, null);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SimpleScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Attribute indexes follow this array's order: 0 textSize, 1 textStyle, 2 textColor, 3
            // gravity, 4 maxWidth.
            TypedArray attributesArray = context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor,
                    android.R.attr.gravity, android.R.attr.maxWidth});
            textSize = attributesArray.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);

            TypedValue value = attributesArray.peekValue(2);
            if (value != null) {
                // The color is resolved through the skin by resource id; a literal color is used as
                // given. Without the attribute, textColor stays 0, which is transparent.
                textColor = value.resourceId != 0 ? SkinManager.getSkin().getColor(value.resourceId) : attributesArray.getColor(2, textColor);
            }
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);

            // onDraw compares gravity for exact equality with RIGHT or CENTER; any other value,
            // including combined flags, draws left-aligned.
            gravity = attributesArray.getInt(3, Gravity.LEFT);
            // Without the attribute, the width has no practical cap.
            maxWidth = attributesArray.getDimensionPixelSize(4, Integer.MAX_VALUE);

            int typefaceId =
                    attributesArray.getInt(1, Typeface.NORMAL);
            textPaint.setTypeface(typefaceForStyle(typefaceId));
            attributesArray.recycle();
        } else {
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached because onDraw positions text from these fields.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * EXACTLY keeps the given size. Otherwise the height is the font's top-to-bottom span plus
     * vertical padding, and it is not limited by the spec size.
     */
    private int measureHeight(int measureSpec) {
        int specModeHeight = MeasureSpec.getMode(measureSpec);
        int specSizeHeight = MeasureSpec.getSize(measureSpec);

        int result = specSizeHeight;
        switch (specModeHeight) {
            case MeasureSpec.EXACTLY: {
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST: {
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                result = fontMetricsInt.bottom - fontMetricsInt.top + getPaddingTop() + getPaddingBottom();
                break;
            }
            default:
                break;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specModeWidth = MeasureSpec.getMode(measureSpec);
        int specSizeWidth = MeasureSpec.getSize(measureSpec);
        int result = specSizeWidth;
        switch (specModeWidth) {
            case MeasureSpec.EXACTLY: {

                break;
            }
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST: {

                // For example, 120.6 px of text with 8 px padding on each side gives 136, or 100
                // if maxWidth is 100.
                result = (int) (textPaint.measureText(text) + getPaddingLeft() + getPaddingRight());
                if (result > maxWidth) {
                    result = maxWidth;
                }
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Null counts as empty, and the same text is a no-op. The layout is requested again because
     * the measured width depends on the text.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (!text.equals(this.text)) {
            this.text = text;
            textPaint.setTextScaleX(1);
            requestLayout();
            invalidate();
        }
    }

    /**
     * The argument is used directly as the paint colour and is not resolved through the skin.
     */
    public void setTextColor(int colorRes) {
        this.textColor = colorRes;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.text;

        float textWidth = textPaint.measureText(text);
        float viewWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        // For example, with a 90 px content area, 120 px of text gives a rule of 0.75 and a scale
        // of 0.735. 300 px of text gives 0.3, so the scale is 0.5 and the text is cut.
        if (textWidth > viewWidth) {
            // 当字号缩小的倍数大于0.5时,就压缩
            float scaleRule = viewWidth / textWidth;
            if (scaleRule > MIN_TEXT_SCALE) {
                textPaint.setTextScaleX(scaleRule * 0.98f);
            } else {
                textPaint.setTextScaleX(MIN_TEXT_SCALE);
                float ellipsizeWidth = textPaint.measureText("...");
                // breakText counts the leading characters that fit in the content width minus
                // "..." at the 0.5 scale; the local text is changed, not the field.
                int subIndex = textPaint.breakText(text, true, viewWidth - ellipsizeWidth, new float[0]);
                text = text.substring(0, subIndex) + "...";
            }
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the font box vertically in the padded area. The first part uses integer
        // division, so with no padding and a height of 33 the midpoint is 16.
        float baseline = (getPaddingTop() + measuredHeight - getPaddingBottom()) / 2
                + (fm.bottom - fm.top) / 2 - fm.bottom;
        // The width is measured again because scaling or cutting may have changed it.
        if (gravity == Gravity.RIGHT) {
            float textWidth2 = textPaint.measureText(text);
            canvas.drawText(text, measuredWidth - getPaddingRight() - textWidth2,
                    baseline, textPaint);
        } else if (gravity == Gravity.CENTER) {
            float textWidth2 = textPaint.measureText(text);
            canvas.drawText(text, (getPaddingLeft() + measuredWidth - getPaddingRight()) / 2 - textWidth2 / 2,
                    baseline, textPaint);
        } else {
            canvas.drawText(text, getPaddingLeft(), baseline, textPaint);
        }
        // Reset so later measurements in onMeasure use unscaled text.
        textPaint.setTextScaleX(1);
    }

    /**
     * 通过textStyle设置字体样式
     *
     * @param style 对应android:textStyle中设置的值
     */
    private static Typeface typefaceForStyle(int style) {
        Typeface tf;
        switch (style) {
            case Typeface.BOLD:
                tf = Typeface.DEFAULT_BOLD;
                break;
            case Typeface.ITALIC:
                tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                break;
            case Typeface.BOLD_ITALIC:
                tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                break;
            case Typeface.NORMAL:
            default:
                tf = Typeface.DEFAULT;
                break;
        }
        return tf;
    }
}
