/*
 * Reports when scrolling comes to rest after the finger lifts, including the end of a fling. It
 * does this by polling scrollY every 100 ms on the main looper. ACTION_UP records the position and
 * schedules the first check. Each check either finds the position unchanged, calls the listener
 * and stops, or records the new position and checks again. A new touch, detaching from the window,
 * or the view not being shown cancels the polling.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.util.AppContextHolder;

/**
 * 可以判断滑动松开或者滑动惯性停止的ScrollView
 */
public class ResponsiveScrollView extends NestedScrollView {
    private final int scrollIdleDelay = 100; // 惯性滑动相邻判断的间隔时间
    private int lastScrollY = 0;            // 惯性滑动临时存储滚动距离

    /**
     * Bound to the main looper so the checks run on the UI thread, where reading scroll state and
     * calling the listener are expected.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private final Runnable checkScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A hidden view stops polling without calling the listener.
            if (!isShown()) {
                // 非当前显示，轮询将自己终止
                handler.removeCallbacks(this);
                return;
            }
            int currentScrollY = getScrollY();
            // Example: the finger lifts at 0; 100 ms later scrollY is 300, so it checks again; 100
            // ms after that it is still 300, so onScrollEnd fires once. With no fling, the first
            // check already matches and fires after 100 ms.
            if (currentScrollY == lastScrollY) {
                // 停止滑动，回调处理逻辑并终止轮询
                if (endScrollListener != null) {
                    endScrollListener.onScrollEnd();
                }
            } else {
                // 仍在滑动中，记录当前滑动距离，并继续下一轮轮询
                lastScrollY = currentScrollY;
                handler.postDelayed(this, scrollIdleDelay);
            }
        }
    };

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(checkScrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending check, so a scroll that was grabbed mid-fling is
                // reported only after the next lift.
                handler.removeCallbacks(checkScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
                lastScrollY = getScrollY();
                handler.postDelayed(checkScrollRunnable, scrollIdleDelay);
                break;
            default:
                break;
        }
        // Detection only observes touches; scrolling itself stays with NestedScrollView.
        return super.onTouchEvent(ev);
    }

    /**
     * 惯性滚动完毕回调监听器
     */
    public interface OnEndScrollListener {
        void onScrollEnd();
    }

    private OnEndScrollListener endScrollListener;

    /**
     * 设置惯性滚动完毕监听器
     */
    public void setOnEndScrollListener(OnEndScrollListener listener) {
        endScrollListener = listener;
    }
}
