/*
 * A WebView that takes part in support-library nested scrolling. Each drag is first offered to the
 * nested-scrolling parent through dispatchNestedPreScroll, and scrolls the page only when the
 * parent declines. A fling that runs past the bottom of the content is handed to the parent. The
 * page moves through scrollBy and a Scroller-driven fling, while most events still pass on to
 * WebView's own handler, and scrollTo moves the page only while the nearest
 * NestedNewsScrollingView ancestor is at its top. Pinch gestures are classified into zoom classes,
 * and scroll changes notify a listener and trigger onLoadMore when the remaining content falls
 * below a threshold.
 */
package com.elveza.android.news.article.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Scroller;

import com.elveza.android.util.log.Logger2;

/**
 * 支持嵌套滑动的文章WebView
 */
public class NestedArticleWebView extends WebView implements NestedScrollingChild2 {
    private static final String TAG = "NestedArticleWebView";

    private NestedArticleScaleListener scaleListener;
    private ScaleGestureDetector scaleDetector;
    private float startSpan;
    public static final int SCALE_NONE = 0;
    public static final int SCALE_ZOOM_IN = 1;
    public static final int SCALE_ZOOM_OUT = -1;
    /**
     * 1 when the finger moves up (content advances), -1 when it moves down. Reset to 0 on each
     * move and left at 0 when the y position did not change. flingScroll also sets it from the
     * sign of the velocity, and canScrollInMoveDirection reads it.
     */
    private int moveDirection = 0;
    /**
     * Reused output array for dispatchNestedPreScroll. Its contents are not read here.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * When true, events still pass through scale detection and the parent-interception decision,
     * then go straight to WebView, skipping the nested scroll and fling logic.
     */
    private boolean selfHandlesTouch = false;

    public void setWebViewSelfHandEvent(boolean webViewSelfHandEvent) {
        this.selfHandlesTouch = webViewSelfHandEvent;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so setup happens in one place.
     */
    public NestedArticleWebView(Context context) {
        this(context, null);
    }

    public NestedArticleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
        // The scroller and the fling and slop values must exist before any touch, since
        // onTouchEvent and interceptParentTouch use them unguarded.
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        scaleDetector = new ScaleGestureDetector(context, new
                ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (scaleListener != null) {
                            // A cumulative ratio against the span at pinch start, the same scheme
                            // as onScaleEnd.
                            float detectorScaleFactor = detector.getCurrentSpan() / startSpan;
                            scaleListener.onScale3(classifyScale(detectorScaleFactor));
                        }
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        startSpan = detector.getCurrentSpan();
                        if (scaleListener != null) {
                            scaleListener.onScaleBegin3();
                        }
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (scaleListener != null) {
                            float detectorScaleFactor = detector.getCurrentSpan() / startSpan;
                            scaleListener.onScaleEnd3(classifyScale(detectorScaleFactor));
                        }
                    }
                });
    }

    /**
     * getContentHeight is scaled by the current zoom to get view pixels. Example: 3000 × 2.0 =
     * 6000.
     */
    public int getWebViewContentHeight() {
        return (int) (getScale() * getContentHeight());
    }

    /**
     * True only when more than touchSlop pixels of scroll remain. Example: content 6000 and height
     * 1800 give a range of 4200. At scrollY 4190 only 10px are left, which is below a slop of 16,
     * so the result is false.
     */
    public boolean canScrollDown() {
        int distance = getWebViewContentHeight() - getHeight();
        if (distance <= 0) {
            Logger2.e(TAG, "canScrollDown false");
            return false;
        }
        return touchSlop < distance - getScrollY();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = scaleDetector.onTouchEvent(event);
        // Runs before the selfHandlesTouch check, so the parent-interception request is updated on
        // every event in both modes.
        interceptParentTouch(event);
        if (selfHandlesTouch) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger2.debug(TAG, "WebView onTouchEvent ACTION_DOWN");
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();

                downY = lastY;
                // A new touch stops any running fling, and the velocity and fling flags start
                // fresh for this gesture.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                resetVelocityTracker();
                isFlinging = false;
                hasDispatchedFling = false;
                // Begins the vertical nested scroll, so the pre-scroll dispatch on later moves can
                // reach a cooperating parent.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                moveDirection = 0;
                Logger2.debug(TAG, "WebView onTouchEvent ACTION_MOVE");
                // A move can arrive with no tracker, for example after one was recycled, so one is
                // obtained here if missing.
                ensureVelocityTracker();
                velocityTracker.addMovement(event);

                int currentY = (int) event.getRawY();
                // dy is positive when the finger moves down, and -dy is the matching change in
                // scroll offset. Example: lastY 500 and current 480 give dy -20, moveDirection 1,
                // and a pre-scroll or scrollBy of +20.
                int dy = currentY - lastY;
                if (currentY != lastY) {
                    moveDirection = dy > 0 ? -1 : 1;
                }
                lastY = currentY;
                lastX = (int) event.getRawX();
                // 先交给父容器滑动，父容器未消费时自身滑动
                if (!dispatchNestedPreScroll(0, -dy, scrollConsumed, null)) {
                    scrollBy(0, -dy);
                }

                // 超过TouchSlop时取消点击
                if (Math.abs(downY - currentY) > touchSlop) {
                    // Rewrites the event itself, so super.onTouchEvent below sees ACTION_CANCEL
                    // for every move past the slop.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                if (event.getPointerCount() > 1){
                    // Multi-pointer moves skip super and return the detector's result, but the
                    // scrollBy above has already run.
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger2.debug(TAG, "WebView onTouchEvent ACTION_CANCEL ACTION_UP");
                // Units of 800 give the velocity in pixels per 800ms, capped at the system
                // maximum. It is negated so an upward finger flick gives a positive scroll
                // velocity. The tracker is recycled right after it is read.
                if (isTopOfContainer() && velocityTracker != null) { // 父容器为初始状态
                    velocityTracker.computeCurrentVelocity(800, maxFlingVelocity);
                    int yVelocity = (int) -velocityTracker.getYVelocity();
                    recycleVelocityTracker();

                    // Makes computeScroll apply the direction check and parent handoff to this
                    // fling.
                    isFlinging = true;
                    flingScroll(0, yVelocity);
                }
                // Ends the nested scroll on both up and cancel, whether or not a fling started.
                stopNestedScroll();
                break;
            default:
                break;
        }
        // WebView always gets the event, except on multi-pointer moves. Returning true keeps this
        // view receiving the rest of the gesture.
        super.onTouchEvent(event);

        return true;
    }

    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Raw coordinates of the previous event, updated on moves. interceptParentTouch reads them
     * before onTouchEvent overwrites them.
     */
    private int lastY;
    private int lastX;
    private int downY;
    private int downX;
    private int maxFlingVelocity;
    private final int touchSlop;
    /**
     * Cached on the first successful lookup and not cleared afterwards.
     */
    private NestedNewsScrollingView scrollParent;

    /**
     * Lets the direct parent intercept only for a rightward drag that starts left of
     * ALLOW_MOVE_AREA, travels more than touchSlop, and is more horizontal than vertical since the
     * previous event. Otherwise the parent is asked not to intercept. Example: downX 20, x 60,
     * slop 16, Δy 3 and Δx 10 lets the parent intercept.
     */
    private void interceptParentTouch(MotionEvent event) {
        int x = 0;
        int y = 0;
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel leave the last request in place.
                return;
        }

        // On ACTION_DOWN x and y stay 0, so x - downX is never positive and the parent is told not
        // to intercept.
        if (downX < ArticleRelativeLayout.ALLOW_MOVE_AREA
                && x - downX > touchSlop
                && Math.abs(y - lastY) < Math.abs(x - lastX)) {
            parent.requestDisallowInterceptTouchEvent(false);
        } else {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void flingScroll(int vx, int vy) {
        if (vy < 0) {
            moveDirection = -1;
        } else {
            moveDirection = 1;
        }
        String log = "WebView flingScroll vy = " + vy;
        if (vy < 0) {
            log += ", mMoveDirection == DOWN";
        } else {
            log += "mMoveDirection == UP";
        }
        Logger2.debug(TAG, log);
        if (scroller != null) {
            scroller.fling(0, getScrollY(), 0, vy, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleVelocityTracker();
        // Releases the tracker and stops any fling, so no animation continues after detach.
        stopScroller();
    }

    /**
     * hasDispatchedFling limits the handoff to the parent to once per gesture. isFlinging stays
     * true from release until the next ACTION_DOWN. Both are reset on down.
     */
    private boolean hasDispatchedFling;
    private boolean isFlinging;

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();
            // Non-fling Scroller animations just move and schedule another frame, without
            // direction checks or handoff.
            if (!isFlinging) {
                scrollTo(0, currentY);
                invalidate();
                return;
            }
            // A fling frame advances only while the page can still move in moveDirection.
            if (canScrollInMoveDirection()) {
                scrollTo(0, currentY);
                invalidate();
            }

            // WebView无法继续下滑时，惯性事件交给父容器处理
            if (!hasDispatchedFling && scroller.getStartY() < currentY && !canScrollDown() && startNestedScroll(View
                    .SCROLL_AXIS_VERTICAL)) {
                if (!dispatchNestedPreFling(0, scroller.getCurrVelocity())) {
                    hasDispatchedFling = true;
                    dispatchNestedFling(0, scroller.getCurrVelocity(), false);
                }
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamped to 0 through content height minus view height; a maxY of 0 or less leaves the
        // upper bound unchecked.
        if (y < 0) {// 不滑动到负数区域
            y = 0;
        }
        int contentHeight = getWebViewContentHeight();
        int maxY = contentHeight - getHeight();// 不超出WebView正常滑动的最大距离
        if (maxY > 0 && y > maxY) {
            y = maxY;
        }

        // The whole move is dropped unless the container is at its top. scrollBy and the fling
        // both route through here, so this check gates all scrolling driven by this class.
        if (isTopOfContainer()) {
            super.scrollTo(x, y);
        }
    }

    public void scrollToBottom() {
        // Calls super directly, so neither the clamp nor the container check applies.
        super.scrollTo(0, getWebViewContentHeight() - getHeight());
    }

    private NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);

    /**
     * Creates the helper on demand, so the overrides below work even if called before the field
     * initializer has run.
     */
    private NestedScrollingChildHelper getNestedScrollingHelper() {
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = new NestedScrollingChildHelper(this);
        }
        return nestedScrollingHelper;
    }

    private void resetVelocityTracker() {
        // Clears an existing tracker or obtains a new one. recycleVelocityTracker nulls the field,
        // so a recycled tracker is never reused.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 查找父容器
     */
    private void findScrollParent() {
        if (scrollParent != null) {
            return;
        }
        // Walks View ancestors and stops at the first parent that is not a View.
        View parent = (View) getParent();
        while (parent != null) {
            if (parent instanceof NestedNewsScrollingView) {
                scrollParent = (NestedNewsScrollingView) parent;
                break;
            }
            if (parent.getParent() instanceof View) {
                parent = (View) parent.getParent();
            } else {
                break;
            }
        }
    }

    private boolean isTopOfContainer() {
        findScrollParent();
        // True when there is no such ancestor or its scrollY is at or above the top.
        return scrollParent == null || scrollParent.getScrollY() <= 0;
    }

    private void stopScroller() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * 根据滑动距离和滑动方向判断scroller处理的滑动事件是否有效
     */
    private boolean canScrollInMoveDirection() {
        // With load-more enabled and a downward-content fling, the page's own height check
        // replaces canScrollVertically. Example: content 6000, height 1800, scrollY 4100 gives
        // 6000 > 5900, so true.
        findScrollParent();
        if (scrollParent != null && scrollParent.isWebViewLoadMoreEnable()) {
            if (moveDirection == 1) { // 超过滑动区域,滑动事件不再继续
                int contentHeight = getWebViewContentHeight();
                int webViewVisibleHeight = getHeight();
                return contentHeight > webViewVisibleHeight + getScrollY();
            }
        }
        return canScrollVertically(moveDirection);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getNestedScrollingHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getNestedScrollingHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getNestedScrollingHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getNestedScrollingHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getNestedScrollingHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        Logger2.debug(TAG, "WebView dispatchNestedPreScroll dy = " + dy);
        return getNestedScrollingHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        Logger2.debug(TAG, "WebView dispatchNestedScroll dyConsumed = " + dyConsumed
                + "， dyUnconsumed = " + dyUnconsumed);
        return getNestedScrollingHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        Logger2.debug(TAG, "WebView dispatchNestedFling velocityY = " + velocityY);
        return getNestedScrollingHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float vx, float vy) {
        Logger2.debug(TAG, "WebView dispatchNestedPreFling velocityY = " + vy);
        return getNestedScrollingHelper().dispatchNestedPreFling(vx, vy);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getNestedScrollingHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getNestedScrollingHelper().stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow, int type) {
        return getNestedScrollingHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow,
                                           int type) {
        return getNestedScrollingHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public interface NestedArticleScrollListener {
        void onScrollChanged3(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mArticleWebViewOnScrollListener != null) {
            mArticleWebViewOnScrollListener.onScrollChanged3(l, t, oldl, oldt);
        }

        // Fires once per content height. Recording lastContentHeight blocks repeats until the page
        // grows, and then a later scroll can fire again. lastContentHeight starts at 0.
        if (mIArticleLoadMoreListener != null && lastContentHeight != getWebViewContentHeight()) {
            if (canLoadNextPage()) {
                lastContentHeight = getWebViewContentHeight();
                mIArticleLoadMoreListener.onLoadMore();
            }
        }
    }

    public NestedArticleScrollListener mArticleWebViewOnScrollListener;

    public void setOnWebViewScrollListener(NestedArticleScrollListener listener) {
        mArticleWebViewOnScrollListener = listener;
    }


    public void setOnScaleListener(NestedArticleScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * True when there is no scroll range or less than 500px of it remains below the current
     * position.
     */
    public boolean loadFinished() {
        int contentHeight = getWebViewContentHeight() - getHeight();
        if (contentHeight <= 0) {
            Logger2.e(TAG, "loadFinished range <= 0 true");
            return true;
        }
        return contentHeight - getScrollY() < 500;
    }

    /**
     * True when less than ten viewport heights of scrolling remain. Example: height 1800, range
     * 30000, scrollY 13000 leaves 17000 < 18000, so true.
     */
    public boolean canLoadNextPage() {
        int contentHeight = getWebViewContentHeight() - getHeight();
        if (contentHeight <= 0) { // 没有滚动区域就一定可以加载下一页
            return true;
        }
        return contentHeight - getScrollY() < getHeight() * 10;
    }

    public interface NestedArticleLoadMoreListener {
        void onLoadMore();
    }

    private int lastContentHeight;
    public NestedArticleLoadMoreListener mIArticleLoadMoreListener;

    public void setOnLoadMoreListener(NestedArticleLoadMoreListener listener) {
        mIArticleLoadMoreListener = listener;
    }

    public interface NestedArticleScaleListener {
        void onScaleBegin3();

        void onScale3(int type);

        void onScaleEnd3(int type);
    }

    /**
     * Same bands as ArticleWebView: strictly between 0.83 and 1.2 is none, above that is zoom in,
     * and anything else is zoom out.
     */
    private int classifyScale(float detectorScaleFactor) {
        if (detectorScaleFactor > 0.83f && detectorScaleFactor < 1.2f) {
            return SCALE_NONE;
        } else if (detectorScaleFactor > 1.0f) {
            return SCALE_ZOOM_IN;
        }
        return SCALE_ZOOM_OUT;
    }
}
