/*
 * Turns horizontal drags on a multi-column list into one shared horizontal offset, which is kept
 * in [0, maxOffset] and reported through ScrollCallback.onOffsetChanged. The owning view passes
 * events to handleInterceptTouchEvent first: ACTION_DOWN stops any fling or snap, and MOVE decides
 * whether the gesture is horizontal. Once that method returns true, handleTouchEvent moves the
 * offset with the finger. On release the offset either animates to a multiple of the snap size,
 * when the callback reports snapping, or flings through an OverScroller that a main-thread
 * Runnable steps. The scroll range comes from the callback when one is set, otherwise from the
 * HorizontallyScrollable view under the touch-down point.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

/**
 * 可以滑动多列的列表上的水平滚动管理器
 *
 */
public abstract class ScrollSnapController {

	/**
	 * Supplies the range and snap rules and receives every offset change; when a callback is set,
	 * its range is used instead of hit-testing views.
	 */
	public interface ScrollCallback {
		void onOffsetChanged(int offset, boolean fromSnap);

		int getMaxOffset();

		/**
		 * 获取动画要贴附到的指定值
		 */
		int getSnapSize();

		/**
		 * 当前是否需要做贴附,这样可以从业务逻辑上禁止需要动画贴附的场景
		 */
		boolean isSnapping();

		/**
		 * 视图开始滚动和滚动结束都会回调这个方法，便于视图处理逻辑
		 * 
		 * @param scrolling
		 *            true表示开始滚动，false表示滚动结束
		 */
		void onScrollStateChanged(boolean scrolling);
	}

	/**
	 * Handling events may require view hit tests which can be overridden by a
	 * subclass.
	 * 
	 * @param x
	 *            within the parent view
	 * @param y
	 *            within the parent view
	 * @return the view
	 */
	public abstract View findTouchTarget(float x, float y);

	/**
	 * Receives requestDisallowInterceptTouchEvent calls; it may stay null, in which case those
	 * calls are skipped.
	 */
	private ViewGroup parentView;

	/**
	 * X of the previous move seen by handleTouchEvent; per-move deltas are measured from here,
	 * while the intercept test measures from downX and downY.
	 */
	private float lastX;

	private float downX;

	private float downY;

	/**
	 * This threshold and the two fling limits below come from ViewConfiguration, already scaled
	 * for screen density.
	 */
	private int touchSlop;

	private int minFlingVelocity;

	private int maxFlingVelocity;

	private OverScroller scroller;

	private VelocityTracker velocityTracker;

	/**
	 * ID of the active pointer. This is used to retain consistency during drags/flings
	 * if multiple pointers are used.
	 */
	private final int invalidPointerId = -1;
	/**
	 * Set on ACTION_DOWN and cleared on UP or CANCEL; it picks the pointer for MOVE tests and for
	 * the velocity read at release.
	 */
	private int activePointerId = invalidPointerId;

	private int snapTarget;

	/**
	 * Created on the first snap and reused afterwards, so its listeners are attached only once.
	 */
	private ValueAnimator snapAnimator;

	// 滑动开关
	private boolean snapEnabled;

	// 如果当前是上下滑动，其他方向滑动会无效
	private boolean verticalGesture = false;

	// 当前水平滚动偏移量
	protected int scrollOffset = 0;
	/**
	 * Upper clamp bound, refreshed by each canScrollInDirection call and zeroed by reset; a fling
	 * uses whatever range the last direction check fetched.
	 */
	private int maxOffset;

	private ScrollCallback callback;
	/**
	 * Bound to the main looper so fling steps run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Each run advances the scroller, copies its x into the offset and reposts itself, one step
	 * per main-loop pass, until the fling ends and scrolling is reported as stopped.
	 */
	private Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollOffset = scroller.getCurrX();
				updateOffset();
				handler.post(this);
			} else {
				handler.removeCallbacks(this);
				if (callback != null) {
					callback.onScrollStateChanged(false);
				}
			}
		}
	};

	public ScrollSnapController(boolean snapEnabled, Context context, ScrollCallback callback) {
		this.snapEnabled = snapEnabled;
		// init only reads ViewConfiguration and builds the scroller, so it can run before the
		// callback is stored.
		init(context);
		this.callback = callback;
	}

	public void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Zeroing maxOffset makes updateOffset clamp the offset to 0 and report it; the range stays 0
	 * until the next direction check fetches a new one.
	 */
	public void reset() {
		scrollOffset = 0;
		maxOffset = 0;
		updateOffset();
	}

	/**
	 * Drags, flings and the snap animation all pass through this clamp; for example, offset 530
	 * with maxOffset 500 is reported as 500.
	 */
	protected void updateOffset() {
		if (scrollOffset < 0) {
			scrollOffset = 0;
		} else if (scrollOffset > maxOffset) {
			scrollOffset = maxOffset;
		}
		if (callback != null) {
			// The second argument is always the constructor's snapEnabled value, whatever moved
			// the offset.
			callback.onOffsetChanged(scrollOffset, snapEnabled);
		}
	}

	// 判断拖动手势是否为可处理的水平拖动
	public boolean isHorizontalDrag(float dx, float dy) {
		float absDx = Math.abs(dx), absDy = Math.abs(dy);
		// The direction passed is -dx, so a leftward drag (dx < 0) asks whether the content can
		// move toward maxOffset.
		return absDx > absDy && absDx > touchSlop && canScrollInDirection((int) (-dx));
	}

	/**
	 * A positive direction means toward larger offsets. With a callback the range is re-read on
	 * each call, and a zero range rejects every drag; without one, the first
	 * HorizontallyScrollable under the down point decides.
	 */
	protected boolean canScrollInDirection(int direction) {
		if (callback != null) {
			maxOffset = callback.getMaxOffset();
			if (maxOffset == 0) {
				return false;
			}
			if (direction < 0) {
				return scrollOffset > 0;
			} else {
				// 边界处理，最大值处于一个临界点的时候
				return scrollOffset < maxOffset - 1;
			}
		}
		View target = findTouchTarget(downX, downY);
		HorizontallyScrollable scrollable = findScrollable(target);
		if (scrollable != null) {
			maxOffset = scrollable.getScrollXMaxOffset();
			return scrollable.canScrollHorizontally(direction);
		}
		return false;
	}

	/**
	 * Depth-first search in child order: the target itself wins, then the first match among its
	 * descendants, so a touch uses only one scrollable.
	 */
	private HorizontallyScrollable findScrollable(@NonNull View target) {
		if (target instanceof HorizontallyScrollable) {
			return (HorizontallyScrollable) target;
		}
		if (target instanceof ViewGroup) {
			ViewGroup ancestor = (ViewGroup) target;
			int count = ancestor.getChildCount();
			for (int i = 0; i < count; i++) {
				HorizontallyScrollable scrollable = findScrollable(ancestor.getChildAt(i));
				if (scrollable != null)
					return scrollable;
			}
		}
		return null;
	}

	// 和其他的交互，需要先同步一次状态
	public void syncChildScroll(View target) {
		// Pushes the shared offset into the first scrollable found under the given view, so that
		// view lines up with the current position.
		HorizontallyScrollable scrollable = findScrollable(target);
		if (scrollable != null) {
			scrollable.scrollTo(scrollOffset, 0);
		}
	}

	/**
	 * 拦截判断：水平拖动且可以水平滚动时拦截事件并禁止父容器拦截；
	 * 纵向手势时不再处理水平滚动，手指抬起或取消时复位。
	 */
	public boolean handleInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture clears the vertical lock and lets the parent intercept again.
				this.verticalGesture = false;
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
				// A fresh tracker for each gesture keeps earlier movement out of the release
				// velocity.
				this.resetVelocityTracker();
				activePointerId = event.getPointerId(0);
				lastX = downX = event.getX();
				downY = event.getY();

				// Touching down stops a running fling or snap, so the finger takes over from the
				// current offset.
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
				}
				if (snapAnimator != null) {
					snapAnimator.cancel();
				}
				handler.removeCallbacks(flingRunnable);
				if (callback != null) {
					// This is reported on every down, before the gesture is known to be
					// horizontal.
					callback.onScrollStateChanged(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex >= 0) {
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);

					// Deltas are measured from the down point, not the last move, so slow drags
					// still pass the slop; with a slop of 16 and moves of 5 px each, the fourth
					// move crosses it.
					float dx = x - downX;
					float dy = y - downY;
					float absDx = Math.abs(dx);
					float absDy = Math.abs(dy);
					if (absDx > absDy && absDx > touchSlop) {
						// Once a vertical move has passed the slop, horizontal movement is refused
						// for the rest of the gesture, and the parent may intercept again.
						if (!verticalGesture && canScrollInDirection((int) (-dx))) {
							activePointerId = event.getPointerId(0);
							// Records the intercepting move into the tracker created on DOWN, so
							// the release velocity covers the whole horizontal drag.
							velocityTracker.addMovement(event);
							if (parentView != null) {
								parentView.requestDisallowInterceptTouchEvent(true);
							}
							return true;
						} else {
							if (parentView != null) {
								parentView.requestDisallowInterceptTouchEvent(false);
							}
							return false;
						}
					} else if (absDx < absDy) {
						if (absDy > touchSlop) {
							verticalGesture = true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// UP reports the end of scrolling for every gesture, as CANCEL does.
				if (callback != null) {
					callback.onScrollStateChanged(false);
				}
				activePointerId = invalidPointerId;
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
				this.recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (callback != null) {
					callback.onScrollStateChanged(false);
				}
				activePointerId = invalidPointerId;
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
				this.recycleVelocityTracker();
				break;
		}
		return false;
	}

	/**
	 * Takes the events after interception; the tracker is obtained lazily because the intercept
	 * path may have recycled it or never created it.
	 */
	public void handleTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			resetVelocityTracker();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Units of 1000 give pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final float velocityX = velocityTracker.getXVelocity(activePointerId);
				if (callback != null && callback.isSnapping()) {
					// When snapping, minFlingVelocity is ignored, so even a slow release settles
					// on a multiple of the snap size.
					snapTarget = computeSnapOffset(scrollOffset, velocityX, callback.getSnapSize());
					// When the offset is already on target no animation runs, so the end of
					// scrolling is reported here.
					if (snapTarget != scrollOffset) {
						if (snapAnimator == null) {
							snapAnimator = ValueAnimator.ofInt(scrollOffset, snapTarget);
							snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									scrollOffset = (int) animation.getAnimatedValue();
									updateOffset();
								}
							});
							snapAnimator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									if (callback != null) {
										callback.onScrollStateChanged(false);
									}
								}
							});
							// A one-second animation with strong deceleration makes most of the
							// travel happen early.
							snapAnimator.setDuration(1000);
							snapAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
						} else {
							// The reused animator is stopped and given new start and end values
							// from the current offset.
							snapAnimator.cancel();
							snapAnimator.setIntValues(scrollOffset, snapTarget);
						}
						snapAnimator.start();
					} else {
						if (callback != null) {
							callback.onScrollStateChanged(false);
						}
					}
				} else {
					// Below the minimum fling velocity, the content stays where the finger left
					// it.
					if (Math.abs(velocityX) > minFlingVelocity) {
						// The velocity is negated because the offset grows as the finger moves
						// left; the fling is bounded to 0..maxOffset with no vertical travel.
						scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
						handler.post(flingRunnable);
					} else {
						if (callback != null) {
							callback.onScrollStateChanged(false);
						}
					}
				}

				activePointerId = invalidPointerId;
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE:
				final int x = (int) event.getX();
				// The offset grows as the finger moves left; for example, lastX 300 and x 280 add
				// 20. x is truncated to int first, so lastX keeps whole pixels.
				scrollOffset += lastX - x;
				updateOffset();
				lastX = x;
				break;
		}
	}

	/**
	 * Recycles any tracker left from an earlier gesture before obtaining a new one.
	 */
	private void resetVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
	}

	/**
	 * Nulling the field makes handleTouchEvent obtain a new tracker on the next event.
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 根据当前位置和速度计算贴附到 snapSize 整数倍的目标偏移
	 * 
	 * @param position
	 * @param velocity
	 * @param snapSize
	 * @return 目标要返回到的内容区域偏移值
	 */
	private int computeSnapOffset(int position, float velocity, int snapSize) {
		// A zero snap size returns the position unchanged, so the caller starts no animation.
		if (snapSize == 0) {
			return position;
		}

		// Projects a quarter second of travel at the release velocity; for example, position 250
		// with velocity -400 px/s gives 350.
		float target = position - velocity / 4;
		// Rounds to the nearest multiple, with ties going down: 350 with snapSize 100 gives ds 3.5
		// and fraction 0.5, so the target is 300, while 180 at rest gives 1.8 and target 200.
		// Negative targets truncate toward zero, so -30 gives 0.
		float ds = target / snapSize;
		int idx = (int) ds;
		double fraction = ds - idx;
		if (fraction > 0.5) {
			idx++;
			target = idx * snapSize;
		} else if (fraction <= 0.5) {
			target = idx * snapSize;
		}

		return (int) target;
	}

	/**
	 * Contract for views found by hit test when no callback is set: they report their range and
	 * direction limits and take the shared offset through scrollTo.
	 */
	public interface HorizontallyScrollable {
		boolean canScrollHorizontally(int direction);

		int getScrollXMaxOffset();

		void scrollTo(int x, int y);
	}

}
