/*
 * Hosts an inflated layout whose container is resized from the screen height, and decides for each
 * touch event whether this scroll view or the first shown scrollable view inside the container
 * receives it. When the receiver changes mid-gesture, the old one gets a cancel and the new one a
 * synthesized down at the same point. touchInScrollable, childConsumes, pendingCancel and
 * lastEvent carry that decision across the events of one gesture, while onLayout drives the
 * delayed container resize.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;

/**
 * 监听滑动事件 透传滑动事件 解决内部有list或者scrollView等可滑动组件时的滑动冲突
 *
 */
public class TradeInfoScrollView extends ScrollView {

    private boolean touchInScrollable = false;// true 点击事件开始于可滑动组件内
    private static ViewConfiguration viewConfig = ViewConfiguration
            .get(AppContextHolder.getContext());
    /**
     * Read once at class load from the application context, as are the dp-based pixel values
     * below.
     */
    private static int touchSlop = viewConfig.getScaledTouchSlop();
    private View scrollTarget;// 滑动component
    private boolean movingDown;// true 手指滑动方向向下
    private float lastRawY;
    private float lastRawX;
    /**
     * The synthesized down of the last handoff; recycled when replaced and compared with the up
     * event's Y.
     */
    private MotionEvent lastEvent;
    /**
     * Each copyEventWithOffset call recycles the previous copy, so a returned event is valid only
     * until the next call.
     */
    private MotionEvent offsetEvent;
    /**
     * True while the container, not this scroll view, is the gesture's receiver.
     */
    private boolean childConsumes = false;// 子组件是否处理事件
    /**
     * Set after a handoff so a nearly motionless up can be turned into a cancel.
     */
    private boolean pendingCancel = false;// 是否有待取消动作
    private static int footerHeight = ScreenUtils.dpToPx(35.0f);
    private static int bottomPadding = ScreenUtils.dpToPx(105.0f);
    /**
     * Last measured heights seen by hasSizeChanged, both starting at 0.
     */
    private int lastChildHeight = 0;
    private int lastHeight = 0;
    private LinearLayout container;

    public TradeInfoScrollView(Context context) {
        super(context);
        initView(context);
    }

    public TradeInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TradeInfoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view makes child 0 exist; hasSizeChanged and isOnBottom call
        // getChildAt(0) and depend on it.
        LayoutInflater.from(context).inflate(R.layout.trade_info_scroll_item, this);
        container = (LinearLayout) findViewById(R.id.container);
        setVerticalScrollBarEnabled(false);
        // 禁止回弹效果
        setStockItemScrollMode(View.OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setStockItemScrollMode(int mode) {
        // Below API 9 the mode is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(mode);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleHeightAdjust();// 检查尺寸变化并安排高度调整（延迟200ms执行）
    }

    /**
     * 获取屏幕高度
     *
     * @param resources 资源对象
     * @return 屏幕像素高度
     */
    public static int getScreenHeight(Resources resources) {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getTitleBarHeight() {
        int titleBarHeight = ScreenUtils.dpToPx(45.0f);// 标题栏高度
        return titleBarHeight;
    }

    /**
     * 检查尺寸变化，有变化时通过Handler延迟200ms调整容器高度
     */
    private void scheduleHeightAdjust() {
        // Posts only when a size changed, so repeated layouts with equal sizes post nothing. The
        // delayed setLayoutParams triggers another layout; if sizes change again, the next task
        // finds the height already equal and changes nothing.
        if (hasSizeChanged()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustContainerHeight(container);
                }
            }, 200);
        }
    }

    /**
     * 根据屏幕高度动态调整容器高度
     * 1.减去系统状态栏高度
     * 2.减去标题栏高度
     * 3.减去两倍footerHeight
     * 4.减去30dp的padding
     * 5.减去bottomPadding
     */
    private void adjustContainerHeight(LinearLayout container) {
        if (container == null) return;

        try {
            int screenHeight = getScreenHeight(AppContextHolder.getContext().getResources());
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            int titleBarHeight = getTitleBarHeight();
            int comLayoutPadding = ScreenUtils.dpToPx(30.0f);
            // Example at density 3: 1920 - 60 - 135 - 2×105 - 90 - 315 = 1110 px.
            int calculatedHeight = screenHeight - statusBarHeight - titleBarHeight - 2 * footerHeight - comLayoutPadding - bottomPadding;

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Non-positive results and unchanged heights leave the params alone, so no extra
            // layout is requested.
            if (layoutParams.height != calculatedHeight && calculatedHeight > 0) {
                layoutParams.height = calculatedHeight;
                container.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否变化
     */
    private boolean hasSizeChanged() {
        // Stores the new sizes as it reports them, so each change is reported once.
        int childHeight = this.getChildAt(0).getMeasuredHeight();
        int height = this.getMeasuredHeight();

        if (childHeight != lastChildHeight || height != lastHeight) {
            lastChildHeight = childHeight;
            lastHeight = height;
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handleTouchEvent(ev);
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        // The target is cached and searched again only when missing or hidden; with none, plain
        // ScrollView dispatch applies.
        if (scrollTarget == null || !scrollTarget.isShown()) {
            scrollTarget = findShownScrollableView(container);
            if (scrollTarget == null || !scrollTarget.isShown()) {
                childConsumes = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // On ACTION_DOWN lastRawY still holds the previous gesture's last Y, so movingDown is only
        // meaningful for moves.
        float dy = ev.getRawY() - lastRawY;

        movingDown = dy > 0;

        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();

        switch (ev.getActionMasked()) {
            // Down only records whether the finger started inside the target's on-screen
            // rectangle; delivery is decided after the switch.
            case MotionEvent.ACTION_DOWN:
                if (scrollTarget != null) {
                    pendingCancel = false;
                    Rect targetBounds = new Rect();
                    if (scrollTarget.getGlobalVisibleRect(targetBounds)
                            && targetBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        touchInScrollable = true;
                    } else {
                        touchInScrollable = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pendingCancel) {
                    // up与补发的down位置相差小于touchSlop时，把up改为cancel
                    if (lastEvent != null && Math.abs(lastEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);// 取消所有子view的点击
                    }
                    pendingCancel = false;
                }
                if (touchInScrollable) {
                    if (childConsumes) {
                        return container.dispatchTouchEvent(copyEventWithOffset(ev, container));
                    }
                    break;
                }
                // 不在可滑动组件内时按cancel继续处理
            case MotionEvent.ACTION_CANCEL:
                // Reached by real cancels and by up events that did not start in the scrollable
                // view; both end the gesture state.
                pendingCancel = false;
                touchInScrollable = false;
                if (childConsumes) {
                    return container.dispatchTouchEvent(copyEventWithOffset(ev, container));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 当处于可滑动组件内，切换事件接收者时先发送cancel，再补发down
                if (touchInScrollable) {
                    // Finger moving down with the target at its top: the same copied event goes to
                    // the container as a cancel, is then relabeled as a down and handed to super
                    // so the outer view starts a fresh gesture before receiving this move.
                    if (movingDown && isReachTop3(scrollTarget)) {
                        // 当前处于可滚动组件内，但是可滚动组件已经到顶部了，不再处理将事件交给scrollView
                        if (childConsumes) {
                            MotionEvent copy = MotionEvent.obtain(ev);
                            copy.setAction(MotionEvent.ACTION_CANCEL);
                            container.dispatchTouchEvent(copy);

                            copy.setAction(MotionEvent.ACTION_DOWN);

                            if (lastEvent != null) {
                                lastEvent.recycle();
                            }
                            lastEvent = copy;
                            pendingCancel = true;
                            childConsumes = false;
                            super.dispatchTouchEvent(copy);
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                    // Finger moving up while the outer view can still scroll: the outer view
                    // scrolls first, with the same handoff.
                    if (!movingDown && !isOnBottom()) {
                        // 外层scrollView没有到底部，事件交给scrollView
                        if (childConsumes) {
                            MotionEvent copy = MotionEvent.obtain(ev);
                            copy.setAction(MotionEvent.ACTION_CANCEL);
                            container.dispatchTouchEvent(copy);

                            copy.setAction(MotionEvent.ACTION_DOWN);

                            if (lastEvent != null) {
                                lastEvent.recycle();
                            }
                            lastEvent = copy;
                            pendingCancel = true;
                            childConsumes = false;
                            super.dispatchTouchEvent(copy);
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                    // Otherwise the inner view takes the move; on first takeover the outer view
                    // gets a cancel and the container a synthesized down at the same point,
                    // shifted into its coordinates.
                    if (!childConsumes) {
                        MotionEvent copy = MotionEvent.obtain(ev);
                        copy.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(copy);

                        copy.setAction(MotionEvent.ACTION_DOWN);

                        if (lastEvent != null) {
                            lastEvent.recycle();
                        }
                        lastEvent = copy;
                        childConsumes = true;
                        pendingCancel = true;
                        container.dispatchTouchEvent(copyEventWithOffset(copy, container));
                    }
                    return container.dispatchTouchEvent(copyEventWithOffset(ev, container));
                }
                break;
            default:
                break;
        }
        // Outside the move handoffs, events go to the container only while the outer view is at
        // its bottom and the gesture began in the scrollable view.
        if (isOnBottom() && touchInScrollable) {
            childConsumes = true;
            return container.dispatchTouchEvent(copyEventWithOffset(ev, container));
        }
        childConsumes = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 偏移event 得到适用于子组件的新event
     */
    private MotionEvent copyEventWithOffset(MotionEvent ev, View v) {
        // Shifts by scroll offset minus the child's position: scrollY 300 with container top 0
        // turns touch y 100 into 400.
        if (offsetEvent != null) {
            offsetEvent.recycle();
        }
        MotionEvent eventCopy = MotionEvent.obtain(ev);
        offsetEvent = eventCopy;
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        float offSetX = scrollX - v.getLeft();
        float offSetY = scrollY - v.getTop();
        eventCopy.offsetLocation(offSetX, offSetY);
        return eventCopy;
    }

    /**
     * 是否处于底部
     *
     * @return true:scrollview到底部
     */
    public boolean isOnBottom() {
        // Example: child 2000 px, view 800 px, scrollY 1200 gives 2000 <= 2000, so true.
        return this.getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }

    /**
     * 获取全屏内可滚动区域
     *
     * @param parent root节点
     * @return 全屏内可滚动的view
     */
    public View findShownScrollableView(View parent) {
        // Depth-first pre-order search; the first shown match wins, and the given view itself
        // counts.
        if (parent != null && parent.isShown()) {
            if (parent instanceof ScrollView || parent instanceof ListView || parent instanceof WebView) {
                return parent;
            } else if (parent instanceof TableView) {
                return parent;
            } else if (parent instanceof ScrollRelativeLayout) {
                return parent;
            }
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = group.getChildAt(i);
                    View scrollableView = findShownScrollableView(child);
                    if (scrollableView != null) {
                        return scrollableView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是否滚动到最上
     *
     * @param view 当前滚动的view
     * @return 是否滚动到最上
     */
    private boolean isReachTop3(View view) {
        // Null counts as at top. A ListView is at top when empty or when item 0 is first and its
        // top is not above the padding; ScrollView and WebView when scrollY <= 0; the two custom
        // types decide themselves; any other type reports false.
        if (view == null) {
            return true;
        }

        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            View firstChild = listView.getChildAt(0);
            if (firstChild == null) {
                return true;
            } else {
                boolean reachTopInList = (firstChild.getTop() - listView.getPaddingTop()) >= 0;
                return listView.getFirstVisiblePosition() <= 0 && reachTopInList;
            }
        } else if (view instanceof ScrollView) {
            return ((ScrollView) view).getScrollY() > 0 ? false
                    : true;
        } else if (view instanceof WebView) {
            return ((WebView) view).getScrollY() > 0 ? false
                    : true;
        } else if (view instanceof TableView) {
            return ((TableView) view).isReachTop();
        } else if (view instanceof ScrollRelativeLayout) {
            return ((ScrollRelativeLayout) view).isReachTop();
        }
        return false;
    }
}
