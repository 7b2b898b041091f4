/*
 * Shows a table whose header row and list rows scroll sideways together while the list scrolls
 * vertically, with a load-more footer. setHeadData builds the header and the ListView, so it must
 * run before setAdapter, which supplies the row scroll views that move in step with the header.
 * The header's scrollX is the one position every range, snap and sync calculation reads.
 * onInterceptTouchEvent and onTouchEvent claim horizontal drags and move the header and all rows
 * by the same delta. On release, a fling becomes a target offset snapped to a multiple of
 * scrollStep, and a 20 ms poll settles the position and sets the scroll state that shows or hides
 * the indicator views.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 水平滚动的ListView，带标题
 */
public class HorScrollListView extends RelativeLayout {
    //== 相关数据
    private String[] headData = new String[0];
    /**
     * Shown while idle at the left or middle and hidden while scrolling or at the right edge.
     * setAdapter replaces this list with a HoldItemAdapter's bottom views, and setScrollState adds
     * the header arrow to it once.
     */
    private ArrayList<View> indicatorViews = new ArrayList<View>(2);
    private View indicatorArrow;
    /**
     * Null until setHeadData runs; while it is null, the scrolling methods return early and
     * getCurrentScrollX reports 0.
     */
    private HorizontalScrollView headScrollView;

    //== 控制数据
    private ArrayList<OverScroller> scrollers;
    /**
     * Row scroll views taken from the adapter; each is scrolled by the same amounts as the header.
     */
    private ArrayList<HorizontalScrollView> bodyScrollViews;
    private ListView bodyListView;
    private RelativeLayout bodyContainer;
    /**
     * Obtained lazily, cleared on a new down, and recycled after a drag ends or when a down lands
     * outside the content.
     */
    private VelocityTracker velocityTracker;

    // == 辅助数据
    private View footerView;
    private Button footerButton;
    private ProgressBar footerProgress;
    /**
     * Guards loadMore: Loading rejects a repeat request and NoMoreData rejects any request.
     */
    private FooterViewSate footerState = FooterViewSate.Normal;

    /**
     * Shared by intercept and touch handling; once true, moves are scrolled directly without slop
     * checks.
     */
    private boolean isBeingDragged = false;
    private int[] locationOnScreen = new int[2];

    /**
     * Reflective handle to HorizontalScrollView's private mScroller, looked up on the first abort
     * and then reused.
     */
    private Field scrollerField;

    // == 参数
    private int itemWidth;
    /**
     * Snap page width set in init; for example a 1080 px screen and a 232 px itemWidth give (1080
     * - 232) / 3 = 282.
     */
    private int scrollStep;
    private int lastTouchX;
    /**
     * Set by onScroll to first visible position plus visible count; it equals totalItemCount when
     * the last position, footer included, is on screen.
     */
    private int lastVisibleItem;
    /**
     * Position seen by the previous idle poll; reset to -1 before a fling so the first poll cannot
     * mistake motion for rest.
     */
    private int lastScrollPos;
    /**
     * -1 means no pointer is being tracked, which makes move handling do nothing.
     */
    private int activePointerId = -1;
    private int totalItemCount;

    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * physicalCoeff, scrollFriction and DECELERATION_RATE are used only by the spline
     * fling-distance formula.
     */
    private float physicalCoeff;
    private float scrollFriction = ViewConfiguration.getScrollFriction();
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * setScrollState ignores a state equal to this one, so indicator visibility is only touched on
     * real changes.
     */
    private ScrollState scrollState = ScrollState.IDLE_LEFT;
    private boolean getMoreEnabled;
    private GetMoreListener onGetMoreListener;

    /**
     * Main-thread handler that runs the settle posted after data changes and the repeating idle
     * poll.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scrollChecker = new ScrollChecker();

    public enum ScrollState {
        SCROLL_TOUCH, // 用户手动滚动中
        SCROLL_FLING, // 用户快速滚动中(fling)
        IDLE_LEFT, // 滚动停止-最左边
        IDLE_MIDDLE, // 滚动停止-中间
        IDLE_RIGHT // 滚动停止-最右边
    }

    public enum FooterViewSate {
        Normal,
        Loading,
        Failure,
        NoMoreData
    }

    public HorScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorScrollListView(Context context) {
        this(context, null);
    }

    public HorScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes depend only on display metrics; the footer is inflated here but attached to the list
     * only later.
     */
    private void init() {
        itemWidth = dpToPx(getContext(), 116);
        scrollStep = (getScreenWidth(getContext()) - itemWidth) / 3;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Density 1.0 corresponds to 160 dpi, so this is the screen's pixels per inch.
        final float ppi = getContext().getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = ppi * 386.0878f * (0.84f);

        initFooter();
    }

    /**
     * add the head view and the body list into this layout
     */
    private void addHeadView() {
        // Each call adds another vertical layout with a fresh header and ListView and repoints the
        // header, arrow, list and container fields at the new ones.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HeadLayoutView headLayout = new HeadLayoutView(getContext());
        headLayout.setHeadData(headData);
        headScrollView = headLayout.getHeadHorScrollView();
        indicatorArrow = headLayout.getHeadIndicateArrow();

        linearLayout.addView(headLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // head
        linearLayout.addView(createBodyContainer(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // body
        addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The footer is inflated once and reused; its button retries loading.
     */
    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.vpf_trade_hold_hor_scroller_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
    }

    /**
     * Loading shows only the progress bar and every other state shows the button. NoMoreData
     * writes its default text only when the button is empty, so a message set by showNoMoreData is
     * kept.
     */
    private void setFooterViewState(FooterViewSate state) {
        footerState = state;
        switch (footerState) {
            case Loading:
                footerProgress.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;
            case Failure:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("加载失败，点击重试");
                break;
            case NoMoreData:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(footerButton.getText())) {
                    footerButton.setText("已显示全部内容");
                }
                break;
            default:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("点击加载更多");
                break;
        }
    }

    public void setFooterTextSize(float size) {
        if (footerButton != null) {
            footerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void showFailureBottom() {
        setFooterViewState(FooterViewSate.Failure);
    }

    /**
     * Removing the click listener makes the footer inert; only setGetMoreEnabled(true) installs a
     * listener again.
     */
    public void showNoMoreData(String content) {
        ensureFooterView();
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerButton.setText(content);
        footerButton.setOnClickListener(null);
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * Before setHeadData the list is null, so the footer is neither attached nor removed. The
     * state is always reset to Normal, which ends a Loading or NoMoreData state.
     */
    public void setGetMoreEnabled(boolean enabled) {
        getMoreEnabled = enabled;
        if (getMoreEnabled) {
            ensureFooterView();
            footerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMore();
                }
            });
        } else {
            removeFooter();
        }
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * Adds the footer only when the list has none, so repeated calls never attach it twice.
     */
    private void ensureFooterView() {
        if (bodyListView != null && bodyListView.getFooterViewsCount() == 0) {
            bodyListView.addFooterView(footerView);
        }
    }

    /**
     * Removes the footer only when exactly one footer is present.
     */
    private void removeFooter() {
        if (bodyListView != null && bodyListView.getFooterViewsCount() == 1) {
            bodyListView.removeFooterView(footerView);
        }
    }

    /**
     * The NoMoreData and Loading checks run before Loading is set and the listener is called, so
     * further taps or scroll stops are rejected until the caller moves the state on through
     * setGetMoreEnabled, showFailureBottom or showNoMoreData.
     */
    private synchronized void loadMore() {
        if (footerState == FooterViewSate.NoMoreData) {
            Logger2.e("VPfHorScrollListView", "~no more data~");
            return;
        } else {
            Logger2.e("VPfHorScrollListView", "~onGetMore()~");
        }
        if (footerState == FooterViewSate.Loading) {
            Logger2.e("VPfHorScrollListView", "~onGetMore not finished~");
            return;
        }
        setFooterViewState(FooterViewSate.Loading);
        if (onGetMoreListener != null) {
            onGetMoreListener.onLoadMore();
        }
    }

    private View createBodyContainer() {
        bodyContainer = new RelativeLayout(getContext());
        initBodyListView();
        return bodyContainer;
    }

    private void initBodyListView() {
        bodyListView = new ListView(getContext());
        bodyListView.setDividerHeight(0);
        bodyListView.setVerticalScrollBarEnabled(false);
        bodyListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        bodyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops with the last item visible,
                // load more content
                if (getMoreEnabled && totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 5 plus 6 visible gives 11, matching a total of 11 when the
                // footer, as last position, is visible.
                final int last = firstVisibleItem + visibleItemCount;

                HorScrollListView.this.totalItemCount = totalItemCount;
                HorScrollListView.this.lastVisibleItem = last;
                // Realigns every row to the header on each vertical scroll, so rows coming on
                // screen take the current offset.
                syncScrollPositions();
            }
        });
        bodyContainer.addView(bodyListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置 ListView 的header数据
     */
    public void setHeadData(String[] headData) {
        // Must precede setAdapter, which needs the list created here; headData.length also fixes
        // the page treated as the right edge in smoothScrollToPage.
        this.headData = headData;
        addHeadView();
    }

    /**
     * 设置适配器
     */
    public void setAdapter(final HorizontalListAdapter adapter) {
        // Null adapters are ignored; bodyListView exists only after setHeadData.
        if (adapter == null) {
            return;
        }

        // Gives the adapter the snap step and item width used to size its columns.
        adapter.setColumnWidth(scrollStep, itemWidth);
        adapter.setDataSetListener(new HorizontalListAdapter.DataSetChangedListener() {
            @Override
            public void onDataSetChanged() {
                // 数据变化后重新对齐水平滚动位置
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        settle();
                    }
                });
            }
        });
        // These views are moved by scrollBodyBy, smoothScrollToPage and syncScrollPositions.
        bodyScrollViews = adapter.getHorScrollViews();

        if (adapter instanceof HoldItemAdapter) {
            indicatorViews = ((HoldItemAdapter) adapter).getBottomViews();
        }
        bodyListView.setAdapter(adapter);
    }

    /**
     * Compares screen coordinates with strict bounds, so points exactly on an edge count as
     * outside; a null view gives false.
     */
    final boolean isPointInView(View v, float x, float y) {
        if (v != null) {
            v.getLocationOnScreen(locationOnScreen);
            return x < locationOnScreen[0] + v.getWidth() && x > locationOnScreen[0] && y < locationOnScreen[1] + v.getHeight() && y > locationOnScreen[1];
        }
        return false;
    }

    /**
     * Searches depth-first through shown view groups and returns the first HorizontalScrollView
     * found, or null.
     */
    public HorizontalScrollView findChildHorizontalScrollView(View view) {
        HorizontalScrollView childView = null;
        if (view instanceof ViewGroup && view.isShown()) {
            if (view instanceof HorizontalScrollView) {
                return (HorizontalScrollView) view;
            } else {
                final ViewGroup vg = (ViewGroup) view;
                final int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View currentChild = vg.getChildAt(i);
                    childView = findChildHorizontalScrollView(currentChild);
                    if (childView != null) {
                        return childView;
                    }
                }
            }
        }
        return childView;
    }

    /**
     * Adds row heights starting from the first row's top plus the container top and returns the
     * first row whose bottom reaches touchY. For example, top -20, container top 100 and 80 px
     * rows give bottoms at 160 and 240, so touchY 200 picks the second row. Returns null for an
     * empty list or a point below the last row.
     */
    private View findItemViewAt(int touchY, ListView bodyList) {
        if (bodyList.getChildCount() == 0) {
            return null;
        }

        int tempPosition = bodyList.getChildAt(0).getTop() + bodyContainer.getTop();
        for (int i = 0; i < bodyList.getChildCount(); i++) {
            tempPosition += bodyList.getChildAt(i).getHeight();
            if (tempPosition >= touchY) {
                return bodyList.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The raw action carries pointer-index bits, but a plain ACTION_MOVE still compares equal,
        // which allows this fast path.
        final int action = ev.getAction();

        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            // This is the usual case of a move. Let's take a shortcut to
            // make things quicker.
            return true;
        }

        int touchX;
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            touchX = (int) ev.getX();
            final int touchY = (int) ev.getY();
            // A down outside the first child is never intercepted and leaves no tracker behind.
            if (!isTouchInContent(touchX, touchY)) {
                recycleVelocityTracker();
                isBeingDragged = false;
                break;
            }
            lastTouchX = touchX;
            activePointerId = ev.getPointerId(0);

            resetVelocityTracker();
            velocityTracker.addMovement(ev);

            // A down during a drag or fling is intercepted at once so onTouchEvent can stop the
            // moving content.
            isBeingDragged = scrollState == ScrollState.SCROLL_FLING || scrollState == ScrollState.SCROLL_TOUCH;

            Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_DOWN--mIsBeingDragged=" + isBeingDragged);
            break;
        }

        case MotionEvent.ACTION_MOVE:
            if (activePointerId == -1) {
                break;
            }

            final int pointerMoveIndex = ev.findPointerIndex(activePointerId);
            if (pointerMoveIndex == -1) {
                break;
            }

            touchX = (int) ev.getX(pointerMoveIndex);
            // X uses the active pointer but Y uses the first pointer.
            final int touchY = (int) ev.getY();

            final int xDiff = touchX - lastTouchX;
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();

            View itemView = findItemViewAt(touchY, bodyListView);
            // Hands the gesture to the parent when nothing scrolls, when the header is at the left
            // edge and the finger moves right, when it is at the right edge and the finger moves
            // left, or when no row is under the finger.
            if (getMaxScrollX() <= 0 || // scroll range <=0 ; There is no
                                        // horizontal scroll
                    (xDiff > 0 && getCurrentScrollX() <= 0) || // slid to the
                                                               // left boundery
                    (xDiff < 0 && getCurrentScrollX() >= getMaxScrollX()) || // slid
                                                                             // to
                                                                             // the
                                                                             // right
                                                                             // boundery
                    itemView == null) {
                requestParentDisallowIntercept(false); // let the parent view control
                                                  // the touch event
                Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--scrollRange() <= 0--mIsBeingDragged=" + isBeingDragged);
                break;
            }

            boolean pointOnListView = isPointInView(bodyListView, rawX, rawY);

            // The row under the finger reports that it cannot scroll further in the drag
            // direction.
            if (pointOnListView && ((xDiff > 0 && !itemView.canScrollHorizontally(-1)) || (xDiff < 0 && !itemView.canScrollHorizontally(1)))) {
                // 列表项已滑到边界，交给父控件处理
                requestParentDisallowIntercept(false);
                Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--listItemView=" + itemView);
            } else if (Math.abs(xDiff) > touchSlop) {// left for recognize scroll up and down
                Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--Math.abs(xDiff) > mTouchSlop--listItemView=" + itemView);
                requestParentDisallowIntercept(true);
                isBeingDragged = true;
                lastTouchX = touchX;

                // ensure mVelocityTracker is available
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_MOVE--Math.abs(xDiff) > mTouchSlop--mIsBeingDragged=" + isBeingDragged);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Release the drag
            Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:ACTION_CANCEL&ACTION_UP");
            // Lifting or cancelling releases the claim so the next gesture starts unclaimed.
            isBeingDragged = false;
            activePointerId = -1;
            break;

        case MotionEvent.ACTION_POINTER_DOWN: {
            // A new finger takes over tracking from its own position.
            final int index = ev.getActionIndex();
            final int x = (int) ev.getX(index);
            lastTouchX = x;
            activePointerId = ev.getPointerId(index);
            break;
        }

        case MotionEvent.ACTION_POINTER_UP:
            // handlePointerUp may switch the active pointer, so lastTouchX is re-read from it to
            // avoid a jump.
            handlePointerUp(ev);
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            final int x = (int) ev.getX(pointerIndex);
            lastTouchX = x;
            break;
        }

        Logger3.log("VPfHorScrollListView", "onInterceptTouchEvent:mIsBeingDragged=" + isBeingDragged);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        int touchX;

        // Every event, the down included, feeds the tracker used for the fling velocity.
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN: {
            // Returning false on the down means this view receives no more events of the gesture.
            if (getChildCount() == 0 || getMaxScrollX() <= 0) {
                return false;
            }
            // The assignment sets the drag flag when content is already moving; the poll is
            // cancelled and all scroller animations are aborted so the finger catches the content
            // where it is.
            if (isBeingDragged = (scrollState == ScrollState.SCROLL_FLING || scrollState == ScrollState.SCROLL_TOUCH)) {
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                handler.removeCallbacks(scrollChecker);
                abortScrollers();
                Logger3.log("VPfHorScrollListView", "onTouchEvent:mIsBeingDragged=" + isBeingDragged);
            }
            touchX = (int) ev.getX();
            lastTouchX = touchX;
            activePointerId = ev.getPointerId(0);
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            final int activePointerIndex = ev.findPointerIndex(activePointerId);
            if (activePointerIndex == -1) {
                break;
            }
            final int x = (int) ev.getX(activePointerIndex);
            // Positive when the finger moves left; scrollBy with a positive value raises scrollX.
            int deltaX = lastTouchX - x;
            // A drag starts only if the move points into the remaining scroll range.
            if (!isBeingDragged && // don't exceed the boundery
                    ((deltaX < 0 && getCurrentScrollX() > 0) || (deltaX > 0 && getCurrentScrollX() < getMaxScrollX()))) {
                // Scroll if the user moved far enough along the X axis
                if (Math.abs(deltaX) > touchSlop) {
                    Logger3.log("VPfHorScrollListView", "onTouchEvent:!mIsBeingDragged && Math.abs(deltaX) > mTouchSlop=" + isBeingDragged);
                    // Disallow Parent Intercept, just in case
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    isBeingDragged = true;
                    // Removes the slop from the first step so the content does not jump; 30 px
                    // with a 16 px slop scrolls 14 px.
                    deltaX = (deltaX > 0) ? (deltaX - touchSlop) : (deltaX + touchSlop);
                }
            }
            if (isBeingDragged) {
                // Scroll to follow the motion event
                lastTouchX = x;
                scrollBodyBy(deltaX);
                setScrollState(ScrollState.SCROLL_TOUCH);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (isBeingDragged) {
                final VelocityTracker tracker = velocityTracker;
                // Velocity in pixels per second, capped at the system maximum.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final int initialVelocity = (int) tracker.getXVelocity(activePointerId);
                if (getChildCount() > 0 && getMaxScrollX() > 0) {
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        // The distance comes out positive whatever the sign, because the time
                        // formula uses the absolute velocity.
                        double distance = getSplineFlingDistance(-initialVelocity);// 根据初速度算出MOVE距离
                        int to;
                        // Negative velocity is a leftward finger, so scrollX grows; with scrollX
                        // 300, distance 500 and range 600 the target is clamped to 600.
                        if (initialVelocity < 0) {
                            to = (int) Math.min(getCurrentScrollX() + distance, getMaxScrollX());// 取当前滚动位置+distance与最大滚动距离中的较小者
                        } else {
                            to = (int) Math.max(getCurrentScrollX() - distance, 0);
                        }
                        // The target is snapped to a page; the poll then settles the final
                        // position once motion stops.
                        smoothScrollToPage(to);
                        setScrollState(ScrollState.SCROLL_FLING);
                        handler.removeCallbacks(scrollChecker);
                        lastScrollPos = -1;
                        handler.postDelayed(scrollChecker, 20);
                    } else {
                        // A slow release snaps to the nearest page from the current position.
                        settle();
                    }
                }

                activePointerId = -1;
                isBeingDragged = false;
                recycleVelocityTracker();
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            handlePointerUp(ev);
            break;
        }
        // Consumes every event once the down was accepted.
        return true;
    }

    private final class ScrollChecker implements Runnable {
        @Override
        public void run() {
            checkScrollIdle();
        }
    }

    /**
     * Runs every 20 ms during a fling until the position reaches 0 or stops changing between two
     * polls.
     */
    private void checkScrollIdle() {
        int currentScrollX = getCurrentScrollX();

        // At 0 no snap is needed, because 0 is page 0.
        if (currentScrollX == 0) {
            handler.removeCallbacks(scrollChecker);
            setScrollState(ScrollState.IDLE_LEFT);
        } else if (currentScrollX == lastScrollPos) {
            handler.removeCallbacks(scrollChecker);
            // No movement since the last poll: snap to the nearest page, which also sets the idle
            // state.
            settle();
        } else {
            lastScrollPos = getCurrentScrollX();
            handler.postDelayed(scrollChecker, 20);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Reused across gestures; clearing drops samples from the previous one.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Applies the same delta to every row and then to the header, so they stay aligned.
     */
    private void scrollBodyBy(int x) {
        if (headScrollView == null) {
            return;
        }

        if (bodyScrollViews != null) {
            HorizontalScrollView v;
            for (int i = bodyScrollViews.size() - 1; i >= 0; i--) {
                v = bodyScrollViews.get(i);
                v.scrollBy(x, 0);
            }
        }
        headScrollView.scrollBy(x, 0);
    }

    private void settle() {
        smoothScrollToPage(-1);
    }

    /**
     * A negative destX means snap from the current position. The page is destX / scrollStep
     * rounded: with step 282, 400 gives page 1 (282) and 450 gives page 2 (564). The idle state is
     * set at once, while the animation is still running.
     */
    private void smoothScrollToPage(int destX) {
        if (headScrollView == null) {
            return;
        }
        if (destX < 0) {
            destX = getCurrentScrollX();
        }

        int page = (int) Math.round(destX / ((double) scrollStep)); // page

        if (bodyScrollViews != null) {
            HorizontalScrollView v;
            for (int i = bodyScrollViews.size() - 1; i >= 0; i--) {
                v = bodyScrollViews.get(i);
                v.smoothScrollTo(scrollStep * page, 0);
            }
        }
        headScrollView.smoothScrollTo(scrollStep * page, 0);

        // With 10 header entries lastItem is 6: page 0 is left, pages 1 to 5 are middle, and page
        // 6 or more is right.
        int lastItem = headData.length - 4;
        if (page <= 0) {
            setScrollState(ScrollState.IDLE_LEFT);
        } else if (page < lastItem) {
            setScrollState(ScrollState.IDLE_MIDDLE);
        } else {
            setScrollState(ScrollState.IDLE_RIGHT);
        }
    }

    /**
     * Only rows whose offset differs from the header's are moved.
     */
    private void syncScrollPositions() {
        if (bodyScrollViews == null) {
            return;
        }
        HorizontalScrollView v;
        int scrollX = getCurrentScrollX();
        for (int i = 0; i < bodyScrollViews.size(); i++) {
            v = bodyScrollViews.get(i);

            if (v.getScrollX() != scrollX) {
                v.scrollTo(scrollX, 0);
            }
        }
    }

    private void setScrollState(ScrollState newScrollState) {
        if (scrollState == newScrollState) {
            return;
        }

        scrollState = newScrollState;

        // The contains check keeps the arrow from being added twice, including when the adapter's
        // list replaced this one.
        if (!indicatorViews.contains(indicatorArrow)) {// add arrow into the list
            indicatorViews.add(indicatorArrow);
        }
        // Touch, fling and right-edge states hide each view; left and middle states show it; null
        // entries are skipped.
        for (View view : indicatorViews) {
            if (newScrollState == ScrollState.SCROLL_TOUCH) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else if (newScrollState == ScrollState.SCROLL_FLING) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else if (newScrollState == ScrollState.IDLE_LEFT) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (newScrollState == ScrollState.IDLE_MIDDLE) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (newScrollState == ScrollState.IDLE_RIGHT) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setOnGetMoreListener(GetMoreListener listener) {
        onGetMoreListener = listener;
    }

    public interface GetMoreListener {
        void onLoadMore();
    }

    /**
     * With l = ln(0.35 * |v| / (friction * coeff)), the distance is friction * coeff * exp(D / (D
     * - 1) * l), which grows with speed.
     */
    private double getSplineFlingDistance(int velocity) {
        final double l = getSplineFlingTime(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;

        return scrollFriction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    private double getSplineFlingTime(int velocity) {
        final float mFlingDeceleration = 0.35f;
        return Math.log(mFlingDeceleration * Math.abs(velocity) / (scrollFriction * physicalCoeff));
    }

    /**
     * Aborts the row and header scroller animations by reading each view's private mScroller
     * through reflection. The list is cached and rebuilt whenever it holds fewer than the row
     * count plus one. Any reflection failure is printed and swallowed so touch handling continues.
     */
    private void abortScrollers() {
        if (headScrollView == null || bodyScrollViews == null) {
            return;
        }

        try {
            if (scrollerField == null) {
                scrollerField = HorizontalScrollView.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
            }

            if (scrollers == null || scrollers.size() < bodyScrollViews.size() + 1) {
                ArrayList<OverScroller> list = new ArrayList<OverScroller>(bodyScrollViews.size() + 1);

                HorizontalScrollView v;
                Object o;

                OverScroller scroller;
                for (int i = bodyScrollViews.size() - 1; i >= 0; i--) {
                    v = bodyScrollViews.get(i);
                    o = scrollerField.get(v);
                    scroller = (o instanceof OverScroller) ? (OverScroller) o : null;
                    if (scroller != null) {
                        list.add(scroller);
                    }
                }

                o = scrollerField.get(headScrollView);
                scroller = (o instanceof OverScroller) ? (OverScroller) o : null;
                if (scroller != null) {
                    list.add(scroller);
                }
                scrollers = list;
            }

            for (OverScroller scoller : scrollers) {
                scoller.abortAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getCurrentScrollX() {
        return (headScrollView != null) ? headScrollView.getScrollX() : 0;
    }

    /**
     * Content width minus the header's inner width, never below 0; for example 1200 - (1080 - 0 -
     * 0) = 120. It reads the header's first child.
     */
    private int getMaxScrollX() {
        int scrollRange = 0;
        if (headScrollView != null) {
            scrollRange = Math.max(0, headScrollView.getChildAt(0).getWidth() - (headScrollView.getWidth() - headScrollView.getPaddingLeft() - headScrollView.getPaddingRight()));
        }
        return scrollRange;
    }

    private void handlePointerUp(MotionEvent ev) {
        // Takes the lifted pointer's index from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // With one finger lifted, the remaining one of the first two pointers takes over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = (int) ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            // Samples from the lifted finger would distort the fling velocity.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Tests the first child's bounds shifted by this layout's scrollX; the bottom and right edges
     * are exclusive.
     */
    private boolean isTouchInContent(int x, int y) {
        boolean isTouchAreaInside = false;
        if (getChildCount() > 0) {
            final int scrollX = getScrollX();
            final View child = getChildAt(0);
            isTouchAreaInside = (y >= child.getTop() && y < child.getBottom() && x >= child.getLeft() - scrollX && x < child
                    .getRight() - scrollX);
        }
        return isTouchAreaInside;
    }

    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 116 dp at density 2.0 gives 232.
        return (int) (dp * scale + 0.5f);
    }

    public void scrollToTop() {
        if (bodyListView != null) {
            bodyListView.setSelection(0);
        }
    }
}
