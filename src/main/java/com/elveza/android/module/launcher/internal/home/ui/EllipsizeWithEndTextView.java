/*
 * Draws a main text in at most two lines, with a smaller suffix text aligned to the right of the
 * last line. setText builds a StaticLayout for line breaking. onMeasure then calls ellipsizeLines,
 * which splits the text into lines and shortens the last line so the suffix fits, and
 * measureHeight sizes the view from the line count. onDraw centres the lines vertically and
 * indents the first one. Colours are resolved from skin resource IDs, and reSkin applies them
 * again once the view registers with a BaseSkinActivity.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class EllipsizeWithEndTextView extends View implements Skinnable {

    private int measuredWidth;
    private int measuredHeight;
    private int textContentHeight;

    private static final int MAIN_TEXT_SIZE = ScreenUtils.dpToPx(17.0F);
    private static final int SUB_TEXT_SIZE = ScreenUtils.dpToPx(12.0F);
    private static final int SUFFIX_GAP = ScreenUtils.dpToPx(12.0F);
    private static final int LINE_SPACING = ScreenUtils.dpToPx(4.0F);

    /**
     * Raises the suffix baseline by half the size difference. At 3 px per dp this is (51 - 36) / 2
     * = 7 px after integer division.
     */
    private static final int BASELINE_OFFSET = (MAIN_TEXT_SIZE - SUB_TEXT_SIZE) / 2;

    /**
     * Vertical padding used only by this view's own layout maths; horizontal insets come from the
     * View padding.
     */
    private int paddingTop = ScreenUtils.dpToPx(10.0F);
    private int paddingBottom = ScreenUtils.dpToPx(10.0F);

    private TextPaint mainPaint = new TextPaint();
    private String text = "";
    private float mainTextSize = MAIN_TEXT_SIZE;
    @ColorRes
    private int mainColorRes = R.color.em_skin_color_15_1;
    private int mainColor = SkinColors.getSkinColor(mainColorRes);
    /**
     * Used only to find where the first line ends; it is rebuilt by setText.
     */
    private StaticLayout layout;
    /**
     * Lines to draw, filled by ellipsizeLines during measure; onDraw draws nothing while this is
     * null.
     */
    private String[] lines;

    private TextPaint subPaint = new TextPaint();
    private String suffixText = "";
    private float subTextSize = SUB_TEXT_SIZE;
    @ColorRes
    private int subColorRes = R.color.em_skin_color_56;
    private int subColor = SkinColors.getSkinColor(subColorRes);
    private float lineSpacingPx = LINE_SPACING;
    /**
     * Suffix text width plus the 12 dp gap, or 0 when there is no suffix.
     */
    private float suffixWidth;
    private float suffixGapPx = SUFFIX_GAP;


    /**
     * 1 or 2 after ellipsizeLines; it sets the content height and the extra single-line spacing.
     */
    private int lineCount = 1;
    /**
     * First-line indent in pixels, applied in onDraw and subtracted from the width limits.
     */
    private int indent = 0;

    public EllipsizeWithEndTextView(Context context) {
        super(context);
        initPaints();
    }

    public EllipsizeWithEndTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public EllipsizeWithEndTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        mainPaint.setColor(mainColor);
        mainPaint.setTextSize(mainTextSize);
        mainPaint.setAntiAlias(true);

        subPaint.setColor(subColor);
        subPaint.setTextSize(subTextSize);
        subPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ellipsizeLines needs this width, so it must be stored before that call.
        measuredWidth = getMeasuredWidth();
        ellipsizeLines();
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, height);
        // Stored for onDraw, which centres the text block inside this height.
        measuredHeight = getMeasuredHeight();
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = specSize;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                textContentHeight = getTextContentHeight();
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                textContentHeight = getTextContentHeight();
                // Content height plus the 10 dp top and bottom padding. For example, 2 lines of 60
                // px with 12 px spacing give 132 + padding.
                result = textContentHeight + paddingTop + paddingBottom;
                break;
        }
        // The single-line extra of 5 dp top and bottom is added only when the parent does not
        // demand an exact size.
        if (lineCount == 1 && specMode != MeasureSpec.EXACTLY) { // 单行时额外增加上下间距
            result += ScreenUtils.dpToPx(5.0F) * 2;
        }
        return result;
    }

    public void setText(String text, String suffixText, int indent) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (TextUtils.isEmpty(suffixText)) {
            suffixText = "";
        }
        // Empty and null inputs are both stored as "", and an unchanged text, suffix and indent
        // skip the rebuild and relayout.
        if (text.equals(this.text) && suffixText.equals(this.suffixText) && this.indent == indent) {
            return;
        }
        this.indent = indent;
        this.suffixText = suffixText;
        this.text = text;
        // Lines break against the device screen width minus the horizontal padding and indent, not
        // against the measured width.
        layout = new StaticLayout(this.text, mainPaint, DeviceUtils.getScreenWidth() - getPaddingLeft() - getPaddingRight() - this.indent, Layout.Alignment.ALIGN_NORMAL, 0, LINE_SPACING, false);
        suffixWidth = !TextUtils.isEmpty(this.suffixText) ? subPaint.measureText(this.suffixText) + suffixGapPx : 0;
        // requestLayout makes onMeasure run ellipsizeLines again with the new text.
        requestLayout();
        postInvalidate();
    }

    /**
     * The resource IDs are kept so reSkin can resolve them again under a new theme.
     */
    public void setTextColor(@ColorRes int textColorRes, @ColorRes int suffixTextColorRes) {
        try {
            this.mainColorRes = textColorRes;
            this.subColorRes = suffixTextColorRes;
            mainPaint.setColor(SkinColors.getSkinColor(this.mainColorRes));
            subPaint.setColor(SkinColors.getSkinColor(this.subColorRes));
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ellipsizeLines() {
        if (layout == null) {
            return;
        }

        String remainText = text;
        List<String> lineList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (!TextUtils.isEmpty(remainText)) {
                int start = layout.getLineStart(i);
                int count = layout.getLineVisibleEnd(i) - start;
                if (i < 1) {
                    String sub = remainText.substring(0, count);
                    lineList.add(sub);
                    remainText = remainText.substring(count, remainText.length());
                } else {
                    lineList.add(remainText);
                }
            }
        }
        // Empty text still yields one empty line, so lineCount is never 0.
        if (lineList.isEmpty()) {
            lineList.add("");
        }
        lineCount = lineList.size();
        String lastLineText = lineList.get(lineCount - 1);
        float lastLineWidth = mainPaint.measureText(lastLineText);
        // Only a single line carries the indent, because onDraw indents only the first line.
        int textAreaWidth = getTextWidth() - (lineCount == 1 ? indent : 0);
        // For example, a 300 px width, a 40 px indent and a 30 px suffix: a 250 px single line
        // needs 280 > 260, so it is ellipsized to 300 - 30 - 40 = 230 px.
        if (lastLineWidth + suffixWidth > textAreaWidth) {
            // Appending "" turns the returned CharSequence into a String.
            lastLineText = TextUtils.ellipsize(lastLineText, mainPaint, computeAvailableWidth(suffixWidth) - (lineCount == 1 ? indent : 0), TextUtils.TruncateAt.END) + "";
            lineList.set(lineCount - 1, lastLineText);
        }
        lines = new String[lineCount];
        lines = lineList.toArray(lines);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null) {
            return;
        }
        Paint.FontMetricsInt fm = mainPaint.getFontMetricsInt();
        int lineHeight = fm.bottom - fm.top;
        // Splits the spare height evenly above and below the text block, inside the vertical
        // padding.
        float top = paddingTop + (measuredHeight - paddingTop - paddingBottom - textContentHeight) / 2f;
        for (int i = 0, size = lines.length; i < size; i++) {
            float left = getPaddingLeft();
            if (i == 0) {// 添加首行缩进
                left += (float) indent;
            }
            // Baseline of line i: the bottom of its line box, measured from the block top with the
            // spacing of the lines above, minus fm.bottom.
            float y = lineHeight * (i + 1) + top + lineSpacingPx * i - fm.bottom;
            canvas.drawText(lines[i], left, y, mainPaint);
        }
        if (!TextUtils.isEmpty(suffixText)) {
            // Right-aligned: the suffix ends getPaddingLeft() pixels before the measured right
            // edge.
            float left = measuredWidth - getPaddingLeft() - subPaint.measureText(suffixText);
            // Uses the last line's baseline, raised by BASELINE_OFFSET so the smaller text sits
            // centred against the main text.
            float y = top + lineHeight * lines.length + lineSpacingPx * (lines.length - 1) - fm.bottom - BASELINE_OFFSET;
            canvas.drawText(suffixText, left, y, subPaint);
        }

    }

    public int getTextWidth() {
        return measuredWidth - getPaddingLeft() - getPaddingRight();
    }

    private float computeAvailableWidth(float suffixWidth) {
        return measuredWidth - getPaddingLeft() - getPaddingRight() - suffixWidth;
    }

    public int getTextContentHeight() {
        int textContentHeight;
        Paint.FontMetricsInt fm = mainPaint.getFontMetricsInt();
        int lineHeight = fm.bottom - fm.top;
        // lineCount line heights plus a spacing between each pair of lines; for example 2 × 60 +
        // 12 = 132.
        textContentHeight = (int) (lineCount * lineHeight + (lineCount - 1) * lineSpacingPx);
        return textContentHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with the skin activity lets it call reSkin on theme changes, and the detach
        // below undoes it.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        mainPaint.setColor(SkinColors.getSkinColor(mainColorRes));
        subPaint.setColor(SkinColors.getSkinColor(subColorRes));
        postInvalidate();
    }
}
