/*
 * Button that dims itself to touchedAlpha while a press or move is under way and returns to full
 * opacity on any other touch action, such as release or cancel.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class TouchChangeAlphaButton extends Button {

    /**
     * Alpha used while touched, 0.6 by default; setTouchedAlpha takes effect on the next touch
     * event.
     */
    private float touchedAlpha = 0.6f;

    public TouchChangeAlphaButton(Context context) {
        super(context);
        initTouchListener();
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchListener();
    }

    public void setTouchedAlpha(float alpha) {
        this.touchedAlpha = alpha;
    }

    private void initTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    TouchChangeAlphaButton.this.setAlpha(touchedAlpha);
                } else {
                    TouchChangeAlphaButton.this.setAlpha(1);
                }
                // Returning false leaves the event to the button's own handling, so pressed state
                // and clicks still work. A later setOnTouchListener call replaces this listener
                // and ends the dimming.
                return false;
            }
        });
    }
}
