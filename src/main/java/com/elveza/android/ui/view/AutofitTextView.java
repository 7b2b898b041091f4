package com.elveza.android.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Single-line text view that shrinks its text size, between a minimum and a maximum, until the
 * text fits its width.
 */
public class AutofitTextView extends AppCompatTextView {
    private float maxTextSize;
    private float minTextSize;
    private boolean sizeToFit = true;
    private final TextPaint measurePaint = new TextPaint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    public void setMaxTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refitText();
    }

    public void setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refitText();
    }

    /**
     * false keeps the maximum size whatever the width.
     */
    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText();
        }
    }

    private void refitText() {
        if (maxTextSize <= 0) {
            return;
        }
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        float size = maxTextSize;
        if (sizeToFit && available > 0 && text != null && text.length() > 0) {
            measurePaint.set(getPaint());
            measurePaint.setTextSize(size);
            while (size > minTextSize && measurePaint.measureText(text, 0, text.length()) > available) {
                size = Math.max(minTextSize, size - 1);
                measurePaint.setTextSize(size);
            }
        }
        if (getTextSize() != size) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
