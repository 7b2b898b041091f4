package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 发现页的下拉刷新 ScrollView：在顶部下拉超过阈值后松手即进入刷新状态并回调 OnRefreshListener，
 * 调用方在数据回来后用 onRefreshComplete 结束刷新；刷新中不会重复触发。
 */
public class ExploreScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int refreshDistance;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public ExploreScrollView(Context context) {
        this(context, null);
    }

    public ExploreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A pull counts only when it starts with the content scrolled to the top.
            downY = getScrollY() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the content scrolled to the top.
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && getScrollY() == 0 && ev.getY() - downY > refreshDistance && !refreshing) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
