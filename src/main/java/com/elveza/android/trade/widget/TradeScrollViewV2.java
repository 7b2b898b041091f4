/*
 * Splits one vertical scroll gesture between this outer ScrollView and a tab content view near the
 * bottom of its content. While the outer view is not scrolled to its end, touches scroll it as
 * usual. Once it is, touches that start on the first shown scrollable descendant are rerouted to
 * tabContent with translated coordinates. dispatchTouchEvent makes that choice for each event, and
 * mid-gesture it hands the stream back and forth with synthetic CANCEL and DOWN events, tracking
 * the current owner in tabTouching. The optional EMPtrLayout may intercept only gestures that
 * start at scroll position zero, and after each size change tabContent is resized to the visible
 * height of this view.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

import java.util.ArrayList;

/**
 * 在外层 ScrollView 与内部可滚动视图之间分发触摸事件
 * <p>
 * TradeScrollViewV2 包含 mPtrLayout ,mTabContentContainer
 */
public class TradeScrollViewV2 extends ScrollView {

    private final String tag = this.getClass().getSimpleName();
    private final boolean pendingFlag = false;

    /**
     * First shown ScrollView, ListView or WebView found under the content child; cached, and
     * searched for again only when it is null or no longer shown.
     */
    private View scrollableChild;
    /**
     * True while the current gesture is being delivered to tabContent rather than to ScrollView;
     * decides when synthetic CANCEL and DOWN events are needed to switch owner.
     */
    private boolean tabTouching;
    /**
     * Raw Y of the previous dispatched event, compared with the current one to set movingDown.
     */
    private float lastRawY;
    private boolean movingDown;
    private EMPtrLayout ptrLayout;
    /**
     * Receives rerouted touches and is resized by fitContentHeight; while it is null,
     * dispatchTouchEvent behaves like a plain ScrollView.
     */
    private View tabContent;

    private float downY = 0;
    private boolean tapOnChild = false;

    private TouchListener touchListener;

    private InnerScrollTool innerScrollTool;

    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * Writes to Logcat only when pendingFlag is true.
     */
    private void log(String msg) {
        if (pendingFlag)
            Log.i(tag, msg);
    }

    public TradeScrollViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before rerouting can happen, because dispatchTouchEvent falls back to
     * ScrollView behaviour while the tab content container is null.
     */
    public void init(View tabContentContainer) {
        this.tabContent = tabContentContainer;
    }

    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        this.ptrLayout = mPtrLayout;
    }

    public void setmListener(TouchListener mListener) {
        this.touchListener = mListener;
    }

    private ArrayList<ScrollListener> scrollListeners;

    /**
     * The list is created on first use; a listener added twice is called twice on each scroll to
     * the top.
     */
    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    /**
     * Reports DOWN and UP to touchListener, then returns ScrollView's own decision, so this
     * override never changes which view gets the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(ev);

                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchUp(ev);

                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * false lets the pull-to-refresh layout intercept and true forbids it; does nothing when no
     * layout was set.
     */
    private void disallowPtrIntercept(boolean disallow) {
        log("disallowPtrLayoutInterceptTouchEvent " + disallow + ",mPtrLayout=" + ptrLayout);
        if (ptrLayout != null)
            ptrLayout.setDisallowInterceptTouchEvent(disallow);

    }

    private EMPtrLayout findPtrLayout(View v) {
        if (v == null)
            return null;
        else if (v instanceof EMPtrLayout)
            return (EMPtrLayout) v;
        else if (v.getParent() instanceof View)
            return findPtrLayout((View) v.getParent());
        else
            return null;
    }

    /**
     * Events go to tabContent only when the gesture began inside scrollableChild and the outer
     * view is scrolled to its bottom; otherwise ScrollView handles them. Events for tabContent are
     * first translated by offsetEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        log("dispatchTouchEvent " + event.getAction() + ",rawX="
                + event.getRawX() + ",x=" + event.getX() + ",rawY=" + event.getRawY() + ",y=" + event.getY());

        // The cached child is looked up again when missing or hidden; if no scrollable descendant
        // is shown, nothing is rerouted.
        if (scrollableChild == null || !scrollableChild.isShown()) { // search & find child
            scrollableChild = findShownScrollableView((ViewGroup) getChildAt(0));

            if (scrollableChild == null || !scrollableChild.isShown()) { // still not found ?!
                return super.dispatchTouchEvent(event);
            }
        }


        if (tabContent == null) { // fallback to super implementation
            return super.dispatchTouchEvent(event);
        }

        // Zero movement counts as moving down. lastRawY holds the previous event's value, so on a
        // DOWN the comparison is against the last event of the previous gesture.
        movingDown = event.getRawY() - lastRawY >= 0;
        lastRawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Rect childRect = new Rect();
                // Hit test in screen coordinates: the child's on-screen visible rectangle is
                // compared with the raw touch point, so a child that is not visible on screen
                // yields false.
                tapOnChild = scrollableChild.getGlobalVisibleRect(childRect) && childRect.contains((int) event.getRawX(), (int) event.getRawY());
                log("getScrollY()=" + getScrollY() + ",isContainerScrollableViewTop()=" + isContainerAtTop() + ",mIsTapChildScrollableView=" + tapOnChild);

                // Pull-to-refresh may intercept only when the gesture starts with the outer view
                // at its top (scrollY 0); otherwise it is blocked for this gesture.
                if (getScrollY() != 0) {
                    disallowPtrIntercept(true);
                } else {
                    disallowPtrIntercept(false);
                }

                // DOWN picks the initial owner of the gesture, and tabTouching records it for the
                // MOVE handling below.
                if (tapOnChild && // tap on listview child
                        isBottomReached()) { // bottom_tab_content_container bottom reached
                    log("1_bottom_tab_content_container " + event.getAction());
                    tabTouching = true;
                    return tabContent.dispatchTouchEvent(offsetEvent(event, tabContent));
                } else {
                    log("1_super " + event.getAction());
                    tabTouching = false;
                    return super.dispatchTouchEvent(event);
                }
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL use the same test as DOWN but call isBottomReached again, so their
                // owner can differ from the one chosen on DOWN.
                if (tapOnChild && // tap on listview child
                        isBottomReached()) { // bottom_tab_content_container bottom reached
                    log("3_bottom_tab_content_container " + event.getAction());
                    return tabContent.dispatchTouchEvent(offsetEvent(event, tabContent));
                } else {
                    log("3_super " + event.getAction());
                    return super.dispatchTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                // The bottom state is sampled once per MOVE, so both branches below see the same
                // value.
                final boolean bIsBottomReached = isBottomReached();
                /**
                 *  首次滑到底部重新设置一次Action_Down使items内部按钮可以起作用
                 */
                if (tapOnChild && bIsBottomReached) {
                    // Finger moving down while the inner content already shows its top: the
                    // gesture goes back to ScrollView. If tabContent held it, tabContent gets a
                    // CANCEL and ScrollView gets a fresh DOWN at the current point, so
                    // ScrollView's drag starts here and not at the original touch.
                    if (movingDown && isContainerAtTop()) {
                        if (tabTouching) { //已经滚动到最顶端
                            // The copy keeps the current coordinates and is sent first as CANCEL,
                            // then as DOWN.
                            MotionEvent syntheticEvent = MotionEvent.obtain(event);
                            syntheticEvent.setAction(MotionEvent.ACTION_CANCEL);
                            tabContent.dispatchTouchEvent(syntheticEvent);
                            tabTouching = false;

                            syntheticEvent.setAction(MotionEvent.ACTION_DOWN);
                            log("2_super ACTION_DOWN we set");
                            super.dispatchTouchEvent(syntheticEvent);
                        }
                        log("2_super " + event.getAction());
                        return super.dispatchTouchEvent(event);
                    } else {
                        // Otherwise tabContent scrolls. On the first such MOVE, ScrollView's
                        // gesture is cancelled and tabContent receives a synthetic DOWN at the
                        // current point, translated like every other rerouted event.
                        if (!tabTouching) {
                            MotionEvent syntheticEvent = MotionEvent.obtain(event);
                            syntheticEvent.setAction(MotionEvent.ACTION_CANCEL);
                            log("2_super ACTION_CANCEL");
                            super.dispatchTouchEvent(syntheticEvent);

                            tabTouching = true;
                            syntheticEvent.setAction(MotionEvent.ACTION_DOWN);
                            tabContent.dispatchTouchEvent(offsetEvent(syntheticEvent, tabContent));
                        }
                        log("2_bottom_tab_content_container " + event.getAction());
                        return tabContent.dispatchTouchEvent(offsetEvent(event, tabContent));
                    }
                } else {
                    // No return here: execution falls through to default, so this MOVE goes to
                    // ScrollView.
                    log("2_super " + event.getAction() + ",mIsTapChildScrollableView=" + tapOnChild + ",bIsBottomReached=" + bIsBottomReached);
                }
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 记录子视图与自身的测量高度，有变化时返回 true
     */
    private boolean sizeChanged() {
        // Both stored heights start at 0, so the first call after any non-zero measure returns
        // true. Requires a child at index 0.
        boolean childHeightChanged = false;
        int desiredChildHeight = getChildAt(0).getMeasuredHeight();
        int desiredHeight = getMeasuredHeight();
        if (desiredChildHeight != this.lastChildHeight || desiredHeight != this.lastHeight) {
            this.lastChildHeight = desiredChildHeight;
            this.lastHeight = desiredHeight;
            childHeightChanged = true;
        }
        return childHeightChanged;
    }

    /**
     * Each size change schedules one fitContentHeight call 200 ms later on the main thread.
     * Several quick changes schedule several calls, and each reads the size current when it runs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (sizeChanged()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitContentHeight(tabContent);
                }
            }, 200);
        }

    }

    /**
     * 设置Content实际高度
     */
    private void fitContentHeight(final View contentView) {
        // Height comes from this view's visible rectangle on screen, not its full height. A partly
        // off-screen view gives tabContent a smaller height, and a view with no visible area
        // (height 0) leaves it unchanged. setLayoutParams runs only when the height differs, so an
        // unchanged height triggers no further layout request.
        if (contentView != null) {
            Rect outRect = new Rect();
            TradeScrollViewV2.this.getGlobalVisibleRect(outRect);
            int screenHeight = outRect.height();
            if (screenHeight > 0) {
                int height = screenHeight;

                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params.height != height && height > 0) {
                    //高度不同刷新
                    params.height = height;
                    contentView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Returns a translated copy and leaves the caller's event unchanged. It adds the scroll offset
     * to get content coordinates, then subtracts the target's position, which getLeft and getTop
     * give relative to its parent, so the target is taken to sit directly in the content child.
     * Example: scrollY 400, tabContent top 600 and touch y 300 give y 100 inside tabContent.
     */
    private MotionEvent offsetEvent(MotionEvent ev, View offsetView) {
        MotionEvent newEvent = MotionEvent.obtain(ev);
        newEvent.offsetLocation(this.getScrollX() - offsetView.getLeft(), this.getScrollY() - offsetView.getTop());
        return newEvent;
    }

    /**
     * True when the content child's measured height fits above the visible bottom edge. Example:
     * child 2000, view height 800 and scrollY 1200 give 2000 <= 2000, so true; a child shorter
     * than the view always counts as at the bottom.
     */
    private boolean isBottomReached() {
        return getChildAt(0).getMeasuredHeight() <= (getHeight() + getScrollY());
    }

    public void setmInnerScrollTools(InnerScrollTool mInnerScrollTool) {
        this.innerScrollTool = mInnerScrollTool;
    }

    /**
     * A set InnerScrollTool takes priority. For a ListView only the first visible position is
     * checked, so a first row that is partly scrolled out of view still counts as top. Any other
     * child without a tool never counts as top, so dragging down from the bottom keeps feeding
     * tabContent.
     */
    private boolean isContainerAtTop() {
        if (innerScrollTool != null)
            return innerScrollTool.isAtTop();
        else if (scrollableChild instanceof ListView) {
            return ((ListView) scrollableChild).getFirstVisiblePosition() <= 0;
        }

        return false;
    }

    /**
     * Depth-first search in child order that returns the first shown ScrollView, ListView or
     * WebView, the container itself included. Hidden subtrees and children that are not ViewGroups
     * are skipped, and null is returned when nothing matches.
     */
    public ViewGroup findShownScrollableView(ViewGroup container) {
        if ((container != null) && container.isShown()) {
            if ((container instanceof ScrollView) ||
                    (container instanceof ListView) ||
                    (container instanceof WebView)) {
                return container;
            }

            for (int childIndex = 0, childCount = container.getChildCount(); childIndex < childCount; ++childIndex) {
                View child = container.getChildAt(childIndex);
                if (child instanceof ViewGroup) {
                    ViewGroup scrollableView = findShownScrollableView((ViewGroup) child);
                    if (scrollableView != null) {
                        return scrollableView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Listeners fire each time the scroll position changes to exactly (0, 0), before ScrollView's
     * own handling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (l == 0 && t == 0 && scrollListeners != null) {
            for (ScrollListener scrollListener : scrollListeners) {
                scrollListener.onScrollTop();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Returning 0 stops ScrollView from scrolling by itself to bring a focused or requested child
     * rectangle into view.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * Reports DOWN, MOVE and UP to touchListener. DOWN and UP are also reported from
     * onInterceptTouchEvent, so a listener can receive them twice in one gesture. Exceptions from
     * ScrollView's handling are printed, and the event is then reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null)
                    touchListener.onTouchMove(ev);
                break;
        }
        boolean rst = false;
        try {
            rst = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * 滚动触发的监听
     */
    public interface ScrollListener {
        void onScrollTop();
    }

    /**
     * Lets the owner say whether the inner content is at its top; isContainerAtTop uses it in
     * place of the ListView check.
     */
    public interface InnerScrollTool {
        public boolean isAtTop();
    }

    public interface TouchListener {
        public void onTouchUp(MotionEvent ev);

        public void onTouchMove(MotionEvent ev);

        public void onTouchDown(MotionEvent ev);

    }

    /**
     * 撤销autoFocus对控件的影响
     **/
    private boolean focusDisabled = false;

    /**
     * Nothing in this class clears the flag once it is set.
     */
    public void setDisableEnableRequestFocusInDescendants() {
        focusDisabled = true;
    }

    /**
     * With the flag set, this returns true and skips the default search, so no descendant is given
     * focus through this path.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return focusDisabled || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
