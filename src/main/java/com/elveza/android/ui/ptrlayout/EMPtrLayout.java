/*
 * Adds a default pull-to-refresh header and, when the content view is a ListView, a load-more
 * footer to PtrFrameLayout, and routes touches between this layout and horizontally scrollable
 * table views inside the list. Load-more starts in one of two ways: automatically, from a wrapped
 * scroll listener when the list settles at its bottom, or manually, when the user drags up past a
 * threshold and releases. dispatchTouchEvent follows one of three paths: registered containers
 * first, else the single table view from setQuoteHSTableView, else plain footer-drag handling. The
 * two footer-drag paths share footerStartY, footerOffsetY and the footer's status. The scroll
 * listener is installed lazily on the first touch after a LoadMoreHandler is set.
 */
package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.base.FooterUiDispatcher;
import com.elveza.android.ui.ptrlayout.base.FooterUiHandler;
import com.elveza.android.ui.ptrlayout.base.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * PtrFrameLayout with a default pull-to-refresh header and a pull-up / auto load-more footer,
 * which also forwards touch events to horizontally scrollable table views inside it.
 */
public class EMPtrLayout extends PtrFrameLayout {

    /**
     * Records the down, move and release positions of the current gesture; in the table-view path
     * its vertical offset decides whether the finger is moving down.
     */
    private PtrIndicator touchHelper;
    /**
     * Raw X of the previous event, shared by both table paths, so each event's deltaX is measured
     * against the one before it.
     */
    private float lastRawX;
    /**
     * Tracks which target got the previous move (the table's parent item or this layout), so a
     * switch between them sends CANCEL and then DOWN only once.
     */
    private boolean lastEventDispatchedToChild;

    private PtrDefaultHeader header;
    private PtrDefaultFooter footer;

    /**
     * Zero means no manual pull-up is in progress; otherwise it holds the Y of the move event
     * where the pull-up began, and UP/CANCEL resets it to zero.
     */
    private float footerStartY = 0;
    /**
     * Pull distance divided by dragFactor, negative while the finger moves up from footerStartY;
     * it is compared against -80 to choose the footer state.
     */
    private float footerOffsetY = 0;
    /**
     * Halves the finger travel. For example, starting at 900 and moving to 700 gives (700 - 900) /
     * 2 = -100.
     */
    private float dragFactor = 2;

    /**
     * Gates the automatic trigger in the scroll listener. The listener clears it when it fires, so
     * one bottom reach starts at most one load until it is enabled again.
     */
    private boolean loadMoreEnabled = false;

    private boolean autoLoadMore = true;
    /**
     * Set once the scroll listener has been attached, so attachScrollListener runs only once per
     * layout instance, whatever handler is set later.
     */
    private boolean dispatchedToContainers = false;
    /**
     * Fans footer state calls (loading, prepare, failed, no more) out to every registered
     * FooterUiHandler; hasHandlers guards most of these calls.
     */
    private FooterUiDispatcher footerUiHandler = FooterUiDispatcher.create();
    private LoadMoreHandler loadMoreHandler;
    /**
     * Table-view containers keyed by tag; when it is non-empty, every touch goes through
     * dispatchTouchEventToContainers instead of the single table view.
     */
    private HashMap<String, View> tableViewContainers = new HashMap<>();

    /**
     * Each constructor ends in initViews, so the default header exists whichever inflation path is
     * used.
     */
    public EMPtrLayout(Context context) {
        super(context);
        initViews();
    }

    public EMPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EMPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The header is both set as the header view and registered as a UI handler, so it redraws as
     * the refresh state changes.
     */
    private void initViews() {
        header = new PtrDefaultHeader(getContext());
        setHeaderView(header);
        addHeaderUIHandler(header);

        touchHelper = new PtrIndicator();
    }

    /**
     * mPtrHandler is only known after inflation, so the footer is created here. When the content
     * is not a ListView, footer stays null and isLoadingMore reports true, which blocks the manual
     * pull-up paths.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (DEBUG) {
            Logger2.debug("spy", "onFinishInflate");
        }

        if (mPtrHandler instanceof ListView) {
            footer = new PtrDefaultFooter(mPtrHandler.getContext());
            setFooterView(footer);
            addFooterUIHandler(footer);
        }

    }

    /**
     * Routes each event to the container path, to the plain footer-drag path when no table view is
     * set, or to the table-view path, which splits horizontal moves from vertical handoffs between
     * this layout and the table's parent item.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // The listener is attached on the first touch rather than in setLoadMoreHandler; it keeps
        // the handler passed here, so later setLoadMoreHandler calls don't reach it.
        if (!dispatchedToContainers && loadMoreHandler != null) {
            attachScrollListener(loadMoreHandler);
            dispatchedToContainers = true;
        }

        if (DEBUG) {
            Logger2.debug("spy", "EMPtrLayout dispatchTouchEvent " + event);
        }

        // Containers take precedence: when any are registered, quoteTableView is ignored.
        if (tableViewContainers.size() > 0) {
            return dispatchTouchEventToContainers(event);
        }

        // Without a table view, every event still goes to super at the end; the switch only tracks
        // the gesture and drives the manual footer pull.
        if (quoteTableView == null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchHelper.onDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchHelper.onRelease();
                    // Release of a manual pull-up. The offset is the one from the last MOVE: -100
                    // starts a load through the handler, while -50 shows the tap-to-load tip
                    // instead. Either way, the footer padding then collapses back to zero.
                    if (footerStartY != 0) {
                        if (!isLoadingMore() && !isNoMoreData()) {
                            if (footerOffsetY <= -80) {
                                if (loadMoreHandler != null) {
                                    loadMoreHandler.onLoadMoreBegin();
                                    footerUiHandler.onUILoading(footer);
                                }
                            } else {
                                footerUiHandler.onUIFailed(footer, "点此加载更多");
                            }

                        }
                        footerStartY = 0;
                        footerOffsetY = 0;
                        footer.setPadding(0, 0, 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchHelper.onMove(event.getX(), event.getY());
                    if (footerStartY != 0) {
                        // Example: start 1000, current 880, giving (880 - 1000) / 2 = -60, which
                        // lands in the prepare branch with 60px of bottom padding.
                        footerOffsetY = (event.getY() - footerStartY) / dragFactor;
                        if (DEBUG) {
                            Logger2.debug("spy", "footerOffsetY:" + footerOffsetY + "\t" +
                                    "footerCurrentY" + event.getY() + "\t" + "footerStart:" + footerStartY);
                        }
                        // update view
                        if (footerUiHandler.hasHandlers()) {
                            if (!isLoadingMore() && !isNoMoreData()) {
                                // Offset at or above zero means the finger came back below the
                                // start, so the tap tip is shown. Between 0 and -80 the footer
                                // shows the pull tip and grows. At -80 or beyond it shows the
                                // release tip. setSelection keeps the last row in view while the
                                // padding grows.
                                if (footerOffsetY >= 0) {
                                    footerUiHandler.onUIFailed(footer, "点此加载更多");
                                } else if (footerOffsetY > -80) {
                                    if (mPtrHandler instanceof ListView) {
                                        ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                    }
                                    footerUiHandler.onUIPrepare(footer, "上拉加载更多");
                                    footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                                } else {
                                    if (mPtrHandler instanceof ListView) {
                                        ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                    }
                                    footerUiHandler.onUIFailed(footer, "松开加载更多");
                                    footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                                }
                            } else {
                                // While loading, or when there is no more data, the footer still
                                // stretches with the finger, but its text is left unchanged.
                                if (footerOffsetY < 0) {
                                    if (mPtrHandler instanceof ListView) {
                                        ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                    }
                                    footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                                }
                            }
                        }
                    }
                    // A pull-up starts only if the handler agrees, the header is at rest, auto
                    // mode is off, and the footer is neither in RESET status nor detached. The
                    // first offset is computed on the next move.
                    if (footerStartY == 0) {
                        if (loadMoreHandler != null
                                && loadMoreHandler.checkCanDoLoadMore(this, mPtrHandler)
                                && isHeaderReset()) {
                            if (!isAutoLoadMore() && !isFooterReset() && mPtrHandler instanceof ListView) {
                                if (DEBUG) {
                                    Logger2.debug("spy", "ACTION_MOVE: onReachBottom" + "\t" + "footerStartEvent:" + event.getY());
                                }
                                footerStartY = event.getY();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }

        // deltaX is taken before any early return, so lastRawX stays current for every event.
        float deltaX = event.getRawX() - lastRawX;
        lastRawX = event.getRawX();

        // Forwarded events go to the table's parent item; if the table is detached, normal
        // handling applies.
        ViewGroup mPtrItem = (ViewGroup) quoteTableView.getParent();
        if (mPtrItem == null) {
            return super.dispatchTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchHelper.onDown(event.getX(), event.getY());

                // The item is stretched to the visible height before the hit test, and
                // touchInTableView then holds for the rest of the gesture.
                adjustViewHeight(quoteTableView);
                Rect rect = new Rect();
                touchInTableView = quoteTableView.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHelper.onRelease();
                break;

            case MotionEvent.ACTION_MOVE:
                touchHelper.onMove(event.getX(), event.getY());

                if (DEBUG) {
                    Logger2.debug("spy", String.format("isTableViewHorizontalMove:%s", isHorizontalMoveView(quoteTableView)));
                }

                // horizontal move inside the table view goes to the table view itself
                if (touchInTableView && isHorizontalMoveView(quoteTableView)) {
                    // A finger moving right (deltaX > 0) asks whether the content can scroll
                    // toward its start (-1). Disallowing interception stops ancestors from taking
                    // the horizontal drag.
                    if (quoteTableView.canScrollHorizontally(deltaX > 0 ? -1 : 1)) {
                        // move left or move right
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return mPtrItem.dispatchTouchEvent(offsetEventToView(event, mPtrItem));
                    }
                }

                // Non-negative offset from the down point counts as moving down, which is the
                // pull-to-refresh direction.
                boolean moveDown = touchHelper.getOffsetY() >= 0;

                // The table only competes for vertical moves once the list cannot scroll further
                // toward its end.
                if (touchInTableView && !canScrollDown(mPtrHandler)) {
                    if (moveDown && isViewReachTop(quoteTableView)) {
                        if (DEBUG) {
                            Logger2.debug("spy", String.format("dispatchToParent(moveDown && TableViewTop). isLastEventDispatchToChild:%s", lastEventDispatchedToChild));
                        }

                        // Handoff from the table back to this layout: the table gets a CANCEL,
                        // then the same event re-sent as DOWN starts a fresh pull gesture here
                        // from the current point.
                        if (lastEventDispatchedToChild) {
                            MotionEvent obtain = MotionEvent.obtain(event);
                            obtain.setAction(MotionEvent.ACTION_CANCEL);
                            quoteTableView.dispatchTouchEvent(obtain);
                            // restart the gesture in this layout as a new DOWN
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            lastEventDispatchedToChild = false;
                            super.dispatchTouchEvent(obtain);
                        }
                        return super.dispatchTouchEvent(event);
                    }

                    if (DEBUG) {
                        Logger2.debug("spy", String.format("dispatchToTableView(moveUp || TableViewNotTop). isLastEventDispatchToChild:%s", lastEventDispatchedToChild));
                    }

                    // Reverse handoff: this layout's gesture is cancelled, then the item gets a
                    // synthetic DOWN before the real move, so the table sees a complete gesture.
                    if (!lastEventDispatchedToChild) {
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(obtain);
                        // restart the gesture in mPtrItem as a new DOWN
                        obtain.setAction(MotionEvent.ACTION_DOWN);
                        lastEventDispatchedToChild = true;

                        mPtrItem.dispatchTouchEvent(offsetEventToView(obtain, mPtrItem));
                    }

                    return mPtrItem.dispatchTouchEvent(offsetEventToView(event, mPtrItem));
                }
                break;
        }

        boolean onEvent;
        // Remaining events, including DOWN, UP and CANCEL, go to exactly one target: the item when
        // the list is at its end, otherwise this layout.
        if (!canScrollDown(mPtrHandler)) {
            lastEventDispatchedToChild = true;
            onEvent = mPtrItem.dispatchTouchEvent(offsetEventToView(event, mPtrItem));
        } else {
            lastEventDispatchedToChild = false;
            onEvent = super.dispatchTouchEvent(event);
        }

        return onEvent;
    }

    private boolean touchInTableView;

    private View quoteTableView;

    public void setQuoteHSTableView(@NonNull View itemView) {
        quoteTableView = itemView;
    }

    private int tableViewOffsetTop;

    /**
     * Grows the parent item of childView to this layout's visible height minus tableViewOffsetTop,
     * and never shrinks it. For example, visible 1200 and offset 200 give 1000, so an item at 800
     * becomes 1000. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also below this, so they are
     * replaced by a fixed height.
     */
    private void adjustViewHeight(View childView) {
        Rect rect = new Rect();
        if (getGlobalVisibleRect(rect)) {
            int availableHeight = rect.height() - tableViewOffsetTop;

            ViewParent parent = childView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup item = (ViewGroup) parent;
                ViewGroup.LayoutParams params = item.getLayoutParams();
                if (params != null && params.height < availableHeight) {
                    params.height = availableHeight;
                    item.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Whether the view can still scroll down (towards its end).
     *
     * @param view View
     * @return can scroll down
     */
    private boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    /**
     * Looks up isHorizontalMove on the view's own class on every call; getDeclaredMethod ignores
     * inherited methods. A missing or inaccessible method, or an exception inside it, prints a
     * stack trace and yields false.
     */
    private boolean isHorizontalMoveView(View view) {
        Class<? extends View> aClass = view.getClass();
        try {
            Method method = aClass.getDeclaredMethod("isHorizontalMove");
            if (method != null) {
                return (boolean) method.invoke(view);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The lookup is retried on each call while it is still null; once found, it is reused for
     * whatever view is passed.
     */
    private Method reachTopMethod; // cached reflective lookup of isReachTop

    private boolean isViewReachTop(View view) {
        if (reachTopMethod == null) {
            Class<? extends View> aClass = view.getClass();
            try {
                reachTopMethod = aClass.getDeclaredMethod("isReachTop");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        try {
            return reachTopMethod != null && (boolean) reachTopMethod.invoke(view);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 将事件基于view进行坐标偏移，便于内部view进行位置确认
    private MotionEvent offsetEventToView(MotionEvent event, View view) {
        MotionEvent obtain = MotionEvent.obtain(event);
        obtain.offsetLocation(mPtrHandler.getScrollX() - view.getLeft(), mPtrHandler.getScrollY() - view.getTop());
        return obtain;
    }

    /**
     * Default header ui
     *
     * @return PtrDefaultHeader
     */
    public PtrDefaultHeader getHeader() {
        return header;
    }

    public PtrDefaultFooter getFooterView() {
        return footer;
    }

    /**
     * 设置 header last update time key
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    /**
     * 设置 header last update time related object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }

    /**
     * 初始化列表, 设置初始Header, 初始自动刷新
     */
    public void initList() {
        // Selects the first row, then posts autoRefresh so it runs after the current message;
        // non-ListView content does nothing.
        if (mPtrHandler instanceof ListView) {
            ((ListView) mPtrHandler).setSelection(0);
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    autoRefresh();
                }
            });
        }
    }

    //----- Load more -----//
    public void setLoadMoreEnabled(boolean enabled) {
        // In manual mode, enabling goes through loadMoreFailed, which sets loadMoreEnabled back to
        // false, so only a tap or a pull-up can start loading. Disabling detaches the footer.
        loadMoreEnabled = enabled;
        if (enabled) {
            ensureFooterView();
            if (footerUiHandler.hasHandlers()) {
                if (isAutoLoadMore()) {
                    footerUiHandler.onUILoading(footer);
                } else {
                    loadMoreFailed("点此查看更多");
                }
            }
        } else {
            removeFooterView2();
        }
    }

    public void loadMoreFailed(String tips) {
        loadMoreFailed(tips, false);
    }

    /**
     * retryable becomes loadMoreEnabled: with false, the scroll listener won't trigger again, and
     * loading resumes only through the retry click, which calls the handler and shows the loading
     * state.
     */
    public void loadMoreFailed(String tips, boolean retryable) {
        loadMoreEnabled = retryable;
        if (footerUiHandler.hasHandlers()) {
            ensureFooterView();

            footerUiHandler.onUIFailed(footer, tips);
            footerUiHandler.setOnRetryClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreHandler != null) {
                        loadMoreHandler.onLoadMoreBegin();
                        footerUiHandler.onUILoading(footer);
                    }
                }
            });
        }
    }

    /**
     * Clears the automatic trigger and switches the footer to the no-more state, which the manual
     * pull paths then treat as finished.
     */
    public void showNoMoreFooter(String tips) {
        loadMoreEnabled = false;
        if (footerUiHandler.hasHandlers()) {
            ensureFooterView();
            footerUiHandler.onUINoMore(footer, tips);
        }
    }

    public void setAutoLoadMoreEnabled(boolean enable) {
        this.autoLoadMore = enable;
    }

    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    /**
     * 上拉加载更多处于LOADING状态
     *
     * @return true/false
     */
    public boolean isLoadingMore() {
        // A null footer counts as loading, so the pull-up code never acts without a footer.
        return footer == null || footer.getFooterStatus() == PtrDefaultFooter.FooterStatus.LOADING;
    }

    /**
     * 上拉加載更多已經沒有更多了
     */
    public boolean isNoMoreData() {
        return footer != null && footer.getFooterStatus() == PtrDefaultFooter.FooterStatus.NO_MORE;
    }

    /**
     * 上拉加載更多處于 RESET 狀態
     */
    public boolean isFooterReset() {
        // For non-ListView content the count stays -1, so only the footer's status decides; for a
        // list with no footer views, the footer counts as reset.
        if (footer == null) return false;
        int footerViewsCount = -1;
        if (mPtrHandler instanceof ListView)
            footerViewsCount = ((ListView) mPtrHandler).getFooterViewsCount();
        return footer.getFooterStatus() == PtrDefaultFooter.FooterStatus.RESET || footerViewsCount == 0;
    }

    /**
     * 加載更多是否有效
     */
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Footer View
     */
    public void setFooterView(View footerView) {
        // Only acts on ListView content. The view must be a PtrDefaultFooter or the cast throws.
        // It replaces any earlier footer and gets full-width, wrap-height params if it has none.
        // It is not registered as a UI handler here.
        if (footerView == null) return;

        if (mPtrHandler instanceof ListView) {
            if (footer != null && footer != footerView) {
                ((ListView) mPtrHandler).removeFooterView(footer);
            }
            if (footerView.getLayoutParams() == null) {
                footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }

            footer = (PtrDefaultFooter) footerView;
            ((ListView) mPtrHandler).addFooterView(footer);
        }
    }

    /**
     * setting footer ui handler
     */
    public void addFooterUIHandler(FooterUiHandler listener) {
        FooterUiDispatcher.addHandler(footerUiHandler, listener);
    }

    /**
     * Enables loading at once; the scroll listener using this handler is attached on the next
     * touch, and only if none was attached before.
     */
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreEnabled = true;
        loadMoreHandler = handler;
    }

    /**
     * When the list has no footer views, the old footer's handler is dropped and a fresh footer is
     * created, registered and added; an attached footer is kept as is.
     */
    private void ensureFooterView() {
        if (mPtrHandler instanceof ListView) {
            if (((ListView) mPtrHandler).getFooterViewsCount() == 0) {
                // 废弃前任职责
                FooterUiDispatcher.removeHandler(footerUiHandler, footer);

                // firstly add
                footer = new PtrDefaultFooter(mPtrHandler.getContext());
                addFooterUIHandler(footer);
                ((ListView) mPtrHandler).addFooterView(footer);
            }
        }
    }

    /**
     * Removes the footer only when it is the list's single footer view.
     */
    private void removeFooterView2() {
        loadMoreEnabled = false;
        if (mPtrHandler instanceof ListView) {
            if (((ListView) mPtrHandler).getFooterViewsCount() == 1) { // only while the footer is still attached
                try {
                    ((ListView) mPtrHandler).removeFooterView(footer);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads AbsListView's private mOnScrollListener field by reflection, so the new listener can
     * call the existing one first. If the field can't be read, the error is printed and no
     * listener is installed.
     */
    private void attachScrollListener(final LoadMoreHandler handler) {
        if (!(mPtrHandler instanceof ListView)) return;
        try {
            Field mOnScrollListener = AbsListView.class.getDeclaredField("mOnScrollListener");
            mOnScrollListener.setAccessible(true);
            final AbsListView.OnScrollListener originalListener = (AbsListView.OnScrollListener) mOnScrollListener.get(mPtrHandler);

            ((ListView) mPtrHandler).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (originalListener != null) {
                        originalListener.onScrollStateChanged(view, scrollState);
                    }

                    // loadMoreEnabled is cleared before the load starts, so later idle events
                    // don't repeat it until something re-enables it.
                    if (isLoadMoreEnabled() && isReachBottom(view, scrollState)) {
                        if (DEBUG) {
                            Logger2.debug("spy", "AbsListView reach bottom");
                        }
                        loadMoreEnabled = false;

                        if (isAutoLoadMore()) {
                            handler.onLoadMoreBegin();
                            footerUiHandler.onUILoading(footer);
                        } else {
                            loadMoreFailed("点此查看更多");
                        }
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (originalListener != null) {
                        originalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when not refreshing, the scroll state is idle (0), the last visible position is
     * the adapter's last (with footers, ListView's adapter counts them), and the last child's
     * bottom fits within the list height. For example, a bottom of 1210 in a list 1200 high fails
     * the test. A null adapter or no children throws and yields false.
     */
    private boolean isReachBottom(AbsListView listView, int scrollState) {
        try {
            if (isRefreshing()) return false;
            if (scrollState != 0) return false;
            boolean reached = listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
            int bottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
            return reached && (bottom <= listView.getHeight());
        } catch (Exception e) {
            return false;
        }
    }

    public void setHSTableViewOffsetTop(int offsetTop) {
        tableViewOffsetTop = offsetTop;
    }

    /**
     * The first container registered for a tag is kept; later ones with the same tag are ignored.
     */
    public void registerTableViewContainerAfterInflateFinished(String tag, View container) {
        if (tableViewContainers.get(tag) == null) {
            tableViewContainers.put(tag, container);
        }
    }

    /**
     * Container hit by the last DOWN, or null when none contained the touch.
     */
    private View currentTableView;

    /**
     * Compared with the single-table path, there is no vertical handoff here: only horizontal
     * moves inside the hit container go to its parent item, and everything else reaches super
     * after the footer-drag handling.
     */
    private boolean dispatchTouchEventToContainers(MotionEvent event) {
        final int action = event.getAction();
        float deltaX = event.getRawX() - lastRawX;
        lastRawX = event.getRawX();
        Rect rect;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchHelper.onDown(event.getX(), event.getY());

                // gesture to table view
                rect = new Rect();
                // HashMap order is unspecified; the first container found under the touch wins,
                // and each container checked is stretched first.
                Iterator<Map.Entry<String, View>> iterator = tableViewContainers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, View> next = iterator.next();
                    View containerView = next.getValue();
                    if (containerView != null) {
                        adjustViewHeight(containerView);
                        touchInTableView = containerView.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY());
                        if (touchInTableView) {
                            currentTableView = containerView;
                            break;
                        } else {
                            currentTableView = null;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHelper.onRelease();
                if (footerStartY != 0) {
                    if (!isLoadingMore() && !isNoMoreData()) {
                        if (footerOffsetY <= -80) {
                            if (loadMoreHandler != null) {
                                loadMoreHandler.onLoadMoreBegin();
                                footerUiHandler.onUILoading(footer);
                            }
                        } else {
                            footerUiHandler.onUIFailed(footer, "点此加载更多");
                        }
                    }
                    footerStartY = 0;
                    footerOffsetY = 0;
                    footer.setPadding(0, 0, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchHelper.onMove(event.getX(), event.getY());
                if (touchInTableView && currentTableView != null) {
                    if (isHorizontalMoveView(currentTableView)) {
                        if (currentTableView.canScrollHorizontally(deltaX > 0 ? -1 : 1)) {
                            // move left or move right
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // The container's parent gets the shifted copy, the same way as the
                            // single-table path.
                            ViewGroup mPtrItem = (ViewGroup) currentTableView.getParent();
                            return mPtrItem.dispatchTouchEvent(offsetEventToView(event, mPtrItem));
                        }
                    }
                }

                // footer
                if (footerStartY != 0) {
                    footerOffsetY = (event.getY() - footerStartY) / dragFactor;
                    if (DEBUG) {
                        Logger2.debug("spy", "footerOffsetY:" + footerOffsetY + "\t" + "footerCurrentY" + event.getY() + "\t" + "footerStart:" + footerStartY);
                    }
                    // update view
                    if (footerUiHandler.hasHandlers()) {
                        if (!isLoadingMore() && !isNoMoreData()) {
                            if (footerOffsetY >= 0) {
                                footerUiHandler.onUIFailed(footer, "点此加载更多");
                            } else if (footerOffsetY > -80) {
                                if (mPtrHandler instanceof ListView) {
                                    ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                }
                                footerUiHandler.onUIPrepare(footer, "上拉加载更多");
                                footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                            } else {
                                if (mPtrHandler instanceof ListView) {
                                    ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                }
                                footerUiHandler.onUIFailed(footer, "松开加载更多");
                                footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                            }
                        } else {
                            if (footerOffsetY < 0) {
                                if (mPtrHandler instanceof ListView) {
                                    ((ListView) mPtrHandler).setSelection(((ListView) mPtrHandler).getCount() - 1);
                                }
                                footer.setPadding(0, 0, 0, (int) (-footerOffsetY));
                            }
                        }
                    }
                }
                if (footerStartY == 0) {
                    if (loadMoreHandler != null
                            && loadMoreHandler.checkCanDoLoadMore(this, mPtrHandler)
                            && isHeaderReset()) {
                        if (!isAutoLoadMore() && !isFooterReset() && mPtrHandler instanceof ListView) {
                            if (DEBUG) {
                                Logger2.debug("spy", "ACTION_MOVE: onReachBottom" + "\t" + "footerStartEvent:" + event.getY());
                            }
                            footerStartY = event.getY();
                        }
                    }
                }
                break;
        }
        // All other events reach this layout, so pull-to-refresh and list scrolling keep working
        // around the containers.
        return super.dispatchTouchEvent(event);
    }
}
