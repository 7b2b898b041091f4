/*
 * Stacks a pinned header over a ListView whose rows each hold a horizontal scroller, and keeps the
 * header and rows of the same tag scrolling together. The list's scroll listener sets the header
 * type from the first visible row, restores that type's saved offset and pushes the header up as
 * the next section arrives. Horizontal drags are claimed past the touch slop, applied by
 * scrollHeadBy to every scroller whose tag equals curViewTag, and on release snapped to a whole
 * column by doScrollToTarget. initHorScrollView must run before setAdapter or the loading methods,
 * since it builds the header, list and loading views.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradePositionAdapter;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 两个滚动点:
 * 第一，Head的HorizontalScrollView跟HorizontalScrollView要保持滚动的联动能力(H)。
 * 第二，listview滚动联动HeadView(V)。
 */
public class HorScrollListView extends RelativeLayout {

    /**
     * Tag of the scroller group being dragged, compared as a string with scroller tags, the header
     * type and indicator tags; "-1" means no row group was resolved, and values
     * TradeUtils.isDecimal rejects make the snap and sync steps do nothing.
     */
    private volatile String curViewTag = "-1";//当前可按点的View的标志，根据Head确定哪个View显示，
    /** 当前触摸到的HorizontalScrollView */
    private volatile HorizontalScrollView curHorScrollView;

    /**
     * Both created inside initHorScrollView; contentLayout becomes child 0 of this layout, which
     * isInChild and findItemViewAt rely on.
     */
    private ListView listView;
    private RelativeLayout contentLayout;

    //悬停头部视图
    private HeadLayoutView headLayoutView;

    /** 需要同步的HorizontalScrollView，HeadView的和listview中的item的 */
    private ArrayList<HorizontalScrollView> horScrollViews;
    /** hashMap用来判断点击事件是控制哪个HorizontalScrollView */
    private HashMap<String, HorizontalScrollView> horScrollViewMap;
    /** Head的HorizontalScrollView */
    private HorizontalScrollView headHorScrollView;
    /**
     * Keyed by HeadSortState.getHeadType2(); null until initHorScrollView, and each getter and
     * setter checks for that.
     */
    private SparseArray<HeadLayoutView.HeadSortState> headStates;//对应HeadType的滚动状态

    //其列宽设置建议给每个item后两位的宽度是一样的
    private int itemColumnWidth;
    /**
     * headColumnWidth is a fixed dp size and itemColumnWidth splits the rest of the screen into
     * three; e.g. 1080 px at density 3 gives 348 and (1080 - 348) / 3 = 244. Snapping rounds to
     * multiples of itemColumnWidth.
     */
    private int headColumnWidth;

    /**
     * Handed to the HeadLayoutView when it is built, so initHorScrollView sets it before calling
     * initHeadView.
     */
    private String[] headData = new String[]{};//首列标题

    /**
     * Snapped offset per head type, read at index type - 1 for types 1 to 5; doScrollToTarget
     * writes it, and syncHeadPositions and the header switch in onScroll read it back.
     */
    private int[] headScrollPositions = new int[]{0, 0, 0, 0, 0};//第二列-第六列对应的滑动位置
    /**
     * Written by setHeadRange and read by getHeadScrollRange for tags other than "1", which
     * measures its range from the header instead.
     */
    private int[] headScrollRanges = new int[]{0, 0, 0, 0, 0};//第二列-第六列对应的滑动范围

    /**
     * -1 until the list reports its first scroll.
     */
    private int firstVisibleItem = -1;

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    /**
     * Replaced by the adapter's list in setAdapter when it is a TradePositionAdapter;
     * setScrollState adds the header arrow once and only changes views whose tag equals
     * curViewTag.
     */
    private ArrayList<View> indicatorViews = new ArrayList<View>(8);

    private View headIndicateArrow;

    /**
     * 滚动状态
     */
    public enum ScrollState {
        /**触摸滚动*/
        SCROLL_TOUCH,
        /**惯性滚动*/
        SCROLL_FLING,
        /**滚动到了靠近最左边*/
        IDLE_LEFT,
        /**滚动到了中间某处*/
        IDLE_MIDDLE,
        /**滚动到了靠近最右边*/
        IDLE_RIGHT,
        /**滚动结束，不做显示提示*/
        IDLE_NONE
    }
    /**
     * At ACTION_DOWN, a state of SCROLL_TOUCH or SCROLL_FLING makes the new touch count as a drag
     * right away, so it can stop the scroll in progress.
     */
    private ScrollState scrollState = ScrollState.IDLE_NONE;

    /**
     * Bound to the main looper, so the settle poll and the data-changed snap both run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted only by checkScrollSettled itself and cancelled when a new drag grabs a moving list.
     */
    private Runnable scrollChecker = new ScrollChecker();

    /**
     * 惯性最大最小移动速度
     */
    private int minFlingVelocity;
    /**
     * maxFlingVelocity caps the computed release speed; speeds at or below minFlingVelocity snap
     * from the current offset with no fling.
     */
    private int maxFlingVelocity;
    /**
     * Obtained lazily and recycled after a drag ends; the intercept path resets it on each down
     * that lands in the content.
     */
    private VelocityTracker velocityTracker;
    /**
     * 系统滚动时的物理参数
     */
    private float physicalCoeff;
    /**
     * Ratio of two logarithms, about 2.358; computeFlingDistance uses D / (D - 1), about 1.736, as
     * the power applied to the scaled speed.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Shared by onInterceptTouchEvent and onTouchEvent; once true, every ACTION_MOVE is
     * intercepted without further checks.
     */
    private boolean isBeingDragged = false;
    private int lastTouchX;
    /**
     * Offset seen on the previous settle poll, compared with the current one to decide the scroll
     * has stopped.
     */
    private int lastHeadScrollX;
    private int touchSlop;

    /**
     * -1 means no pointer is being followed, and move handling is skipped.
     */
    private int activePointerId = -1;

    /**
     * Reused by isPointInView so each call writes screen coordinates into the same array.
     */
    private int[] location = new int[2];

    /**
     * The loading layout sits in contentLayout at a fixed 120 dp height; show and hide toggle it
     * together with its progress bar.
     */
    private View loadingLayout;
    private ProgressBar progressBar;

    public HorScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only sizes and touch constants are set here; views are built later in initHorScrollView.
        initDimensions();
    }

    public HorScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorScrollListView(Context context) {
        this(context, null);
    }

    private void initDimensions() {
        headColumnWidth = dpToPx(getContext(), 116);
        itemColumnWidth = (getScreenWidth(getContext()) - headColumnWidth) / 3;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Grows with screen density; with scrollFriction it forms the scale both fling helpers
        // divide and multiply by.
        physicalCoeff = getContext().getResources().getDisplayMetrics().density * 160f * 386.0878f * 0.84f;
    }

    private void initHeadView() {
        headLayoutView = new HeadLayoutView(getContext());
        // The pinned header starts as type 1 until the list's first scroll picks a type from its
        // first visible row.
        headLayoutView.setPinned(true);
        headLayoutView.setHeadType(1);
        headLayoutView.setHeadData(headData);
        // The header's scroller and arrow are kept so drags, snaps and indicator changes can reach
        // them directly.
        headHorScrollView = headLayoutView.getHeadHorScrollView();
        headIndicateArrow = headLayoutView.getHeadIndicateArrow();

        //必须先要先添加内容的位置
        addView(createContentLayout(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headLayoutView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建内容布局View
     *
     * @return 内容布局View
     */
    private View createContentLayout() {
        // The list is added first and the loading layout after, so the spinner draws over the top
        // of the list.
        contentLayout = new RelativeLayout(getContext());
        //创建加载进度布局
        LinearLayout loadingLayout = new LinearLayout(getContext());
        loadingLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(getContext());
        loadingLayout.addView(progressBar);
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        //初始化listview
        initListView();
        contentLayout.addView(loadingLayout, LayoutParams.MATCH_PARENT, dpToPx(getContext(), 120));
        return contentLayout;
    }


    /**
     * 初始化ListView
     */
    private void initListView() {
        listView = new ListView(getContext());
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        // With overscroll off, a row view cannot be pulled past its first or last position.
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for getFirstVisibleItem and used below as the adapter position that
                // decides the header type.
                HorScrollListView.this.firstVisibleItem = firstVisibleItem;
                //同步head位置
                syncHeadPositions();

                // Null until initHorScrollView has built the header.
                if (headLayoutView == null) {
                    return;
                }
                if (headLayoutView.getVisibility() != View.VISIBLE) {
                    headLayoutView.setVisibility(View.VISIBLE);
                }
                // Header type switching and the push-up effect work only with a non-empty
                // TradePositionAdapter; other adapters stop here with the header just made
                // visible.
                TradePositionAdapter adapter = listView.getAdapter() instanceof TradePositionAdapter ? (TradePositionAdapter) listView.getAdapter() : null;
                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }
                Object tmpObj = view.getAdapter().getItem(firstVisibleItem);
                if (tmpObj instanceof ListItemViewForStock.StockRowData) {
                    ListItemViewForStock.StockRowData rowData = (ListItemViewForStock.StockRowData) tmpObj;
                    int extraFlag = rowData.getExtraFlag();
                    //根据ItemView的类型，统一设置head类型
                    if (extraFlag > 0 && extraFlag <= 6) {
                        if (headLayoutView.getHeadType() != extraFlag) {
                            // Translation is cleared so a header that just changed type is not
                            // left partly pushed up.
                            headLayoutView.setTranslationY(0);
                            headLayoutView.setHeadType(extraFlag);
                            headLayoutView.updateHeadData(extraFlag);
                            int index = extraFlag == 6 ? 0 : extraFlag - 1;
                            syncHeadScroll(headScrollPositions[index]);
                        }
                    } else if (extraFlag == 0) {
                        int stockHeadType = rowData.getPosition();
                        if (headLayoutView.getHeadType() != stockHeadType) {
                            headLayoutView.setTranslationY(0);
                            headLayoutView.setHeadType(stockHeadType);
                            headLayoutView.updateHeadData(stockHeadType);
                            syncHeadScroll(headScrollPositions[stockHeadType - 1]);
                        }
                    }
                }
                // Start position of the section after the current one, or -1 when there is none;
                // its row pushes the header up as it nears the top.
                int itemOffset = adapter.getSectionStartPosition(adapter.getSectionIndex(firstVisibleItem) + 1);
                if (itemOffset != -1) {
                    // Converts the adapter position into a child index of the list, which counts
                    // from the first visible row.
                    int index = itemOffset - firstVisibleItem;
                    if (listView.getChildCount() > index) {
                        View subView = listView.getChildAt(index);
                        if (subView != null) {
                            // Row top minus header height: a 100 px header with the next section's
                            // row at y = 60 gives -40, shifting the header up by 40 px; at or past
                            // the header's height the offset is cleared.
                            float offset = subView.getY() - headLayoutView.getHeight();
                            if (offset < 0) {
                                headLayoutView.setTranslationY(offset);
                            } else {
                                headLayoutView.setTranslationY(0);
                            }
                        }
                    }
                }
            }
        });
        contentLayout.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 同步Head滚动位置
     *
     * @param scrollX 滚动位置
     */
    private void syncHeadScroll(final int scrollX) {
        // Posted so the scroll applies after the header has laid out its new data; the arrow is
        // updated with the target even when no scroll is needed.
        if (headHorScrollView != null) {
            headHorScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (headHorScrollView.getScrollX() != scrollX) {
                        headHorScrollView.scrollTo(scrollX, 0);
                    }
                    if (headLayoutView != null) {
                        headLayoutView.updateArrowView(scrollX);
                    }
                }
            });
        }
    }

    public void scrollToPosition(int position) {
        // Positions of 0 or below are ignored, so this never jumps back to the first row.
        if (listView != null && position > 0) {
            listView.setSelection(position);
        }
    }

    public HeadLayoutView getHeadLayoutView() {
        return headLayoutView;
    }

    /**
     * 设置Head标题并初始化Head，必须在页面初始化时调用
     * @param headTitles Head标题
     */
    public void initHorScrollView(String[] headTitles) {
        // Titles are stored before initHeadView reads them; each call adds another header and
        // content layout to this view.
        headData = headTitles;
        headStates = new SparseArray<HeadLayoutView.HeadSortState>(4);
        initHeadView();
    }

    /**
     * 显示加载进度view
     */
    public void showLoadingView() {
        // Needs initHorScrollView first, since the loading views are created there.
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载进度view
     */
    public void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * 更新数据
     */
    public void setAdapter(ListItemAdapter newAdapter) {
        if (newAdapter != null) {
            // Column widths reach the adapter before it binds rows, so rows match the snap unit
            // used here.
            newAdapter.setWidths(itemColumnWidth, headColumnWidth);
            newAdapter.setDataChangedListener(new ListItemAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    // Posted so the snap runs after the list rebinds; source 1 restores saved
                    // offsets with an instant scrollTo instead of animating.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TradeLog.logInfoDefault("doScrollToTarget1:");
                            scrollToTarget(1);
                        }
                    });
                }
            });
            // Every adapter supplies the scrollers to keep in sync; only a TradePositionAdapter
            // also supplies indicator views and the tag-to-scroller map the move handler looks up.
            horScrollViews = newAdapter.getScrollViews();
            if (newAdapter instanceof TradePositionAdapter) {
                TradePositionAdapter tradeAdapter = (TradePositionAdapter) newAdapter;
                indicatorViews = tradeAdapter.getCachedSectionCount();
                horScrollViewMap = tradeAdapter.getHeadScrollViews();
            }
            listView.setAdapter(newAdapter);
        }
    }

    /**
     * A non-null state is stored under getHeadType2(); null clears every saved state and resets
     * the header text to type 1.
     */
    public void setHeadState(HeadLayoutView.HeadSortState headState) {
        if (headState != null) {
            if (headStates != null) {
                headStates.put(headState.getHeadType2(), headState);
            }
        } else {
            if (headStates != null) {
                headStates.clear();
            }
            if (headLayoutView != null) {
                headLayoutView.updateHeadData(1);
            }
        }

    }

    /**
     * Null when states were never created or none is stored for that type.
     */
    public HeadLayoutView.HeadSortState getHeadState(int headType) {
        return headStates != null ? headStates.get(headType) : null;
    }

    /**
     * 设置对应类型Head的滚动范围
     *
     * @param headType 类型
     * @param scrollRange 滚动范围
     */
    public void setHeadRange(int headType, int scrollRange) {
        // Only indices 0 to 4 are accepted; others are dropped without notice.
        if (headType >= 0 && headType < 5) {
            headScrollRanges[headType] = scrollRange;
        }
    }

    /**
     * 判断触摸点在不在某个view中
     */
    final boolean isPointInView(View view, float rx, float ry) {
        boolean isInView = false;
        if (view != null) {
            view.getLocationOnScreen(location);
            if (rx < location[0] + view.getWidth() && rx > location[0]
                    && ry < location[1] + view.getHeight() && ry > location[1]) {
                isInView = true;
            }
        }
        return isInView;
    }

    /**
     * 查找可以横向滑动的子view
     */
    public HorizontalScrollView findChildHorizontalScrollView(View v) {
        // Depth-first search that returns the first shown HorizontalScrollView; non-groups and
        // hidden subtrees yield null.
        if (v instanceof ViewGroup && v.isShown()) {
            if (v instanceof HorizontalScrollView) {
                return (HorizontalScrollView) v;
            }
            ViewGroup parent = (ViewGroup) v;
            int chCount = parent.getChildCount();
            HorizontalScrollView view = null;
            for (int i = 0; i < chCount; i++) {
                view = findChildHorizontalScrollView(parent.getChildAt(i));
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 根据y坐标获得当前触摸到的view
     *
     * @return 触摸到的view
     */
    private View findItemViewAt(int y, ListView listView) {
        View view = null;
        if (listView.getChildCount() == 0) {
            return view;
        }
        // Starts from the first child's top, which can be negative when it is partly scrolled off,
        // shifted by contentLayout's top to match this view's coordinates.
        int tempTop = listView.getChildAt(0).getTop() + contentLayout.getTop();
        // Returns the first child whose running bottom reaches y: with top -30 and rows 100 px
        // tall, y = 120 passes row 0 (bottom 70) and picks row 1 (bottom 170); past the last row
        // it returns null. Divider height is 0, so row heights alone give the bottoms.
        for (int i = 0; i < listView.getChildCount(); i++) {
            int height = listView.getChildAt(i).getHeight();
            tempTop += height;
            if (tempTop >= y) {
                view = listView.getChildAt(i);
                break;
            }
        }
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger3.log("HorScrollListView", "onInterceptTouchEvent mIsBeingDragged=" + isBeingDragged);
        final int action = ev.getAction();
        // Once a drag has been claimed, further moves go straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }
        // Masking strips the pointer index so secondary down and up events match their cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int x = (int) ev.getX();
                // Touches outside contentLayout are never claimed, and any earlier tracking is
                // dropped.
                if (!isInChild(x, (int) ev.getY())) {
                    Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_DOWN--inChild=" + false);
                    recycleVelocityTracker();
                    isBeingDragged = false;
                    break;
                }
                lastTouchX = x;
                activePointerId = ev.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // A touch that lands while rows are still moving is claimed at once, so
                // onTouchEvent can stop them.
                isBeingDragged = (scrollState == ScrollState.SCROLL_FLING || scrollState == ScrollState.SCROLL_TOUCH); // There is a view on screen is still scrolling
                Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_DOWN--mIsBeingDragged=" + isBeingDragged + ",mScrollState=" + scrollState);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int x = (int) ev.getX(pointerIndex);
                // x follows the active pointer while y comes from the first pointer, which is used
                // only to pick the row.
                final int y = (int) ev.getY();
                // Positive when the finger moves right, toward the left end of the content.
                final int xDiff = x - lastTouchX;
                final float rx = ev.getRawX();
                final float ry = ev.getRawY();
                View listItemView = findItemViewAt(y, listView);
                if (listItemView == null) {
                    requestDisallowIntercept(false);
                    Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--scrollRange() <= 0--mIsBeingDragged=" + isBeingDragged);
                    break;
                }
                // The row under the finger decides which scroller group the drag drives: a header
                // uses its own scroller's tag, a stock row looks its container's tag up in the
                // adapter's map, and any other row resets to "-1".
                boolean isHeadView = listItemView instanceof HeadLayoutView;
                if (isHeadView) {
                    curHorScrollView=((HeadLayoutView) listItemView).getHeadHorScrollView();
                    curViewTag = curHorScrollView.getTag().toString();
                } else if (listItemView instanceof ListItemViewForStock) {
                    View container = listItemView.findViewById(R.id.second_layout_container);
                    if (container instanceof HorScrollViewNoTouch) {
                        curViewTag = container.getTag().toString();
                        curHorScrollView = horScrollViewMap.get(curViewTag);
                    } else {
                        curViewTag = "-1";
                        curHorScrollView = null;
                    }
                } else {
                    curViewTag = "-1";
                    curHorScrollView = null;
                }
                TradeLog.logInfoDefault("onInterceptTouchEvent:curviewtag=" + curViewTag);
                // With no range, or already at the edge in the drag direction, the parent may
                // intercept again; the checks below still run.
                if (getHeadScrollRange() <= 0 || (xDiff > 0 && getHeadScrollX() <= 0) || (xDiff < 0 && getHeadScrollX() >= getHeadScrollRange())) {
                    requestDisallowIntercept(false);
                    Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--scrollRange() <= 0--mIsBeingDragged=" + isBeingDragged);
                }
                // Inside the list, a row that cannot move further in the drag direction ends the
                // check without claiming the gesture.
                if (isPointInView(listView, rx, ry)) {
                    if (isHeadView) {
                        if ((xDiff > 0 && !((HeadLayoutView) listItemView).getHeadHorScrollView().canScrollHorizontally(-1)) || (xDiff < 0 && !((HeadLayoutView) listItemView).getHeadHorScrollView().canScrollHorizontally(1))) {
                            requestDisallowIntercept(false);
                            Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--listItemView=" + listItemView);
                            break;
                        }
                    } else {
                        if ((xDiff > 0 && !listItemView.canScrollHorizontally(-1)) || (xDiff < 0 && !listItemView.canScrollHorizontally(1))) {
                            requestDisallowIntercept(false);
                            Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--listItemView=" + listItemView);
                            break;
                        }
                    }
                }
                // Past the slop the drag is claimed, the parent is told not to intercept, and
                // tracking restarts from this x.
                if (Math.abs(xDiff) > touchSlop) {
                    Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--Math.abs(xDiff) > mTouchSlop--listItemView=" + listItemView);
                    requestDisallowIntercept(true);
                    isBeingDragged = true;
                    lastTouchX = x;
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);
                    Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--Math.abs(xDiff) > mTouchSlop--mIsBeingDragged=" + isBeingDragged);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger3.log("HorScrollListView", "onInterceptTouchEvent:ACTION_CANCEL&ACTION_UP");
                // The tracker is kept here; onTouchEvent recycles it once it ends a drag.
                isBeingDragged = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = ev.getActionIndex();
                // A new finger becomes the active pointer, and movement is measured from its
                // position.
                lastTouchX = (int) ev.getX(index);
                activePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                // After handlePointerUp picks the remaining finger, its x becomes the base so the
                // switch adds no jump.
                lastTouchX = (int) ev.getX(ev.findPointerIndex(activePointerId));
                break;
        }
        Logger3.log("HorScrollListView", "onInterceptTouchEvent:mIsBeingDragged=" + isBeingDragged);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger3.log("HorScrollListView", "onTouchEvent");
        final int action = ev.getAction();
        ensureVelocityTracker();
        // Every event feeds the tracker, including the down, so the release speed covers the whole
        // drag.
        velocityTracker.addMovement(ev);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false declines the gesture, so no later events of it reach this view.
                if (getChildCount() == 0 || getHeadScrollRange() <= 0) {
                    Logger3.log("HorScrollListView", "onTouchEvent ACTION_DOWN false");
                    return false;
                }
                isBeingDragged = (scrollState == ScrollState.SCROLL_FLING || scrollState == ScrollState.SCROLL_TOUCH); // There is a view on screen is still scrolling
                // 全部滚动完了，一部分的item滑动到init位置
                // 一部分的可能还在mScrollX位置
                if (isBeingDragged) {
                    // Grabbing moving rows cancels the settle poll and stops every scroller's
                    // animation, so they halt where they are.
                    requestDisallowIntercept(true);
                    handler.removeCallbacks(scrollChecker);
                    abortScroll();
                    Logger3.log("HorScrollListView", "onTouchEvent:mIsBeingDragged=" + isBeingDragged);
                }
                lastTouchX = (int) ev.getX();
                activePointerId = ev.getPointerId(0);
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int x = (int) ev.getX(activePointerIndex);
                // Reversed from the intercept path: positive when the finger moves left, which is
                // the direction scrollBy needs.
                int xDiff = lastTouchX - x;
                // A drag starts only when there is room to move that way, and the slop is taken
                // off the first step: a slop of 24 and xDiff of 30 scrolls 6 px.
                if (!isBeingDragged && ((xDiff < 0 && getHeadScrollX() > 0) || (xDiff > 0 && getHeadScrollX() < getHeadScrollRange()))) {
                    if (Math.abs(xDiff) > touchSlop) {
                        Logger3.log("HorScrollListView", "onTouchEvent:!mIsBeingDragged && Math.abs(deltaX) > mTouchSlop=" + isBeingDragged);
                        requestDisallowIntercept(true);
                        isBeingDragged = true;
                        xDiff = xDiff > 0 ? xDiff - touchSlop : xDiff + touchSlop;
                    }
                }
                if (isBeingDragged) {
                    lastTouchX = x;
                    scrollHeadBy(xDiff);
                    setScrollState(ScrollState.SCROLL_TOUCH);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                    if (getChildCount() > 0 && getHeadScrollRange() > 0) {
                        if (Math.abs(initialVelocity) > minFlingVelocity) {
                            int scrollOver;
                            // A negative speed (finger moving left) moves the target right by the
                            // fling distance, clamped to the range; e.g. offset 200, range 500 and
                            // distance 400 give 500. A positive speed moves it left, clamped at 0.
                            double outDistance = computeFlingDistance(-initialVelocity);
                            if (initialVelocity < 0) {
                                scrollOver = (int) Math.min(getHeadScrollX() + outDistance, getHeadScrollRange());
                            } else {
                                scrollOver = (int) Math.max(getHeadScrollX() - outDistance, 0);
                            }
                            TradeLog.logInfoDefault("doScrollToTarget2:");
                            doScrollToTarget(2, scrollOver);
                        } else {
                            TradeLog.logInfoDefault("doScrollToTarget3:");
                            // A slow release snaps to the nearest column from the current offset.
                            scrollToTarget(3);
                        }
                    } else {
                        // Assigned directly, so indicator visibility is not updated on this path.
                        scrollState = ScrollState.IDLE_NONE;
                    }
                    activePointerId = -1;
                    isBeingDragged = false;
                    recycleVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }
        return true;
    }

    /**
     * 处理多指抬起，切换活动手指
     */
    private void handlePointerUp(MotionEvent ev) {
        // The index of the lifted pointer sits in the action's pointer bits; if it was the active
        // one, the other of the first two pointers takes over and the velocity history is cleared
        // so it does not mix two fingers.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = (int) ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * 检测滚动是否已停止
     */
    private void checkScrollSettled() {
        // Polls every 20 ms: reaching 0 marks the left edge, an offset unchanged since the last
        // poll triggers a snap with source 4, and otherwise the offset is recorded and the poll
        // re-posted.
        int curScrollX = getHeadScrollX();
        if (curScrollX == 0) {//左边到了
            handler.removeCallbacks(scrollChecker);
            setScrollState(ScrollState.IDLE_LEFT);
        } else if (curScrollX == lastHeadScrollX) {
            handler.removeCallbacks(scrollChecker);
            TradeLog.logInfoDefault("doScrollToTarget4:");
            scrollToTarget(4);
        } else {
            lastHeadScrollX = getHeadScrollX();
            handler.postDelayed(scrollChecker, 20);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Used on a fresh down so velocity from a previous gesture does not carry over.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Recycled trackers go back to the platform pool, so the field is cleared to force a new
     * obtain next time.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void requestDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void scrollHeadBy(int deltaX) {
        if (horScrollViews != null) {
            // Moves every registered scroller whose tag string equals curViewTag; each one needs a
            // non-null tag. Nothing moves, the header included, while horScrollViews is null.
            for (int i = horScrollViews.size() - 1; i >= 0; i--) {
                if (curViewTag.equals(horScrollViews.get(i).getTag().toString())) {
                    //同步listview的滚动位置
                    TradeLog.logInfoDefault("doScroll:i=" + i + ",delatx=" + deltaX);
                    horScrollViews.get(i).scrollBy(deltaX, 0);
                }
            }
            if (headHorScrollView != null && headLayoutView != null) {
                // The pinned header follows only when its current type equals the dragged tag.
                if (String.valueOf(headLayoutView.getHeadType()).equals(curViewTag)) {
                    TradeLog.logInfoDefault("doScroll:mHeadHorScrollView,delatx=" + deltaX);
                    headHorScrollView.scrollBy(deltaX, 0);
                }
            }
        }
    }

    /**
     * 手指松开后滚动到最终目标
     *
     * @param source 触发来源
     */
    private void scrollToTarget(int source) {
        // -1 tells doScrollToTarget to use the saved or current offset rather than a fling target.
        doScrollToTarget(source, -1);
    }

    /**
     * 弹性滚动到最终目标
     */
    private void doScrollToTarget(int source, int scrollOverPx) {
        TradeLog.logDebug("HorScrollListView", "source=" + source + "...doScrollToTarget:" + scrollOverPx);
        // Source 1 starts from the saved HeadSortState or headScrollPositions entry and jumps with
        // scrollTo; other sources start from the live offset and animate with smoothScrollTo, and
        // the header always animates.
        if (curHorScrollView != null && TradeUtils.isDecimal(curViewTag)) {
            int headType = Integer.parseInt(curViewTag);
            HeadLayoutView.HeadSortState headState = getHeadState(headType);
            int cur = 0;
            if (source == 1) {
                if (headState != null) {
                    cur = headState.getScrollX();
                } else {
                    if (headType > 0 && headType <= 5) {
                        cur = headScrollPositions[headType - 1];
                    }
                }
            } else {
                cur = getHeadScrollX();
            }
            if (scrollOverPx < 0) {
                scrollOverPx = cur;
            }
            // Rounds to the nearest column: with width 244, 370 px is 1.516 columns, rounds to 2,
            // and snaps to 488 px.
            int scrollOverItem = (int) Math.round(scrollOverPx * 1.0d / itemColumnWidth);
            //逆序遍历
            if (horScrollViews != null) {
                for (int i = horScrollViews.size() - 1; i >= 0; i--) {
                    if (curViewTag.equals("" + horScrollViews.get(i).getTag())) {
                        if (source == 1) {
                            horScrollViews.get(i).scrollTo(itemColumnWidth * scrollOverItem, 0);
                        } else {
                            horScrollViews.get(i).smoothScrollTo(itemColumnWidth * scrollOverItem, 0);
                        }
                    }
                }
                if (headHorScrollView != null && headLayoutView != null) {
                    if (String.valueOf(headLayoutView.getHeadType()).equals(curViewTag)) {
                        headHorScrollView.smoothScrollTo(itemColumnWidth * scrollOverItem, 0);
                    }
                }
            }
            // The snapped offset is saved in both stores, so later rebinding and header switches
            // restore a column boundary.
            if(headState!=null){
                headState.setScrollX(itemColumnWidth * scrollOverItem);
            }
            if(headType > 0 && headType <= 5){
                headScrollPositions[headType - 1] = itemColumnWidth * scrollOverItem;
            }
            // The column count per tag sets the indicator state: tag "1" has 7, so 3 extra; column
            // 0 gives IDLE_LEFT, 1 to 2 IDLE_MIDDLE, 3 and up IDLE_RIGHT. Tags with 4 columns have
            // none extra and get IDLE_NONE.
            int scrollRequireItems = 0;
            if ("1".equals(curViewTag)) {
                scrollRequireItems = 7;
            } else if ("3".equals(curViewTag) || "4".equals(curViewTag)) {
                scrollRequireItems = 6;
            } else {
                scrollRequireItems = 4;
            }
            int outScreenItmes = scrollRequireItems - 4;
            if (outScreenItmes <= 0) {
                setScrollState(ScrollState.IDLE_NONE);
            } else if (scrollOverItem <= 0) {
                setScrollState(ScrollState.IDLE_LEFT);
            } else if (scrollOverItem < outScreenItmes) {
                setScrollState(ScrollState.IDLE_MIDDLE);
            } else {
                setScrollState(ScrollState.IDLE_RIGHT);
            }

            TradeLog.logDebug("HorScrollListView", "scrollOverItem=" + scrollOverItem + ",outScreenItmes=" + outScreenItmes);
        } else {
            scrollState = ScrollState.IDLE_NONE;
        }
    }


    /**
     * 同步各个HorizontalScrollView的滚动位置
     */
    private void syncHeadPositions() {
        // Realigns each registered scroller of types 1 to 5 to its saved offset; every scroller
        // tag must parse as an integer.
        if (horScrollViews != null && TradeUtils.isDecimal(curViewTag)) {
            int size = horScrollViews.size();
            for (int i = 0; i < size; i++) {
                View horScrollView = horScrollViews.get(i);
                int headType = Integer.parseInt(horScrollView.getTag().toString());
                if (headType > 0 && headType <= 5 && horScrollView.getScrollX() != headScrollPositions[headType - 1]) {
                    horScrollView.scrollTo(headScrollPositions[headType - 1], 0);
                }
            }
        }
    }

    /**
     * 滚动过程中设置滑动状态
     *
     * @param newState 新的滑动状态
     */
    private void setScrollState(final ScrollState newState) {
        // Repeating the current state is a no-op, so indicators change only on a transition.
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        // The header arrow joins the indicator list once, so it toggles with row indicators of the
        // same tag.
        if (headIndicateArrow != null && !indicatorViews.contains(headIndicateArrow)) {
            indicatorViews.add(headIndicateArrow);
        }
        TradeLog.logDebug("HorScrollListView", "setScrollState:curviewtag=" + curViewTag + "  scroll=" + newState.name());
        // Only views whose tag equals curViewTag change; each indicator view needs a non-null tag.
        // Scrolling hides them with INVISIBLE, keeping their layout space, the left and middle
        // states show them, and the right and none states remove them with GONE.
        for (View view : indicatorViews) {
            if (curViewTag.equals(view.getTag().toString())) {
                //判断是否是滑动状态
                if (newState == ScrollState.SCROLL_TOUCH) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                } else if (newState == ScrollState.SCROLL_FLING) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                } else if (newState == ScrollState.IDLE_LEFT) {
                    //显示箭头
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else if (newState == ScrollState.IDLE_MIDDLE) {
                    //显示箭头
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else if (newState == ScrollState.IDLE_RIGHT) {
                    //去除箭头
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                } else if (newState == ScrollState.IDLE_NONE) {
                    //去除箭头
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 需要滑动的距离
     *
     * @param velocity 速度
     * @return 惯性滑动距离
     */
    private double computeFlingDistance(int velocity) {
        // Only the speed's size matters, since getFlingLog takes its absolute value, so the
        // caller's sign flip does not change the distance.
        final double l = getFlingLog(velocity);

        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // Works out to friction * coeff * (0.35 * |v| / (friction * coeff)) ^ 1.736, so the
        // distance grows faster than the speed.
        return scrollFriction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * The platform's default scroll friction, read once per instance.
     */
    private float scrollFriction = ViewConfiguration.getScrollFriction();

    /**
     * 计算惯性滑动距离公式中的对数项
     *
     * @param velocity 速度
     */
    private double getFlingLog(int velocity) {
        // The logarithm turns the power in computeFlingDistance into a product that Math.exp can
        // undo.
        return Math.log(INFLEXION * Math.abs(velocity) / (scrollFriction * physicalCoeff));
    }

    private final static float INFLEXION = 0.35f;

    private void abortScroll() {
        Logger3.log("HorScrollListView", "abortScroll");
        // Stops the scroll animations of every row scroller and the header by reading
        // HorizontalScrollView's private mScroller field through reflection.
        if (headHorScrollView != null && horScrollViews != null) {
            try {
                if (scrollerField == null) {
                    scrollerField = HorizontalScrollView.class.getDeclaredField("mScroller");
                    scrollerField.setAccessible(true);
                }
                // The Field and scroller list are cached and rebuilt only when fewer scrollers
                // were collected than rows plus the header.
                if (scrollers == null || scrollers.size() < horScrollViews.size() + 1) {
                    ArrayList<OverScroller> tmpScrollers = new ArrayList<OverScroller>(horScrollViews.size() + 1);
                    for (int i = horScrollViews.size() - 1; i >= 0; i--) {
                        Object object = scrollerField.get(horScrollViews.get(i));
                        if (object instanceof OverScroller) {
                            tmpScrollers.add((OverScroller) object);
                        }
                    }
                    Object object = scrollerField.get(headHorScrollView);
                    if (object instanceof OverScroller) {
                        tmpScrollers.add((OverScroller) object);
                    }
                    scrollers = tmpScrollers;
                }
                for (OverScroller overScroller : scrollers) {
                    overScroller.abortAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private Field scrollerField;
    private ArrayList<OverScroller> scrollers;

    private int getHeadHorScrollX() {
        return headHorScrollView != null ? headHorScrollView.getScrollX() : 0;
    }

    private int getHeadScrollX() {
        // Tag "1" reads the pinned header's scroller; other tags read the scroller resolved from
        // the touched row, or 0 when none was found.
        if("1".equals(curViewTag)){
            return getHeadHorScrollX();
        }
        return curHorScrollView!=null?curHorScrollView.getScrollX():0;
    }

    private int computeHeadScrollRange() {
        // Content width minus the inner width, never negative: a 1200 px child in a 1080 px view
        // with no padding gives 120. Needs the header scroller to have a child.
        return headHorScrollView != null ? Math.max(0, (headHorScrollView.getChildAt(0).getWidth() - (headHorScrollView.getWidth() - headHorScrollView.getPaddingLeft() - headHorScrollView.getPaddingRight()))) : 0;
    }

    /**
     * 获取当前Head的滚动范围
     */
    private int getHeadScrollRange(){
        // Tag "1" is measured live from the header; tags 2 to 5 come from headScrollRanges;
        // anything else returns 0, which blocks dragging.
        if("1".equals(curViewTag)){
            return computeHeadScrollRange();
        }
        if(TradeUtils.isDecimal(curViewTag)){
            int index=Integer.parseInt(curViewTag)-1;
            if(index >= 0 && index < 5){
                return headScrollRanges[index];
            }
        }
        return 0;
    }

    /**
     * 滚动扫描线程
     */
    private final class ScrollChecker implements Runnable {

        @Override
        public void run() {
            // Each run either settles the scroll or re-posts itself through checkScrollSettled.
            checkScrollSettled();
        }
    }

    /**
     * 判断触摸点是否在子view的范围内
     */
    private boolean isInChild(int x, int y) {
        final int count = getChildCount();
        if (count > 0) {
            // Only child 0, the content layout, is tested, shifted by this view's own scroll
            // offset.
            final int scrollX = getScrollX();
            final View child = getChildAt(0);
            if (y >= child.getTop() && y < child.getBottom() && x >= child.getLeft() - scrollX && x < child.getRight() - scrollX) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     */
    private static int getScreenWidth(Context context) {
        // Full display width in pixels, not this view's measured width.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    /**
     * 计算dp值转像素值
     */
    private static int dpToPx(Context context, float value) {
        // Adding 0.5 before truncating rounds positive results: 120 dp at density 2.75 is 330.5,
        // giving 330.
        float px = value * context.getResources().getDisplayMetrics().density + 0.5f;
        return (int) px;
    }

}
