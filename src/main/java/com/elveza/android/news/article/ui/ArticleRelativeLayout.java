/*
 * A RelativeLayout that closes its hosting Activity when the user drags it right from the left
 * screen edge. A gesture starting within 25dp of the edge that moves right past the touch slop,
 * with little vertical travel, is taken from the children in onInterceptTouchEvent. onTouchEvent
 * then moves the content with the finger. Lifting the finger past half the width, or flinging
 * right, animates the content away and finishes the Activity; otherwise it animates back to 0. The
 * Scroller steps each animation in computeScroll, and shouldFinish decides what happens when the
 * animation ends.
 */
package com.elveza.android.news.article.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

public class ArticleRelativeLayout extends RelativeLayout {
    /**
     * When true, the edge-swipe detection is skipped and the parent's interception is used
     * unchanged.
     */
    private boolean cancelTouchMoveDeleteFlag = false;

    public boolean isCancelTouchMoveDeleteFlag() {
        return cancelTouchMoveDeleteFlag;
    }

    public void setCancelTouchMoveDeleteFlag(boolean cancelTouchMoveDeleteFlag) {
        this.cancelTouchMoveDeleteFlag = cancelTouchMoveDeleteFlag;
    }

    /**
     * Public and computed once when the class loads, so it reflects the density at that moment.
     */
    public final static int ALLOW_MOVE_AREA = ScreenUtils.dpToPx(25.0F);
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Previous raw X; its difference from the current X is the scroll step.
     */
    private int lastX;
    /**
     * Raw coordinates of the down event, so the edge test is relative to the screen, not to this
     * view.
     */
    private int touchStartX, touchStartY;
    private boolean dragging;
    /**
     * Width from the last changed layout, used for the release threshold and the exit distance.
     */
    private int layoutWidth;
    /**
     * Decided on release and acted on only when the Scroller reports it has finished.
     */
    private boolean shouldFinish;

    private Scroller scroller;
    /**
     * Captured from pointer index 0 on ACTION_DOWN and used to read the release velocity.
     */
    private int activePointerId;

    private Drawable shadowDrawable;

    public ArticleRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public ArticleRelativeLayout(Context context, AttributeSet attrs) {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowDrawable != null) {
            // Because the canvas is already translated by the scroll, bounding the shadow at the
            // first child's left edge keeps it beside the content as it slides. A child must
            // exist.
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

        // getAction() is not masked, so secondary-pointer events fall through every case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // lastX and touchStartX share the down point, so the first scroll delta is
                // measured from the initial touch.
                touchStartX = lastX = (int) ev.getRawX();
                touchStartY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getRawX();
                // Example: at density 2, ALLOW_MOVE_AREA is 50px. Suppose touchSlop is 16px. A
                // touch starting at x=10 is intercepted at x=27 if its vertical drift is under
                // 16px. A touch starting at x=80 never is.
                if (touchStartX < ALLOW_MOVE_AREA && x - touchStartX > touchSlop && Math.abs((int) ev.getRawY() - touchStartY) < touchSlop) {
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
        // Obtained lazily because the first event delivered here after interception can be a MOVE.
        initVelocityTracker();
        velocityTracker.addMovement(event);
        final VelocityTracker velocityTrackerLocal = velocityTracker;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) event.getRawX();
                // Moving right gives a negative dX; scrolling by it makes scrollX negative and
                // shifts the content right.
                int dX = lastX - touchMoveX;
                lastX = touchMoveX;
                if (touchStartX < ALLOW_MOVE_AREA && touchMoveX - touchStartX > touchSlop
                        && Math.abs((int) event.getRawY() - touchStartY) < touchSlop) {
                    dragging = true;
                }
                // While the finger is left of its starting X, moves do not scroll the content.
                if (touchMoveX - touchStartX >= 0) {
                    if (dragging) {
                        scrollBy(dX, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, limited to maxFlingVelocity.
                velocityTrackerLocal.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTrackerLocal.getXVelocity(activePointerId);
                if (dragging) {
                    // Example: layoutWidth 720, threshold −360. A release at scrollX −400
                    // finishes. A release at −100 finishes only with rightward velocity above
                    // minFlingVelocity. A negative (leftward) velocity cannot trigger it.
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
                // A cancel never finishes; it only animates back.
                if (dragging) {
                    scrollBack();
                    shouldFinish = false;
                    dragging = false;
                }
                break;
            default:
                break;
        }
        // Returns true for every event so the whole gesture stays with this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Updated only when the layout's bounds changed.
            layoutWidth = getWidth();
        }
    }



    private void scrollOutAndFinish() {
        // Example: layoutWidth 720, scrollX −400, shadow 20px gives dx=340. The content moves from
        // −400 to −740, taking the shadow past the right edge over 340ms.
        int dx = layoutWidth + getScrollX() + shadowDrawable.getIntrinsicWidth();
        scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
        // Invalidating leads to computeScroll, which advances the animation frame by frame.
        postInvalidate();
    }

    private void scrollBack() {
        // Animates scrollX back to 0, taking one millisecond per pixel.
        int dx = getScrollX();
        scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // The last step returns true with isFinished already true, so finish() runs once and only
        // after the final scrollTo.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (shouldFinish) {
                    Context ctx = getContext();
                    // finish() is called only when the view's context is an Activity itself.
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
     * Clearing the reference lets initVelocityTracker obtain a new tracker for the next gesture.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
