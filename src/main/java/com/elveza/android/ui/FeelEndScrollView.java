/*
 * A vertical ScrollView that reports reaching the top or bottom, snaps to an end when a scroll
 * crosses into a band near it, and can hold its position. onScrollChanged does the snapping, calls
 * OnReachEndListener with 0 for top or 1 for bottom, calls OnScrolledListener, and sets atEdge.
 * While atEdge is set, onInterceptTouchEvent passes the next event to the parent class without
 * intercepting it. resetPosition raises the pinned flag, and so can OnChangeListener after each
 * layout; touch and scrollBy clear it, and while it is up computeScroll keeps the current offset
 * instead of running the scroller.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.elveza.android.util.log.LogUtil;

import java.lang.reflect.Method;

public class FeelEndScrollView extends ScrollView {
	private static final String TAG = "FeelEndScrollView";
	private OnReachEndListener reachEndListener;
	/** 存储上次触摸事件的坐标 **/
	private float downX;
	private float downY;

	private int topRange = 0;
	private int bottomRange = 0;
	/** 滚动事件计数 **/
	private int scrollChanges = 0;
	/** 空转,即动画阶段scrollChanges有变化,但无绘画触发 */
	private int idleScrolls = 0;
	/** 是否需要固定回到默认位置 */
	private boolean pinned;
	/** 到达顶部或底部的状态 */
	private boolean atEdge;

	private int touchSlop;

	public FeelEndScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setSmoothScrollingEnabled(false);
		// setOverScrollMode is looked up by reflection and only on SDK 9 or newer; any failure is
		// logged and construction continues.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			try {
				Method m = FeelEndScrollView.class.getMethod("setOverScrollMode",
						int.class);
				m.invoke(this, 2);
			} catch (Exception e) {
				LogUtil.error(TAG, "FeelEndScrollView.setOverScrollMode", e);
			}
		}

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public void setOnReachEndListener(OnReachEndListener reachEndListener) {
		this.reachEndListener = reachEndListener;
	}

	private boolean touching = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int where = ev.getAction();

		float curX = ev.getX();
		float curY = ev.getY();

		// atEdge is cleared here, so only the first event after an edge hit takes this path, and
		// only on SDK above 7.
		if (atEdge && Integer.parseInt(Build.VERSION.SDK) > 7) {// API 7 = Android 2.1
			// 到达边缘后的首个事件交给父类处理,但不拦截
			atEdge = false;
			super.onInterceptTouchEvent(ev);
			return false;
		}

		switch (where) {
		case MotionEvent.ACTION_DOWN:
			downX = curX;
			downY = curY;
			break;

		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(curX - downX);
			int yDiff = (int) Math.abs(curY - downY);
			int ds = xDiff;
			int dy = yDiff;
			// 避免横竖纠缠不清
			if (ds > dy && ds > touchSlop) {
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void resetPosition() {
		pinned = true;
		scrollTo(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int where = ev.getAction();

		float curX = ev.getX();
		float curY = ev.getY();

		// The parent class handles the event first and its result is returned unchanged; the
		// switch below only records state.
		boolean result = super.onTouchEvent(ev);

		switch (where) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Any down or move releases a pin and re-bases downX/downY, so later intercept diffs
			// are measured from the latest touch point.
			pinned = false;
			downX = curX;
			downY = curY;
			touching = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}

		return result;
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
	}

	public void setTopRange(int topRange) {
		this.topRange = topRange;
	}

	public void setBottomRange(int bottomRange) {
		this.bottomRange = bottomRange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		scrollChanges++;
		super.onScrollChanged(l, t, oldl, oldt);

		if (t != oldt) {
			// Scroll range taken from the first child, which must exist; e.g. child 2000 high in
			// an 800 high view gives max 1200.
			final int max = getChildAt(0).getHeight() - getHeight();

			// Snapping needs a crossing into the band: with topRange 100, moving from 150 to 80
			// snaps to 0 but 80 to 60 does not; with bottomRange 100 and max 1200, moving from
			// 1050 to 1150 snaps to 1200.
			if (t > 0 && t <= topRange && oldt > topRange) {
				// 自动置顶处理
				smoothScrollTo(0, 0);
			} else if (t >= max - bottomRange && t < max
					&& oldt < max - bottomRange) {
				// 自动置底处理
				smoothScrollTo(0, max);
			}

			if (t == 0) {
				atEdge = true;
				if (reachEndListener != null) {
					reachEndListener.onReachEnd(0);
				}
				if (scrolledListener != null) {
					scrolledListener.onScrolled(getScrollY());
				}
			} else if (t == max) {
				atEdge = true;
				if (reachEndListener != null) {
					reachEndListener.onReachEnd(1);
				}
				if (scrolledListener != null) {
					scrolledListener.onScrolled(getScrollY());
				}
			} else {
				atEdge = false;
			}
		}

	}

	public boolean isOnTop() {
		return getScrollY() == 0;
	}

	public boolean isOnBottom() {
		final int max = getChildAt(0).getHeight() - getHeight();
		return getScrollY() == max;
	}

	@Override
	public void scrollBy(int x, int y) {
		pinned = false;
		super.scrollBy(x, y);
	}

	@Override
	public void computeScroll() {
		// Re-applying the current offset stands in for stepping the scroller, so flings and smooth
		// scrolls do not advance while pinned.
		if (pinned) {
			scrollTo(getScrollX(), getScrollY());
		} else {
			try {
				super.computeScroll();
			} catch (Exception e) {
				// an Exception of ScrollView
			}
			if (scrollChanges > 0) {
				idleScrolls++;
			}
		}
	}

	public static interface OnReachEndListener {
		public static final int NONE = -1;
		public static final int TOP = 0;
		public static final int BOTTOM = 1;

		void onReachEnd(int status);
	}

	public static interface OnScrolledListener {
		void onScrolled(int t);
	}

	private OnChangeListener changeListener;

	public void setOnChangeListener(OnChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public static interface OnChangeListener {
		boolean shouldHoldPosition();
	}

	private OnScrolledListener scrolledListener;

	public void setOnScrolledListener(OnScrolledListener srcrollListener) {
		this.scrolledListener = srcrollListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 如果有效移动比空转少,重新计数
		if (idleScrolls > scrollChanges && scrollChanges > 0) {
			idleScrolls = 0;
			scrollChanges = 0;
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changeListener != null) {
			// The OR keeps an existing pin; the listener can raise it but never clear it.
			pinned |= changeListener.shouldHoldPosition();
		}
	}

	public boolean isTouching() {
		return touching;
	}
}
