/*
 * Draws a row of code slots in place of the normal text field look. It paints a filled background,
 * one underline per slot, a blinking bar at the next empty slot and each typed character centered
 * in its slot. A repeating animator flips the blink flag and asks for a redraw; it runs only while
 * the view is attached. Colors and the slot count come from initDrawParams, and a listener is told
 * when the text reaches the slot count.
 */
package com.elveza.android.account.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class VerifyCodeEditText extends AppCompatEditText {

    /**
     * Number of slots, used both to lay out the drawing and to check for completion. At zero or
     * less, onDraw adds nothing to what the superclass draws.
     */
    private int maxLength = 6;

    /**
     * 底色、底线色、激活线颜色,文字颜色
     */
    private int backgroundColor,lineColor,activeLineColor,textColor;
    private ValueAnimator cursorAnimator;
    private boolean cursorVisible;
    private int strokeWidth;//线宽
    private OnTextEndListener textEndListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setCursorVisible(false);

        maxLength = 6;
        strokeWidth = 1;

        // The value runs from 0 to 100 linearly each second, forever. Values up to 50 mean
        // visible, so the cursor shows for about half of each second. invalidate runs only on the
        // two flips per cycle, not on every frame.
        cursorAnimator = ValueAnimator.ofInt(0, 100);
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.setDuration(1000);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.addUpdateListener(animation -> {
            int animatedPercent = (int) animation.getAnimatedValue();
            boolean visible = animatedPercent <= 50;
            if (visible != cursorVisible) {
                cursorVisible = visible;
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cursorAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        cursorAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * The colors stay 0, which is fully transparent, until this is called. It does not redraw, so
     * new values appear on the next draw.
     */
    public void initDrawParams(int maxLength, int backgroundColor, int lineColor, int activeLineColor, int textColor) {
        this.maxLength = maxLength;
        this.backgroundColor = backgroundColor;
        this.lineColor = lineColor;
        this.activeLineColor = activeLineColor;
        this.textColor = textColor;
    }

    public void setOnTextEndListener(OnTextEndListener textEndListener) {
        this.textEndListener = textEndListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxLength <= 0) return;
        //宽
        final int width = getMeasuredWidth();
        //高
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) return;
        //画笔
        TextPaint paint = getPaint();
        if (paint == null) return;

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // This fill covers what super.onDraw painted, so the field's own text is hidden and only
        // the slots show.
        canvas.drawRect(0, 0, width, height, paint);

        //当前输入个数
        CharSequence text = getText();
        int curLen = text == null ? 0 : text.length();
        //每格宽
        final float itemWidth = (float) width / maxLength;
        //间距10%
        final float space = itemWidth * 0.1f;
        //线Y坐标
        final float lineY = height - strokeWidth;
        //绘制边框线
        for (int i = 0; i < maxLength; i++) {
            paint.setStrokeWidth(strokeWidth);
            // Only the slot at index curLen, the next one to fill, gets the active color, and only
            // while the blink flag is on. Once curLen reaches maxLength no index matches, so no
            // cursor is drawn.
            paint.setColor(i == curLen && cursorVisible ? activeLineColor : lineColor);

            float startX = space + i * itemWidth;
            float endX = (i + 1) * itemWidth - space;

            //绘制边框
            canvas.drawLine(startX, lineY, endX, lineY, paint);

            //绘制光标
            if (i == curLen && cursorVisible) {
                paint.setStrokeWidth(strokeWidth * 3);
                float x = (startX + endX) * 0.5f;
                // The bar is half the height, capped at 70% of the slot width, and ends at 85% of
                // the height. With height 120 and itemWidth 100 it runs from y 42 to 102.
                float lineHeight = height * 0.5f;
                float maxHeight = itemWidth * 0.7f;
                if (lineHeight > maxHeight) {
                    lineHeight = maxHeight;
                }
                float startY = height * 0.85f - lineHeight;
                float endY = height * 0.85f;
                canvas.drawLine(x, startY, x, endY, paint);
            }
        }

        if (curLen == 0) return;//没有一个字

        //绘制所有字
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(textColor);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // In font metrics top is negative and bottom is positive, so this baseline centers the
        // glyphs vertically in the view.
        float baseline = (height - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2;
        for (int i = 0; i < curLen; i++) {
            canvas.drawText(text, i, i + 1, i * itemWidth + itemWidth / 2, baseline, paint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        //输入结束
        if (text.length() >= maxLength) {
            if (this.textEndListener != null) {
                this.textEndListener.onTextEnd(text);
            }
            return;
        }
        invalidate();
    }

    public interface OnTextEndListener {
        void onTextEnd(CharSequence text);
    }
}
