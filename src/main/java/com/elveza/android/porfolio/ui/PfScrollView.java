/*
 * Nests a header above a one-screen container that holds a ListView, and passes a single drag
 * between the outer scroll and the list. The layout must contain top_container and
 * screen_container, because touch handling uses both without null checks. onLayout makes the
 * screen container as tall as this view, so the outer scroll ends once the header is off screen.
 * dispatchTouchEvent chooses a target on DOWN. On MOVE it can switch that target by sending a
 * CANCEL to the old side and a synthetic DOWN to the new one, and it tells an EMPtrLayout parent
 * whether it may intercept.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.porfolio.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;

public class PfScrollView extends ScrollView {
    private ViewGroup screenContainer;
    private View topContainer;
    private ListView listView;
    private View touchTarget = PfScrollView.this;
    private EMPtrLayout ptrLayout;

    /**
     * True when the gesture began outside the list; the outer scroll then keeps every move of that
     * gesture.
     */
    private boolean touchOnTop = true;
    private int touchSlop;
    /**
     * Raw screen coordinates; savedTouchY is -1 until a handoff between the two sides records
     * where it happened.
     */
    private float downX, downY, lastY, savedTouchY = -1;

    public PfScrollView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public PfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public PfScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    /**
     * Returns the direction passed to canScrollVertically: a finger moving down gives -1, one
     * moving up gives 1, no movement gives 0. For example, lastY 500 and nowY 520 give -1.
     */
    private int getScrollDirection(float nowY) {
        if (nowY - lastY == 0) {
            return 0;
        } else if (nowY - lastY > 0) {
            // 手指往下移动
            return -1;
        } else {
            // 手指往上移动
            return 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list is looked up lazily, and again whenever the cached one is missing or no longer
        // shown.
        if(screenContainer.getVisibility() == View.VISIBLE &&
                (listView == null || listView.isShown() == false)) {
            listView = findScrollableListView(screenContainer);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                updateTouchTarget();
                // Even a press on the list stays with the outer view until the header has scrolled
                // fully off. touchOnTop stays false in that case, so a later MOVE can still hand
                // the gesture over.
                if (isScrolledToEnd() == false) {
                    touchTarget = PfScrollView.this;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getRawY();
                int dir = getScrollDirection(nowY);
                lastY = nowY;

                int nowScrollY = getScrollY();

                // While part of the header is still showing, or if the gesture began outside the
                // list, the outer scroll handles the move.
                if ((isTopVisible() && nowScrollY < topContainer.getMeasuredHeight()) || touchOnTop) {
                    touchTarget = PfScrollView.this;
                    return super.dispatchTouchEvent(ev);
                }

                if (listView != null && touchTarget == listView) {
                    // 手指上滚时，只有列表下拉到底的时候才能滚动Scrollview
                    if (listView.canScrollVertically(dir)) {
                        setParentDisallowIntercept(true);
                        return screenContainer.dispatchTouchEvent(ev);
                    }
                    // A downward finger with the list already at its top hands the gesture back to
                    // the outer scroll. The other cases fall through to the dispatch at the end,
                    // which still sends the event to the list.
                    if (dir == -1) {
                        savedTouchY = ev.getRawY();
                        setParentDisallowIntercept(false);
                        // The CANCEL stops the list from scrolling along with the outer view; the
                        // copy then becomes a DOWN so the ScrollView starts a fresh drag from this
                        // point.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        // 向上滚动时，让列表取消touch事件，避免列表和触发事件都滚动了
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        screenContainer.dispatchTouchEvent(cancelEvent);

                        // 再次模拟DOWN事件让ScrollView滚动
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(cancelEvent);
                        touchTarget = PfScrollView.this;
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    // The reverse handoff happens once the header is off screen and the list can
                    // move the same way: the outer scroll is cancelled, the list gets a synthetic
                    // DOWN, and the EMPtrLayout parent is kept from intercepting.
                    if (isScrolledToEnd() && listView != null && listView.canScrollVertically(dir)) {
                        savedTouchY = ev.getRawY();
                        setParentDisallowIntercept(true);
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        screenContainer.dispatchTouchEvent(event);
                        touchTarget = listView;
                        return screenContainer.dispatchTouchEvent(ev);
                    } else {
                        touchTarget = PfScrollView.this;
                        return super.dispatchTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a handoff, the synthetic DOWN followed by this UP could act as a tap. If
                // the finger moved no more than touchSlop since then, the UP becomes a CANCEL; for
                // example, savedTouchY 800, an UP at 810 and a slop of 24 give a CANCEL.
                if(savedTouchY != -1) {
                    float dy = Math.abs(ev.getRawY() - savedTouchY);
                    if(dy <= touchSlop) {
                        savedTouchY = -1;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
        }

        if (touchTarget == PfScrollView.this) {
            return super.dispatchTouchEvent(ev);
        } else if (touchTarget == listView) {
            return screenContainer.dispatchTouchEvent(ev);
        } else {
            // Reached when touchTarget still holds a list that a new lookup has replaced in
            // listView; that old list gets the event directly.
            return touchTarget.dispatchTouchEvent(ev);
        }
    }

    private boolean isScrolledToEnd() {
        // With the header hidden there is nothing for the outer view to scroll, so it counts as at
        // the end; otherwise only a scrollY exactly equal to the header height counts.
        if (isTopVisible() && getScrollY() != topContainer.getMeasuredHeight()) {
            return false;
        }
        return true;
    }

    private void updateTouchTarget() {
        Rect rect = new Rect();
        if (listView != null && listView.getGlobalVisibleRect(rect)
                && rect.contains((int) downX, (int) downY)) {
            touchTarget = listView;
            touchOnTop = false;
        } else {
            touchTarget = PfScrollView.this;
            touchOnTop = true;
        }
    }

    /**
     * Depth-first search for the first ListView that is shown. If none is found, listView stays
     * null, every DOWN targets this view, and all moves go to the outer scroll.
     */
    private ListView findScrollableListView(ViewGroup group) {
        if (group == null) {
            return null;
        }

        if (group instanceof ListView && group.isShown()) {
            return (ListView) group;
        }

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                ListView listView = findScrollableListView((ViewGroup) child);
                if (listView != null) {
                    return listView;
                }
            }
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Keeps the screen container one viewport tall, so once the header scrolls off, the
            // container fills the view.
            screenContainer.getLayoutParams().height = b - t;
            screenContainer.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topContainer = findViewById(R.id.top_container);
        screenContainer = (ViewGroup)findViewById(R.id.screen_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct EMPtrLayout parent is kept; otherwise setParentDisallowIntercept does
        // nothing.
        if (getParent() != null && getParent() instanceof EMPtrLayout) {
            ptrLayout = (EMPtrLayout) getParent();
        }
    }

    private void setParentDisallowIntercept(boolean disallow) {
        if (ptrLayout != null) {
            ptrLayout.setDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Returns both the outer scroll and the current list to their first positions.
     */
    public void resetScroll() {
        this.scrollTo(0,0);
        if(listView != null) {
            listView.setSelection(0);
        }
    }

    private boolean isTopVisible() {
        return topContainer.getVisibility() == View.VISIBLE;
    }
}
