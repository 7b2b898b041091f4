/*
 * Lets the user drag its content downward to close the hosting Activity, with optional rounded top
 * corners. A gesture is taken over once it moves down past the touch slop, more vertically than
 * sideways, and only while the first shown scrollable child (found once, then cached) is not a
 * WebView scrolled away from its top. onTouchEvent then scrolls by the finger's motion, never
 * above the rest position. On release, the last significant direction, the distance and the
 * velocity decide whether to animate back to zero or off the bottom. computeScroll drives that
 * animation and finishes the Activity when a close ends, while onScrollChanged fades the
 * background.
 */
package com.elveza.android.berlin.h5.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.elveza.android.util.log.Logger2;

/**
 * 支持下拉关闭所在Activity的布局,可选顶部圆角
 */
public class VerticalDragLayout extends RelativeLayout {

	private static final String TAG = "VerticalDragLayout";
	
	private boolean verticalDragEnabled = false;

	public boolean isEnableVerticalDrag() {
		return verticalDragEnabled;
	}

	public void setVerticalDragEnable(boolean enabled) {
		verticalDragEnabled = enabled;
	}

	private Scroller scroller;
	private Paint clipPaint;

	public void setEnableRoundBorder(boolean enableRoundBorder) {
		// Rounded corners can only be turned on below API 30; on newer releases the call is
		// ignored and roundBorder keeps its value.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			this.roundBorder = enableRoundBorder;
		}
	}

	private boolean roundBorder;
	/**
	 * Pixel radius of the two top corners, applied when onSizeChanged builds the clip path.
	 */
	private float roundRadius = 28F;

	private Path clipPath;
	private RectF clipRect;
	private VelocityTracker velocityTracker;

	private Drawable shadowDrawable;
	private int orientation;// 最近一次有效滑动的位移 手指向下滑动时为负数

	/**
	 * Set on release when the drag should close the Activity; computeScroll checks it when the
	 * Scroller finishes.
	 */
	private boolean shouldFinish;
	/**
	 * Pointer id captured at the down event in onInterceptTouchEvent and used to read the release
	 * velocity.
	 */
	private int activePointerId;
	/**
	 * Layout height, refreshed on each layout; it is the closing distance and the base of the
	 * background fade.
	 */
	private int viewHeight;
	private int downX;
	private int downY;
	private int lastY;
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	/**
	 * First shown scrollable descendant, looked up on the first intercepted event and not looked
	 * up again while it is non-null.
	 */
	private View scrollableView;
	/**
	 * Top padding recorded by setPadding; the rounded clip is shifted by it only in onSizeChanged,
	 * so a later padding change moves the clip after the next size change.
	 */
	private int paddingTop;

	public VerticalDragLayout(Context context) {
		super(context);
		init(context);
	}

	public VerticalDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		paddingTop = top;
	}

	/**
	 * 设置view距离页面顶部的距离
	 * 
	 * @param margin px
	 */
	public void setTopDistance(int margin) {
		// Adds to the current top padding, so two calls with 50 shift the content down by 100 px.
		setPadding(getPaddingLeft(), getPaddingTop() + margin, getPaddingRight(), getPaddingBottom());
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		scroller = new Scroller(context, new DecelerateInterpolator());
		clipPath = new Path();
		clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clipRect = new RectF();
		// DST_IN keeps already drawn pixels only where the path is painted, which masks the
		// children to the rounded shape in the layer path.
		clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!roundBorder) {
			super.dispatchDraw(canvas);
		} else {
			// From API 28 the canvas is clipped directly; older releases draw into an offscreen
			// layer and mask it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				drawWithClipPath(canvas);
			} else {
				drawWithLayer(canvas);
			}
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (shadowDrawable != null) {
			int shadowRight = getChildAt(0).getLeft() - shadowDrawable.getIntrinsicWidth();
			final int shadowLeft = shadowRight + shadowDrawable.getIntrinsicWidth();
			final int shadowTop = getTop();
			final int shadowBottom = getBottom();
			shadowDrawable.setBounds(shadowRight, shadowTop, shadowLeft, shadowBottom);
			shadowDrawable.draw(canvas);
		}
	}

	private void drawWithLayer(Canvas canvas) {
		// The layer isolates the children so the DST_IN path draw affects only them and not what
		// lies beneath the layout.
		canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);

		canvas.drawPath(clipPath, clipPaint);

		canvas.restore();
	}

	private void drawWithClipPath(Canvas canvas) {
		canvas.save();
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	public View findShownScrollableView(View node) {
		// Depth-first in child order: the node itself is returned if it is a ScrollView, ListView,
		// WebView or RecyclerView, otherwise the first match among its descendants; hidden nodes
		// and their subtrees are skipped.
		if (node == null || (!node.isShown())) {
			return null;
		}
		if (!(node instanceof ScrollView) && !(node instanceof ListView) && !(node instanceof WebView)
				&& !(node instanceof RecyclerView)) {
			if (node instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) node;
				int childCount = viewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View result = findShownScrollableView(viewGroup.getChildAt(i));
					if (result != null) {
						return result;
					}
				}
			}
			return null;
		} else {
			return node;
		}
	}

	private boolean isWebViewAtTop() {
		// No scroller, or a scroller that is not a WebView, counts as at the top, so only a
		// WebView scrolled down can block the drag.
		if (scrollableView != null && scrollableView instanceof WebView) {
			WebView webView = (WebView) scrollableView;
			return webView.getScrollY() <= 0;
		} else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnableVerticalDrag()) {
			return super.onInterceptTouchEvent(ev);
		}
		if (scrollableView == null) {
			scrollableView = findShownScrollableView(VerticalDragLayout.this);
		}
		final int action = ev.getAction();
		int x;
		int y;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = ev.getPointerId(0);
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();
			downX = x;
			lastY = downY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();
			// lastY also follows each intercepted move, so the first delta in onTouchEvent is
			// measured from the latest position seen, not from the down point.
			lastY = y;
			if (shouldInterceptDrag(x, y, downX, downY)) {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			recycleVelocityTracker();
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if (!isEnableVerticalDrag()) {
			return super.onTouchEvent(event);
		}
		ensureVelocityTracker();
		velocityTracker.addMovement(event);
		VelocityTracker velocityTracker = this.velocityTracker;

		int action = event.getAction();
		float x;
		int y;
		int dy;
		switch (action) {
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocityY = velocityTracker.getYVelocity(activePointerId);
			Logger2.log(TAG, "velocityY:" + velocityY + " mMinVelocity:" + minFlingVelocity + " orientation:" + orientation);
			// Example with viewHeight 1000: a release at scrollY -300 with velocity at or below
			// the minimum springs back; at scrollY -600, or with a faster downward fling, it
			// closes.
			if (orientation < 0) {
				// 手指向下滑动时 超过一半高度或速度足够则关闭
				if (getScrollY() > ((double) -viewHeight) * 0.5 && velocityY <= minFlingVelocity) {
					startRestoreScroll();
					shouldFinish = false;
				} else {
					shouldFinish = true;
					startCloseScroll();
				}
			} else {
				// A last significant move that was upward springs back; orientation is not reset
				// between gestures.
				startRestoreScroll();
				shouldFinish = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag never closes; the content returns to its rest position.
			startRestoreScroll();
			shouldFinish = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getRawX();
			y = (int) event.getRawY();
			// dy is positive when the finger moves up, matching the scroll direction; orientation
			// only records moves of at least touchSlop, so small jitter at release does not flip
			// the decision.
			dy = lastY - y;
			lastY = y;
			if (Math.abs(dy) >= touchSlop) {
				orientation = dy;
			}
			// Keeps scrollY from going above 0: with scrollY -20 and dy 50 the sum 30 is not
			// negative, so it scrolls by 20 and lands exactly at 0.
			int targetScrollY = getScrollY() + dy >= 0 ? -getScrollY() : dy;
			scrollBy(0, targetScrollY);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipRect.set(0, 0, w, h);
		clipPath.reset();
		if (roundBorder) {
			// Only the top-left and top-right corners get the radius; the bottom corners stay
			// square.
			clipPath.addRoundRect(clipRect, new float[] { roundRadius, roundRadius, roundRadius, roundRadius, 0f, 0f, 0f, 0f },
					Path.Direction.CW);
			clipPath.offset(0, paddingTop);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger2.log(TAG, "changed:" + changed + " l:" + l + " t:" + t + " r:" + r + " b:" + b);
		super.onLayout(changed, l, t, r, b);
		viewHeight = getHeight();
	}

	private boolean shouldInterceptDrag(int x, int y, int downX, int downY) {
		boolean result = false;
		if (isWebViewAtTop()) {
			int deltaY = y - downY;
			int deltaX = x - downX;
			if (deltaY > touchSlop && Math.abs(deltaX) < Math.abs(deltaY)) {
				result = true;
			}
		}
		return result;
	}

	private void startCloseScroll() {
		// Example: viewHeight 1000 and scrollY -400 give dis 600, so the content scrolls to -1000,
		// fully out of view, over 180 ms; a shadow drawable adds its width to the distance.
		int dis = viewHeight + getScrollY() + (shadowDrawable != null ? shadowDrawable.getIntrinsicWidth() : 0);
		scroller.startScroll(0, getScrollY(), 0, -dis, (int) ((Math.abs(dis)) * 0.3));
		postInvalidate();
	}

	private void startRestoreScroll() {
		int dis = getScrollY();
		// Example: scrollY -400 scrolls back by 400 to 0 over 120 ms; both animations take 0.3 ms
		// per pixel.
		scroller.startScroll(0, getScrollY(), 0, -dis, (int) ((Math.abs(dis)) * 0.3));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Invalidating keeps frames coming, so computeScroll runs again until the Scroller is
			// done.
			postInvalidate();
			// The Activity is finished on the frame where the closing animation completes; a host
			// that is not an Activity stays at the scrolled-off position.
			if (scroller.isFinished() && shouldFinish) {
				Context context = getContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			// The tracker goes back to its pool and the field is cleared, so ensureVelocityTracker
			// obtains a fresh one next time.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The background fades with drag distance. With viewHeight 1000 and t -400, alpha is 255 ×
		// 0.6 = 153. Without a background drawable there is nothing to fade.
		int targetBackAlpha = (int) (255 * ((viewHeight - Math.abs(t)) / (double) viewHeight));
		if (getBackground() != null) {
			getBackground().setAlpha(targetBackAlpha);
		}
	}
}
