/*
 * A RecyclerView that wraps the caller's adapter in a HeaderFooterAdapter. That wrapper adds plain
 * header and footer views, a pull-to-refresh header as its fixed header and a load-more footer as
 * its fixed footer. Touch interception spots a downward vertical drag while the list cannot scroll
 * up. From then on onTouchEvent feeds half the drag distance to the refresh header and hands it
 * the release. Scrolling near the end calls the footer's load when auto loading is on. A data
 * observer on the wrapped adapter forwards every change to the wrapper, shifted past the headers.
 * The header and footer are created lazily, colored through the skin resources and repainted by
 * reSkin.
 */
package com.elveza.android.ui.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.ui.R;
import com.elveza.android.util.StringResUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 增加功能：
 * 支持上下拉刷新
 * 支持Adapter变化通知
 */
public class EMRecyclerView extends RecyclerView implements Skinnable {

    /**
     * 包装用户传入Adapter的Adapter，负责Header和Footer
     */
    private HeaderFooterAdapter wrapperAdapter = new HeaderFooterAdapter();

    /**
     * 用户传入的Adapter，dataObserver注册在它上面
     */
    private Adapter wrappedAdapter;

    /**
     * Checked by startPullIfNeeded, so turning it off stops drag-started refreshes while doRefresh
     * still works.
     */
    private boolean pullToRefreshInTouchMode = true; //是否需要允许下拉刷新
    /**
     * Set once a horizontal move passes the slop and kept until the next ACTION_DOWN, so a
     * sideways swipe cannot turn into a pull in the same gesture.
     */
    private boolean horizontalDrag = false; //如果横向滑动，就禁止下拉刷新
    private boolean pulling = false; //是否正在下拉
    /**
     * -1 means no pointer is tracked; findPointerIndex then returns a negative index and the move
     * handlers fall back to default behavior.
     */
    private int activePointerId = -1;
    private float downX;
    private float downY;
    /**
     * Origin of the drag offset, set to downY plus touchSlop, so the header grows from 0 exactly
     * where the slop was crossed rather than jumping by the slop distance.
     */
    private float pullStartY;

    /**
     * 最后可见的条目，用于判断是否在终点
     */
    private int lastVisibleItem;

    /**
     * 滚动到最后多少个的时候认为是在末端
     */
    private int loadMoreTriggerOffset = -5;

    /**
     * Touch事件的最小距离，用来判断是否应该开始下拉
     */
    private int touchSlop;

    /**
     * 下拉刷新头部
     */
    private RefreshView2 refreshHeader;

    /**
     * 上拉加载Footer
     */
    private LoadMoreView loadMoreFooter;

    /**
     * Resource IDs rather than colors, resolved by resolveColor each time so that a skin change
     * can repaint them.
     */
    @ColorRes
    private int refreshHeaderBackgroundColor = android.R.color.transparent;
    @ColorRes
    private int loadFooterBackgroundColor = android.R.color.transparent;

    public EMRecyclerView(Context context) {
        this(context, null);
    }

    public EMRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only two attributes are read, and only when XML attributes exist. Otherwise both colors keep
     * their transparent defaults.
     */
    public EMRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EMRecyclerView);
            refreshHeaderBackgroundColor = a.getResourceId(R.styleable.EMRecyclerView_emrv_headerBackgroundColor, refreshHeaderBackgroundColor);
            loadFooterBackgroundColor = a.getResourceId(R.styleable.EMRecyclerView_emrv_footerBackgroundColor, loadFooterBackgroundColor);
            a.recycle();
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The platform's minimum movement before a touch counts as a drag, scaled for the screen
        // density.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous adapter, so its later changes are no longer forwarded to
        // the wrapper.
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrappedAdapter = adapter;
        wrapperAdapter.setWrappedAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // The list itself always holds the wrapper, even when null is passed; getAdapter therefore
        // returns the wrapper and not the caller's adapter.
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting to -1 makes the first scroll of each new gesture re-run the end check
                // in onScrolled, even if the last visible position has not changed.
                lastVisibleItem = -1;
                horizontalDrag = false;
                pulling = false;
                // Only the first pointer of the gesture is tracked; the move handlers look it up
                // again by ID because pointer indices can shift.
                activePointerId = event.getPointerId(0);
                int downIndex = event.findPointerIndex(activePointerId);
                if (downIndex >= 0) {
                    downX = event.getX(downIndex);
                    downY = event.getY(downIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float moveX = event.getX(pointerIndex);
                float moveY = event.getY(pointerIndex);
                float diffX = moveX - downX;
                float diffY = moveY - downY;
                float absDiffX = Math.abs(diffX);
                float absDiffY = Math.abs(diffY);
                // The larger axis wins once it passes the slop. For example, a move of 30 across
                // and 10 down with a slop of 16 marks a horizontal drag. A move of 5 across and 40
                // down is vertical and may start a pull.
                if (absDiffX > absDiffY && absDiffX > touchSlop) {
                    //横滑
                    horizontalDrag = true;
                } else if (absDiffX < absDiffY && absDiffY > touchSlop) {
                    //竖滑,可能是下拉刷新或者普通滑动
                    startPullIfNeeded(moveY);
                }
                break;
        }
        // Once pulling, the list claims the rest of the gesture, so child views stop receiving it
        // and onTouchEvent drives the header.
        return pulling || super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return super.onTouchEvent(event);
                }
                float moveY = event.getY(pointerIndex);
                // Also checked here because move events can reach onTouchEvent directly without
                // going through the branch of onInterceptTouchEvent that starts a pull.
                startPullIfNeeded(moveY);
                if (pulling) {
                    // Halving gives the pull resistance. For example, a finger 120px below
                    // pullStartY makes the header 60px tall.
                    float offset = (moveY - pullStartY) * 0.5f;
                    if (offset >= 0) {
                        //直接移动
                        refreshHeader.onDragMove(offset);
                    } else {
                        //解除了下拉，需要再把第一个事件给RecyclerView去执行其默认的滚动
                        pulling = false;
                        // Collapses the header at once when the finger moves back above the pull
                        // start.
                        refreshHeader.onDragMove(0);
                        // A copied event turned into ACTION_DOWN gives RecyclerView a fresh
                        // starting point at the current finger position, so normal scrolling
                        // continues from here without a jump. The original move then falls through
                        // to super below.
                        MotionEvent fakeDownEvent = MotionEvent.obtain(event);
                        fakeDownEvent.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(fakeDownEvent);
                        fakeDownEvent.recycle();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing during a pull lets the header decide between refreshing and
                // collapsing. The event is consumed so that RecyclerView does not fling from the
                // pull.
                if (pulling) {
                    pulling = false;
                    refreshHeader.onDragDone();
                    return true;
                }
                activePointerId = -1;
                break;
        }
        return pulling || super.onTouchEvent(event);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // With pull-to-refresh on, the list counts as scrolled to the top whenever the refresh
        // header view is attached to a parent. canStartPull relies on this result.
        if (direction == -1 && wrapperAdapter.isFixedHeaderEnabled()) {
            return refreshHeader.getView().getParent() == null;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Auto loading needs the load-more footer to be enabled and set to auto loading. The check
        // runs only when the last visible position changes, and canLoadMore also blocks a second
        // load while one is pending.
        if (!wrapperAdapter.isFixedFooterEnabled()) {
            return;
        }
        if (!loadMoreFooter.isAutoGetMoreEnabled()) {
            return;
        }
        int lastVisiblePosition = findLastVisiblePosition(getLayoutManager());
        if (lastVisiblePosition == lastVisibleItem) {
            return;
        }
        lastVisibleItem = lastVisiblePosition;
        if (isNearEnd(lastVisibleItem) && loadMoreFooter.canLoadMore()) {
            loadMoreFooter.performLoad();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for skin changes only when hosted by a BaseSkinActivity; the matching removal
        // happens on detach.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
        // Lets the header cancel its pending hide and its height animation, so neither runs
        // against a detached view.
        detachRefreshHeader();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (refreshHeader != null) {
            // Colors are resolved again so they follow the theme now active in the skin resources.
            refreshHeader.getView().setBackgroundColor(resolveColor(refreshHeaderBackgroundColor));
        }
        if (loadMoreFooter != null) {
            loadMoreFooter.getView().setBackgroundColor(resolveColor(loadFooterBackgroundColor));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Enabling creates the refresh header, so refreshHeader is non-null on the next line in
        // both branches.
        if (!wrapperAdapter.isFixedHeaderEnabled()) {
            setPullToRefreshEnabled(true);
        }
        refreshHeader.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        ensureLoadMoreFooter();
        loadMoreFooter.setOnLoadMoreListener(listener);
    }

    public void doRefresh(boolean smooth) {
        // Programmatic refresh is ignored while pull-to-refresh is off.
        if (!wrapperAdapter.isFixedHeaderEnabled()) {
            return;
        }
        ensureRefreshHeader();
        // 滚到顶部
        scrollToPosition(0);
        refreshHeader.doRefresh(smooth);
    }

    public void completeRefresh(boolean success) {
        completeRefresh(true, success);
    }

    public void completeRefresh(boolean smooth, boolean success) {
        if (!wrapperAdapter.isFixedHeaderEnabled()) {
            return;
        }
        ensureRefreshHeader();
        refreshHeader.completeRefresh(smooth, success);
    }

    /**
     * 是否启用触摸模式下的下拉刷新，默认打开
     */
    public void setPullToRefreshEnabledInTouchMode(boolean enabled) {
        pullToRefreshInTouchMode = enabled;
    }

    /**
     * 开启或关闭下拉刷新
     * 如果是第一次开启，会设置一个默认的刷新样式
     * 开关刷新会执行Adapter通知
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        if (enabled) {
            ensureRefreshHeader();
            // The fixed header view is installed on every enable. The adapter is notified below
            // only when the enabled flag actually changes, and only once the wrapper is attached
            // as the adapter.
            wrapperAdapter.setFixedHeader(refreshHeader.getView());
        }
        if (wrapperAdapter.isFixedHeaderEnabled() != enabled) {
            wrapperAdapter.setFixedHeaderEnabled(enabled);
            if (getAdapter() == wrapperAdapter) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置滚动到最后自动触发加载更多，默认开
     * 仍然需要设置了LoadMore的监听器和启用了LoadMore才有效
     *
     * @param autoGetMoreEnabled 是否自动
     */
    public void setAutoGetMoreEnabled(boolean autoGetMoreEnabled) {
        // Before a load-more listener or footer exists this does nothing, so the value is not
        // remembered for a footer created later.
        if (loadMoreFooter != null) {
            loadMoreFooter.setAutoGetMoreEnabled(autoGetMoreEnabled);
        }
    }

    /**
     * 设置LoadMore开关并通知变更
     * 开启LoadMore时会重置样式
     *
     * @param enabled 是否开启
     */
    public void notifyLoadMoreEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
        if (enabled) {
            // Resets the footer to its "load more" text with hasMore restored, clearing an earlier
            // no-more or error hint.
            loadMoreFooter.prepareLoad();
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 显示默认的加载失败提示
     */
    public void showLoadMoreError() {
        showLoadMoreError(StringResUtil.getString3(R.string.ptr_recycler_failed));
    }

    /**
     * LoadMore开启时显示加载失败提示
     */
    public void showLoadMoreError(CharSequence message) {
        // Ignored while the footer is disabled, so a late error cannot show a hidden footer's
        // text.
        if (wrapperAdapter.isFixedFooterEnabled()) {
            loadMoreFooter.showLoadError(message);
        }
    }

    /**
     * 开启LoadMore并显示没有更多数据的提示
     */
    public void notifyNoMoreData(CharSequence message) {
        // Turns the footer on even if it was off. Further loads stay blocked until
        // notifyLoadMoreEnabled(true) calls prepareLoad.
        setLoadMoreEnabled(true);
        loadMoreFooter.showNoMoreHint(message);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一个非粘性的Header View
     */
    public void addHeaderView(View view) {
        addHeaderView(view, false);
    }

    /**
     * 添加一个Header View
     *
     * @param fixed 是否固定
     */
    public void addHeaderView(View view, boolean fixed) {
        wrapperAdapter.addHeaderView(view, fixed);
    }

    /**
     * 移除一个Header View
     *
     * @return 是否成功移除
     */
    public boolean removeHeaderView(View view) {
        return wrapperAdapter.removeHeaderView(view);
    }

    /**
     * 添加一个非粘性的Footer View
     */
    public void addFooterView(View view) {
        addFooterView(view, false);
    }

    /**
     * 添加一个Footer View
     *
     * @param fixed 是否固定
     */
    public void addFooterView(View view, boolean fixed) {
        wrapperAdapter.addFooterView(view, fixed);
    }

    /**
     * 移除一个Footer View
     *
     * @return 是否成功移除
     */
    public boolean removeFooterView(View view) {
        return wrapperAdapter.removeFooterView(view);
    }

    /**
     * 下拉刷新是否开启
     */
    public boolean isPullToRefreshEnabled() {
        return wrapperAdapter.isFixedHeaderEnabled();
    }

    /**
     * 下拉刷新是否处于闲置状态
     */
    public boolean isRefreshHeaderIdle() {
        return wrapperAdapter.isFixedHeaderEnabled()
                && refreshHeader != null
                && refreshHeader.isInIdleState();
    }

    /**
     * 上拉加载是否开启
     */
    public boolean isLoadMoreEnabled() {
        return wrapperAdapter.isFixedFooterEnabled();
    }

    /**
     * 设置最后刷新时间Key
     */
    public void setLastUpdateKey(String lastUpdateKey) {
        if (refreshHeader != null) {
            refreshHeader.setLastUpdateTimeKey(lastUpdateKey);
        }
    }

    /**
     * @param loadMoreTriggerOffset 滑动触发的位置，为负数滚动到底部前面几个条目触发，为0滚动到底部触发，正数会被忽略
     */
    public void setLoadMoreTriggerPosition(int loadMoreTriggerOffset) {
        // Positive values are dropped and the previous offset is kept.
        if (loadMoreTriggerOffset <= 0) {
            this.loadMoreTriggerOffset = loadMoreTriggerOffset;
        }
    }

    /**
     * 设置下拉刷新Header的背景颜色
     *
     * @param color 2种可以用：R.color.*** (ColorRes) 或者 android.R.color.transparent (透明)
     */
    public void setRefreshHeaderBackgroundColor(@ColorRes int color) {
        // Stored first so that a later reSkin repaints the header with this color.
        refreshHeaderBackgroundColor = color;
        ensureRefreshHeader();
        refreshHeader.getView().setBackgroundColor(resolveColor(color));
    }

    /**
     * 设置下拉加载Footer的背景颜色
     *
     * @param color 2种可以用：R.color.*** (ColorRes) 或者 android.R.color.transparent (透明)
     */
    public void setLoadFooterBackgroundColor(@ColorRes int color) {
        loadFooterBackgroundColor = color;
        ensureLoadMoreFooter();
        loadMoreFooter.getView().setBackgroundColor(resolveColor(color));
    }

    private void detachRefreshHeader() {
        if (refreshHeader != null) {
            refreshHeader.onParentDetachedFromWindow(this);
        }
    }

    private void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            ensureLoadMoreFooter();
            // The footer view is installed before the flag is set, so enabling always shows this
            // footer.
            wrapperAdapter.setFixedFooter(loadMoreFooter.getView());
        }
        wrapperAdapter.setFixedFooterEnabled(enabled);
    }

    private void startPullIfNeeded(float moveY) {
        //先确定是否能够开启下拉刷新
        if (!pulling
                && pullToRefreshInTouchMode
                && !horizontalDrag
                && moveY - downY > touchSlop
                && canStartPull() && !refreshHeader.isRefreshing()) {
            // Only one pull starts per gesture, and none while a refresh is running or during a
            // horizontal drag. The header must also be enabled and the list at its top.
            pulling = true;
            pullStartY = downY + touchSlop;
        }
    }

    private boolean canStartPull() {
        return wrapperAdapter.isFixedHeaderEnabled()
                && !canScrollVertically(-1);
    }

    private void ensureLoadMoreFooter() {
        if (loadMoreFooter != null) {
            return;
        }
        loadMoreFooter = new EMLoadMoreFooter(getContext());
        // The color is applied once at creation; later changes go through
        // setLoadFooterBackgroundColor or reSkin.
        loadMoreFooter.getView().setBackgroundColor(resolveColor(loadFooterBackgroundColor));
    }

    /**
     * 下拉刷新Header的View，没有时先创建
     */
    protected View getRefreshHeaderView() {
        ensureRefreshHeader();
        return refreshHeader.getView();
    }

    private void ensureRefreshHeader() {
        if (refreshHeader != null) {
            return;
        }
        refreshHeader = new EMRefreshHeader(getContext());
        refreshHeader.getView().setBackgroundColor(resolveColor(refreshHeaderBackgroundColor));
    }

    private boolean isNearEnd(int lastPositionVisible) {
        // The threshold counts back from the last non-footer position. For example, 30 wrapper
        // items with 2 footers and the default -5 give 30 - 2 - 5 = 23, so a last visible position
        // of 23 or later counts as near the end. An offset of 0 means the first footer position
        // must be visible.
        return lastPositionVisible >= wrapperAdapter.getItemCount() - wrapperAdapter.getFooterCount() + loadMoreTriggerOffset;
    }

    private int findLastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one last position per span, and the largest is used. Layout
            // managers other than these two yield -1.
            int[] lastPositions = lm.findLastVisibleItemPositions(new int[lm.getSpanCount()]);
            int result = 0;
            for (int x : lastPositions) {
                result = Math.max(result, x);
            }
            return result;
        }
        return -1;
    }

    private int resolveColor(@ColorRes int colorRes) {
        if (colorRes == android.R.color.transparent) {
            return colorRes;
        }
        // Other IDs are looked up in the current skin's resources, so the color follows the active
        // theme.
        return SkinManager.getSkinResources().getColor(colorRes);
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Positions in the wrapper come after the header views, so each range event below is
            // shifted by the header count. For example, with 2 headers an insert at data position
            // 0 is reported at position 2.
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            final int offset = wrapperAdapter.getHeaderCount();
            // Only the start and end positions of a move are forwarded, each shifted by the same
            // header count.
            wrapperAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    /**
     * 下拉刷新监听器
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 上拉加载监听器
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
