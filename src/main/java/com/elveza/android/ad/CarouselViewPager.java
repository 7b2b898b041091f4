/*
 * A ViewPager that advances itself on a timer and wraps around once its adapter has at least four
 * pages, treating the first and last pages as copies of the inner pages beside them. Touches pause
 * and resume a Handler-posted flip task. An internal page listener records where the pager should
 * rest and jumps silently from an edge copy to its twin once scrolling goes idle. It also updates
 * an optional PointTips indicator and forwards every event to the listener set from outside. Flips
 * start only after setAutoFlipEnabled(true), and only once an adapter with four or more pages is
 * set.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.ui.PointTips;
import com.elveza.android.ui.carousel.DurationScroller;
import com.elveza.android.util.AppContextHolder;

/**
 * 循环轮播PagerViewPager
 * 
 */
public class CarouselViewPager extends ViewPager {
	private static final long DEFAULT_FLIP_INTERVAL = 4 * 1000; // 默认轮播间隔4s
	private static final int SCROLL_DURATION = 400; // 滚动时间400ms
	private static final int UNUSED_SCROLL_MODE = 2;
	private static final int MIN_PAGE_COUNT = 4; // 轮播最少4页

	private long flipInterval = DEFAULT_FLIP_INTERVAL; // 轮播间隔
	private boolean autoFlipEnabled = false; // 是否自动轮播(设置入口)
	private boolean canAutoFlip; // 轮播手指控制(ACTION_DOWN/ACTION_MOVE时设置为false，暂停轮播;ACTION_UP/ACTION_CANCEL时设置为true，恢复轮播)
	private boolean autoFlipping; // 当前是否正在因轮播而导致页面滚动中
	/**
	 * May differ from getCurrentItem(): on an edge copy it already holds the inner twin until the
	 * idle jump happens.
	 */
	private int currentPosition; // 当前轮播位置
	private PagerAdapter adapter; // 用于获取页数

	private PointTips pointTips;
	private int pointCount;
	
	private ViewPager.OnPageChangeListener externalPageListener;

	/**
	 * Bound to the application's main looper, so flipRunnable always runs on the UI thread.
	 */
	private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

	public CarouselViewPager(Context context) {
		super(context);
		init(context);
	}

	public CarouselViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		DurationScroller.install(context, ViewPager.class, this, SCROLL_DURATION);
		setOverScrollMode(UNUSED_SCROLL_MODE);
		// Registered through super because the overridden setOnPageChangeListener only stores an
		// outside listener.
		super.setOnPageChangeListener(internalPageListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	public void setPointTips(final PointTips pointTips, int pointCount) {
		this.pointTips = pointTips;
		this.pointCount = pointCount;
		this.pointTips.setPointSize(pointCount);

		// With zero or one point the indicator is hidden; otherwise it starts on the first point.
		if (pointCount > 1) {
			this.pointTips.setCurrent(0);
			this.pointTips.setVisibility(View.VISIBLE);
		}
		else {
			this.pointTips.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any touch stops the timer and clears autoFlipping; lifting or cancelling restarts a full
		// interval.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pauseAutoFlip();
			break; // ACTION_UP/CANCEL 恢复轮播
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeAutoFlip();
			break;
		case MotionEvent.ACTION_MOVE:
			// The flag guard makes a drag pause only once instead of on every move event.
			if (canAutoFlip) {
				pauseAutoFlip();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Animates one page forward. If an edge copy is still shown after currentPosition moved to its
	 * twin, it first jumps there without animation. Example with six pages: on item 5
	 * currentPosition is 1, so it jumps to 1 and then animates to 2.
	 */
	public void toNextPage() {
		// 判断currentItem是否同步
		if (currentPosition != getCurrentItem()) {
			setCurrentItem(currentPosition, false);
		}
		setCurrentItem(getCurrentItem() + 1);
	}

	private void rescheduleFlip() {
		if (adapter == null || adapter.getCount() < MIN_PAGE_COUNT) {
			return;
		}
		// Removing first keeps at most one flip pending and restarts the interval on every call.
		handler.removeCallbacks(flipRunnable);
		if (canAutoFlip && autoFlipEnabled) { // 允许自动轮播
			handler.postDelayed(flipRunnable, flipInterval);
		}
	}

	private void resumeAutoFlip() {
		canAutoFlip = true;
		rescheduleFlip();
	}

	private void pauseAutoFlip() {
		canAutoFlip = false;
		autoFlipping = false;
		rescheduleFlip();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		rescheduleFlip();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending flip while detached; onAttachedToWindow posts again if both flags
		// still allow it.
		handler.removeCallbacks(flipRunnable);
		super.onDetachedFromWindow();
	}

	private final Runnable flipRunnable = new Runnable() {
		@Override
		public void run() {
			// Set before moving so listeners can tell through isAutoFlip that the timer moved the
			// page.
			autoFlipping = true;
			toNextPage();
		}
	};

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.externalPageListener = listener;
	}

	private final OnPageChangeListener internalPageListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Edge mapping example with six pages: selecting 0 sets currentPosition to 4, and
			// selecting 5 sets it to 1.
			currentPosition = position;
			if (adapter != null) {
				if (adapter.getCount() >= MIN_PAGE_COUNT) {
					// 轮播处理
					if (position == 0) {
						currentPosition = adapter.getCount() - 2;
					}
					else if (position == adapter.getCount() - 1) {
						currentPosition = 1;
					}
					// Every selection restarts the timer, so the next flip comes a full interval
					// later.
					resumeAutoFlip(); // 滑动完，继续自动轮播
				}
			}
			if (pointTips != null) {
                try {
                    pointTips.setCurrent(toRealPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

			if (externalPageListener != null) { // pageChangeListener同步
				externalPageListener.onPageSelected(position);
			}
			// Cleared only after the outside listener ran, so it still sees a timer-driven change
			// as one.
			autoFlipping = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (externalPageListener != null) { // pageChangeListener同步
				externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once settled on an edge copy, jump without animation to its twin. The flag marks the
			// resulting selection as not user-driven.
			if ((state == ViewPager.SCROLL_STATE_IDLE) && (currentPosition != getCurrentItem())) {
				autoFlipping = true;
				setCurrentItem(currentPosition, false);
			}
			if (externalPageListener != null) { // pageChangeListener同步
				externalPageListener.onPageScrollStateChanged(state);
			}
		}
	};

	// 对外设置轮播
	public void setAutoFlipEnabled(boolean enabled) {
		autoFlipEnabled = enabled;
		if (enabled) {
			resumeAutoFlip();
		}
		else {
			pauseAutoFlip();
		}
	}

	public void setFlipInterval(long interval) {
		// Takes effect at the next reschedule; a flip already posted keeps its old delay.
		flipInterval = interval;
	}

	private int toRealPosition(int position) {
		if (adapter == null || adapter.getCount() < MIN_PAGE_COUNT) {
			return position;
		}
		// Points exclude the two edge copies; six pages give four points.
		int pointCount = adapter.getCount() - 2;
		if (pointCount == 0) {
			return 0;
		}
		else {
			// Example with four points: 1 gives 0, 4 gives 3, 5 gives 0, and 0 gives -1, corrected
			// to 3.
			position = (position - 1) % pointCount;
			if (position < 0) {
				position += pointCount;
			}
			return position;
		}
	}

	/**
	 * 当前是否正在因轮播而导致页面滚动中
	 *
	 * @return true 轮播导致滚动<br>
	 *         false 不是轮播导致的
	 */
	public boolean isAutoFlip() {
		return autoFlipping;
	}

}
