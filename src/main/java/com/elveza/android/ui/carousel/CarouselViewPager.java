/*
 * A looping image carousel built on ViewPager that flips pages on a main-thread timer and maps
 * padded adapter positions to real item indexes. With four or more pages the adapter is expected
 * to hold one extra page at each end. Selecting an end page records its real counterpart, and the
 * pager jumps there without animation once scrolling is idle. Each selection reschedules the
 * timer, so flipRunnable, toNextPage, onPageSelected and scheduleFlip keep looping until a touch,
 * detach or setAutoFlipEnabled(false) breaks the loop.
 */
package com.elveza.android.ui.carousel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.util.AppContextHolder;

public class CarouselViewPager extends ViewPager {
    /**
     * 轮播间隔
     */
    private long flipInterval = 4000;

    /**
     * 是否自动轮播
     */
    private boolean autoFlipEnabled = false;

    /**
     * Posts flipRunnable on the main looper, so timer-driven page changes run on the UI thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private PointTips pointTips;
    private PagerAdapter adapter;

    /**
     * 数据数量
     */
    private int pointCount;

    /**
     * 是否处于轮播状态
     */
    private boolean autoFlipping;

    /**
     * the real position
     */
    private int currentPosition;

    public CarouselViewPager(Context context) {
        super(context);
        init(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The 400 ms duration applies to every animated page change, swipes included. The internal
     * listener is passed to super so that the public setOnPageChangeListener override cannot
     * replace it.
     */
    private void init(Context context) {
        DurationScroller.install(context, ViewPager.class, this, 400);
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setOnPageChangeListener(internalPageListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFlip();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flipRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 设置分页提示view
     */
    public void setPointTips(PointTips view, int pointCount) {
        pointTips = view;
        this.pointCount = pointCount;
        pointTips.setPointSize(pointCount);
        if (pointCount > 1) {
            pointTips.setCurrent(0);
            pointTips.setVisibility(VISIBLE);
        } else {
            pointTips.setVisibility(GONE);
        }
    }

    private boolean flipAllowed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger down pauses flipping, and lifting or cancelling resumes it. A move only pauses
        // while flipping is still allowed, which avoids removing the callback again on every move
        // event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoFlip();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoFlip();
                break;
            case MotionEvent.ACTION_MOVE:
                if (flipAllowed) {
                    stopAutoFlip();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 下一页
     */
    public void toNextPage() {
        // If the pager rests on a padding page, it first jumps to that page's real copy so the +1
        // step lands on a real neighbour. For example, with six adapter pages on position 5,
        // currentPosition is 1, so it jumps to 1 and then animates to 2.
        if (currentPosition != getCurrentItem()) {
            setCurrentItem(currentPosition, false);
        }
        setCurrentItem(getCurrentItem() + 1);
    }

    /**
     * 开始轮播
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before the page changes so that listeners can check isAutoFlip() inside
            // onPageSelected.
            autoFlipping = true;
            toNextPage();
        }
    };

    private void scheduleFlip() {
        if (adapter == null || adapter.getCount() < 4) return;// 至少4个，否则不允许轮播
        // Removing before posting keeps at most one flip pending, and each call restarts the full
        // interval.
        handler.removeCallbacks(flipRunnable);
        if (flipAllowed && autoFlipEnabled) {
            handler.postDelayed(flipRunnable, flipInterval);
        }
    }

    private void startAutoFlip() {
        flipAllowed = true;
        scheduleFlip();
    }

    private void stopAutoFlip() {
        flipAllowed = false;
        autoFlipping = false;
        scheduleFlip();
    }

    private OnPageChangeListener pageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only stores the caller's listener; internalPageListener forwards every event to it after
        // its own bookkeeping.
        this.pageChangeListener = listener;
    }

    private final OnPageChangeListener internalPageListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // With six adapter pages, selecting 0 records real page 4 and selecting 5 records 1;
            // the actual jump waits for the idle scroll state.
            currentPosition = position;
            if (adapter != null && adapter.getCount() >= 4) {//>=4才可以轮播
                if (position == 0) {
                    currentPosition = adapter.getCount() - 2;
                } else if (position == adapter.getCount() - 1) {
                    currentPosition = 1;
                }
                startAutoFlip();
            }
            if (pointTips != null) {
                try {
                    pointTips.setCurrent(toRealPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
            autoFlipping = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling settles on a padding page, the pager jumps without animation to
                // its real copy. The flag marks the resulting onPageSelected as not user-driven.
                if (currentPosition != getCurrentItem()) {
                    autoFlipping = true;
                    setCurrentItem(currentPosition, false);
                }
            }
            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public boolean isAutoFlip() {
        return autoFlipping;
    }

    /**
     * 设置是否允许轮播
     */
    public void setAutoFlipEnabled(boolean enabled) {
        autoFlipEnabled = enabled;
        if (enabled) {
            startAutoFlip();
        } else {
            stopAutoFlip();
        }
    }

    public void setFlipInterval(long interval) {
        flipInterval = interval;
    }

    /**
     * Drops the leading padding page and wraps around. With six pages (four real), 1 gives 0 and 4
     * gives 3; 0 gives -1 mod 4 = -1, plus 4 is 3; 5 gives 4 mod 4 = 0.
     */
    private int toRealPosition(int position) {
        if (adapter == null || adapter.getCount() < 4) {
            return position;
        }
        int realCount = adapter.getCount() - 2;
        if (realCount == 0) {
            return 0;
        }
        int pos = (position - 1) % realCount;
        if (pos < 0) {
            pos += realCount;
        }
        return pos;
    }
}
