package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable is drawn next to the text, both centred as one block, instead of at
 * the view's left edge.
 */
public class TextViewDrawable extends TextView {

    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null && getText() != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            if (offset > 0) {
                canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
