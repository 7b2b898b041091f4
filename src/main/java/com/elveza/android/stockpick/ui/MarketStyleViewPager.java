/*
 * A FixedViewPager subclass that overrides both touch hooks to return false, so the superclass's
 * own touch handling never runs. The intercept hook only watches gestures: a move that is mostly
 * horizontal and beyond the touch slop asks the parent to stop intercepting. An up or cancel event
 * hands control back to the parent.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.elveza.android.ui.FixedViewPager;

public class MarketStyleViewPager extends FixedViewPager {

    /**
     * Updated on every move, so each difference is between consecutive events, not measured from
     * the down point.
     */
    private float lastX, lastY;
    private int touchSlop;

    public MarketStyleViewPager(Context context) {
        this(context, null);
    }

    public MarketStyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        // The system's touch slop, already scaled for screen density.
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float thisX = ev.getX();
                float thisY = ev.getY();
                float xDiff = Math.abs(thisX - lastX);
                float yDiff = Math.abs(thisY - lastY);
                if (xDiff > yDiff) {
                    if (xDiff > touchSlop) {
                        // Once set, the disallow request lasts until the up or cancel handled
                        // below.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = thisX;
                lastY = thisY;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Never intercepts, so children keep getting every event.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means this view does not take a gesture it receives, so later events in
        // it are not delivered here.
        return false;
    }
}
