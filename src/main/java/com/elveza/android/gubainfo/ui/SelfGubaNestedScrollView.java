/*
 * Lets one vertical drag move this scroll view and a scrollable view nested in its bottom
 * container in turn, switching between them mid-drag. On each down, the first shown vertical
 * scrollable inside the container is found and cached, and an AppBarLayout is looked up to track
 * whether it has scrolled its full range. Moves lock to one axis past touch slop; horizontal ones
 * use normal dispatch, and vertical ones switch targets by sending a synthetic cancel to the old
 * target and a synthetic down to the new one. onLayout sizes the container to this view's height
 * minus a clip height.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.content.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;

/**
 * 自定义的滚动scrollView，用于个人股吧顶部的滑动。
 */
public class SelfGubaNestedScrollView extends NestedScrollView {

    /**
     * Target of the current vertical drag: this means the outer view scrolls, mScrollableView
     * means events are forwarded into mBottomContainer. Reset to this on every down.
     */
    private View mTargetScrollableView = this; //现在滑动的是这个控件

    /**
     * Used both as the axis-lock threshold and, plus one pixel, as the offset of each synthetic
     * down.
     */
    private int mTouchSlop;
    /**
     * Raw screen coordinates are kept so the values stay stable while this view itself scrolls.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Previous move's raw Y, used to get the direction of each single move rather than of the
     * whole gesture.
     */
    private float mLastY;
    private static final int UP = 1;
    /**
     * DOWN means the finger moves down the screen, which scrolls content toward its top, so it is
     * paired with canScrollVertically(-1).
     */
    private static final int DOWN = -1;
    /**
     * True only if the down landed inside mScrollableView's visible rect; otherwise no event is
     * ever forwarded to it.
     */
    private boolean mClickOnBottomScrollableView = false;
    /**
     * Only one of the two axis flags can become true per gesture; the first axis to pass slop wins
     * until the next down.
     */
    private boolean mIsVerticalScrolling = false;
    private boolean mIsHorizontalScrolling = false;
    /**
     * Cached and searched again only when null, not shown, or not visible on screen at a down.
     */
    private View mScrollableView; //控制滑动的

    /**
     * Raw Y of the last injected synthetic down, or -1 when none was sent in this gesture.
     */
    private float fakeDownY = -1;
    private int mBottomContainerId = R.id.screen_container; //底部ViewPager的 ID
    private AppBarLayout mAppBarLayout; //用于控制整个界面
    /**
     * True once the app bar's offset magnitude reaches its total scroll range; read by
     * shouldDispatchToParent.
     */
    private boolean mIsParentOnBottom; //标记AppBarLayout 是否是在底部
    /**
     * Shrinks the container by this many pixels and shifts the critical scroll position up by the
     * same amount.
     */
    private int mClipHeight = 0; //底部容器截取的高度
    private ViewGroup mBottomContainer; //底部View 的容器
    /**
     * Shared scratch rect; each getGlobalVisibleRect call overwrites it, so its content is valid
     * only right after one.
     */
    private Rect mTempRect = new Rect();

    /**
     * Set only when the direct parent is an EMPtrLayout; while null,
     * disallowPtrLayoutInterceptTouchEvent does nothing.
     */
    private EMPtrLayout emPtrLayout;

    public SelfGubaNestedScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public SelfGubaNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelfGubaNestedScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // The attribute falls back to R.id.screen_container when absent, matching the field's
            // default.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentScrollView);
            mBottomContainerId = a.getResourceId(R.styleable.ContentScrollView_bottomContainerId, R.id.screen_container);
            a.recycle();
        }
    }

    /**
     * Runs the lookup at most once per instance after it succeeds, so only one offset listener is
     * ever added. The context is cast to Activity, so a non-Activity context throws here, which
     * dispatchTouchEvent catches.
     */
    private void findAppBarLayout() {
        if (mAppBarLayout != null) {
            return;
        }

        mAppBarLayout = (AppBarLayout) ((Activity)getContext()).findViewById(R.id.home_appbar);
        if (mAppBarLayout != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
            if (behavior != null) {
                // Seeds the flag from the current offset, since the listener only reports later
                // changes.
                mIsParentOnBottom = Math.abs(behavior.getTopAndBottomOffset()) >= mAppBarLayout.getTotalScrollRange();
            }

            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    mIsParentOnBottom = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                }
            });
        }
    }

    /**
     * Any exception thrown while routing is logged and dropped, and the event is reported as not
     * consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return handleDispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger2.error("DsyScrollView", "handleDispatchTouchEvent failed", e);
        }
        return false;
    }

    /*
        处理悬停和嵌套滑动类型view内部view滑动事件的分发处理
     */
    private boolean handleDispatchTouchEvent(MotionEvent ev) {
        // Without a bottom container this behaves as a plain NestedScrollView.
        if (mBottomContainer == null) {
            return super.dispatchTouchEvent(ev);
        }

        // getAction is not masked, so multi-pointer actions match no case and reach the shared
        // routing at the end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN的时候，就是一个新事件点。所以这个时候，重置滑动方向的标记
                mIsVerticalScrolling = false;
                mIsHorizontalScrolling = false;
                if (mBottomContainer.getVisibility() == VISIBLE) { //如果 ViewPager 显示了
                    // Searching again after the cached view is hidden or scrolled off screen keeps
                    // the cache pointing at the page currently visible.
                    if (mScrollableView == null || !mScrollableView.isShown() || !mScrollableView.getGlobalVisibleRect(mTempRect)) {
                        mScrollableView = getShownScrollableView(mBottomContainer);
                    }
                    findAppBarLayout();
                }
                //获得 X、Y 轴的位置
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mLastY = mDownY;
                mTargetScrollableView = this;
                fakeDownY = -1;
                //判断点击的位置是 ViewPager 里面吗
                mClickOnBottomScrollableView =
                        mScrollableView != null && mScrollableView.getGlobalVisibleRect(mTempRect) && mTempRect.contains((int) mDownX, (int) mDownY);
                // At scrollY 0 with the finger on an inner view that can still scroll up, the
                // EMPtrLayout parent is told not to intercept, so a downward drag scrolls the
                // inner view first.
                if (getScrollY() == 0 && mScrollableView != null && mScrollableView.canScrollVertically(-1) && mClickOnBottomScrollableView) {
                    disallowPtrLayoutInterceptTouchEvent(true);
                } else {
                    disallowPtrLayoutInterceptTouchEvent(false);
                }
                // Clears any disallow flag left by a previous horizontal gesture so ancestors may
                // intercept again.
                requestDisallowInterceptTouchEvent(false);

                Logger2.debug("DsyScrollView","-------MotionEvent.ACTION_DOWN---------");
                break;

            case MotionEvent.ACTION_UP://抬起
                Logger2.debug("DsyScrollView","-------MotionEvent.ACTION_UP---------");
                // 补发DOWN之后手指几乎没有移动，则把UP改为CANCEL
                if (fakeDownY != -1 && Math.abs(ev.getRawY() - fakeDownY) <= mTouchSlop) {
                    fakeDownY = -1;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }

                break;

            case MotionEvent.ACTION_MOVE://滑动为2
                float curY = ev.getRawY();
                float diffX = ev.getRawX() - mDownX;
                float diffY = curY - mDownY;
                float absDiffX = Math.abs(diffX);
                float absDiffY = Math.abs(diffY);
                // Axis is chosen from total displacement since the down. Example: dx 3, dy 20,
                // slop 8 locks vertical; dx 12, dy 5 locks horizontal.
                if (absDiffY > absDiffX && absDiffY > mTouchSlop) {//相对x轴，y轴变化量大
                    if (!mIsHorizontalScrolling && !mIsVerticalScrolling) {//以前的滑动都不是x轴的
                        mIsVerticalScrolling = true;
                        Logger2.debug("DsyScrollView","mIsVerticalScrolling");
                    }
                } else if (absDiffX > absDiffY && absDiffX > mTouchSlop) {
                    if (!mIsVerticalScrolling && !mIsHorizontalScrolling) {
                        mIsHorizontalScrolling = true;
                        // Both the EMPtrLayout parent and other ancestors stop intercepting, so a
                        // horizontal child keeps the drag.
                        disallowPtrLayoutInterceptTouchEvent(true);
                        requestDisallowInterceptTouchEvent(true);//用于传递onTouchEvent事件
                        Logger2.debug("TEST","mIsHorizontalScrolling");
                    }
                }

                // Until a vertical lock, including undecided and horizontal gestures, events take
                // the ordinary path.
                if (!mIsVerticalScrolling) {
                    Logger2.debug("DsyScrollView","!mIsVerticalScrolling");
                    return super.dispatchTouchEvent(ev);
                }

                Logger2.debug("DsyScrollView","mIsVerticalScrolling :" + mIsVerticalScrolling + " ，mIsHorizontalScrolling :" + mIsHorizontalScrolling);

                int deltaDirection = (curY - mLastY) == 0 ? 0 : ((curY - mLastY) > 0 ? DOWN : UP);
                mLastY = curY;
                // Handoff logic runs only when the gesture began inside the inner view; otherwise
                // the outer view keeps every move.
                if (mScrollableView != null && mClickOnBottomScrollableView) {
                    if (mTargetScrollableView == mScrollableView) { //ViewPager 正在滑动
                        // The inner view gives the drag back when moving down at its top, moving
                        // up before the outer view reaches the critical point, or moving up while
                        // the app bar has not scrolled its full range.
                        if (deltaDirection == DOWN && !mScrollableView.canScrollVertically(-1) || deltaDirection == UP && !reachCriticalPoint() || deltaDirection == UP && mAppBarLayout != null && shouldDispatchToParent()) {
                            fakeDownY = ev.getRawY();
                            disallowPtrLayoutInterceptTouchEvent(true);

                            // Cancelling into the container ends the inner view's gesture before
                            // the outer view gets a new one.
                            MotionEvent obtain = MotionEvent.obtain(ev);//创建ev的副本
                            obtain.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchToBottomContainer(obtain);

                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            // The fake down is placed slop+1 pixels behind the finger so the next
                            // real move already exceeds slop. Example: slop 8, moving down at y
                            // 400 puts it at 391; a move to 402 is 11 away.
                            obtain.offsetLocation(0, deltaDirection == DOWN ? -mTouchSlop -1 : mTouchSlop+1);
                            super.dispatchTouchEvent(obtain);
                            // The copy is owned here, so it is recycled after both dispatches.
                            obtain.recycle();

                            mTargetScrollableView = this;
                            return super.dispatchTouchEvent(ev);
                        }
                    } else if (deltaDirection == DOWN && mScrollableView.canScrollVertically(-1) || deltaDirection == UP && reachCriticalPoint() && mScrollableView.canScrollVertically(1) && (mAppBarLayout != null && !shouldDispatchToParent() || mAppBarLayout == null)) {
                        /*
                            手指滑动达到了mTouchSlop，且mScrollableView可以继续滑动，
                            则让mScrollableView找到了合适的滑动点，直接分发事件给mBottomContainer--mScrollableView
                         */
                        fakeDownY = ev.getRawY();
                        // Reached while the outer view owns the drag: moving down while the inner
                        // view can scroll up, or moving up at the critical point while the inner
                        // view can scroll down and the app bar is absent or fully scrolled.
                        disallowPtrLayoutInterceptTouchEvent(true);/*由fakeDownY处的down重新发送down,分发down到parentView再产生拦截*/

                        MotionEvent obtain = MotionEvent.obtain(ev);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(obtain);

                        obtain.setAction(MotionEvent.ACTION_DOWN);
                        obtain.offsetLocation(0, deltaDirection == DOWN ? -mTouchSlop -1 : mTouchSlop+1);

                        // Goes through dispatchToBottomContainer, so the synthetic down is shifted
                        // into the container's coordinates too.
                        dispatchToBottomContainer(obtain);
                        obtain.recycle();

                        mTargetScrollableView = mScrollableView;
                        return dispatchToBottomContainer(ev);
                    }
                } else {
                    mTargetScrollableView = this;
                    return super.dispatchTouchEvent(ev);
                }
                // Vertical moves that switch nothing fall to the shared routing below, which
                // follows the current target.
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger2.debug("DsyScrollView","-------MotionEvent.ACTION_CANCEL---------");
                break;
        }

        if (mTargetScrollableView == mScrollableView) { //ViewPager 正在滑动
            return dispatchToBottomContainer(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Subclasses may override; by default the parent app bar keeps the drag until it has scrolled
     * its full range.
     */
    protected boolean shouldDispatchToParent() {
        return !mIsParentOnBottom;
    }

    /**
     * Exact equality: the outer view is at its handoff point only when its scroll equals the
     * container top minus the clip. Example: top 600, clip 120 needs scrollY 480.
     */
    private boolean reachCriticalPoint() {
        return getScrollY() == mBottomContainer.getTop() - mClipHeight;
    }

    /**
     * Maps from this view's coordinates into the container's by adding scroll and subtracting the
     * container's position. Example: y 200, scrollY 480, top 600 gives 80. Returns a new event the
     * caller must recycle.
     */
    private MotionEvent offsetEventForScreenContainer(MotionEvent originEvent) {
        MotionEvent event = MotionEvent.obtain(originEvent);
        event.offsetLocation(getScrollX() - mBottomContainer.getLeft(), getScrollY() - mBottomContainer.getTop());
        return event;
    }

    private boolean dispatchToBottomContainer(MotionEvent ev) {
        MotionEvent event = offsetEventForScreenContainer(ev);
        boolean handled = mBottomContainer.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * Depth-first, parent before children, returning the first shown and visible NestedScrollView,
     * ScrollView, ListView, WebView or non-horizontal RecyclerView. A found NestedScrollView has
     * nested scrolling turned off, so its scrolls reach ancestors only through the events routed
     * here.
     */
    private View getShownScrollableView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent.isShown() && parent.getGlobalVisibleRect(mTempRect)) {
            boolean isNsv = parent instanceof NestedScrollView;
            if (isNsv || parent instanceof ScrollView || parent instanceof ListView || parent instanceof WebView) {
                if (isNsv) {
                    ((NestedScrollView) parent).setNestedScrollingEnabled(false);
                }
                return parent;
            } else if (parent instanceof RecyclerView && !isHorizontalRecyclerView((RecyclerView) parent)) {
                return parent;
            }
        }
        for (int i = 0, size = parent.getChildCount(); i < size; ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                View scrollableView = getShownScrollableView((ViewGroup) child);
                if (scrollableView != null) {
                    return scrollableView;
                }
            }
        }
        return null;
    }

    /**
     * Only a LinearLayoutManager (or subclass) set to HORIZONTAL counts; any other manager, or
     * none, is treated as vertical.
     */
    private boolean isHorizontalRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        super.onLayout(changed, l, t, r, b);

        // Keeps the container height equal to this view's height minus mClipHeight, but only when
        // it differs.
        if (mBottomContainer != null && mBottomContainer.getLayoutParams().height != b - t - mClipHeight) {
            // Example: a height of 1920 and a clip of 120 give a container height of 1800.
            mBottomContainer.getLayoutParams().height = b - t - mClipHeight;
            mBottomContainer.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If no child has this id, mBottomContainer stays null and touch handling falls back to
        // the superclass.
        mBottomContainer = (ViewGroup) findViewById(mBottomContainerId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the direct parent is checked; an EMPtrLayout higher up is not found.
        if (getParent()!=null&&getParent() instanceof EMPtrLayout) {
            emPtrLayout = (EMPtrLayout) getParent();
        }
    }

    private void disallowPtrLayoutInterceptTouchEvent(boolean disallowIntercept) {
        if (emPtrLayout != null) {
            emPtrLayout.setDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Both resets are posted rather than run at once; only a ListView target is moved back to its
     * first item, other inner views keep their position.
     */
    public void scrollToTop() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });

        if (mScrollableView != null && mScrollableView instanceof ListView) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) mScrollableView).setSelection(0);
                }
            });
        }
    }

    /**
     * 截取底部容器的高度
     */
    public void clipBottomContainerHeight(int h) {
        // Relayout only on change; onLayout then resizes the container to the new clip.
        if (mClipHeight != h) {
            mClipHeight = h;
            requestLayout();
        }
    }
}
