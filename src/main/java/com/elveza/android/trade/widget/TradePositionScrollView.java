/*
 * A ScrollView that decides, for each touch gesture, whether the events go to itself or to the
 * keyboard view passed to init. Events go to the keyboard only when the page is scrolled to the
 * bottom and the touch began inside the first shown ScrollView, ListView or WebView found under
 * the first child. dispatchTouchEvent keeps the previous raw coordinates to get the drag
 * direction. A downward, mostly vertical drag on a ListView already at its top is handed back to
 * the page, by sending CANCEL to the side losing the stream and a copied DOWN to the side gaining
 * it. Until init is called, every event gets plain ScrollView handling. Focus-driven
 * auto-scrolling is turned off, and scroll changes are forwarded to an optional listener.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

/**
 * 解决一键调仓键盘与整个页面的滑动关系
 * 1.滑动交易键盘在最底部
 * 2.可滑动的组件在交易键盘上面
 */
public class TradePositionScrollView extends ScrollView {

    /** 上一次触摸事件的rawY */
    private float lastRawY;
    /** 上一次触摸事件的rawX */
    private float lastRawX;

    /** 当前触摸事件计算结果,true表明往下滑动,false表明往上滑动 */
    private boolean movingDown;

    /** 标识触摸事件是否是在可以滑动的view上触发的 */
    private boolean touchInScrollable = false;
    /**
     * Whether the page was already at the bottom on ACTION_DOWN. If it was not, UP is turned into
     * CANCEL for the keyboard, so a drag that only reached the bottom partway through does not end
     * as a tap on a key.
     */
    private boolean atBottomOnDown = false;
    private EMPtrLayout ptrLayout;

    /**
     * Scratch rect reused by getGlobalVisibleRect calls so that no new object is created on each
     * event.
     */
    private Rect visibleRect = new Rect();
    private int[] location = new int[2];

    public void setmPtrLayout(EMPtrLayout ptrLayout) {
        this.ptrLayout = ptrLayout;
    }

    /**
     * Does nothing until setmPtrLayout has supplied an EMPtrLayout.
     */
    private void setInterceptDisallowed(boolean disallow) {
        if (this.ptrLayout != null) {
            this.ptrLayout.setDisallowInterceptTouchEvent(disallow); //是否禁止父viewgroup拦截滑动
        }
    }

    public TradePositionScrollView(Context context) {
        super(context);
    }

    public TradePositionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradePositionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传入交易键盘view
     */
    public void init(View view) {
        // Without this view, dispatchTouchEvent returns early and behaves as a plain ScrollView.
        this.childView = view;
    }

    private View childView;//交易键盘

    /**
     * Local coordinates of ACTION_DOWN. MOVE measures the total drag from these to judge whether
     * it is mostly vertical.
     */
    private int downY;

    private int downX;

    /** child view 是否正在滑动 */
    private boolean childDispatching;

    private View scrollableView;//可以滑动的view

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The cached view is searched for again whenever it is missing, hidden or fully off
        // screen, so a different scrollable view that becomes visible is picked up.
        if (scrollableView == null || !scrollableView.isShown() || !scrollableView.getGlobalVisibleRect(visibleRect)) {
            scrollableView = findShownScrollableView((ViewGroup) getChildAt(0));
            if (scrollableView == null || !scrollableView.isShown()) {
                return super.dispatchTouchEvent(ev);
            }
        }

        if (childView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Direction comes from the previous event, not from ACTION_DOWN, and a zero delta counts
        // as moving down.
        movingDown = (ev.getRawY() - lastRawY) >= 0;
        float dY = ev.getRawY() - lastRawY;
        float dX = ev.getRawX() - lastRawX;
        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();

        // getAction is not masked, so events from extra fingers match no case and reach the final
        // default dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                Rect touchedViewRect = new Rect();
                if (scrollableView.getGlobalVisibleRect(touchedViewRect) && touchedViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    touchInScrollable = true;
                }

                // Once this view has scrolled away from the top, the EMPtrLayout is asked not to
                // intercept, so it cannot take the drag. At scroll 0 it may intercept.
                if (getScrollY() != 0) {
                    setInterceptDisallowed(true);
                } else {
                    setInterceptDisallowed(false);
                }

                atBottomOnDown = isAtBottom();
                // At the bottom, a touch inside the scrollable view goes to the keyboard from the
                // first event. Otherwise the page itself scrolls.
                if (touchInScrollable && isAtBottom()) {
                    childDispatching = true;
                    return childView.dispatchTouchEvent(copyEvent(ev, childView));
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_MOVE:
                int disX = (int) (ev.getX() - downX);
                int disY = (int) (ev.getY() - downY);
                if (Math.abs(disX) > Math.abs(disY) * 2 && (disX <= 0 || childView.canScrollHorizontally(-1))) {
                    if (disX < 0 && childView.canScrollHorizontally(1)) {
                    }
                }
                // The bottom check runs again on every move, so a drag that scrolls the page to
                // the bottom starts feeding the keyboard partway through.
                boolean atBottom = isAtBottom();
                if (touchInScrollable && atBottom) {
                    // Example: the page is at the bottom and the list shows its first row flush at
                    // the top. The finger moves 30px down and 5px across, so the gesture returns
                    // to the page, which scrolls up.
                    if (movingDown && isListViewAtTop() && Math.abs(disY) > Math.abs(disX)) {

                        // The keyboard's CANCEL clears its pressed state. The DOWN built from the
                        // same event starts the page's own drag at the current finger position.
                        if (childDispatching) {
                            MotionEvent copyEvent = MotionEvent.obtain(ev);
                            copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                            childView.dispatchTouchEvent(copyEvent);
                            childDispatching = false;

                            copyEvent.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(copyEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    } else {
                        if (!childDispatching) {
                            // This mirrors the branch above: the page is cancelled and the
                            // keyboard starts a fresh gesture here.
                            MotionEvent copyEvent = MotionEvent.obtain(ev);
                            copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(copyEvent);
                            childDispatching = true;

                            copyEvent.setAction(MotionEvent.ACTION_DOWN);
                            childView.dispatchTouchEvent(copyEvent(copyEvent, childView));
                        }

                        return childView.dispatchTouchEvent(copyEvent(ev, childView));
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchInScrollable && isAtBottom()) {
                    // Example: the touch began with scrollY 300 and range 500, then reached the
                    // bottom during the drag. The keyboard receives CANCEL instead of UP.
                    if (!atBottomOnDown) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    return childView.dispatchTouchEvent(copyEvent(ev, childView));
                } else {
                    return super.dispatchTouchEvent(ev);
                }

        }
        // Reached for any action the switch does not match.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Example: child height 1500, own height 1000, no padding, so the range is 500 and scrollY 500
     * counts as the bottom. Content shorter than the view gives range 0, so the view is always at
     * the bottom.
     */
    private boolean isAtBottom() {
        return getScrollY() >= getScrollRange();
    }

    /**
     * Depth-first and pre-order. The first visible ScrollView, ListView or WebView wins, and the
     * node passed in can itself be the result. As a side effect this overwrites visibleRect.
     */
    public ViewGroup findShownScrollableView(ViewGroup parent) {
        if (parent == null || !parent.isShown()) {
            return null;
        }
        if (parent instanceof ScrollView || parent instanceof ListView || parent instanceof WebView) {
            if (parent.getGlobalVisibleRect(visibleRect))
                return parent;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                ViewGroup scrollableView = findShownScrollableView((ViewGroup) childAt);
                if (scrollableView != null)
                    return scrollableView;
            }
        }
        return null;
    }

    /**
     * Only a ListView on its first item with nothing left above can return true. A ScrollView or
     * WebView always gives false, so at the bottom every drag on them stays with the keyboard.
     */
    private boolean isListViewAtTop() {
        if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getFirstVisiblePosition() <= 0 && !listView.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a fresh copy of ev with unchanged coordinates, so the keyboard receives its own
     * event object.
     */
    private MotionEvent copyEvent(MotionEvent ev, View target) {
        return MotionEvent.obtain(ev);
    }

    /**
     * Same depth-first search, limited to ListView, with no visible-rect check.
     */
    public ListView findChildListView(ViewGroup parent) {
        if (parent == null || !parent.isShown()) {
            return null;
        }
        if (parent instanceof ListView) {
            return (ListView) parent;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                ListView scrollableView = findChildListView((ViewGroup) childAt);
                if (scrollableView != null)
                    return scrollableView;
            }
        }
        return null;
    }

    /**
     * The distance the first child overhangs the padded viewport, floored at 0.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0,
                    child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Once set by setDisableEnableRequestFocusInDescendants, nothing in this class clears it.
     */
    private boolean focusDisabled = false;

    public void setDisableEnableRequestFocusInDescendants() {
        this.focusDisabled = true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // When set, the call reports focus as handled without offering it to any descendant.
        return focusDisabled || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private OnScrollChangeListener scrollChangeListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener receives the same four values, after the superclass has handled them.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops ScrollView from scrolling a focused or requested child rectangle into
        // view, so focusing a field never moves the page.
        return 0;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        public void onScroll(int x, int y, int oldX, int oldY);
    }
}
