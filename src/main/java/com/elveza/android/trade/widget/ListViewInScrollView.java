package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.util.TradeLog;

/**
 * ListView nested in a ScrollView. While a finger is down on the list, the ScrollView is asked not
 * to take the gesture, so the list scrolls instead of the page.
 */
public class ListViewInScrollView extends ListView {
    private ScrollView parentView;
    private final String tag = getClass().getSimpleName();

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TradeLog.logDebug(tag, "ACTION_DOWN");
                // This must happen on DOWN, before the parent gets the chance to intercept a
                // following MOVE.
                setParentScrollAble(false);
                break;

            case MotionEvent.ACTION_UP:
                TradeLog.logDebug(tag, "ACTION_UP");
                // Lets the ScrollView intercept again once the finger lifts.
                setParentScrollAble(true);
                break;

            case MotionEvent.ACTION_MOVE:
                TradeLog.logDebug(tag, "ACTION_MOVE");
                break;

            case MotionEvent.ACTION_CANCEL:
                TradeLog.logDebug(tag, "ACTION_CANCEL");
                break;
        }

        boolean ret = super.onInterceptTouchEvent(ev);
        TradeLog.logDebug(tag, "onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TradeLog.logDebug(tag, "onTouchEvent ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
                TradeLog.logDebug(tag, "onTouchEvent ACTION_UP");
                break;

            case MotionEvent.ACTION_MOVE:
                TradeLog.logDebug(tag, "onTouchEvent ACTION_MOVE");
                break;

            case MotionEvent.ACTION_CANCEL:
                TradeLog.logDebug(tag, "onTouchEvent ACTION_CANCEL");
                break;
        }

        boolean ret = super.onTouchEvent(ev);
        TradeLog.logDebug(tag, "onTouchEvent ret = " + ret);
        return ret;
    }

    private void setParentScrollAble(boolean flag) {
        // Does nothing until setParentView has been called.
        if (parentView != null) {
            TradeLog.logDebug(tag, "setParentScrollAble " + flag);
            // A flag of true means the parent may intercept again, hence the negation.
            parentView.requestDisallowInterceptTouchEvent(!flag);
        }
    }

    public void setParentView(ScrollView parentView) {
        this.parentView = parentView;
    }
}
