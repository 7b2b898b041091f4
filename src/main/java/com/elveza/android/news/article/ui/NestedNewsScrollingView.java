/*
 * Stacks its children vertically and scrolls itself up to innerScrollHeight, linking an article
 * web view above with a vertical RecyclerView or NestedScrollView below so they read as one page.
 * Touches pass through dispatchTouchEvent, which tracks velocity and flings this view on release.
 * onInterceptTouchEvent takes over drags that start outside both scrollable children, and
 * onTouchEvent then moves by the finger delta. Nested scroll callbacks from the children share or
 * hand over scroll distance. Flings run on one Scroller whose meaning is chosen by scrollState and
 * read in computeScroll, where leftover speed is passed to the web view or the list once per
 * gesture. Public scrollTo* methods post their work and save or restore the web view offset in
 * mArticlePosition.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.elveza.android.content.R;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

public class NestedNewsScrollingView extends ViewGroup implements NestedScrollingParent2 {

    private static final String TAG = "NestedNewsScrollingView";

    /**
     * Cap for touch velocities; computeCurrentVelocity uses 1000 ms units, so values are pixels
     * per second.
     */
    private int maxFlingVelocity;

    /**
     * Web view offset saved by the scrollToBottom variants and restored by scrollToTop; set to 0
     * when this view was already scrolled.
     */
    public int mArticlePosition;

    public OnRootViewScrollListener mArticleRootViewOnScrollListener;
    /**
     * Id of the descendant found in onFinishInflate; its top is the scroll target of the
     * scrollToBottom variants. Can be overridden by the bottomContainerId attribute.
     */
    private int bottomContainerId = R.id.screen_container;
    /**
     * Recomputed on every layout, and scrollTo clamps scrollY to [0, innerScrollHeight].
     */
    private int innerScrollHeight; // 自身可以滚动的距离（超过后就交给嵌套子视图）

    // 滑动的阈值
    private final int touchSlop;

    /**
     * Obtained on DOWN, fed MOVE events, recycled on release or detach, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    private NestedScrollingParentHelper nestedScrollingHelper;
    /**
     * Drives this view's own flings; computeScroll reads it each frame and treats its position
     * according to scrollState.
     */
    private Scroller scroller;
    // 最后的触摸位置
    private int lastTouchY;
    // 滚动的嵌套视图
    private View nestedScrollChild;
    // 自身内部的 WebView
    private NestedArticleWebView articleWebView;
    // 拦截滑动操作防止识别为点击
    private boolean dragging;
    // 最后的触摸 Y 坐标
    private int lastInterceptY;
    // 当前滑动状态
    private int scrollState;
    // 防止重复触发 fling 操作
    private boolean flingAtEnd;
    /**
     * Can be null when no view has bottomContainerId; the methods that read it run inside try
     * blocks.
     */
    private ViewGroup contentContainer;
    // RecyclerView 上次的条目数，变化时停止滚动
    private int lastItemCount;
    // RecyclerView 向下 fling 时阻止自身的 fling
    private boolean nestedFlingBlocked;

    /**
     * When true, onNestedPreScroll takes scrolls in both directions while partially scrolled, and
     * scrollToWebViewBottom does nothing.
     */
    private boolean webViewLoadMoreEnable = false;

    public boolean isWebViewLoadMoreEnable() {
        return webViewLoadMoreEnable;
    }

    public void setWebViewLoadMoreEnable(boolean webViewLoadMoreEnable) {
        this.webViewLoadMoreEnable = webViewLoadMoreEnable;
    }

    public NestedNewsScrollingView(Context context) {
        this(context, null);
    }

    public NestedNewsScrollingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and maximum fling velocity come from ViewConfiguration, already scaled for screen
     * density.
     */
    public NestedNewsScrollingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ContentScrollView);
            bottomContainerId = styledAttrs.getResourceId(R.styleable.ContentScrollView_bottomContainerId,
                    R.id.screen_container);
            styledAttrs.recycle();
        }

        nestedScrollingHelper = new NestedScrollingParentHelper(this);
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度不确定时使用屏幕宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only width falls back to the screen short side; height always uses the spec size.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = DeviceUtils.getScreenShortSide();
        }

        // 计算子视图可用宽高
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();
        // 遍历测量所有子视图
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                LayoutParams lp = child.getLayoutParams();
                // 根据子视图布局参数生成测量规格
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, widthUsed, lp.width);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, heightUsed, lp.height);
                // 子视图按约束测量
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        // 根据测量结果设置容器尺寸
        setMeasuredDimension(widthSize, heightSize);
        // Both searches return at once when their field is already set, so the found views are
        // kept across later measures and layouts.
        findArticleWebView(this);
        findNestedScrollChild(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentTop = 0;
        innerScrollHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                Logger2.log(TAG, "child = " + child + " child == null || child.getVisibility() == View.GONE ");
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            Logger3.e(TAG, "child = " + child + ", childHeight = " + childHeight);
            // 子视图从上到下排列
            child.layout(0, currentTop, childWidth, currentTop + childHeight);
            currentTop += childHeight;
            // 累计子视图的总高度
            innerScrollHeight += childHeight;
        }
        // 可滚动距离为子视图总高度减去自身高度
        innerScrollHeight -= getMeasuredHeight();
        // 防止滚动高度为负数
        if (innerScrollHeight <= 0) {
            innerScrollHeight = 0;
        }

        Logger2.log(TAG, "Parent onLayout mInnerScrollHeight = " + innerScrollHeight);

        findArticleWebView(this);
        findNestedScrollChild(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Multi-pointer events go only to the web view while this view is at its top.
        if (getScrollY() <= 0 && ev.getPointerCount() > 1) {
            return articleWebView.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.log(TAG, "Parent dispatchTouchEvent ACTION_DOWN");
                flingAtEnd = false;
                nestedFlingBlocked = false;
                resetVelocityTracker();
                // Stopping all flings on DOWN lets a touch catch a moving page, before any
                // half-scrolled position is snapped.
                stopAllScrolling();

                correctScrollPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger2.log(TAG, "Parent dispatchTouchEvent ACTION_MOVE");
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger2.log(TAG, "Parent dispatchTouchEvent ACTION_UP ACTION_CANCEL");
                // Only a release part way through the range flings this view; at either end the
                // children fling on their own.
                if (isScrolledPartially() && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated so that an upward finger gives positive velocity. Example: finger up
                    // at 3000 px/s, getYVelocity -3000, velocityY 3000, giving SCROLL_STATE_DOWN.
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    // 根据速度方向判断滚动状态
                    scrollState = velocityY > 0 ? SCROLL_STATE_DOWN : SCROLL_STATE_UP;
                    // Recycled before the fling; the next DOWN obtains a new tracker.
                    recycleVelocityTracker();
                    flingScroller(velocityY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 消费所有触摸事件，MOVE 时按手指移动的距离滚动自身。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 自身消费 MOVE 事件
                if (lastTouchY == 0) {
                    lastTouchY = (int) event.getY();
                    break;
                }
                // 滚动量跟手指移动的量一致
                int currentY = (int) event.getY();
                int dy = currentY - lastTouchY;
                lastTouchY = currentY;
                // Finger moving up 30 px gives dy -30 and scrollBy(0, 30); scrollTo keeps the
                // result in range.
                scrollBy(0, -dy);
                break;
        }
        return true;
    }

    /**
     * 只拦截移动超过阈值、且触摸点不在 WebView 或嵌套滚动子视图上的 MOVE 事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastInterceptY = (int) event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                // lastInterceptY only moves once dragging starts, so the slop is measured from the
                // DOWN point.
                int dy = Math.abs(currentY - lastInterceptY);
                // Raw screen coordinates are used because the check compares them with
                // getLocationOnScreen bounds.
                boolean isPointInScrollableView = isPointInScrollableView((int) event.getRawX(), (int) event.getRawY());
                // 只有当触摸点不在可滚动子视图上时，才允许拦截事件
                if (dy > touchSlop && !isPointInScrollableView) {
                    dragging = true;
                    lastInterceptY = currentY;
                    // 禁止父View拦截事件
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * Tests the web view and the nested child using screen position and measured size. All edges
     * are inclusive and only VISIBLE views count.
     */
    private boolean isPointInScrollableView(int x, int y) {
        List<View> viewList = new ArrayList<>();
        if (articleWebView != null) {
            viewList.add(articleWebView);
        }
        if (nestedScrollChild != null) {
            viewList.add(nestedScrollChild);
        }

        for (View scrollableView : viewList) {
            if (scrollableView.getVisibility() == View.VISIBLE) {
                // 获取视图在屏幕上的边界
                int[] location = new int[2];
                scrollableView.getLocationOnScreen(location);
                int viewLeft = location[0];
                int viewTop = location[1];
                int viewRight = viewLeft + scrollableView.getMeasuredWidth();
                int viewBottom = viewTop + scrollableView.getMeasuredHeight();

                // 如果坐标在视图的边界内
                if (y >= viewTop && y <= viewBottom && x >= viewLeft && x <= viewRight) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleVelocityTracker();
        stopAllScrolling();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > getInnerScrollHeight()) {
            y = getInnerScrollHeight();
        }
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            switch (scrollState) {
                case SCROLL_STATE_DOWN:
                    // 如果自身 fling 被阻止，则直接返回
                    if (nestedFlingBlocked) {
                        return;
                    }
                    scrollTo(0, currY);
                    invalidate();
                    // 滚动未到底时让嵌套子视图回到顶部
                    scrollChildToTopIfNeeded();
                    // 滚动到底部后把剩余速度交给嵌套子视图
                    if (getScrollY() == getInnerScrollHeight() && !flingAtEnd) {
                        flingAtEnd = true;
                        flingNestedChild((int) scroller.getCurrVelocity());
                    }
                    break;

                case SCROLL_STATE_UP:
                    scrollTo(0, currY);
                    invalidate();
                    // scrollTo clamps at 0, so reaching the top hands the remaining, negated speed
                    // to the web view once.
                    if (currY <= 0 && !flingAtEnd) {
                        flingAtEnd = true;
                        // 获取当前速度并进行 fling 操作
                        int finalVelocityY = -(int) scroller.getCurrVelocity();
                        flingWebView(finalVelocityY);
                    }
                    break;

                // Set by onNestedPreFling for an upward list fling at full scroll. Here the
                // scroller position is not applied; scrollY changes through nested scroll
                // callbacks, and frames are requested until it reaches 0, then the speed goes to
                // the web view.
                case SCROLL_STATE_DOWN_STOP:
                    if (getScrollY() != 0) {
                        invalidate();
                    } else if (!flingAtEnd) {
                        flingAtEnd = true;
                        // 获取当前速度并进行 fling 操作
                        int finalVelocityY = -(int) scroller.getCurrVelocity();
                        flingWebView(finalVelocityY);
                    }
                    break;
            }
        }
    }

    /**
     * Created again only if the field is null; the constructor already sets it.
     */
    private NestedScrollingParentHelper getNestedScrollingHelper() {
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = new NestedScrollingParentHelper(this);
        }
        return nestedScrollingHelper;
    }

    private void flingWebView(int velocityY) {
        if (articleWebView != null) {
            articleWebView.flingScroll(0, velocityY);
        }
    }

    /**
     * Only RecyclerView and NestedScrollView children receive the velocity; other kinds are
     * ignored.
     */
    private void flingNestedChild(int velocityY) {
        if (nestedScrollChild instanceof RecyclerView) {
            ((RecyclerView) nestedScrollChild).fling(0, velocityY);
        } else if (nestedScrollChild instanceof NestedScrollView) {
            ((NestedScrollView) nestedScrollChild).fling(velocityY);
        }
    }

    /**
     * Depth-first search for a vertical RecyclerView or NestedScrollView with nested scrolling
     * enabled. A RecyclerView match also gets a scroll listener.
     */
    private void findNestedScrollChild(ViewGroup root) {
        if (nestedScrollChild != null) return;
        for (int i = 0, childCount = root.getChildCount(); i < childCount; i++) {
            View child = root.getChildAt(i);
            // Horizontal lists are skipped. The cast is valid because RecyclerView and
            // NestedScrollView both implement NestedScrollingChild.
            if (((child instanceof RecyclerView && !isHorizontalLayout((RecyclerView) child))
                    || child instanceof NestedScrollView) && ((NestedScrollingChild) child).isNestedScrollingEnabled()) {
                nestedScrollChild = child;
                break;
            } else if (child instanceof ViewGroup) {
                findNestedScrollChild((ViewGroup) child);
            }
        }
        if (nestedScrollChild instanceof RecyclerView) {
            ((RecyclerView) nestedScrollChild).addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // A change in item count between scroll callbacks stops every fling, and
                        // the count is stored for the next comparison.
                        if (lastItemCount != layoutManager.getItemCount()) {
                            stopAllScrolling();
                        }
                        lastItemCount = layoutManager.getItemCount();
                    }
                }
            });
        }
    }

    /**
     * Only a LinearLayoutManager, or a subclass, can count as horizontal; any other manager is
     * treated as vertical.
     */
    private boolean isHorizontalLayout(RecyclerView recycler) {
        RecyclerView.LayoutManager manager = recycler.getLayoutManager();
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Depth-first search for the NestedArticleWebView, which does nothing once the field is set.
     */
    private void findArticleWebView(ViewGroup root) {
        if (articleWebView != null) return;
        for (int i = 0, childCount = root.getChildCount(); i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof NestedArticleWebView) {
                articleWebView = (NestedArticleWebView) child;
                break;
            } else if (child instanceof ViewGroup) {
                findArticleWebView((ViewGroup) child);
            }
        }
    }

    /**
     * True only strictly inside the range. With a range of 0 it is never true.
     */
    private boolean isScrolledPartially() {
        return getScrollY() > 0 && getScrollY() < getInnerScrollHeight();
    }

    /**
     * Skipped when load-more is enabled, when there is no web view, or when its activity is
     * finishing.
     */
    private void scrollToWebViewBottom() {
        if (!webViewLoadMoreEnable && isWebViewAttached() && articleWebView != null) {
            articleWebView.scrollToBottom();
        }
    }

    /**
     * Clears samples left from an earlier gesture, unlike ensureVelocityTracker, which keeps them.
     */
    private void resetVelocityTracker() {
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
     * Stops this view's scroller and any motion in the nested child. For NestedScrollView, a
     * zero-distance smoothScrollBy plus stopNestedScroll is used to halt it.
     */
    private void stopAllScrolling() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (nestedScrollChild instanceof RecyclerView) {
            ((RecyclerView) nestedScrollChild).stopScroll();
        } else if (nestedScrollChild instanceof NestedScrollView) {
            ((NestedScrollView) nestedScrollChild).smoothScrollBy(0, 0);
            ((NestedScrollView) nestedScrollChild).stopNestedScroll();
        }
    }

    /**
     * Snaps a half-scrolled page on DOWN while the web view can still scroll down. Example: height
     * 1600, threshold 400; at scrollY 500 the web view is sent to its bottom and this view's
     * offset is left as is; at scrollY 300 this view returns to 0.
     */
    private void correctScrollPosition() {
        if (isScrolledPartially() && canWebViewScrollDown()) {
            int target = getScrollY() > (getMeasuredHeight() / 4) ? innerScrollHeight : 0;
            if (target > 0) {
                Logger2.log(TAG, "dealWithError scrollToWebViewBottom");
                scrollToWebViewBottom();
            } else {
                scrollTo(0, 0);
                Logger2.log(TAG, "dealWithError scrollTo 0");
            }
        }
    }

    /**
     * Y bounds are unbounded here because scrollTo does the clamping; invalidate starts the
     * computeScroll loop.
     */
    private void flingScroller(int velocityY) {
        if (scroller != null) {
            scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        }
    }

    private void scrollChildToTopIfNeeded() {
        if (isScrolledPartially() && !isChildAtTop()) {
            scrollChildToTop();
        }
    }

    /**
     * scrollToPositionWithOffset(0, 0) also aligns item 0's top with the list top, which
     * scrollToPosition alone does not ensure.
     */
    private void scrollChildToTop() {
        if (nestedScrollChild instanceof RecyclerView) {
            ((RecyclerView) nestedScrollChild).scrollToPosition(0);
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) nestedScrollChild).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            }
        } else if (nestedScrollChild instanceof NestedScrollView) {
            nestedScrollChild.scrollTo(0, 0);
        }
    }

    /**
     * False when there is no nested child; scrollChildToTop then has no effect.
     */
    private boolean isChildAtTop() {
        return nestedScrollChild != null && !nestedScrollChild.canScrollVertically(-1);
    }

    private boolean canWebViewScrollDown() {
        return articleWebView != null && articleWebView.canScrollDown();
    }

    private int getInnerScrollHeight() {
        return innerScrollHeight;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public int getNestedScrollAxes() {
        return getNestedScrollingHelper().getNestedScrollAxes();
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        getNestedScrollingHelper().onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        getNestedScrollingHelper().onStopNestedScroll(target);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (target instanceof NestedArticleWebView) {
            scrollState = SCROLL_STATE_DOWN;
            flingScroller((int) velocityY);
        } else if (target instanceof RecyclerView && velocityY < 0 && getScrollY() >= getInnerScrollHeight()) {
            scrollState = SCROLL_STATE_DOWN_STOP;
            flingScroller((int) velocityY);
        } else if (target instanceof RecyclerView && velocityY > 0) {
            nestedFlingBlocked = true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @Nullable int[] consumed, int type) {
        boolean isWebViewBottom = !canWebViewScrollDown();
        boolean isCenter = isScrolledPartially();

        if (dy > 0 && isWebViewBottom && getScrollY() < getInnerScrollHeight()) {
            scrollBy(0, dy);
            if (consumed != null) {
                consumed[1] = dy;
            }
        } else if ((webViewLoadMoreEnable || dy < 0) && isCenter) {
            scrollBy(0, dy);
            if (consumed != null) {
                consumed[1] = dy;
            }
        }
        // A partially scrolled page whose web view is not at its bottom is corrected by sending
        // the web view to its bottom, keeping the seam continuous.
        if (isCenter && !isWebViewBottom) {
            Logger2.log(TAG, "onNestedPreScroll isCenter && !isWebViewBottom = scrollToWebViewBottom");
            scrollToWebViewBottom();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mArticleRootViewOnScrollListener != null) {
            mArticleRootViewOnScrollListener.onRootViewScrolled(l, t, oldl, oldt);
        }
    }

    public interface OnRootViewScrollListener {
        void onRootViewScrolled(int x, int y, int oldx, int oldy);
    }

    public void setOnRootViewScrollListener(OnRootViewScrollListener listener) {
        mArticleRootViewOnScrollListener = listener;
    }

    /**
     * Posted to run later. The web view offset is saved only if this view is at 0; then the web
     * view goes to its bottom and this view scrolls to contentContainer's top. Exceptions are
     * logged.
     */
    public void scrollToBottom() {
        AppUtil2.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isWebViewAttached()) {
                        return;
                    }

                    if (getScrollY() > 0) {
                        // 外层已滚动时，不保存WebView的定位
                        mArticlePosition = 0;
                    } else {
                        // 保存WebView的定位
                        mArticlePosition = articleWebView.getScrollY();
                    }

                    scrollToWebViewBottom();
                    // Uses the container's top within its parent; scrollTo clamps it. Example: top
                    // 2400 with range 2000 scrolls to 2000.
                    int bottomBarHeight = contentContainer.getTop();
                    if (bottomBarHeight > 0) {
                        scrollTo(0, bottomBarHeight);
                    }
                    // 将嵌套子视图滚动到顶部
                    scrollChildToTop();
                } catch (Exception e) {
                    Logger3.logException(TAG, "DsyDetail mWebView scrollToBottom", e);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = (ViewGroup) findViewById(bottomContainerId);
    }

    /**
     * False without a web view or when its context is a finishing ArticleDetailBaseActivity; other
     * contexts count as attached.
     */
    private boolean isWebViewAttached() {
        if (articleWebView != null && articleWebView instanceof NestedArticleWebView) {
            if ((articleWebView).getContext() instanceof ArticleDetailBaseActivity) {
                ArticleDetailBaseActivity context = (ArticleDetailBaseActivity) ((articleWebView)).getContext();
                if (context == null || context.isFinishing()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike scrollToBottom, it always saves the web view offset and does not move the web view to
     * its bottom.
     */
    public void scrollToBottomWithoutArticlePosition() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewAttached()) {
                        return;
                    }

                    // 保存WebView的定位
                    mArticlePosition = articleWebView.getScrollY();

                    int bottomBarHeight = contentContainer.getTop();
                    if (bottomBarHeight > 0) {
                        scrollTo(0, bottomBarHeight);
                    }
                    // 将嵌套子视图滚动到顶部
                    scrollChildToTop();
                } catch (Exception e) {
                    Logger3.logException(TAG, "DsyDetail mWebView scrollToBottom", e);
                }
            }
        });
    }

    /**
     * Moves this view's offset into the web view. Example: web view at 5000 and this view at 600
     * ends with this view at 0 and the web view at 5600.
     */
    public void scrollToTopLoadMore() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewAttached()) {
                        return;
                    }

                    int operator = articleWebView.getScrollY();
                    int outScrollY = getScrollY();
                    scrollTo(0, 0);

                    // 把外层已滚动的距离加到WebView上
                    articleWebView.setScrollY(operator + outScrollY);

                    // 将嵌套子视图滚动到顶部
                    scrollChildToTop();
                } catch (Exception e) {
                    Logger3.logException(TAG, "DsyDetail mWebView scrollToTopLoadMore", e);
                }
            }
        });
    }

    /**
     * Returns this view to 0 and restores the web view offset saved by a scrollToBottom variant,
     * or 0 if none was saved.
     */
    public void scrollToTop() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewAttached()) {
                        return;
                    }

                    scrollTo(0, 0);
                    // 恢复WebView的定位
                    articleWebView.setScrollY(mArticlePosition);

                    // 将嵌套子视图滚动到顶部
                    scrollChildToTop();
                } catch (Exception e) {
                    Logger3.logException(TAG, "DsyDetail mWebView scrollToTop", e);
                }
            }
        });
    }

    /**
     * DOWN means scrollY increasing toward the list; dispatchTouchEvent chooses it for positive
     * release velocity and UP otherwise.
     */
    private static final int SCROLL_STATE_UP = 1;
    private static final int SCROLL_STATE_DOWN = 0;
    private static final int SCROLL_STATE_DOWN_STOP = 2;
}
