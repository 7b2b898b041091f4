/*
 * A horizontally scrolling row that settles either closed (scrollX 0) or open (scrollX equal to
 * expandView's width) when a swipe ends. On press it closes any open sibling rows in the same
 * parent and notes whether an already open row was pressed on its content. On release it either
 * closes that row or chooses open or closed from the swipe's direction, speed and distance. Moves
 * run through a 200 ms ValueAnimator that drives scrollTo, and each new move cancels a running
 * one. contentView and expandView must be set before the row can be scrolled open, because the
 * touch code dereferences them.
 */
package com.elveza.android.msg.center.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.elveza.android.util.AppContextHolder;

public class MsgItemScrollView extends HorizontalScrollView {

    /**
     * Raw screen x of the last ACTION_DOWN; it is compared with the release x to find the swipe
     * direction.
     */
    private float downX;
    /**
     * True when the press landed on contentView of a row that was already open; the matching
     * ACTION_UP then closes the row and consumes the event.
     */
    private boolean scrollStarted = false;
    private View contentView;
    private View expandView;
    private VelocityTracker velocityTracker;

    public interface ViewStatusChangeListener {
        void onStartExpanded();
        void onEndExpanded();
    }

    /**
     * Called when a move toward open or closed begins, not when it finishes.
     */
    private ViewStatusChangeListener listener;

    // 动画处理
    private ValueAnimator animator;
    // 滑动速度的最大阈值
    private int maxFlingVelocity = ViewConfiguration.get(AppContextHolder.getContext()).getScaledMaximumFlingVelocity();
    /**
     * A release faster than this, in pixels per second, is decided by direction alone.
     */
    private int minFlingVelocity = ViewConfiguration.get(AppContextHolder.getContext()).getScaledMinimumFlingVelocity();

    public MsgItemScrollView(Context context) {
        super(context);
        init();
    }

    public MsgItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setExpandView(View expandView) {
        this.expandView = expandView;
    }

    public void setViewStatusChangeListener(ViewStatusChangeListener listener) {
        this.listener = listener;
    }

    private void init() {
        // One tracker is obtained per view and reused across gestures.
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Recorded here because every down event passes through onInterceptTouchEvent,
                // even one that a child then consumes.
                downX = ev.getRawX();
                /**
                 * 当前条目已展开且按在内容区时, 抬起时收起并拦截事件, 不会响应条目的其他操作
                 */
                scrollStarted = getScrollX() > 0 && isTouchOnContent(ev);
                // 事件拦截, 收起其他条目
                if (collapseOthers()) {
                    // Intercepting the press that closed another row sends the rest of the gesture
                    // to this view's onTouchEvent instead of to its children.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (scrollStarted) {
                    scrollToExpandStart(true);
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean horScrollable = true;

    public void setIsHorScrollable(boolean state) {
        horScrollable = state;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With horizontal scrolling turned off, events that reach this method are consumed without
        // moving the row.
        if (!horScrollable) {
            //不可移动
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                if (getScrollX() > 0) {
                    //已拉出展开区域
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int xVelocity = (int) velocityTracker.getXVelocity();
                    if (isMovingLeft(ev.getRawX(), downX)) {
                        // A left swipe opens the row when it is fast or past half of expandView's
                        // width. Example: with width 200, a slow release at scrollX 120 is above
                        // 100, so the row opens to 200; a slow release at scrollX 80 closes it to
                        // 0.
                        if (Math.abs(xVelocity) > minFlingVelocity || getScrollX() > expandView.getWidth() * 0.5f) {
                            //left fling and velocity over then open
                            scrollToExpandEnd(true);
                        } else {
                            scrollToExpandStart(true);
                        }
                    } else {
                        // A right swipe closes the row when it is fast or under half the width. A
                        // slow right release at scrollX 120 is not under 100, so the row goes back
                        // open.
                        if (Math.abs(xVelocity) > minFlingVelocity || getScrollX() < expandView.getWidth() * 0.5f) {
                            //right fling and velocity over then close
                            scrollToExpandStart(true);
                        } else {
                            scrollToExpandEnd(true);
                        }
                    }
                }
                // Every ACTION_UP is consumed, so HorizontalScrollView's own fling never runs and
                // the animation alone sets the resting position; a release at scrollX 0 does
                // nothing.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Reused for each hit test so no Rect is allocated per touch.
     */
    private Rect mRect = new Rect();

    /**
     * Called only when the row is open, because the && in onInterceptTouchEvent skips it at
     * scrollX 0.
     */
    private boolean isTouchOnContent(MotionEvent event) {
        mRect.setEmpty();
        contentView.getGlobalVisibleRect(mRect);
        if (mRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean collapseOthers() {
        // Assumes the parent is a ViewGroup and checks only direct siblings. Returns true if at
        // least one sibling was open and has been told to close.
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        boolean find = false;
        for (int i = 0; i < childCount; i++) {
            View item = viewGroup.getChildAt(i);
            if (item instanceof MsgItemScrollView && item != this) {
                if (item.getScrollX() != 0) {
                    find = true;
                    ((MsgItemScrollView)item).scrollToExpandStart(true);
                }
            }
        }
        return find;
    }

    public void scrollToExpandEnd(boolean shouldSmooth) {
        if (expandView == null) {
            return;
        }
        // The listener fires before the animation starts, even when the row is already open.
        if (listener != null) {
            listener.onEndExpanded();
        }
        // 动画正在进行则先停止
        if (animator != null && animator.isRunning()) {
            // Cancelling first stops two animators from writing scrollX at the same time.
            animator.cancel();
        }
        if (shouldSmooth) {
            animateScrollTo(getScrollX(), expandView.getWidth());
        } else {
            scrollTo(expandView.getWidth(), getScrollY());
        }
    }

    public void scrollToExpandStart(boolean shouldSmooth) {
        // Returns before notifying when contentView is unset. With contentView set but expandView
        // unset, a smooth close still fires the listener, but animateScrollTo does not move the
        // row.
        if (contentView == null) {
            return;
        }
        if (listener != null) {
            listener.onStartExpanded();
        }
        // 动画正在进行则先停止
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (shouldSmooth) {
            animateScrollTo(getScrollX(), 0);
        } else {
            scrollTo(0, getScrollY());
        }
    }

    private void animateScrollTo(int start, int dest) {
        if (expandView == null) {
            return;
        }
        // ofInt is ValueAnimator's static factory reached through ObjectAnimator, so it sets no
        // target property; the update listener applies each value with scrollTo. The new animator
        // replaces the field so that a later move can cancel it.
        animator = ObjectAnimator.ofInt(start, dest).setDuration(200);
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            MsgItemScrollView.this.scrollTo((Integer) animation.getAnimatedValue(), getScrollY());
        }
    };

    private boolean isMovingLeft(float rawX, float downX) {
        // A release exactly at the down x does not count as left, so the right-swipe rules apply.
        return rawX - downX < 0;
    }
}
