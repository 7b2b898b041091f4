/*
 * Turns a vertical drag on a view group into pull-to-refresh callbacks. Touch events arrive
 * through onInterceptTouchEvent and onTouchEvent; once the finger passes the touch slop in the
 * pull direction, startDragging marks a drag, moveSpinner reports half the finger's travel as the
 * offset, and on release finishSpinner animates that offset back to zero and then calls onRefresh
 * or onCantRefresh. mRefreshing and mIsAnimatorRunning are shared gates: while either is set both
 * touch methods return false, so refreshCompleted must follow onRefresh before another pull can
 * begin.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;

public class RefreshViewHelper {

    /**
     * 可刷新距离
     */
    private float mTotalDragDistance = -1;

    /**
     * 弹簧回弹时间
     */
    private static final int DURATION = 300;

    /**
     * 滑动阻力系数
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * 起始偏移位置
     */
    private static final float START_POSITION = 0f;

    private static final int INVALID_POINTER = -1;

    private static final String LOG_TAG = "RefreshViewHelper";

    private boolean mRefreshing;
    private boolean mIsBeingDragged;

    /**
     * Id of the pointer whose y drives the drag; reset to INVALID_POINTER on up and cancel.
     */
    private int mActivePointerId;

    /**
     * 初始点击点y坐标
     */
    private float mInitialDownY;

    /**
     * 开始拖拽时的基准y坐标
     */
    private float mInitialMotionY;

    /**
     * 判断是否可拖拽的基准值
     */
    private float mTouchSlop;

    /**
     * View whose enabled state gates all touch handling and whose first child is tested for
     * scrollability.
     */
    private ViewGroup mView;

    /**
     * 回弹动画
     */
    private ValueAnimator mAnimator;
    /**
     * True from finishSpinner's start until the bounce ends or is cancelled; blocks new touches
     * meanwhile.
     */
    private boolean mIsAnimatorRunning;

    /**
     * When true every direction flips: drags count upward and the child is tested for scrolling
     * down.
     */
    private boolean isPullUp;

    /**
     * 刷新事件回调
     */
    private OnRefreshListener mOnRefreshListener;

    public RefreshViewHelper(ViewGroup view) {
        mView = view;
        // Slop is the distance a finger must move before startDragging treats the gesture as a
        // drag.
        mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        mTotalDragDistance = ScreenUtils.dpToPx(64.0F);
    }

    /**
     * Decides whether to take the gesture from the children: DOWN records the start y, MOVE checks
     * the slop through startDragging, and the result is mIsBeingDragged, so interception begins on
     * the first move past the slop in the pull direction.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        // While the child can still scroll toward the pull, a refresh is pending or the bounce
        // runs, the children keep the gesture.
        if (!mView.isEnabled() || canChildScrollUp() || mRefreshing || mIsAnimatorRunning) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                mInitialDownY = ev.getY(pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    Logger2.e(LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final int pointerIndex2 = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex2 < 0) {
                    return false;
                }

                final float y = ev.getY(pointerIndex2);
                startDragging(y);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        return mIsBeingDragged;
    }

    /**
     * Handles the gesture once this view owns it; returns true to keep receiving events, false on
     * MOVE when the offset is not positive, and false after every UP or CANCEL.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        if (!mView.isEnabled() || canChildScrollUp() || mRefreshing || mIsAnimatorRunning) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    Logger2.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }

                final float y = ev.getY(pointerIndex);
                startDragging(y);

                if (mIsBeingDragged) {
                    // Example: down at y=100 with slop 24 sets mInitialMotionY to 124; at y=324
                    // the offset is (324 - 124) * 0.5 = 100.
                    final float overScrollTop = (isPullUp ? mInitialMotionY - y : y - mInitialMotionY) * DRAG_RATE;
                    // Moving back past the start stops reporting, so no negative offset is sent
                    // from here.
                    if (overScrollTop > 0) {
                        moveSpinner(overScrollTop);
                    } else {
                        return false;
                    }
                }
                break;
            }

            // A newly placed finger becomes the active pointer, so the drag follows the latest
            // finger.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                if (index < 0) {
                    Logger2.e(LOG_TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                mActivePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    Logger2.e(LOG_TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }

                // The release offset is computed before clearing the flag; finishSpinner animates
                // from it and compares it with the threshold.
                if (mIsBeingDragged) {
                    final float y = ev.getY(pointerIndex);
                    final float overScrollTop = (isPullUp ? mInitialMotionY - y : y - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overScrollTop);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps back at once without animation and reports that no
                // refresh happens.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    moveSpinner(START_POSITION);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onCantRefresh();
                    }
                }
                mActivePointerId = INVALID_POINTER;
                return false;

        }

        return true;
    }

    /**
     * Cancelling sets the animator's mCanceled flag, so a bounce stopped here fires neither
     * onRefresh nor onCantRefresh.
     */
    public void destroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Clears the gate set in onAnimationEnd; until then both touch methods reject every event.
     */
    public void refreshCompleted() {
        mRefreshing = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * 回弹动画，结束后判断是否触发刷新
     */
    private void finishSpinner(final float overScrollTop) {
        Logger2.debug(LOG_TAG, "finishSpinner overScrollTop:" + overScrollTop);

        // Stops an earlier bounce before this one starts.
        reset();
        mAnimator = ValueAnimator.ofFloat(overScrollTop, START_POSITION);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mOnRefreshListener != null) {
                    // Each frame reports the interpolated value, falling from overScrollTop to 0
                    // over 300 ms.
                    mOnRefreshListener.onUpdatePosition((Float) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled bounce from firing refresh callbacks.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCanceled) {
                    return;
                }
                // Compares the release offset, not the animated value; mRefreshing is set only
                // when a listener exists to receive onRefresh.
                if (overScrollTop > mTotalDragDistance) {
                    if (mOnRefreshListener != null) {
                        mRefreshing = true;
                        mOnRefreshListener.onRefresh();
                    }
                } else {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onCantRefresh();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
                mIsAnimatorRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Set before start so touches stay blocked for the whole bounce.
        mIsAnimatorRunning = true;
        mAnimator.start();
    }

    private void moveSpinner(float overScrollTop) {
        Logger2.debug(LOG_TAG, "moveSpinner overScrollTop:" + overScrollTop);

        if (mOnRefreshListener != null) {
            mOnRefreshListener.onUpdatePosition(overScrollTop);
        }

    }

    /**
     * When the active finger lifts, the finger at index 1 takes over if the lifted one was at
     * index 0, otherwise the one at index 0.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Marks the drag once per gesture when the travel from mInitialDownY exceeds the slop in the
     * pull direction. mInitialMotionY is placed at the slop boundary so the offset starts at zero:
     * pulling up from y=500 with slop 24 gives 500 + 24 - 48 = 476.
     */
    private void startDragging(float y) {
        final float yDiff = isPullUp ? mInitialDownY - y : y - mInitialDownY;
        if (yDiff > mTouchSlop && !mIsBeingDragged) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            if (isPullUp) {
                mInitialMotionY -= mTouchSlop * 2;
            }
            mIsBeingDragged = true;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPreDrag();
            }
        }
    }

    private boolean canChildScrollUp() {
        // Direction -1 asks whether the child can scroll toward its top, used for a pull down; 1
        // asks the same toward its bottom for a pull up.
        return ViewCompat.canScrollVertically(mView.getChildAt(0), isPullUp ? 1 : -1);
    }

    private void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void setPullUp(boolean isPullUp) {
        this.isPullUp = isPullUp;
    }

    /**
     * Called in gesture order: onPreDrag once when a drag starts, onUpdatePosition for each move
     * and bounce frame, then onRefresh or onCantRefresh.
     */
    public interface OnRefreshListener {
        void onPreDrag();

        /**
         * 滑动
         *
         * @param overScrollTop overscroll距离
         */
        void onUpdatePosition(float overScrollTop);

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 不可刷新
         */
        void onCantRefresh();
    }
}
