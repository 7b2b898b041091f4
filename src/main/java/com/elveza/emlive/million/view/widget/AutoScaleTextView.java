package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its text size until the text fits its width (down to 8sp), and
 * tells the callback each new size so that neighbouring texts can follow.
 */
public class AutoScaleTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    public interface TextSizeChangeCallback {
        void onTextSizeChanged(float size);
    }

    private TextSizeChangeCallback changeCallback;

    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeCallback(TextSizeChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fit(w);
        }
    }

    private void fit(int width) {
        CharSequence text = getText();
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = getTextSize();
        Paint paint = new Paint(getPaint());
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text, 0, text.length()) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (changeCallback != null) {
                changeCallback.onTextSizeChanged(size);
            }
        }
    }
}
