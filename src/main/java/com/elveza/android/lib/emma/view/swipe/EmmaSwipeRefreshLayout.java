package com.elveza.android.lib.emma.view.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

/**
 * 下拉刷新容器: 除刷新回调外, 拖动过程中报告下拉的距离(像素), 松手时报告 0
 */
public class EmmaSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onPull(int y);
    }

    private OnRefreshListener pullListener;
    private float downY = -1;

    public EmmaSwipeRefreshLayout(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.pullListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (pullListener != null && !wasRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0) {
                        pullListener.onPull((int) Math.max(0, ev.getY() - downY));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    pullListener.onPull(0);
                    break;
            }
        }
        return handled;
    }
}
