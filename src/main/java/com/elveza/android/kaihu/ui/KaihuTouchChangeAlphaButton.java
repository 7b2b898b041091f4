/*
 * A Button that dims itself while a finger is on it. Each constructor installs a touch listener
 * that applies touchedAlpha on DOWN and MOVE and restores full opacity on every other action.
 * Replacing the touch listener from outside removes this effect.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 按钮按下时透明度改变
 */
public class KaihuTouchChangeAlphaButton extends Button {
    /**
     * Alpha used while the button is pressed, from 0 (transparent) to 1 (opaque). The setter only
     * stores the value, so a change shows at the next DOWN or MOVE.
     */
    private float touchedAlpha = 0.6f;

    public KaihuTouchChangeAlphaButton(Context context) {
        super(context);
        initTouchListener();
    }

    public KaihuTouchChangeAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public KaihuTouchChangeAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    public void setTouchedAlpha(float touchedAlpha) {
        this.touchedAlpha = touchedAlpha;
    }

    private void initTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    KaihuTouchChangeAlphaButton.this.setAlpha(touchedAlpha);
                } else {
                    KaihuTouchChangeAlphaButton.this.setAlpha(1.0f);
                }
                // Returning false lets Button's own onTouchEvent still run, so clicks and the
                // pressed state keep working alongside the dimming.
                return false;
            }
        });
    }
}
