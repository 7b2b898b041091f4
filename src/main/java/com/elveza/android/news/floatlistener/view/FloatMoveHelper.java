/*
 * Drags a view by changing its translation and, when a drag ends, animates it for 300 ms to a side
 * edge while keeping it within vertical limits. onInterceptTouchEvent records the down point and
 * claims the gesture once the tracked pointer moves past the touch slop. onTouchEvent then shifts
 * the view by each delta and snaps on UP or CANCEL. Both handlers share the pointer, drag and
 * start-point fields, and both ignore events while the view is disabled or a snap is running.
 * Whether the view's hide slice is visible decides which side it snaps to.
 */
package com.elveza.android.news.floatlistener.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.Logger2;

public class FloatMoveHelper {
    private static final String TAG = "FloatMoveHelper";
    private static final int INVALID_POINTER = -1;

    private View view;
    private float lastY;
    private float lastX;
    private float initialY;
    private float initialX;
    private int activePointerId;
    private boolean isDragging;
    /**
     * Distance in pixels the pointer must travel from the down point on either axis before a drag
     * starts.
     */
    private float touchSlop;
    private boolean animating;
    private int topLimit;//相对于父布局顶部的坐标
    private int viewWidth;
    private int viewHeight;
    private int parentWidth;
    private int parentHeight;
    /**
     * Side chosen for the hide slice; Float.MAX_VALUE means no side has been chosen yet, so the
     * next snap must pick one.
     */
    float snapX = Float.MAX_VALUE;
    private ValueAnimator animator;
    /**
     * Negative; the hide slice snaps 12.5 dp in from whichever edge it goes to.
     */
    private int hideOffsetX;

    public FloatMoveHelper(View view) {
        this.view = view;
        //使我们识别的Touch时间更精准
        touchSlop = ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop();
        topLimit = StatusBarUtil.getStatusBarHeight();
        applyDefaultPosition();
        hideOffsetX = -ScreenUtils.dpToPx(12.5f);
    }

    /**
     * For example, on a 1920 by 1080 screen the view starts 178 dp above the bottom and at x 1080.
     * That is just past the right edge when the parent starts at the screen's left, until a snap
     * moves it in.
     */
    public void applyDefaultPosition() {
        //setTranslationY需要相对parent而言
        view.setTranslationY(ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(178.0f));
        view.setTranslationX(ScreenUtils.getScreenWidth());
    }

    /**
     * Returns true only once a drag has started, so the gesture is claimed, while taps go on down.
     * Only this method records initialX and initialY, which startDragIfNeeded measures from.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        // 如果 disabled 或 在动画
        if (!view.isEnabled() || animating) {
            return false;
        }

        switch (action) {
            // A lifted second finger may have been the tracked one, so tracking moves to a
            // remaining pointer.
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_DOWN: {

                // 初始化
                activePointerId = ev.getPointerId(0);
                // 假设不拖动
                isDragging = false;

                final int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }

                initialX = ev.getX(index);
                initialY = ev.getY(index);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerId = activePointerId;
                if (pointerId == INVALID_POINTER) {
                    Logger2.error(TAG,
                        "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final int index = ev.findPointerIndex(pointerId);
                if (index < 0) {
                    return false;
                }

                final float x = ev.getX(index);
                final float y = ev.getY(index);
                startDragIfNeeded(x, y);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                activePointerId = INVALID_POINTER;
                break;
            }
        }
        Logger2.debug(TAG, "mIsBeingDragged:" + isDragging);
        return isDragging; // 如果在拖动则true, 否则false让事件渗透下去
    }

    /**
     * Returns true for handled DOWN, MOVE and pointer events so the gesture keeps arriving here.
     * UP and CANCEL return false after ending the drag.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);
        // disabled 或 在动画
        if (!view.isEnabled() || animating) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Remember where the motion event started
                activePointerId = ev.getPointerId(0);
                isDragging = false;
                break;
            }
            // A new finger takes over; lastX and lastY are reset to it so the next move measures
            // from where it landed.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);

                if (index < 0) {
                    Logger2.error(TAG,
                        "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                // Remember where the motion event started
                activePointerId = ev.getPointerId(index);
                lastX = ev.getX(index);
                lastY = ev.getY(index);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    Logger2.error(
                        TAG,
                        "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }

                final float x = ev.getX(index);
                final float y = ev.getY(index);

                startDragIfNeeded(x, y);

                // lastX and lastY are not advanced here, so each delta is measured from the point
                // where the drag began or where the tracked pointer last changed.
                if (isDragging) {
                    float deltaX = x - lastX;
                    float deltaY = y - lastY;
                    moveBy(deltaX, deltaY);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                // 启动动画,这个view已经放开了手
                if (ev.findPointerIndex(activePointerId) < 0) {
                    Logger2.error(
                        TAG,
                        "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }
                // Only a real drag snaps, and a tap ends with no animation. reevaluateSide true
                // lets the hide slice change sides.
                if (isDragging) {
                    isDragging = false;
                    animateSnap(true);
                }
                activePointerId = INVALID_POINTER;

                return false;

            }

            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    animateSnap(true);
                }
                activePointerId = INVALID_POINTER;
                return false;

            case MotionEventCompat.ACTION_POINTER_UP:

                handlePointerUp(ev);
                break;
        }

        return true;
    }

    /**
     * Calls animateSnap with false, which stops any running snap and starts a new one from the
     * current spot, keeping the side already stored in snapX.
     */
    public void cancelAnimation() {
        animateSnap(false);
    }

    /**
     * Parent size keeps its old values when the parent is not a ViewGroup, and all sizes read 0
     * before layout.
     */
    private void updateBounds() {
        final ViewParent parent = view.getParent();

        if (parent instanceof ViewGroup) {
            final ViewGroup parentVG = (ViewGroup) parent;
            parentWidth = parentVG.getWidth();
            parentHeight = parentVG.getHeight();
        }
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
    }

    /**
     * Starts a drag once either axis moves past touchSlop; the position at that moment becomes
     * lastX and lastY, the base for moveBy deltas. For example, with touchSlop 24 and initialX
     * 100, x 125 starts a drag and x 120 does not.
     */
    private void startDragIfNeeded(float x, float y) {
        final float xDiff = Math.abs(x - initialX);
        final float yDiff = Math.abs(y - initialY);

        if ((xDiff > touchSlop || yDiff > touchSlop) && !isDragging) {
            lastX = x;
            lastY = y;
            isDragging = true;
            Logger2.debug(TAG, "startDragging mIsBeingDragged="
                + isDragging + " xDiff=" + xDiff + " yDiff=" + yDiff
                + " mTouchSlop=" + touchSlop);
        }
    }

    /**
     * Only the first two pointer indices are considered: lifting index 0 moves tracking to index
     * 1, and lifting any other index moves it to index 0. lastX and lastY switch to that pointer
     * so the view does not leap.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int index = MotionEventCompat.getActionIndex(ev);
        final int ptrId = ev.getPointerId(index);

        if (ptrId == activePointerId) {
            //重新得到ActivePointerId
            final int newIndex = index == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
            lastX = ev.getX(newIndex);
            lastY = ev.getY(newIndex);
        }
    }

    private void moveBy(float dx, float dy) {
        final float oldX = view.getTranslationX();
        final float oldY = view.getTranslationY();

        view.setTranslationX(oldX + dx);
        view.setTranslationY(oldY + dy);
    }

    /**
     * Picks a target from the current translation and animates there over 300 ms, ignoring touches
     * meanwhile. With the hide slice visible the view goes to a side inset by 12.5 dp; otherwise
     * it always goes flush right. For example, parentWidth 1080, viewWidth 200 and hideOffsetX -30
     * give a midpoint of 440, so translationX 300 goes to 30 and 600 goes to 850.
     */
    public void animateSnap(boolean reevaluateSide) {
        updateBounds();
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        float targetX = 0;
        float targetY = 0;
        // The hide slice is looked up inside the moved view itself, so its visibility decides the
        // snap mode.
        View hideSliceView = view.findViewById(R.id.slice_hide);
        if (hideSliceView != null && hideSliceView.getVisibility() == View.VISIBLE) {
            // 向左还是向右靠拢，左右两边向hide滑动
            if (snapX == Float.MAX_VALUE || reevaluateSide) {
                if (translationX < (parentWidth - viewWidth) / 2) {
                    targetX = -hideOffsetX;
                } else {
                    targetX = parentWidth - viewWidth + hideOffsetX;
                }
                snapX = targetX;
            } else {
                targetX = snapX;
            }
        } else {
            //总是向右靠拢
            targetX = parentWidth - viewWidth;
        }

        // 上下方向只做最小值和最大值的限制
        if (translationY < topLimit) {
            targetY = topLimit;
        } else if (viewHeight + translationY > parentHeight) {
            targetY = parentHeight - viewHeight;
        } else {
            targetY = translationY;
        }

        // Any running snap is cancelled first; its cancel callback clears animating, which is set
        // again just before the new start.
        cancelAnimationInternal();
        animator = ValueAnimator.ofObject(new PointEvaluator(), new FloatPoint(translationX,
            translationY), new FloatPoint(targetX, targetY));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FloatPoint point = (FloatPoint) animation.getAnimatedValue();
                view.setTranslationX(point.getX());
                view.setTranslationY(point.getY());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });

        animating = true;
        animator.start();
    }

    private void cancelAnimationInternal() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Linear interpolation of both axes; for example, fraction 0.5 from (0, 0) to (100, 40) gives
     * (50, 20).
     */
    private static class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float v, Object o, Object t1) {
            return interpolate(v, (FloatPoint) o, (FloatPoint) t1);
        }

        public FloatPoint interpolate(float fraction, FloatPoint startValue,
                                      FloatPoint endValue) {
            float x = startValue.getX() + (endValue.getX() - startValue.getX())
                    * fraction;
            float y = startValue.getY() + (fraction * (endValue.getY() - startValue.getY()));
            return new FloatPoint(x, y);
        }
    }

    /**
     * Immutable x and y pair used as the animated value.
     */
    private static class FloatPoint {
        private float x;
        private float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
