/*
 * Lets the user close the hosting Activity by swiping right from the left screen edge.
 * onInterceptTouchEvent records where a touch starts and claims the gesture once a mostly
 * horizontal move to the right begins within 15dp of the edge. onTouchEvent then scrolls the
 * content with the finger. On release, the content either animates off to the right and the
 * Activity finishes, or it springs back. Both animations run through the Scroller in
 * computeScroll, and shouldFinish carries the release decision to the animation's last frame.
 */
package com.elveza.android.news.article.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

public class ArticleCoordinatorLayout extends CoordinatorLayout {
    /**
     * When true, interception falls straight through to CoordinatorLayout, so the edge swipe can
     * never start.
     */
    private boolean cancelTouchMoveDeleteFlag = false;

    public boolean isCancelTouchMoveDeleteFlag() {
        return cancelTouchMoveDeleteFlag;
    }

    public void setCancelTouchMoveDeleteFlag(boolean cancelTouchMoveDeleteFlag) {
        this.cancelTouchMoveDeleteFlag = cancelTouchMoveDeleteFlag;
    }

    /**
     * Width in pixels of the left-edge strip where the gesture must begin.
     */
    private final int allowMoveArea = ScreenUtils.dpToPx(15.0F);
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Raw X of the previous event, used to turn each move into a scrollBy delta.
     */
    private int lastX;
    /**
     * Raw screen coordinates, so the edge test is measured from the screen edge whatever this
     * view's position.
     */
    private int touchStartX, touchStartY;
    private boolean dragging;
    /**
     * Cached in onLayout; used for the half-width release threshold and for the exit distance.
     */
    private int layoutWidth;
    /**
     * Set when the finger lifts and read by computeScroll when the animation completes.
     */
    private boolean shouldFinish;

    private Scroller scroller;

    /**
     * Pointer whose X velocity is read on release. It is taken only from pointer index 0 at
     * ACTION_DOWN.
     */
    private int activePointerId;

    private Drawable shadowDrawable;

    public ArticleCoordinatorLayout(Context context) {
        super(context);
        initView(context);
    }

    public ArticleCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.news_shadow_left);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shadowDrawable != null) {
            // The content scrolls to negative scrollX and the canvas is already shifted by that
            // scroll, so a shadow ending at the first child's left edge stays just left of the
            // sliding content. This needs at least one child.
            int right = this.getChildAt(0).getLeft();
            int left = right - shadowDrawable.getIntrinsicWidth();
            int top = 0;
            int bottom = getHeight();
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (cancelTouchMoveDeleteFlag) {
            return super.onInterceptTouchEvent(ev);
        }

        // getAction() is not masked, so multi-touch pointer events match none of these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // lastX starts at the down point, so the first delta in onTouchEvent is measured
                // from there.
                touchStartX = lastX = (int) ev.getRawX();
                touchStartY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getRawX();
                // Example: at density 3, allowMoveArea is 45px. Suppose touchSlop is 24px. A touch
                // starting at x=20 is claimed once it reaches x=45 with under 24px of vertical
                // travel. A touch starting at x=60 is never claimed here.
                if (touchStartX < allowMoveArea && x - touchStartX > touchSlop && Math.abs((int) ev.getRawY() - touchStartY) < touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The tracker is created lazily because after interception the first event here may be a
        // MOVE rather than a DOWN.
        initVelocityTracker();
        velocityTracker.addMovement(event);
        final VelocityTracker velocityTrackerLocal = velocityTracker;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) event.getRawX();
                // dX is negative when the finger moves right, and scrollBy with a negative value
                // pushes the content right.
                int dX = lastX - touchMoveX;
                lastX = touchMoveX;
                if (touchStartX < allowMoveArea && touchMoveX - touchStartX > touchSlop
                        && Math.abs((int) event.getRawY() - touchStartY) < touchSlop) {
                    dragging = true;
                }
                // Moves are applied only while the finger is at or right of where the touch began;
                // further left, scrolling stops.
                if (touchMoveX - touchStartX >= 0) {
                    if (dragging) {
                        scrollBy(dX, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 1000 gives pixels per second, capped at maxFlingVelocity.
                velocityTrackerLocal.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTrackerLocal.getXVelocity(activePointerId);
                if (dragging) {
                    // Example: layoutWidth 1080, so the threshold is −540. A scrollX of −600
                    // finishes. A scrollX of −300 finishes only if the rightward velocity exceeds
                    // minFlingVelocity. A leftward fling is negative and never counts.
                    if (getScrollX() <= -layoutWidth / 2 || velocityX > minFlingVelocity) {//滑过一半或快滑退出，否则回弹。
                        shouldFinish = true;
                        scrollOutAndFinish();
                    } else {
                        scrollBack();
                        shouldFinish = false;
                    }
                    dragging = false;
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always springs back and never finishes.
                if (dragging) {
                    scrollBack();
                    shouldFinish = false;
                    dragging = false;
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // layoutWidth is refreshed only when the bounds change.
            layoutWidth = getWidth();
        }
    }

    private void scrollOutAndFinish() {
        // Example: layoutWidth 1080, scrollX −600, shadow 20px gives dx=500. The content scrolls
        // from −600 to −1100, moving it and its shadow past the right edge over 500ms; the
        // duration equals the distance in pixels.
        int dx = layoutWidth + getScrollX() + shadowDrawable.getIntrinsicWidth();
        scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
        // The redraw this triggers calls computeScroll, which steps the Scroller.
        postInvalidate();
    }

    private void scrollBack() {
        // Returns scrollX to 0 over |scrollX| milliseconds.
        int dx = getScrollX();
        scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // On the final step computeScrollOffset still returns true while isFinished is already
        // true, so finish() is reached exactly once, after the last scrollTo.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (shouldFinish) {
                    Context ctx = getContext();
                    // Only a context that is itself an Activity is finished; any other context
                    // leaves the content scrolled off screen.
                    if (ctx instanceof Activity) {
                        ((Activity) ctx).finish();
                    }
                }
            }
        }
    }


    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Nulling the field after recycle makes the next touch obtain a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
