/*
 * Custom view that draws plain text wrapped to at most maxLines lines and ellipsizes the last line
 * so that reservedWidth stays free at its end. The first timeLength characters of the first line
 * are drawn in timeColor. setText marks the text for re-wrapping. onMeasure then splits it into
 * lines with layoutLines, which also sets lineCount, the number of line slots used for the
 * wrap-content height. onDraw paints the stored lines inside that content area, centered
 * vertically when the view is taller.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持限制行数的TextView
 *
 */

public class NewsFoldedTextView extends View {

    /**
     * Default of 16dp in pixels, used when the XML gives no textSize.
     */
    private final int defaultTextSize = ScreenUtils.dpToPx(16.0F);

    private final String fullTextTag = "全文";

    private float textSize = defaultTextSize;
    private int textColor = Color.BLACK;
    private int timeColor = Color.BLUE;
    private int fullTextTagColor = 0xFFAAAAAA;
    private TextPaint textPaint = new TextPaint();

    private String text = "";
    /**
     * onMeasure raises this to 1 if it is lower.
     */
    private int maxLines = Integer.MAX_VALUE;
    private int viewWidth;// view 的宽度
    private int viewHeight;
    private int contentHeight;
    private String[] lines;
    /**
     * Line slots counted for height. This can exceed lines.length by one when the last line leaves
     * no room for reservedWidth.
     */
    private int lineCount = 1;
    private float lineSpacing = 0.0F;
    /**
     * Width kept free at the end of the last line. It is used both for ellipsizing and for
     * deciding whether an extra line slot is needed.
     */
    private float reservedWidth = 0.0F;
    /**
     * Only setText sets this, so the lines are rebuilt on the next measure after a text change.
     */
    private boolean needsLayout = true;
    /**
     * Number of leading characters of the first line drawn in timeColor.
     */
    private int timeLength;

    public NewsFoldedTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NewsFoldedTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    public NewsFoldedTextView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attributeSet) {
        // Indexes 0 to 3 below follow the order of this attribute list.
        TypedArray arr = context.obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.maxLines, android.R.attr.lineSpacingExtra});
        textSize = arr.getDimensionPixelSize(0, defaultTextSize);
        TypedValue value = arr.peekValue(1);
        if (value != null) {
            // A referenced color resource wins, and an inline color literal is read from
            // value.data; any other type keeps the default black.
            if (value.resourceId != 0) {
                this.textColor = this.getResources().getColor(value.resourceId);
            } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // 直接写在属性里的颜色值
                this.textColor = value.data;
            }
        }
        maxLines = arr.getInt(2, Integer.MAX_VALUE);
        lineSpacing = arr.getDimensionPixelSize(3, 0);
        arr.recycle();

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (maxLines < 1) maxLines = 1;
        if (needsLayout) {
            layoutLines();
            needsLayout = false;
        }
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, height);
        viewHeight = getMeasuredHeight();
    }

    private int measureHeight(int measureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int measuredHeight = MeasureSpec.getSize(measureSpec);
        // Wrap-content and unspecified heights use the lineCount-based content height plus
        // padding. An exact height keeps the spec size, and contentHeight is not recomputed in
        // that case.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            contentHeight = getTextContentHeight();
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        } else {
            height = measuredHeight;
        }
        return height;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Equal text returns early, which keeps the existing lines and skips the relayout.
        if (text.equals(this.text)) return;
        this.needsLayout = true;
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTimeLength(int length) {
        this.timeLength = length;
    }

    public void setReservedWidth(float f) {
        this.reservedWidth = f;
    }

    public void setMaxLines(int max) {
        this.maxLines = max;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, int size) {
        Resources r = getResources();
        float textSize = TypedValue.applyDimension(unit, (float) size, r.getDisplayMetrics());
        setTextSize(textSize);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setFullTextTagColor(int color) {
        this.fullTextTagColor = color;
        invalidate();
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        return textPaint;
    }

    /**
     * Each pass takes as many characters as fit the full text width, and the last allowed line
     * takes the whole remainder, to be ellipsized below. Example: maxLines 3 with 250 characters
     * that fit 100 per line gives lines of 100, 100 and 50 characters.
     */
    private void layoutLines() {
        int textWidth = getTextWidth();
        String remainSubString = this.text;
        List<String> lines = new ArrayList<String>();
        for (int lineIndex = 0; lineIndex < maxLines; lineIndex++) {
            boolean isLastLine = lineIndex == (maxLines - 1);
            if (isLastLine) {
                lines.add(remainSubString);
                break;
            }
            // Empty text gives 0 here and therefore a single empty line.
            int measureCharCount = textPaint.breakText(remainSubString, true, textWidth, null);
            if (measureCharCount == 0) {
                // Nothing fits the width, so the remainder stays on this line.
                lines.add(remainSubString);
                break;
            }
            lines.add(remainSubString.substring(0, measureCharCount));
            // When the whole remainder fits, the loop stops early with fewer than maxLines lines.
            if (measureCharCount != remainSubString.length()) {
                remainSubString = remainSubString.substring(measureCharCount, remainSubString.length());
            } else {
                break;
            }
        }
        int lastLineIndex = lines.size() - 1;
        String lastLine = lines.get(lastLineIndex);
        // Reaching maxLines sends the last line through ellipsize even when it already fits, in
        // which case it comes back unchanged.
        boolean needsEllipsize = lines.size() == maxLines;
        if (needsEllipsize) {
            lineCount = maxLines;
            CharSequence text = TextUtils.ellipsize(lastLine, textPaint, getLastLineTextWidth(), TextUtils.TruncateAt.END);
            lines.set(lastLineIndex, text.toString());
        } else {
            // A short last line that leaves less than reservedWidth free gets an extra slot. For
            // example, with width 300 and reserved 40, a last line of 280 is more than 260, so
            // lineCount becomes the line count plus one.
            if (textPaint.measureText(lastLine) > textWidth - reservedWidth) {
                lineCount = lines.size() + 1;
            } else {
                lineCount = lines.size();
            }
        }
        this.lines = new String[lines.size()];
        this.lines = lines.toArray(this.lines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null) return;
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int lineHeight = metrics.bottom - metrics.top;
        // Integer division centers the content block: with viewHeight 100, no padding and
        // contentHeight 50, startY is 25.
        float startY = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom() - contentHeight) / 2;
        int lineTotal = lines.length;
        for (int lineIndex = 0; lineIndex < lineTotal; lineIndex++) {
            float startX = getPaddingLeft();
            // A first line no longer than timeLength is drawn whole in textColor.
            if (lineIndex == 0 && lines[lineIndex].length() > timeLength) {
                float baseLineY = (lineIndex + 1) * lineHeight + startY + lineSpacing * lineIndex - metrics.bottom;
                String timeLineStr = lines[lineIndex].substring(0, timeLength);
                textPaint.setColor(timeColor);
                canvas.drawText(timeLineStr, startX, baseLineY, textPaint);
                float timeWidth = textPaint.measureText(timeLineStr);
                // textColor is restored so later lines and the next draw use the normal color.
                textPaint.setColor(textColor);
                canvas.drawText(lines[lineIndex].substring(timeLength, lines[lineIndex].length()), startX + timeWidth, baseLineY, textPaint);
            } else {
                float baseLineY = (lineIndex + 1) * lineHeight + startY + lineSpacing * lineIndex - metrics.bottom;
                canvas.drawText(lines[lineIndex], startX, baseLineY, textPaint);
            }
        }
    }

    public int getTextWidth() {
        return viewWidth - getPaddingLeft() - getPaddingRight();
    }

    public float getLastLineTextWidth() {
        return viewWidth - getPaddingLeft() - getPaddingRight() - reservedWidth;
    }

    public int getTextContentHeight() {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Height is lineCount line heights plus lineSpacing between them: 3 lines of 25 with
        // spacing 4 gives 83, truncated to an int.
        return (int) (lineCount * (fontMetrics.bottom - fontMetrics.top) + (lineCount - 1) * lineSpacing);
    }
}
