/*
 * A ListView placed inside a ScrollView that scrolls on its own. When a touch starts on it, it
 * asks the ScrollView given through setParentView not to intercept, and lifts that request when
 * the finger goes up. Otherwise touch handling is left to ListView, and each event and result is
 * logged.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.util.log.LogUtil;

public class TradeListViewV2  extends ListView {

    private final String TAG = this.getClass().getSimpleName();
    private float lastTouchY = 0f;
    /**
     * Stays null until setParentView is called, and the parent is never blocked while it is null.
     */
    private ScrollView parentScrollView;


    public TradeListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG, "ACTION_DOWN");
                lastTouchY = event.getY();
                // Blocking the parent when the gesture starts keeps the following moves with the
                // list instead of the ScrollView. Only ACTION_UP lifts the block again.
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.debug(TAG, "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debug(TAG, "ACTION_UP");
                setParentScrollAble(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug(TAG, "ACTION_CANCEL");
                break;
            default:
                break;
        }

        boolean ret = super.onInterceptTouchEvent(event);
        LogUtil.debug(TAG, "onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG, "onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.debug(TAG, "onTouchEvent ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debug(TAG, "onTouchEvent ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug(TAG, "onTouchEvent ACTION_CANCEL");
                break;
            default:
                break;
        }
        boolean ret = super.onTouchEvent(ev);
        LogUtil.debug(TAG, "onTouchEvent ret = " + ret);
        return ret;
    }

    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null) {
            LogUtil.debug(TAG, "setParentScrollAble " + flag);
            // flag true lets the parent intercept again, so the request passes its negation.
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }

    public void setParentView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }
}
