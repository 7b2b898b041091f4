/*
 * A custom view that wraps text with StaticLayout, shows at most maxLines lines and, when the text
 * overflows, ellipsizes the last visible line and draws an indicator bitmap at the right edge. The
 * setters for text, line limit and size mark the layout dirty and request a layout. onMeasure
 * rebuilds the StaticLayout when it is dirty or the width changed, then sizes the height to the
 * visible lines. onDraw draws those lines one by one, centred vertically. When the text overflows,
 * the view becomes clickable: a tap notifies the action listener and toggles the expanded state
 * through setSelected, which swaps the text colour and the indicator bitmap but never changes
 * maxLines.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class IndicatorTextView extends View {

    /**
     * Never null, because setText maps null to an empty string, so the substring calls in onDraw
     * always have text to cut.
     */
    private String text = "";

    private float textSize;
    private int textColor;

    /**
     * 12dp turned into pixels once; used when no textSize attribute is given.
     */
    private final int defaultTextSize=ScreenUtils.dpToPx(12.0f);
    private int maxLines;
    private float lineSpacing;
    private int indicatorDrawablePadding;

    private TextPaint textPaint;
    private StaticLayout staticLayout;
    private Bitmap indicatorBitmap;

    private int viewWidth;
    private int viewHeight;

    /**
     * True when the full text needs more than maxLines lines at full width; it drives
     * clickability, last-line ellipsis and drawing of the bitmap.
     */
    private boolean ellipsized;
    private boolean expanded;
    /**
     * Set by the constructors and by the text, line-limit and size setters; onMeasure clears it
     * after rebuilding the layout.
     */
    private boolean layoutDirty;

    private OnIndicatorActionListener actionListener;

    public IndicatorTextView(Context context) {
        super(context);
        expanded = false;
        layoutDirty = true;
        initAttributes(context, null);
    }

    public IndicatorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        expanded = false;
        layoutDirty = true;
        initAttributes(context, attrs);
    }

    public IndicatorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expanded = false;
        layoutDirty = true;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // The indices 0 to 4 read below follow the order of this attribute array, so changing the
        // array order changes what each getter reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.maxLines,
                        android.R.attr.drawablePadding, android.R.attr.lineSpacingExtra});
        textPaint = new TextPaint();
        textSize = attributes.getDimensionPixelSize(0, defaultTextSize);
        TypedValue colorValue = attributes.peekValue(1);
        // A colour given as a resource reference is resolved through SkinManager so the active
        // skin applies; a literal colour has resourceId 0.
        if (colorValue != null && colorValue.resourceId != 0) {
            textColor = skin.lib.SkinManager.getInstance().getColor(colorValue.resourceId);
        } else {
            // Otherwise use the literal color, or fall back to android:textColor default, which is black.
            textColor = attributes.getColor(1, Color.BLACK);
        }
        // The Integer.MAX_VALUE default means no limit; Math.min in measuring and drawing then
        // falls back to the real line count.
        maxLines = attributes.getInt(2, Integer.MAX_VALUE);
        indicatorDrawablePadding = attributes.getDimensionPixelSize(3, 0);
        lineSpacing = attributes.getDimensionPixelSize(4, 0);
        attributes.recycle();

        indicatorBitmap= BitmapFactory.decodeResource(getResources(),skin.lib.SkinManager.getInstance().getId(R.drawable.invest_unfold));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is compared before viewWidth is overwritten so that a change is detected; the
        // first measure with a non-zero width counts as a change.
        boolean widthChanged = viewWidth != getMeasuredWidth();
        viewWidth = getMeasuredWidth();
        // The layout is rebuilt after it is marked dirty or the width changes, and it uses the
        // width just measured.
        if (layoutDirty || widthChanged) {
            buildLayout();
            layoutDirty = false;
        }
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,measuredHeight);
        viewHeight=getMeasuredHeight();
    }

    /**
     * With EXACTLY the spec size is kept; with AT_MOST or UNSPECIFIED the height becomes the
     * visible lines' height plus vertical padding, even past an AT_MOST limit. For example, 5
     * wrapped lines with maxLines 2 are measured as 2 lines.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            if (staticLayout != null) {
                int linesCount = Math.min(maxLines, staticLayout.getLineCount());
                int tempHeight = getValidStaticLayoutHeight(linesCount);
                int paddingVertical = getPaddingTop() + getPaddingBottom();
                int newHeight = tempHeight + paddingVertical;
                size = newHeight;
            }
        }
        return size;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        // Setting the same text again skips the relayout and redraw.
        if (text.equals(this.text)) {
            return;

        }
        layoutDirty = true;
        // Cleared here; buildLayout works the overflow out again on the next measure.
        ellipsized=false;
        this.text = text;
        requestLayout();
        postInvalidate();
    }


    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        layoutDirty = true;
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize=textSize;
        this.textPaint.setTextSize(this.textSize);
        layoutDirty = true;
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(int unit, int textSize) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(unit, textSize, r.getDisplayMetrics());
        setTextSize(px);
    }

    /**
     * The padding, colour and drawable setters do not mark the layout dirty or request a redraw;
     * the new values apply on the next rebuild or draw.
     */
    public void setIndicatorDrawablePadding(int indicatorDrawablePadding) {
        this.indicatorDrawablePadding = indicatorDrawablePadding;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(this.textColor);
    }

    public void setIndicatorDrawable(@DrawableRes int resourceId) {
        Resources r = getResources();
        indicatorBitmap = BitmapFactory.decodeResource(r, skin.lib.SkinManager.getInstance().getId(resourceId));
    }


    public String getText() {
        return text;
    }

    private void buildLayout() {
        // The first pass at full width only tests for overflow. On overflow the text is wrapped
        // again at the narrower width that leaves room for the bitmap, so line breaks can move.
        // For example, width 300, no padding, a 24px bitmap and 8px drawable padding give 268px
        // for text.
        staticLayout = new StaticLayout(text, textPaint, getTextWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, true);
        if (staticLayout.getLineCount() > maxLines) {
            ellipsized = true;
            staticLayout = new StaticLayout(text, textPaint, getTextWidthWithDrawable(), Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, true);
            // Clickable with the toggle listener only while the text overflows; otherwise clicks
            // are turned off.
            setClickable(true);
            setOnClickListener(clickListener);
        } else {
            ellipsized = false;
            setClickable(false);
        }
    }

    private View.OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without an action listener, a tap neither notifies anyone nor toggles the state.
            if (actionListener!=null) {
                if (expanded) {
                    actionListener.onFold();
                } else {
                    actionListener.onUnfold(IndicatorTextView.this);
                }
                // The listener runs before the state flips, so during the callback expanded still
                // holds the old value.
                IndicatorTextView.this.setSelected(!expanded);
            }
        }
    };

    @Override
    public void setSelected(boolean selected) {
        // Uses the selected flag as the expanded state and does not call super, so the View's own
        // selected state is left as it was.
        expanded=selected;
        if (expanded) {
            setTextColor(SkinManager.getInstance().getColor(R.color.invest_follow));
            setIndicatorDrawable(R.drawable.invest_fold);
        } else {
            setTextColor(SkinManager.getInstance().getColor(R.color.invest_item_title));
            setIndicatorDrawable(R.drawable.invest_unfold);
        }
        postInvalidate();
    }

    public void setOnActionListener(OnIndicatorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This relies on onMeasure having built staticLayout before the first draw.
        int linesCount = Math.min(maxLines, staticLayout.getLineCount());
        // Centres the text block between the paddings. For example, height 100, padding 10 and 10,
        // and text height 40 give 10 + (80 - 40) / 2 = 30.
        float canvasOffsetY = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom() - getValidStaticLayoutHeight(linesCount)) / 2;
        for (int i = 0; i < linesCount; i++) {
            int lineStart = staticLayout.getLineStart(i);
            int lineEnd = staticLayout.getLineEnd(i);
            String aLine = text.substring(lineStart, lineEnd);
            float lineLeft = staticLayout.getLineLeft(i);
            float lineBottom = staticLayout.getLineBaseline(i) + canvasOffsetY;
            if (ellipsized && i == linesCount - 1) {
                // The last visible line is replaced by the rest of the text, ellipsized at the end
                // to fit beside the bitmap, which marks the hidden text.
                aLine = TextUtils.ellipsize(text.substring(lineStart, text.length()), textPaint, getTextWidthWithDrawable(), TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(aLine, getPaddingLeft() + lineLeft, lineBottom, textPaint);
        }

        if (ellipsized && indicatorBitmap !=null) {
            // The bitmap sits against the right padding and is centred on the whole view height,
            // not on the text block.
            canvas.drawBitmap(indicatorBitmap,
                    viewWidth - getPaddingRight() - indicatorBitmap.getWidth(),
                    (viewHeight / 2 - indicatorBitmap.getHeight() / 2), textPaint);
        }
    }


    public int getTextWidth() {
        return viewWidth - getPaddingLeft() - getPaddingRight();
    }

    public int getTextWidthWithDrawable() {
        return viewWidth - getPaddingLeft() - getPaddingRight() - indicatorBitmap.getWidth() - indicatorDrawablePadding;
    }

    /**
     * The height is the top of the last visible line plus one line's font height, so spacing below
     * the last line is not counted. For example, with line tops 0 and 20 and a font height of 18,
     * two lines give 20 + 18 = 38; zero or one line gives just the font height.
     */
    public int getValidStaticLayoutHeight(int linesCount) {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int height;
        if (linesCount > 1) {
            height = staticLayout.getLineTop(linesCount - 1) + fontMetricsInt.bottom - fontMetricsInt.top;
        } else {
            height = fontMetricsInt.bottom - fontMetricsInt.top;
        }
        return height;
    }

    public interface OnIndicatorActionListener {
        void onUnfold(IndicatorTextView view);

        void onFold();
    }

}
