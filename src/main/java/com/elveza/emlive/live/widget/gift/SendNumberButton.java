package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.widget.RadioButton;

/**
 * A count button of the gift panel's multi-send row: a radio button whose italic count is not
 * cut off at its right edge.
 */
public class SendNumberButton extends RadioButton {

    /** How far an italic glyph leans past its advance, as a share of the text size. */
    private static final float ITALIC_LEAN = 0.2f;

    public SendNumberButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extra = (int) Math.ceil(getPaint().getTextSize() * ITALIC_LEAN);
        setMeasuredDimension(getMeasuredWidth() + extra, getMeasuredHeight());
    }
}
