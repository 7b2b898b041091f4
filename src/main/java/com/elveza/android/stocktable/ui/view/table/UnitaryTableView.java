/*
 * Builds a table with a fixed left title and a right header row whose columns scroll horizontally
 * in step with the rows of a pull-to-refresh list. Every touch first passes through
 * dispatchTouchEvent, which records raw finger deltas. onInterceptTouchEvent takes mostly
 * horizontal moves below the title bar, and onTouchEvent turns them into a drag or a Scroller
 * fling. scrollContentTo then applies one offset to the header, the adapter and the visible
 * TableItemView rows. A posted runnable polls the scroller until it stops, then updates the
 * right-edge fade and tells the horizontal listener. Callers set widths with setContentWidth and
 * setTitleLayoutParams before setTitleContents, which sizes its views from those widths.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.SkinnableView;

/**
 * Implements SkinnableView so reSkin can recolor the title row from the current click state; the
 * view registers itself with the hosting activity in onAttachedToWindow.
 */
public class UnitaryTableView extends RelativeLayout implements SkinnableView {
    /***************************
     * 通用表格控件
     * 
     * 线程问题：UI线程
     ***************************/

    private TableAdapter tableAdapter; // 内容数据适配器

    private RelativeLayout titleLayout; // 标题栏

    private TextView leftTitleView; // 左侧标题

    /**
     * One right-hand column header: performTitleItemClicked matches code, text is drawn and
     * attached to the click for Tracker, and header clicks cycle state.
     */
    public static class TitleItem {
        public String text; // 文字
        public int code; // 项目标识
        private int state; // 状态 0:未选, 1:向下, 2:向上

        public TitleItem(int code, String text) {
            this.text = text;
            this.code = code;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    private TitleItemClickListener titleItemClickListener; // 标题栏监听

    // 标题栏点击事件接口
    public static interface TitleItemClickListener {
        public void onTitleClick(); // 左侧标题事件

        public void onTitleItemClick(TitleItem titleItem); // 右侧标题事件
    }

    private List<TitleItem> titleItems; // 标题栏项目
    private UnitaryTableHeaderItemView[] headerItems; // 标题栏项目视图
    /**
     * rightTitleWidth divided by the number of title items, by integer division; the fade image is
     * half this wide, and snapToItem aligns to multiples of it.
     */
    private int itemWidth; // 标题栏项目宽度（即内容列宽度）
    private ImageView fadeImage; // 边缘渐隐
    private PullToRefreshListView contentListView; // 内容列表
    private LinearLayout rightTitleLayout; // 标题栏右侧数据布局
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private VerticalScrollListener verticalScrollListener;
    private HorizontalScrollListener horizontalScrollListener;
    private RefreshListener refreshListener;

    /**
     * Horizontal offset during a finger drag, clamped to 0..maxScrollX - viewportWidth;
     * ACTION_DOWN reloads it from the header's real scroll position, because a fling moves the
     * views without updating this field.
     */
    private int scrollX = 0; // 滚动位置
    private int leftTitleWidth; // 左侧标题宽度
    private int rightTitleWidth; // 右侧标题宽度
    private int titleHeight; // 标题栏高度
    private int visibleItemCount;
    /**
     * Sum of the left and right title widths; the scroll range used by drag and fling is this
     * minus viewportWidth.
     */
    private int maxScrollX; // 内容总宽度
    private int viewportWidth; // 可视宽度

    /**
     * Raw screen coordinates and deltas written by dispatchTouchEvent, then read by
     * onInterceptTouchEvent and onTouchEvent while they handle the same event.
     */
    private float lastRawX, lastRawY;
    private float deltaX, deltaY;
    private float absDeltaX, absDeltaY;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Main-thread handler that runs scrollSettleRunnable.
     */
    private Handler handler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = x;
                lastRawY = y;
                // Stopping the scroller here makes a running fling halt under the finger, and
                // resyncing scrollX makes the next drag continue from where the fling left the
                // header.
                if (rightTitleLayout != null)
                    scrollX = rightTitleLayout.getScrollX();

                // 滚动停止
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = x - lastRawX;
                deltaY = y - lastRawY;

                // The int cast truncates, so a move of 0.9 px counts as 0 in the
                // horizontal-versus-vertical test.
                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);
                lastRawX = x;
                lastRawY = y;

                break;
        }

        // Any exception from the default dispatch is swallowed and the event is reported as not
        // handled.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 获取列表可显示条数
     */
    public int getListViewVisibleItemCount() {
        if (contentListView == null)
            return 0;

        // Once rows are laid out, their child count is used directly. With none, the count is
        // estimated as height divided by 48dp, rounded up: at density 2, a 960 px list gives
        // ceil(960 / 96) = 10. A list with zero height uses the screen height minus 198dp instead.
        int childCount = contentListView.getChildCount();
        if (childCount == 0) {
            int height = contentListView.getHeight();

            if (height == 0) { // 通过屏幕高度-header高度计算
                height = DensityUtil.getScreenHeight() - DensityUtil.dpToPx(198.0f);
            }

            // itemHeight: 48dp
            childCount = (int) Math.ceil((height * 1.0) / DensityUtil.dpToPx(48.0f));
        }

        return childCount;
    }

    /**
     * 自定义计算列表可显示条数
     */
    public int getListViewVisibleItemCount(int topHeight, int itemHeightValue) {
        // Same rounding-up estimate with caller-given dp values: at density 2 on a 1920 px screen,
        // topHeight 100 and itemHeightValue 50 give ceil((1920 - 200) / 100) = 18.
        return (int) Math.ceil(((DensityUtil.getScreenHeight() - DensityUtil.dpToPx((float) topHeight)) * 1.0)
                / DensityUtil.dpToPx((float) itemHeightValue));
    }

    /**
     * 获取列表首个可见位置
     */
    public int getListViewFirstVisiblePosition() {
        if (contentListView != null)
            return contentListView.getFirstVisiblePosition();

        return 0;
    }

    /**
     * 初始化
     */
    public void initListViewPosition() {
        // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking, so the scroll to
        // the top that follows is not fought by a pending drag.
        contentListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // When the first visible row is still within one screenful of the top, the list scrolls
        // smoothly; farther down, it jumps straight to row 0.
        if (getListViewFirstVisiblePosition() < getListViewVisibleItemCount()) {
            contentListView.smoothScrollToPosition(0);
        } else {
            contentListView.setSelection(0);
        }
    }

    public UnitaryTableView(Context context) {
        super(context);
        initViews();
    }

    public UnitaryTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Bound to the main looper so the settle polling always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_unitary_table, this);

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        leftTitleView = (TextView) findViewById(R.id.tv_left_title);
        rightTitleLayout = (LinearLayout) findViewById(R.id.layout_right_title);
        contentListView = (PullToRefreshListView) findViewById(R.id.content_list_view);
        // A zero cache color hint and no drawing cache make the list draw its rows directly over
        // the background.
        contentListView.setCacheColorHint(0);
        contentListView.setDrawingCacheEnabled(false);
        contentListView.setHeaderRefreshEnabled(true);
        fadeImage = (ImageView) findViewById(R.id.fade_right_iv);

        // 监听垂直滚动状态
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Per-listener state: the last scroll state seen, the last first visible row, and a
            // flag that is false only between the end of a touch or fling scroll and the next
            // onScroll that records the visible count.
            private int scrollState = SCROLL_STATE_IDLE;
            private int previousFirstVisibleItem = 0;
            private boolean awaitingVisibleCount = true;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Passes every new first visible index on to the pull-to-refresh list.
                contentListView.setFirstVisibleItem(firstVisibleItem);
                // While the first row keeps changing, only the tracked index is updated; the count
                // is recorded on the first callback after a scroll ends whose first row has not
                // moved.
                if (previousFirstVisibleItem != firstVisibleItem) {
                    previousFirstVisibleItem = firstVisibleItem;
                } else if (!awaitingVisibleCount) {
                    // 滚动停止后首个可见项未变，记录可见条数
                    awaitingVisibleCount = true;
                    // The parameter of the same name shadows the field, hence the qualified
                    // UnitaryTableView.this.
                    UnitaryTableView.this.visibleItemCount = visibleItemCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a move from a touch or fling scroll to idle arms the count capture; an idle
                // event after idle does not.
                if (scrollState == SCROLL_STATE_IDLE
                        && (this.scrollState == SCROLL_STATE_TOUCH_SCROLL
                        || this.scrollState == SCROLL_STATE_FLING)) {
                    // 滚动结束，等待下次回调更新可见条数
                    awaitingVisibleCount = false;
                }

                this.scrollState = scrollState;

                if (verticalScrollListener != null) {
                    // Reports true for touch scroll and fling, and false on idle.
                    verticalScrollListener.onVerticalScrollingChanged(scrollState != SCROLL_STATE_IDLE);
                }

                // 未初始化
                if (UnitaryTableView.this.visibleItemCount == 0) {
                    // The first scroll-state change with no recorded count falls back to the
                    // estimate from getListViewVisibleItemCount.
                    UnitaryTableView.this.visibleItemCount = getListViewVisibleItemCount();
                }

                // 滚动停止且可见条数已知时通知
                if (scrollState == SCROLL_STATE_IDLE && UnitaryTableView.this.visibleItemCount != 0
                        && verticalScrollListener != null) {
                    verticalScrollListener.onVerticalScrollIdle();
                }
            }
        });

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(true);
                    }

	                // The list's row 0 is never forwarded; every other row reaches the client as
	                // position - 1, so the second list row arrives as 0. The horizontal listener
	                // sees scrolling true before the client callback and false after it, including
	                // on this early return.
	                if (contentListView instanceof PullToRefreshListView)
	                	if(position == 0) {
	                		if (horizontalScrollListener != null)
	                			horizontalScrollListener.onHorizontalScrollingChanged(false);
	                		return;
	                	}
	                	else
	                		position --;
                    // position has already been shifted down by one here.
                    itemClickListener.onItemClick(parent, view, position, id);

                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(false);
                    }
                }
            }
        });

        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                boolean result = false;
                if (itemLongClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(true);
                    }

	                // Row 0 returns false, so the long press is left unconsumed; other rows are
	                // shifted down by one, as in the click handler.
	                if (contentListView instanceof PullToRefreshListView)
	                	if(position == 0) {
	                		if (horizontalScrollListener != null)
	                			horizontalScrollListener.onHorizontalScrollingChanged(false);
	                		return result;
	                	}
	                	else
	                		position --;
                    result = itemLongClickListener.onItemLongClick(adapterView, view, position, id);

                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(false);
                    }
                }

                return result;
            }
        });

        // The Scroller drives flings; the touch slop and the fling velocities come from the
        // platform ViewConfiguration for this context.
        scroller = new Scroller(getContext());

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // ACTION_DOWN is never intercepted, so rows still get the start of every gesture and can
        // handle taps and vertical scrolling.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                // 触点位于footer区域时不拦截
                boolean isInHeader = false;
                float ry = event.getRawY();
                // The location buffer is allocated once and reused; the test marks a touch that
                // lies within the 45dp band starting at the footer view's top edge on screen.
                if (footerView != null) {
                    if (location == null)
                        location = new int[2];
                    footerView.getLocationOnScreen(location);
                    isInHeader = location[1] <= ry
                            && ry < location[1] + DensityUtil.dpToPx(45.0f);
                }

                // 水平滑动时拦截事件
                if (!isInHeader && y > titleHeight + 1 && absDeltaY < absDeltaX && absDeltaX >= touchSlop / 2) {
                    return true;
                }

            // A move that is not intercepted falls through to the default handling on purpose;
            // exceptions there are swallowed and treated as not intercepting.
            default:
                try {
                    result = super.onInterceptTouchEvent(event);
                } catch (Exception ignored) {
                }
                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker is reused for each gesture until ACTION_UP or ACTION_CANCEL recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the platform maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vX = (int) velocityTracker.getXVelocity();

                // 大于一定速度开始动画
                if (Math.abs(vX) > minFlingVelocity) {
                    // 开始滚动动画
                    int scrollMaxX;
                    scrollMaxX = maxScrollX - viewportWidth;
                    // The velocity is negated because a finger moving left (negative vX) must
                    // raise the scroll offset, and the fling is bounded to 0..maxScrollX -
                    // viewportWidth. computeScroll then applies each animation frame.
                    scroller.fling(scrollX, 0, -vX, 0, 0, scrollMaxX, 0, 0);
                    handler.removeCallbacks(scrollSettleRunnable);
                    // 10ms
                    handler.postDelayed(scrollSettleRunnable, 10);
                    postInvalidate();
                }

                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves over the title bar don't scroll the content.
                if (event.getY() > titleHeight + 1) {
                    // 水平信息刷新
                    scrollX -= (int) deltaX;
                    // 考虑溢出情况的处理
                    if (scrollX < 0) {
                        scrollX = 0;
                    } else if (scrollX + viewportWidth >= maxScrollX) {
                        scrollX = maxScrollX - viewportWidth;
                    }
                    scrollContentTo(scrollX);
                    handler.removeCallbacks(scrollSettleRunnable);
                    // 10ms
                    handler.postDelayed(scrollSettleRunnable, 10);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }

        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception ignored) {
        }
        return result;
    }

    // 更新边缘渐隐视图显示
    private void updateFadeVisibility() {
        // 是否可以再继续滚动
        if ((rightTitleLayout.getScrollX() + viewportWidth) < (maxScrollX - itemWidth / 2)) {
            fadeImage.setVisibility(View.VISIBLE);
        } else {
            fadeImage.setVisibility(View.GONE);
        }
    }

    /*
     * 处理滚动动画相关
     */
    @Override
    public void computeScroll() {
        // Called while the view redraws; each frame of an active fling moves the content to the
        // scroller's current X, and scrollContentTo posts another invalidate to keep the frames
        // coming.
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrX());
        }
    }

    // 释放速度追踪器
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // 水平滚动标题栏及列表内容
    private void scrollContentTo(int scrollX) {
        // The header, the adapter and the rows on screen each get the same offset; the adapter
        // value covers rows that are created or recycled later.
        if (rightTitleLayout != null)
            rightTitleLayout.scrollTo(scrollX, 0);

        // 同步列表项的水平偏移
        if (tableAdapter != null)
            tableAdapter.setScrollX(scrollX);

        // Only children that are TableItemView are shifted, so any other list child is left in
        // place.
        int childCount = contentListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentListView.getChildAt(i);
            if (child != null && child instanceof TableItemView)
                child.scrollTo(scrollX, 0);
        }

        postInvalidate();
    }

    // 对齐到整列位置
    private void snapToItem() {
        // Rounds to the nearest column by adding half a column and then truncating: with itemWidth
        // 120, an offset of 170 becomes 120, and 190 becomes 240.
        scrollX += (int) (0.5 * itemWidth);
        scrollX = (scrollX / itemWidth) * itemWidth;
        scrollContentTo(scrollX);
    }

    /**
     * Stops any fling before the bounds change, so an animation under the old range does not keep
     * running. setTitleContents reads the left and right widths stored here.
     */
    public void setContentWidth(int leftTitleWidth, int rightTitleWidth, int viewportWidth) {
        scroller.forceFinished(true);

        this.leftTitleWidth = leftTitleWidth;
        this.rightTitleWidth = rightTitleWidth;
        this.maxScrollX = leftTitleWidth + rightTitleWidth;
        this.viewportWidth = viewportWidth;
    }

    /**
     * Also sets titleHeight, which touch handling uses as the lower edge of the title bar.
     */
    public void setTitleLayoutParams(int titleHeight) {
        this.titleHeight = titleHeight;

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleHeight);
        titleLayout.setLayoutParams(paramsTitle);
    }

    /**
     * Scroller X seen by the last settle poll; setTitleContents resets it to 0.
     */
    private int lastScrollX = 0;

    public void setTitleContents(String leftTitle, List<TitleItem> titleItems, float titleFontSize) {
        // A null list leaves the current titles in place; an empty list is not accepted, because
        // the column width divides by the item count.
        if (titleItems == null) {
            return;
        }

        this.titleItems = titleItems;
        // Old headers are removed, and any fling stopped, before the content returns to offset 0
        // and any selection is cleared.
        rightTitleLayout.removeAllViews();
        scroller.forceFinished(true);

        lastScrollX = 0;
        selectedIndex = -1;

        scrollContentTo(lastScrollX);

        // 设置左侧title
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftTitleView.getLayoutParams();
        params1.width = leftTitleWidth;
        leftTitleView.setLayoutParams(params1);
        leftTitleView.setTextColor(ColorUtils.getColor(R.color.tab_default_btn_text));
        leftTitleView.setText(leftTitle);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        leftTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleItemClickListener == null) {
                    return;
                }

                // Ignored when the left title is empty or already selected. Otherwise the left
                // title takes the selected color, any selected right column returns to state 0
                // with no arrow, and onTitleClick fires.
                if (!leftTitleView.getText().equals("") && !titleClicked) {
                    titleClicked = true;
                    leftTitleView.setTextColor(ColorUtils.getColor(R.color.tab_selected_btn_text));
                    if (selectedIndex != -1) {
                        setTitleItemState(selectedIndex, true);
                        headerItems[selectedIndex].setClickState(UnitaryTableHeaderItemView.CLICK_STATE_NO);
                        selectedIndex = -1;
                    }
                    titleItemClickListener.onTitleClick();
                }
            }
        });

        // 设置右侧title
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rightTitleLayout.getLayoutParams();
        params2.width = rightTitleWidth;
        rightTitleLayout.setLayoutParams(params2);

        int count = this.titleItems.size();
        headerItems = new UnitaryTableHeaderItemView[count];
        // Integer division, so leftover pixels are dropped: a rightTitleWidth of 1000 over 3 items
        // gives columns 333 wide.
        itemWidth = rightTitleWidth / count;

        // 设置边缘渐隐
        RelativeLayout.LayoutParams fadeParams = (RelativeLayout.LayoutParams) fadeImage.getLayoutParams();
        fadeParams.width = itemWidth / 2;
        fadeImage.setLayoutParams(fadeParams);

        for (int i = 0; i < count; i++) {
            headerItems[i] = new UnitaryTableHeaderItemView(getContext());
            headerItems[i].setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int rightMargin = DensityUtil.dpToPx(2.0f);
            // The last column gets a 5dp right margin instead of 2dp.
            if (i == count - 1) {
                // 留出一点空间
                rightMargin = DensityUtil.dpToPx(5.0f);
            }

            headerItems[i].setDrawParams(titleItems.get(i).text, titleFontSize,
                    R.color.em_skin_color_16_1, R.color.em_skin_color_21_1, 5, rightMargin);

            final int currentItemIndex = i;
            headerItems[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (titleItemClickListener == null) {
                        return;
                    }

                    // Switching to another column resets the old one to state 0; clicking the same
                    // column again only toggles its state.
                    if (currentItemIndex != selectedIndex) {
                        if (selectedIndex != -1) {
                            setTitleItemState(selectedIndex, true);
                            headerItems[selectedIndex].setClickState(UnitaryTableHeaderItemView.CLICK_STATE_NO);
                        }
                        selectedIndex = currentItemIndex;
                    }
                    // The state moves 0→1, 1→2, 2→1, so a column's first click shows the down
                    // arrow and later clicks alternate. The left title then leaves its selected
                    // color.
                    setTitleItemState(selectedIndex, false);
                    headerItems[selectedIndex].setClickState(getTitleItemState(selectedIndex) == 1
                            ? UnitaryTableHeaderItemView.CLICK_STATE_DOWN : UnitaryTableHeaderItemView.CLICK_STATE_UP);
                    leftTitleView.setTextColor(ColorUtils.getColor(R.color.tab_default_btn_text));
                    titleClicked = false;

                    TitleItem titleItem = getTitleItem(selectedIndex);
                    titleItemClickListener.onTitleItemClick(titleItem);
                    if (titleItem != null) {
                        // The column text is attached to the clicked view under the infoCode key
                        // only when the item exists.
                        Tracker.setExtra(v, "infoCode", (Object) titleItem.text);
                    }
                }
            });

            rightTitleLayout.addView(headerItems[i], i);
        }

        // Decides the fade for the new widths at offset 0.
        updateFadeVisibility();
    }

    /**
     * Unlike performTitleItemClicked, this keeps titleClicked, so it does nothing when the left
     * title is already selected.
     */
    public void defaultPerformTitleItemClicked() {
        if (leftTitleView != null) {
            leftTitleView.performClick();
        }
    }

    /**
     * 程序触发点击标题栏
     * 
     * @param isLeft
     *            是否为左侧
     * @param code
     *            item code
     * @param state
     *            item status
     */
    public void performTitleItemClicked(boolean isLeft, int code, int state) {
        // Clearing titleClicked first lets the click go through even when the left title is
        // already selected.
        if (isLeft) {
            if (leftTitleView != null) {
                titleClicked = false;
                leftTitleView.performClick();
            }
        } else {
            if (headerItems == null) {
                return;
            }

            if (code < 0) {
                return;
            }

            int length = titleItems.size();
            for (int i = 0; i < length; i++) {
                TitleItem titleItem = titleItems.get(i);
                if (titleItem != null && titleItem.code == code) {
                    // The state is set to the opposite of the one wanted, because the click that
                    // follows toggles it: asking for 2 presets 1, and the click turns it into 2.
                    // With no title listener the click returns early, and the preset state stays.
                    if (state == 2) {
                        titleItem.setState(1);
                    } else {
                        titleItem.setState(2);
                    }
                    // Every item with a matching code is clicked, one after another.
                    headerItems[i].performClick();
                }
            }
        }
    }

    private View footerView;

    public void setTableViewAdapter(TableAdapter tableAdapter, View footerView) {
        // When an adapter is already set and no footer is given, the call changes nothing. A
        // footer is added before setAdapter, which older ListView versions require, and is kept
        // for the interception check.
        if (this.tableAdapter != null && footerView == null) {
            return;
        }

        this.tableAdapter = tableAdapter;
        if (footerView != null) {
            contentListView.addFooterView(footerView);
            this.footerView = footerView;
        }
        contentListView.setAdapter(this.tableAdapter);
    }

    /**
     * Replaces the adapter unconditionally and keeps the current footer reference.
     */
    public void setTableViewAdapter(TableAdapter tableAdapter) {
        this.tableAdapter = tableAdapter;
        contentListView.setAdapter(this.tableAdapter);
    }

    public void setPullToRefreshEnable(boolean bool) {
        if (contentListView != null) {
            contentListView.setHeaderRefreshEnabled(bool);
        }
    }

    /**
     * Clearing footerView also turns off the footer band check in onInterceptTouchEvent.
     */
    public void removeFootView(View view) {
        contentListView.removeFooterView(view);
        footerView = null;
    }

    public void setSelectPosition(int position) {
        contentListView.setSelection(position);
    }

    public ListAdapter getAdapter() {
        return contentListView.getAdapter();
    }

    /**
     * True while the left title is selected; shared by both title click handlers, reSkin and
     * resetTableViewTitleClickState.
     */
    private boolean titleClicked = false;
    /**
     * Index of the selected right column, or -1 when none is selected.
     */
    private int selectedIndex = -1;

    public void resetTableViewTitleClickState() {
        if (leftTitleView != null && titleClicked) {
            leftTitleView.setTextColor(ColorUtils.getColor(R.color.tab_default_btn_text));
        }
        titleClicked = false;

        // Checks the bounds because headers may not exist yet or the index may be out of range;
        // the selection is cleared either way.
        if (headerItems != null && selectedIndex >= 0 && selectedIndex < headerItems.length) {
            if (headerItems[selectedIndex] != null) {
                headerItems[selectedIndex].setClickState(UnitaryTableHeaderItemView.CLICK_STATE_NO);
            }
            setTitleItemState(selectedIndex, true);
        }
        selectedIndex = -1;
    }

    public void setOnVerticalScrollDataChangeListener(VerticalScrollListener listener) {
        this.verticalScrollListener = listener;
    }

    public interface VerticalScrollListener {
        public void onVerticalScrollIdle();

        public void onVerticalScrollingChanged(boolean scrolling);
    }

    public void setOnHorizontalScrollListener(HorizontalScrollListener listener) {
        this.horizontalScrollListener = listener;
    }

    public interface HorizontalScrollListener {
        public void onHorizontalScrollingChanged(boolean scrolling);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnTitleItemClickListener(TitleItemClickListener listener) {
        titleItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration only happens when the context is a BaseSkinActivity; other hosts get no
        // reSkin calls from it.
        if (getContext() instanceof BaseSkinActivity) {
            BaseSkinActivity activity = (BaseSkinActivity) getContext();
            activity.addCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // 刷新列表标题栏
        if (titleClicked) {
            leftTitleView.setTextColor(skinTheme.getColor(R.color.tab_selected_btn_text));
        } else {
            leftTitleView.setTextColor(skinTheme.getColor(R.color.tab_default_btn_text));
        }

        // Each header's arrow is rebuilt from its TitleItem state: 0 is no arrow, 1 is down, 2 is
        // up.
        if (headerItems != null) {
            int length = headerItems.length;
            for (int i = 0; i < length; i++) {
                int status = getTitleItemState(i);
                if (status == 0) {
                    headerItems[i].setClickState(UnitaryTableHeaderItemView.CLICK_STATE_NO);
                } else {
                    headerItems[i].setClickState(status == 1
                            ? UnitaryTableHeaderItemView.CLICK_STATE_DOWN : UnitaryTableHeaderItemView.CLICK_STATE_UP);
                }
            }
        }
    }

    /**
     * init forces state 0; otherwise it applies the 0→1, 1→2, 2→1 cycle. Any exception, such as a
     * bad index or a null list, makes it a no-op.
     */
    private void setTitleItemState(int index, boolean init) {
        try {
            TitleItem titleItem = titleItems.get(index);
            if (init) {
                titleItem.setState(0);
            } else {
                int state = titleItem.getState();
                if (state == 0) {
                    titleItem.setState(1);
                } else if (state == 1) {
                    titleItem.setState(2);
                } else if (state == 2) {
                    titleItem.setState(1);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0, the unselected state, when the lookup fails.
     */
    private int getTitleItemState(int index) {
        try {
            TitleItem titleItem = titleItems.get(index);
            return titleItem.getState();
        } catch (Exception ignored) {
        }

        return 0;
    }

    private TitleItem getTitleItem(int index) {
        try {
            return titleItems.get(index);
        } catch (Exception ignored) {
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 刷新相关
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setOnRefreshDataListener(RefreshListener listener) {
        this.refreshListener = listener;
        // The wrapper reads refreshListener each time a refresh fires; load-more events are
        // ignored.
        contentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // do nothing
            }
        });
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    /**
     * 模拟下拉刷新以初始化列表
     */
    public void initList() {
        contentListView.simulationDownRefresh();
    }

    public void setListViewRefreshComplete() {
        if (contentListView != null) {
            contentListView.onRefreshComplete();
        }
    }

	/**
	 * Screen position buffer for the footer view, reused on every intercepted move.
	 */
	private int[] location;
    // 轮询滚动位置，停止后更新渐隐视图并通知
    private Runnable scrollSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null && scroller != null) {
                // The scroll counts as settled once two polls in a row see the same scroller X;
                // then the fade is updated, the listener hears false, and polling stops.
                if (lastScrollX == scroller.getCurrX()) {
                    updateFadeVisibility();
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(false);
                    }
                    handler.removeCallbacks(scrollSettleRunnable);
                } else {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollingChanged(true);
                    }
                    // Still moving: the listener hears true, the next poll is scheduled for 25ms
                    // later, and the current X is stored for comparison.
                    handler.postDelayed(scrollSettleRunnable, 25);
                    lastScrollX = scroller.getCurrX();
                }
            }
        }
    };
}
