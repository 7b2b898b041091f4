/*
 * A LinearLayout that turns a touch whose finger moved farther than the system touch slop between
 * down and up into a cancel. The base class then clears the pressed state without performing a
 * click, so a drag across the row is not taken as a tap.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CustomClickEventLinearLayout extends LinearLayout {

    private int downX;
    private int downY;
    private int touchSlop;

    public CustomClickEventLinearLayout(Context context) {
        super(context);
    }

    public CustomClickEventLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomClickEventLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // The slop is read lazily on the first down and cached. Zero means it has not been
                // read yet.
                if (touchSlop == 0) {
                    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                }
                break;
            case MotionEvent.ACTION_UP: {
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                int dx = upX - downX;
                int dy = upY - downY;
                // For example, with a slop of 16px, a finger that moved 20px sideways is
                // cancelled, while one that moved 10px in both directions still clicks.
                if (Math.abs(dx)  > touchSlop
                        || Math.abs(dy) > touchSlop) {
                    // The action is rewritten before super runs, so the base handling sees a
                    // cancel instead of an up.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
