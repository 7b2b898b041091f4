/*
 * Extends ScrollView so that a top view at the head of its content can be snapped open or closed,
 * sprung back, or pulled down as a refresh header, as chosen by setmTopViewScrollFeature. It also
 * hands vertical drags on an inner ListView, ScrollView or WebView between the outer scroll and a
 * bottom content view once the outer scroll reaches its bottom. dispatchTouchEvent does that
 * routing, while onTouchEvent and onScrollChanged decide the snaps. Every animated snap runs
 * through animateOffsetToPosition, whose update listener either rewrites the top view's top margin
 * or scrolls this view. setmTopView must come before setmTopViewScrollFeature, and routing stays
 * off until init supplies the bottom content view.
 */
package com.elveza.android.trade.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TradeScrollView extends ScrollView {
    private final String tag = this.getClass().getSimpleName();

    private final boolean enabled = false;

    /**
     * Selects which top-view behaviour the touch, scroll and layout callbacks apply; UNSPECIFIED
     * applies none of them.
     */
    private TopViewScrollFeature mTopViewScrollFeature = TopViewScrollFeature.UNSPECIFIED;

    /**
     * Top view whose height is the snap distance for the two snapping features and whose top
     * margin is the moving offset in PullToRefresh mode; every feature path checks it for null.
     */
    private View mTopView;

    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, in this view's coordinates; both
     * the slop check that starts a pull and the release direction are measured against it.
     */
    private float mDownY = 0;
    /**
     * Whether the current gesture went down inside the inner scrollable view, decided on
     * ACTION_DOWN from screen coordinates and kept for the rest of the gesture.
     */
    private boolean mIsTapChildScrollableView = false;
    /**
     * Raw screen Y of the previous dispatched event; mIsScrollingDown compares each event with it,
     * so a finger that does not move counts as moving down.
     */
    private float mLastRawY;
    private boolean mIsScrollingDown;

    /**
     * True while the gesture's events go to the bottom content view instead of to the ScrollView
     * itself; switching sides sends a cancel to the side being left and a synthetic down to the
     * new one.
     */
    private boolean mIsDispatchingToBottom;
    /**
     * Inner scrolling view found in the content; looked up again whenever it is null or no longer
     * shown.
     */
    private View mScrollableView;
    private View mBottomContentView;

    /**
     * Sizes from the previous layout, compared by hasSizeChanged; they start at zero, so the first
     * layout with any size counts as a change.
     */
    private int mLastChildHeight = 0;
    private int mLastHeight = 0;
    /**
     * When true, onRequestFocusInDescendants reports focus as taken without asking the children.
     */
    private boolean mDisableRequestFocusInDescendants;

    /**
     * ============================自动滑动到顶部或底部动画需要的字段=======================
     */
    private enum TapDirection {
        /**
         * UP means the finger was lifted above its down point, moving the content toward hiding
         * the top view; DOWN is the reverse; UNKOWN means no vertical movement.
         */
        UP, DOWN, UNKOWN
    }

    /**
     * The ScrollView's own fling scroller, fetched in the constructor; it stays null when
     * reflection fails, and then flings are never stopped early.
     */
    private OverScroller mSysScroller;

    /**
     * Distance a finger must travel from its down point before a pull-to-refresh drag starts.
     */
    private int mTouchSlop;

    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Direction of the last release in onTouchEvent; onScrollChanged reads it while a fling is
     * still running to pick the snap target.
     */
    private TapDirection mTapDirection = TapDirection.UNKOWN;
    /**
     * Only one offset animation runs at a time; starting a new one cancels a running one first.
     */
    private ValueAnimator mOffsetAnimator;
    /**
     * Optional observer told about down, move and up events; moves are reported only from
     * onTouchEvent.
     */
    private OnTouchListener mListener;

    /**
     * ============================自动滑动到顶部或底部动画需要的字段=======================
     */

    /**
     * ============================下拉刷新需要的字段=======================
     */
    private int mCurOffset;

    /**
     * Frame animation that interpolates linearly from mAnimFromOffset to mAnimToOffset and applies
     * each value the same way as mAnimatorUpdateListener. For example, from 0 to -300 at
     * interpolatedTime 0.5 gives curOffset -150, which scrolls to Y 150 outside PullToRefresh.
     */
    @Deprecated
    private Animation mAnimateToCurPosition = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int interpolatedOffset = (int) (((mAnimToOffset - mAnimFromOffset) * (interpolatedTime - mLastAnimInterpolatedTime)));

            int curOffset = (int) ((mAnimToOffset - mAnimFromOffset) * interpolatedTime) + mAnimFromOffset;
            logDebug("applyTransformation interpolatedOffset=" + interpolatedOffset
                    + ",interpolatedTime=" + interpolatedTime
                    + ",curOffset=" + curOffset
                    + ",mLastAnimInterpolatedTime=" + mLastAnimInterpolatedTime
                    + ",mAnimToOffset=" + mAnimToOffset
                    + ",mAnimFromOffset=" + mAnimFromOffset);
            if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
                setTargetOffsetTopAndBottom(curOffset);
            } else {
                setTargetOffsetTopAndBottomByScroll(-curOffset);
            }

            mLastAnimInterpolatedTime = interpolatedTime;
            logDebug("applyTransformation mCurOffset=" + mCurOffset);
        }
    };

    /**
     * Interpolated time of the previous frame of mAnimateToCurPosition.
     */
    private float mLastAnimInterpolatedTime;

    /**
     * ============================下拉刷新需要的字段=======================
     */

    public TradeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any failure here is printed and leaves mSysScroller null, which only disables the early
        // fling stop in onScrollChanged.
        try {
            // 通过反射获取ScrollView内部的OverScroller，以便中止惯性滑动
            Field mScroller = ScrollView.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Object object = mScroller.get(this);
            if (object != null && object instanceof OverScroller) {
                mSysScroller = (OverScroller) object;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 设置CO的TopView，用于判定onScrollChanged中当前ScrollY是否处于TopVIew的底部
     *
     * @param mTopView CO的TopVIew
     */
    public void setmTopView(View mTopView) {
        this.mTopView = mTopView;
    }

    /**
     * Snaps so the whole top view shows, at scroll Y 0, without animation; nothing happens until a
     * top view is set.
     */
    public void scrollToTopViewTop() {
        scrollToTopViewTop(false);
    }

    public void scrollToTopViewTop(boolean isAnimation) {
        logDebug("scrollToTopViewTop " + isAnimation);
        if (mTopView != null) {
            if (isAnimation) {
                // The animator runs on negated scroll values because its update listener scrolls
                // to the negation of each value: scroll Y 120 animates -120 to 0, scrolling from
                // 120 back to 0. In PullToRefresh mode the same values become top margins instead.
                animateOffsetToPosition(-getScrollY(), 0);
            } else {
                scrollTo(getScrollX(), 0);
            }
        }
    }

    public void scrollToTopViewBottom() {
        scrollToTopViewBottom(false);
    }

    public void scrollToTopViewBottom(boolean isAnimation) {
        logDebug("scrollToTopViewBottom " + isAnimation);
        if (mTopView != null) {
            if (isAnimation) {
                // From scroll Y 120 with a 300-pixel top view this animates -120 to -300, so the
                // view scrolls from 120 to 300 and the top view ends just above the top edge.
                animateOffsetToPosition(-getScrollY(), -mTopView.getHeight());
            } else {
                scrollTo(getScrollX(), mTopView.getHeight());
            }
        }
    }


    /**
     * PullToRefresh drags the top view's top margin and springs it back hidden on release.
     * SimpleSpringBack snaps the top view hidden whenever a release or fling leaves it partly
     * shown. AutoScrollRatio snaps either way by a one-third threshold of the top view height.
     * UNSPECIFIED adds none of these and is the only feature under which a down at scroll Y 0
     * passes false to the pull layout.
     */
    public enum TopViewScrollFeature {
        UNSPECIFIED, PullToRefresh, SimpleSpringBack, AutoScrollRatio
    }

    /**
     * Target and start values read by mAnimateToCurPosition.
     */
    private int mAnimToOffset;
    private int mAnimFromOffset;

    /**
     * ============================下拉刷新需要的字段=======================
     */
    private int mTopViewHeight;

    /**
     * Shared by every offset animation: in PullToRefresh mode the animated value is the top
     * margin, otherwise its negation is the scroll Y.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curOffset = (Integer) valueAnimator.getAnimatedValue();
            logDebug("onAnimationUpdate curOffset=" + curOffset);
            if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
                setTargetOffsetTopAndBottom(curOffset);
            } else {
                setTargetOffsetTopAndBottomByScroll(-curOffset);
            }
        }
    };

    /**
     * Multiplier that turns the top view height into the total pull distance.
     */
    private final static int TOTAL_DRAG_RATIO = 2;
    private boolean mIsDragging = false;
    /**
     * Pull limit, equal to the top view height times TOTAL_DRAG_RATIO; together with mMinOffset it
     * caps the top margin at mTotalDragDistance + mMinOffset, which equals the top view height.
     */
    private int mTotalDragDistance = 0;
    /**
     * Minus the top view height, the margin at which the top view sits fully hidden above the
     * content; releases animate back to it.
     */
    private int mMinOffset = 0;
    /**
     * Set alongside mMinOffset to the top view height; the drag cap is computed from
     * mTotalDragDistance instead.
     */
    private int mMaxOffset = 0;
    /**
     * Y of the previous processed move while dragging; each move adds only the distance since this
     * point.
     */
    private float mLastDragY;

    /**
     * Starts a drag the first time the finger is more than the touch slop away from mDownY.
     * mLastDragY is set to the down point, not the current point, so the first step includes the
     * slop: with slop 8, a down at 100 and a move to 110, the first step is 10.
     */
    private void beginDragIfMoved(float eventY) {
        if(!mIsDragging) {
            if (Math.abs(eventY - mDownY) > mTouchSlop) {
                mIsDragging = true;
                mLastDragY = mDownY;
            }
        }
    }

    /**
     * Stores the feature; for PullToRefresh it also derives the drag bounds from the top view at
     * this moment, so without a top view the bounds stay zero. An unmeasured top view is measured
     * here. A 100-pixel top view gives mMinOffset -100, mMaxOffset 100 and mTotalDragDistance 200.
     */
    public void setmTopViewScrollFeature(TopViewScrollFeature mTopViewScrollFeature) {
        this.mTopViewScrollFeature = mTopViewScrollFeature;
        if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
            if (mTopView != null) {
                mTopViewHeight = mTopView.getMeasuredHeight();
                if (mTopViewHeight <= 0) {
                    measureTopView(mTopView);
                    mTopViewHeight = mTopView.getMeasuredHeight();
                }
                mMinOffset = -mTopView.getMeasuredHeight();
                mMaxOffset = mTopView.getMeasuredHeight();
                mTotalDragDistance = mTopView.getMeasuredHeight() * TOTAL_DRAG_RATIO;
            }
        } else if (mTopViewScrollFeature == TopViewScrollFeature.SimpleSpringBack) {

        } else if (mTopViewScrollFeature == TopViewScrollFeature.AutoScrollRatio) {

        }
    }

    /**
     * Measures a view that has no layout yet. The width spec comes from its width param under an
     * unspecified parent. The height is exact when the param gives a positive pixel height,
     * otherwise unspecified so the view reports its natural height. Missing params are treated as
     * match-parent width and wrap-content height.
     */
    private void measureTopView(View mTopView) {
        ViewGroup.LayoutParams p = mTopView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        mTopView.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Moves the top view by setting its top margin, which relayouts the content; it does nothing
     * outside PullToRefresh. The new margin is stored in mCurOffset, which drags add to and the
     * release animation starts from.
     */
    void setTargetOffsetTopAndBottom(int offset) {
        if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
            if (mTopView != null) {
                ViewGroup.MarginLayoutParams layoutParams;
                if (mTopView.getLayoutParams() != null && (mTopView.getLayoutParams() instanceof MarginLayoutParams)) {
                    layoutParams = (MarginLayoutParams) mTopView.getLayoutParams();
                } else {
                    // Without margin params, the view is measured unconstrained and given new
                    // margin params of its natural size, replacing the params it had.
                    mTopView.measure(0, 0);
                    layoutParams = new MarginLayoutParams(mTopView.getMeasuredWidth()
                            , mTopView.getMeasuredHeight());
                }
                logDebug("setTargetOffsetTopAndBottom " +
                        ",layoutParams.topMargin=" + layoutParams.topMargin
                        + ",curOffset=" + offset);
                layoutParams.topMargin = offset;
                mCurOffset = layoutParams.topMargin;
                mTopView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Scrolls this view to the given Y with X 0, so any horizontal scroll is dropped; it does
     * nothing until a top view is set.
     */
    void setTargetOffsetTopAndBottomByScroll(int scrollY) {
        if (mTopView != null) {
            logDebug("setTargetOffsetTopAndBottomByScroll " +
                    ",getScrollY()=" + getScrollY()
                    + ",destScrollY=" + scrollY);
            scrollTo(0, scrollY);
            logDebug("setTargetOffsetTopAndBottomByScroll " +
                    "result=," +
                    "getScrollY()=" + getScrollY());
        }
    }


    /**
     * Animate offset to original position.
     */
    private void animateOffsetToOriginPosition() {
        // Springs a pulled top view back to fully hidden; a margin already at or below mMinOffset
        // is left as is. From margin 60 with a 100-pixel top view it animates 60 to -100.
        if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
            if (mTopView != null) {
                logDebug("animateOffsetToOriginPosition");
                if (mCurOffset > mMinOffset) {
                    animateOffsetToPosition(mCurOffset, mMinOffset);
                }
            }
        }

    }

    /**
     * Starts an animation from one offset to another.
     *
     * @param from start offset
     * @param to   end offset
     */
    private void animateOffsetToPosition(int from, int to) {
        if (mTopView != null) {
            logDebug("animateOffsetToPositionV2 " + from + "," + to);
            if (mOffsetAnimator != null && mOffsetAnimator.isRunning()) {
                mOffsetAnimator.cancel();
            }
            // ofInt with values only and no target just produces ints over 200 ms with the default
            // interpolator; the update listener applies them.
            mOffsetAnimator = ObjectAnimator.ofInt(from, to).setDuration(200);
            mOffsetAnimator.addUpdateListener(mAnimatorUpdateListener);
            mOffsetAnimator.start();
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        logDebug("onScrollChanged "
                + l + "," + t
                + ",oldl=" + oldl + ",oldt=" + oldt
                + "," + getChildAt(0).getHeight()
                + "," + getHeight()
                + "," + getPaddingTop()
                + "," + getPaddingBottom());
        // In AutoScrollRatio, a fling that enters the top view region is stopped and replaced by a
        // snap whose direction comes from the last release. For a 300-pixel top view after an UP
        // release, scroll Y 100 or more snaps hidden and less snaps open. After a DOWN release,
        // 200 or less snaps open and more snaps hidden.
        if (mTopViewScrollFeature == TopViewScrollFeature.AutoScrollRatio && mTopView != null) {
            if (mSysScroller != null && !mSysScroller.isFinished()) {
                if (t < mTopView.getHeight()) {
                    if (mTapDirection == TapDirection.UP) {
                        mSysScroller.forceFinished(true);

                        if (getScrollY() >= mTopView.getHeight() * (1f / 3)) {
                            scrollToTopViewBottom(true);
                        } else {
                            scrollToTopViewTop(true);
                        }
                    } else if (mTapDirection == TapDirection.DOWN) {
                        mSysScroller.forceFinished(true);
                        if (t <= mTopView.getHeight() * (1 - 1f / 3)) {
                            scrollToTopViewTop(true);
                        } else {
                            scrollToTopViewBottom(true);
                        }
                    }
                }
            }
            // In both snapping features, onTopOverscroll fires at scroll Y 0 or less and
            // onTopViewHidden once the whole top view is above the edge, on every scroll change
            // while the condition holds.
            if (t <= 0) {
                if (mScrollStateListeners != null) {
                    for (ScrollStateListener scrollStateListener : mScrollStateListeners) {
                        scrollStateListener.onTopOverscroll();
                    }
                }
            }
            if (t >= mTopView.getHeight()) {
                if (mScrollStateListeners != null) {
                    for (ScrollStateListener scrollStateListener : mScrollStateListeners) {
                        scrollStateListener.onTopViewHidden();
                    }
                }
            }
        } else if (mTopViewScrollFeature == TopViewScrollFeature.SimpleSpringBack && mTopView != null) {
            // SimpleSpringBack lets no fling stop inside the top view: the fling is cut and the
            // view snaps hidden.
            if (mSysScroller != null && !mSysScroller.isFinished()) {
                if (t < mTopView.getHeight()) {
                    mSysScroller.forceFinished(true);
                    scrollToTopViewBottom(true);
                }
            }
            if (t <= 0) {
                if (mScrollStateListeners != null) {
                    for (ScrollStateListener scrollStateListener : mScrollStateListeners) {
                        scrollStateListener.onTopOverscroll();
                    }
                }
            }
            if (t >= mTopView.getHeight()) {
                if (mScrollStateListeners != null) {
                    for (ScrollStateListener scrollStateListener : mScrollStateListeners) {
                        scrollStateListener.onTopViewHidden();
                    }
                }
            }
        }

        // onTopReached is sent under every feature, on each scroll change that lands at or above
        // the top.
        if (t <= 0) {
            if (mScrollStateListeners != null) {
                for (ScrollStateListener scrollStateListener : mScrollStateListeners) {
                    scrollStateListener.onTopReached();
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Smaller Y values are higher on screen, so a release Y below the down Y means the finger
     * moved up.
     */
    private TapDirection getTapDirection(float curDownY, float downPosY) {
        if (curDownY < downPosY) {
            return TapDirection.UP;
        } else if (curDownY > downPosY) {
            return TapDirection.DOWN;
        } else {
            return TapDirection.UNKOWN;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        logDebug("onInterceptTouchEvent " + ev);

        // Recording the down point here captures it even when a child consumes the down and
        // onTouchEvent never sees it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onTouchDown(ev);
                }
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onTouchUp(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // In PullToRefresh the top view is dragged here as well as in onTouchEvent, so a
                // pull moves even while a child still owns the gesture. The step is capped so the
                // margin never passes mTotalDragDistance + mMinOffset: with a 100-pixel top view
                // at margin -100 and a 250-pixel step, the cap is 200 + 100 - 100 = 200, giving
                // margin 100. Upward steps are not capped.
                if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
                    if (mTopView != null) {
                        beginDragIfMoved(ev.getY());
                        if (mIsDragging) {
                            int dist = (int) (ev.getY() - mLastDragY);
                            int margin = Math.min(mTotalDragDistance - mCurOffset + mMinOffset, dist);
                            logDebug("onTouchEvent,dist=" + margin + ",mTotalDragDistance=" + mTotalDragDistance);
                            setTargetOffsetTopAndBottom(mCurOffset + margin);
                            logDebug("onTouchEvent,mCurOffset=" + mCurOffset);
                            mLastDragY = ev.getY();
                        }
                    }
                }
                break;
        }
        // ScrollView itself still decides whether to take over the gesture.
        boolean intercept = super.onInterceptTouchEvent(ev);
        logDebug("onInterceptTouchEvent ret=" + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        logDebug("onTouchEvent " + ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onTouchDown(ev);
                }
                break;
            // ACTION_UP has no break and continues into the ACTION_CANCEL handling, so release and
            // cancel share the snap logic.
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onTouchUp(ev);
                }
            case MotionEvent.ACTION_CANCEL:
                // mDownY comes from onInterceptTouchEvent; a cancel's Y is used the same way as a
                // release's.
                mTapDirection = getTapDirection(ev.getY(), mDownY);
                if (mTopViewScrollFeature == TopViewScrollFeature.AutoScrollRatio) {
                    if (mTopView != null) {
                        final int heightTopView = mTopView.getHeight();
                        logDebug("ACTION_UP or ACTION_CANCEL "
                                + "ev.getY()=" + ev.getY()
                                + ",mDownPosY=" + mDownY
                                + ",heightTopView=" + heightTopView
                                + ",getScrollY()=" + getScrollY());
                        // Only a release that leaves the top view partly shown snaps, and the
                        // event is then consumed so ScrollView starts no fling; a release with no
                        // vertical movement falls through to ScrollView.
                        if (getScrollY() < heightTopView) {
                            if (mTapDirection == TapDirection.UP) {
                                if (getScrollY() >= heightTopView * (1f / 3)) {
                                    scrollToTopViewBottom(true);
                                } else {
                                    scrollToTopViewTop(true);
                                }
                                return true;
                            } else if (mTapDirection == TapDirection.DOWN) {
                                if (getScrollY() <= heightTopView * (1 - 1f / 3)) {
                                    scrollToTopViewTop(true);
                                } else {
                                    scrollToTopViewBottom(true);
                                }
                                return true;
                            }
                        }
                    }
                } else if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
                    if (mTopView != null) {
                        // Once a top view exists, every release or cancel is consumed in
                        // PullToRefresh; only one that ends a drag animates the margin back.
                        if (mIsDragging) {
                            mIsDragging = false;
                            animateOffsetToOriginPosition();
                        }
                        return true;
                    }

                } else if (mTopViewScrollFeature == TopViewScrollFeature.SimpleSpringBack) {
                    if (mTopView != null) {
                        // A release that leaves the top view partly shown is consumed and snaps it
                        // hidden.
                        if (getScrollY() < mTopView.getHeight()) {
                            scrollToTopViewBottom(true);
                            return true;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onTouchMove(ev);
                }
                // In PullToRefresh every move is consumed before ScrollView sees it, so touch
                // never scrolls the content under this feature; the same capped margin step as in
                // onInterceptTouchEvent applies.
                if (mTopViewScrollFeature == TopViewScrollFeature.PullToRefresh) {
                    if (mTopView != null) {
                        beginDragIfMoved(ev.getY());
                        if (mIsDragging) {
                            int dist = (int) (ev.getY() - mLastDragY);
                            int margin = Math.min(mTotalDragDistance - mCurOffset + mMinOffset, dist);
                            logDebug("onTouchEvent,dist=" + margin + ",mTotalDragDistance=" + mTotalDragDistance);
                            setTargetOffsetTopAndBottom(mCurOffset + margin);
                            logDebug("onTouchEvent,mCurOffset=" + mCurOffset);
                            mLastDragY = ev.getY();
                        }
                        return true;
                    }
                }
                break;
        }
        // Exceptions from ScrollView's own handling are printed and the event is reported as
        // unhandled.
        boolean intercept = false;
        try {
            intercept = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when this view or its content changed size. The bottom content view is resized
        // to the visible height, and the two snapping features jump to hide the top view without
        // animation, so each new size starts with the top view hidden.
        if (hasSizeChanged()) {
            adjustHeightToVisibleRect(mBottomContentView);
            if (mTopView != null && mTopViewScrollFeature != TopViewScrollFeature.PullToRefresh) {
                if (mTopViewScrollFeature == TopViewScrollFeature.SimpleSpringBack) {
                    scrollToTopViewBottom();
                } else if (mTopViewScrollFeature == TopViewScrollFeature.AutoScrollRatio) {
                    scrollToTopViewBottom();
                }
            }
        }
    }

    /**
     * Returning zero stops ScrollView from scrolling on its own to bring a focused child or a
     * requested rectangle on screen, so focus changes do not move the top view.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logDebug("dispatchTouchEvent "
                        + ev.getAction()
                        + ",rawX=" + ev.getRawX()
                        + ",x=" + ev.getX()
                        + ",rawY=" + ev.getRawY()
                        + ",y=" + ev.getY()
        );
        // The inner scrollable view is searched for lazily, and again whenever it is hidden;
        // without one, or without a bottom content view from init, events take ScrollView's normal
        // path.
        if (mScrollableView == null || !mScrollableView.isShown()) {
            mScrollableView = findShownScrollableView((ViewGroup) getChildAt(0));
            if (mScrollableView != null && mScrollableView.isShown()) {

            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        if (mBottomContentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Computed for every event before the switch, so an ACTION_DOWN compares against the last
        // event of the previous gesture; only ACTION_MOVE uses the result.
        mIsScrollingDown = ev.getRawY() - mLastRawY >= 0;
        mLastRawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect mScrollableViewRect = new Rect();
                mIsTapChildScrollableView = isPointInView(mScrollableView, (int) ev.getRawX(), (int) ev.getRawY());
                logDebug("getScrollY()=" + getScrollY() + ",isContainerScrollableViewTop()=" + isContainerScrollableViewTop()
                        + ",mIsTapChildScrollableView=" + mIsTapChildScrollableView);
                // The pull layout is passed false only when this view is at scroll Y 0 and no
                // top-view feature is set, and true otherwise.
                if (getScrollY() == 0 && mTopViewScrollFeature == TopViewScrollFeature.UNSPECIFIED) {
                    disallowPtrLayoutInterceptTouchEvent(false);
                } else {
                    disallowPtrLayoutInterceptTouchEvent(true);
                }
                // A down inside the inner list while the outer scroll is at its bottom goes to the
                // bottom content view, shifted into its coordinates, and marks the gesture as
                // dispatching there.
                if (mIsTapChildScrollableView && isBottomReached()) {
                    logDebug("1_bottom_tab_content_container " + ev.getAction());
                    mIsDispatchingToBottom = true;
                    return mBottomContentView.dispatchTouchEvent(offsetEventToView(ev, mBottomContentView));
                }
                logDebug("1_super " + ev.getAction());
                mIsDispatchingToBottom = false;

                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsTapChildScrollableView && isBottomReached()) {
                    logDebug("3_bottom_tab_content_container " + ev.getAction());
                    return mBottomContentView.dispatchTouchEvent(offsetEventToView(ev, mBottomContentView));
                }
                logDebug("3_super " + ev.getAction());
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                boolean bIsBottomReached = isBottomReached();
                if (mIsTapChildScrollableView && bIsBottomReached) {
                    // With the touch inside the inner list at the outer bottom, a downward move on
                    // an inner list already at its top hands the gesture back to the outer scroll.
                    // The bottom view gets a cancel and ScrollView a synthetic down before the
                    // move, so each side sees a complete gesture.
                    if (mIsScrollingDown && isContainerScrollableViewTop()) {
                        if (mIsDispatchingToBottom) {
                            MotionEvent superEvent = MotionEvent.obtain(ev);
                            superEvent.setAction(MotionEvent.ACTION_CANCEL);
                            mBottomContentView.dispatchTouchEvent(superEvent);
                            mIsDispatchingToBottom = false;
                            superEvent.setAction(MotionEvent.ACTION_DOWN);
                            logDebug("2_super ACTION_DOWN we set");
                            super.dispatchTouchEvent(superEvent);
                        }
                        logDebug("2_super " + ev.getAction());
                        return super.dispatchTouchEvent(ev);
                    } else {
                        // Any other such move goes to the bottom content view; when it switches
                        // over from the outer scroll, ScrollView first gets a cancel and the
                        // bottom view a synthetic down at the same point.
                        if (!mIsDispatchingToBottom) {
                            MotionEvent superEvent = MotionEvent.obtain(ev);
                            superEvent.setAction(MotionEvent.ACTION_CANCEL);
                            logDebug("2_super ACTION_CANCEL");

                            super.dispatchTouchEvent(superEvent);

                            mIsDispatchingToBottom = true;
                            superEvent.setAction(MotionEvent.ACTION_DOWN);
                            mBottomContentView.dispatchTouchEvent(offsetEventToView(superEvent, mBottomContentView));
                        }
                        logDebug("2_bottom_tab_content_container " + ev.getAction());
                        return mBottomContentView.dispatchTouchEvent(offsetEventToView(ev, mBottomContentView));

                    }
                }
                logDebug("2_super " + ev.getAction() + ",mIsTapChildScrollableView=" + mIsTapChildScrollableView
                        + ",bIsBottomReached=" + bIsBottomReached);
                // Moves from a gesture that started outside the inner list, or made before the
                // bottom is reached, stay with ScrollView.
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * Sets the view that receives forwarded touches and is resized to the visible height on size
     * changes; until it is set, dispatchTouchEvent uses only ScrollView's own path.
     */
    public void init(View mBottomContentView) {
        this.mBottomContentView = mBottomContentView;
    }

    private EMPtrLayout mPtrLayout;

    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        this.mPtrLayout = mPtrLayout;
    }

    public void setmListener(OnTouchListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Raw touch callbacks; a down or an up can arrive from both onInterceptTouchEvent and
     * onTouchEvent within one gesture.
     */
    public interface OnTouchListener {
        public void onTouchDown(MotionEvent ev);

        public void onTouchMove(MotionEvent ev);

        public void onTouchUp(MotionEvent ev);
    }

    private void logDebug(String msg) {
    }


    /**
     * Scroll position callbacks from onScrollChanged; each is sent on every qualifying scroll
     * change, not once per crossing.
     */
    public interface ScrollStateListener {
        public void onTopOverscroll();

        public void onTopViewHidden();

        public void onTopReached();

    }

    private ArrayList<ScrollStateListener> mScrollStateListeners;

    /**
     * The list is created on first use; a listener added twice is called twice.
     */
    public void addScrollListener(ScrollStateListener mListener) {
        if (mScrollStateListeners == null) {
            mScrollStateListeners = new ArrayList<>();
        }
        mScrollStateListeners.add(mListener);
    }

    /**
     * Forwards the flag to the pull layout when one has been set.
     */
    private void disallowPtrLayoutInterceptTouchEvent(boolean disallowPtrLayoutInterceptTouchEvent) {
        logDebug("disallowPtrLayoutInterceptTouchEvent " + disallowPtrLayoutInterceptTouchEvent + ",mPtrLayout=" + mPtrLayout);
        if (mPtrLayout != null) {
            mPtrLayout.setDisallowInterceptTouchEvent(disallowPtrLayoutInterceptTouchEvent);
        }
    }

    /**
     * Compares measured sizes with those cached by the previous call and updates the cache, so a
     * second call without a new layout returns false. It needs a content child.
     */
    private boolean hasSizeChanged() {
        int curChildHeight = getChildAt(0).getMeasuredHeight();
        int curHeight = getMeasuredHeight();
        if (curChildHeight != mLastChildHeight || curHeight != mLastHeight) {
            mLastChildHeight = curChildHeight;
            mLastHeight = curHeight;
            return true;
        }
        return false;
    }

    /**
     * Gives the view a layout height equal to this view's on-screen visible height, so the bottom
     * content can exactly fill the visible area; nothing changes when this view is not visible or
     * the height already matches. A 1200-pixel visible rectangle gives the child height 1200.
     */
    private void adjustHeightToVisibleRect(View childView) {
        if (childView == null) {
            return;
        }
        Rect visibleRect = new Rect();
        getGlobalVisibleRect(visibleRect);
        if (visibleRect.height() <= 0) {
            return;
        }

        int adjustedHeight = visibleRect.height();
        final ViewGroup.LayoutParams lp = childView.getLayoutParams();
        if (lp.height != adjustedHeight && adjustedHeight > 0) {
            lp.height = adjustedHeight;
            childView.setLayoutParams(lp);
        }
    }


    /**
     * Copies the event and shifts it from this view's coordinates into the child's: adding the
     * scroll offset gives content coordinates, and subtracting the view's left and top makes them
     * local. With scroll Y 800, a view top of 800 and a touch at Y 100, the copy has Y 100.
     */
    private MotionEvent offsetEventToView(MotionEvent ev, View mBottomContentView) {
        MotionEvent clonedEvent = MotionEvent.obtain(ev);
        clonedEvent.offsetLocation(getScrollX() - mBottomContentView.getLeft(), getScrollY() - mBottomContentView.getTop());
        return clonedEvent;

    }


    /**
     * True once the visible area reaches the content's bottom: content 2000 high, view 1200 high
     * and scroll Y 800 gives 2000 <= 2000.
     */
    private boolean isBottomReached() {
        int scrollHeight = getChildAt(0).getMeasuredHeight();
        if (scrollHeight <= getHeight() + getScrollY()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用于判定mScrollableView（TradeScrollView内部可能会叫它ContainerScrollableView）是否在顶部。
     * 未设置时，TradeScrollView使用自己找到的ContainerScrollableView（比如ListView、ScrollView、WebView）来判定。
     */
    private InnerScrollTools mInnerScrollTools;

    /**
     * @param mInnerScrollTools 判定ContainerScrollableView是否在顶部的工具
     */
    public void setmInnerScrollTools(InnerScrollTools mInnerScrollTools) {
        this.mInnerScrollTools = mInnerScrollTools;
    }

    /**
     * Uses the injected check when set; otherwise the inner view counts as at its top when it
     * cannot scroll further up. dispatchTouchEvent returns early without an inner view, so
     * mScrollableView is set on this path.
     */
    private boolean isContainerScrollableViewTop() {
        if (mInnerScrollTools != null) {
            return mInnerScrollTools.isContainerTop();
        } else {
            return !mScrollableView.canScrollVertically(-1);
        }
    }

    /**
     * 判定headerContainer是否滑动到了最顶部
     *
     * @return TRUE=已经滑动到最顶部
     */
    public interface InnerScrollTools {
        public boolean isContainerTop();
    }

    /**
     * 从父View开始查找可以滑动的ViewGroup
     *
     * @param headerContainer 父Layout
     * @return 找到的可见的可滑动View, 如（ScrollView, ListView, WebView）
     */
    public ViewGroup findShownScrollableView(ViewGroup headerContainer) {
        // Depth-first search that checks the container itself first, then each child ViewGroup in
        // index order, and returns the first shown ScrollView, ListView or WebView, subclasses
        // included. A hidden ViewGroup ends its branch, and plain View children are skipped.
        if (headerContainer == null || !headerContainer.isShown()) {
            return null;
        }

        if (headerContainer instanceof ScrollView
                || headerContainer instanceof ListView
                || headerContainer instanceof WebView
                ) {
            return headerContainer;
        } else {
            //从顶部向下递归寻找第一个可见的ScrollView、ListView或WebView
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                View child = headerContainer.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ViewGroup copy = findShownScrollableView((ViewGroup) child);
                    if (copy != null) {
                        return copy;
                    }
                }
            }
        }

        return null;
    }

    /**
     * One-way switch; nothing here turns it back off.
     */
    public void setDisableEnableRequestFocusInDescendants() {
        mDisableRequestFocusInDescendants = true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // When the switch is on, true is returned without asking the children, so ScrollView
        // treats focus as placed and no descendant takes focus through this path.
        return mDisableRequestFocusInDescendants || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 判断某个点是否在View的范围内
     *
     * @param v 需要判定是否在其中的View
     * @param x 屏幕坐标x
     * @param y 屏幕坐标y
     */
    private boolean isPointInView(View v, int x, int y) {
        // Builds the view's screen rectangle from its screen position and measured size;
        // Rect.contains excludes the right and bottom edges.
        if (v == null) return false;

        Rect vRect = new Rect();
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        vRect.set(viewLocation[0], viewLocation[1],
                viewLocation[0] + v.getMeasuredWidth(),
                viewLocation[1] + v.getMeasuredHeight());
        return vRect.contains(x, y);
    }
}
