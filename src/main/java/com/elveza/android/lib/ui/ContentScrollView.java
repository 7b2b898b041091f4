/*
 * Coordinates vertical drags between this outer scroll view and one vertically scrollable view
 * inside the bottom container, so that a single gesture can pass from one to the other. Every
 * event goes through handleTouchEvent. On DOWN it locates the inner scroller and records where the
 * finger landed. On each MOVE it decides whether this view or the inner scroller receives the
 * stream, and it sends synthetic CANCEL and DOWN events when ownership changes. onLayout sizes the
 * container to this view's height minus bottomClipHeight, and isContainerAtTop checks for the
 * scroll offset that brings the container fully into view. A direct EMPtrLayout parent is told
 * when to stop intercepting.
 */
package com.elveza.android.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.lib.content.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;

public class ContentScrollView extends NestedScrollView {
    /**
     * The vertically scrollable descendant of bottomContainer that drags are handed to. It is
     * searched for again on DOWN when it is missing or no longer visible, and it stays null if no
     * candidate exists.
     */
    private View scrollableChild;
    /**
     * Current owner of the move stream, either this view or scrollableChild. It is reset to this
     * on every DOWN, and any event that reaches the end of handleTouchEvent is routed by it.
     */
    private View touchTarget = this;
    /**
     * Found by bottomContainerId after inflation. While it is null, every event takes the plain
     * NestedScrollView path.
     */
    private ViewGroup bottomContainer;
    /**
     * Shared scratch rectangle for getGlobalVisibleRect calls in DOWN handling and in
     * findScrollableChild, so its content is only meaningful right after each call.
     */
    private Rect visibleRect;

    /**
     * True when the DOWN point lay inside the visible screen area of scrollableChild; when false,
     * the whole gesture scrolls only this view.
     */
    private boolean inChildRect = false;
    private float downX;
    private float downY;
    /**
     * Raw Y of the previous event, used to get the direction of each single move step.
     */
    private float lastY;
    /**
     * Direction locks for the gesture: the first lock set after the slop is crossed blocks the
     * other until the next DOWN.
     */
    private boolean isVerticalScrolling = false;
    private boolean isHorizontalScrolling = false;

    /**
     * Serves both as the threshold for the direction locks and as the offset for synthetic DOWN
     * events.
     */
    private int touchSlop;

    private EMPtrLayout ptrLayout;

    public ScrollListener onScrollListener;
    /**
     * Raw Y where the last hand-off happened, or -1 when there was none this gesture.
     */
    private float interceptRawY = -1;
    /**
     * Default container id, replaced by the bottomContainerId attribute when the layout supplies
     * one.
     */
    private int bottomContainerId = R.id.screen_container;

    /**
     * 用于裁剪bottomContainer的高度
     */
    private int bottomClipHeight = 0;

    public ContentScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        visibleRect = new Rect();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContentScrollView);
            bottomContainerId = array.getResourceId(R.styleable.ContentScrollView_bottomContainerId, R.id.screen_container);
            array.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from the routing logic is logged and the event is reported as not handled
        // instead of propagating out of dispatch.
        try {
            return handleTouchEvent(ev);
        } catch (Exception e) {
            Logger2.error("DsyScrollView", "handleTouchEvent failed", e);
        }
        return false;
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        if (bottomContainer == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isVerticalScrolling = false;
                isHorizontalScrolling = false;
                // 如果bottomContainer显示，且scrollableChild未显示在窗口内，才重新寻找notifyDataSetChanged之后adapter可能变化，childAt的子view需要重新获取
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    if (scrollableChild == null || !scrollableChild.isShown() || !scrollableChild.getGlobalVisibleRect(visibleRect)) {
                        scrollableChild = findScrollableChild(bottomContainer);
                    }
                }
                downX = ev.getRawX();
                // Raw coordinates are kept so the DOWN point can be compared with the global
                // visible rectangle filled below.
                downY = lastY = ev.getRawY();
                touchTarget = this;
                interceptRawY = -1;
                inChildRect = scrollableChild != null && scrollableChild.getGlobalVisibleRect(visibleRect) && visibleRect.contains((int) downX, (int) downY);

                // When this view is at scroll 0 and the finger is on an inner scroller that is
                // already scrolled down, the EMPtrLayout parent is told not to intercept, so a
                // downward drag can scroll the inner view back first. In every other case
                // interception is allowed again.
                if (getScrollY() == 0 && scrollableChild != null && scrollableChild.canScrollVertically(-1) && inChildRect) {
                    requestParentDisallowIntercept(true);
                } else {
                    requestParentDisallowIntercept(false);
                }
                // Clears a disallow flag left by an earlier horizontal gesture so this view may
                // intercept again.
                requestDisallowInterceptTouchEvent(false);
                Logger2.debug("DsyScrollView", "-------MotionEvent.ACTION_DOWN---------");
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getRawY();
                float diffX = ev.getRawX() - downX;
                float diffY = currentY - downY;
                float absDiffX = Math.abs(diffX);
                float absDiffY = Math.abs(diffY);
                // Example with touchSlop 8: a move of dx 3, dy 12 locks vertical. A move of dx 12,
                // dy 3 locks horizontal and stops both this view and the parent from intercepting,
                // which leaves the gesture to the view under the finger.
                if (absDiffY > absDiffX && absDiffY > touchSlop) {
                    if (!isHorizontalScrolling && !isVerticalScrolling) {
                        isVerticalScrolling = true;
                        Logger2.debug("DsyScrollView", "mIsVerticalScrolling");
                    }
                } else if (absDiffX > absDiffY &&
                        absDiffX > touchSlop && !isVerticalScrolling && !isHorizontalScrolling) {
                    isHorizontalScrolling = true;
                    requestParentDisallowIntercept(true);
                    requestDisallowInterceptTouchEvent(true);
                    Logger2.debug("TEST", "mIsHorizontalScrolling");
                }

                // 水平滑动事件透传给子View
                if (!isVerticalScrolling) {
                    Logger2.debug("DsyScrollView", "!mIsVerticalScrolling");
                    return super.dispatchTouchEvent(ev);
                }
                Logger2.debug("DsyScrollView", "mIsVerticalScrolling :" + isVerticalScrolling + " ，mIsHorizontalScrolling :" + isHorizontalScrolling);
                // Direction is in scroll terms: the finger moving down (lastY 400 to currentY 410)
                // gives -1, toward the content start. The finger moving up gives 1, and no change
                // gives 0, which never triggers a hand-off.
                int direction = currentY - lastY == 0 ? 0 : (currentY - lastY > 0 ? -1 : 1);
                lastY = currentY;
                if (scrollableChild == null || !inChildRect) {//表示手指触摸点是在下方组件外区域内滑动，只允许容器滑动，直接分发给super
                    touchTarget = this;
                    return super.dispatchTouchEvent(ev);
                }
                if (touchTarget == scrollableChild) {
                    if ((direction == -1 && !scrollableChild.canScrollVertically(-1))//手指向下滑动，但子组件无法向下滑动，所以事件交给容器处理
                            || (direction == 1 && !isContainerAtTop())) {//手指向上滑动，且容器可以向上滑
                        // Hand-off to this view: the child stream gets a CANCEL converted to
                        // container coordinates, then this view gets a synthetic DOWN so a fresh
                        // drag begins, then the real move.
                        interceptRawY = ev.getRawY();
                        requestParentDisallowIntercept(true);
                        // The copy is reused for the CANCEL and then the DOWN.
                        // offsetEventToContainer makes its own copy, so cancelEvent stays in this
                        // view's coordinates.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);//取消子组件的子view正在滑动的动画
                        bottomContainer.dispatchTouchEvent(offsetEventToContainer(cancelEvent));
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        // The DOWN is shifted touchSlop + 1 against the finger's motion, e.g. 9 px
                        // above it for touchSlop 8 and direction -1, so the real move is already
                        // past the slop and scrolls at once.
                        cancelEvent.offsetLocation(0, direction == -1 ? -touchSlop - 1 : touchSlop + 1);//DOWN事件的点落在支持滑动子view的滑区内
                        super.dispatchTouchEvent(cancelEvent);
                        touchTarget = this;
                        return super.dispatchTouchEvent(ev);
                    }
                } else {
                    //当前由容器处理，子组件可继续滑动时把事件转交给子组件
                    if ((direction == -1 && scrollableChild.canScrollVertically(-1))
                            || (direction == 1 && isContainerAtTop() && scrollableChild.canScrollVertically(1))) {
                        // Reverse hand-off: this view gets the CANCEL, the child gets the shifted
                        // DOWN, and then the current move, both converted to container
                        // coordinates.
                        interceptRawY = ev.getRawY();
                        requestParentDisallowIntercept(true);
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);//取消容器正在滑动的动画
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        cancelEvent.offsetLocation(0, direction == -1 ? -touchSlop - 1 : touchSlop + 1);
                        bottomContainer.dispatchTouchEvent(offsetEventToContainer(cancelEvent));
                        touchTarget = scrollableChild;
                        return bottomContainer.dispatchTouchEvent(offsetEventToContainer(ev));
                    }
                }
                // No hand-off on this step; routing by touchTarget below decides the receiver.
                break;

            case MotionEvent.ACTION_UP:
                Logger2.debug("DsyScrollView", "-------MotionEvent.ACTION_UP---------");
                // An UP within touchSlop of the last hand-off point becomes a CANCEL. For example,
                // with touchSlop 8, a hand-off at raw Y 500 and an UP at 505 do not complete as a
                // tap on whichever view now owns the stream.
                if (interceptRawY != -1 && Math.abs(ev.getRawY() - interceptRawY) <= touchSlop) {
                    interceptRawY = -1;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger2.debug("DsyScrollView", "-------MotionEvent.ACTION_CANCEL---------");
                break;

        }
        // DOWN, UP, CANCEL and moves without a hand-off all reach this point and go to the current
        // owner.
        if (touchTarget == scrollableChild) {
            return bottomContainer.dispatchTouchEvent(offsetEventToContainer(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isContainerAtTop() {
        // Example: with the container top at 600 and a clip of 100, only scrollY 500 counts; any
        // other offset, above or below, returns false.
        return getScrollY() == bottomContainer.getTop() - bottomClipHeight;
    }

    /**
     * Returns a copy moved from this view's coordinates into the container's by adding the scroll
     * offset and subtracting the container position. For example, y 300 with scrollY 500 and
     * container top 600 becomes 200; the passed event is not changed.
     */
    private MotionEvent offsetEventToContainer(MotionEvent event) {
        MotionEvent targetEvent = MotionEvent.obtain(event);
        targetEvent.offsetLocation(getScrollX() - bottomContainer.getLeft(), getScrollY() - bottomContainer.getTop());
        return targetEvent;
    }

    public ViewGroup getBottomContainer() {
        return bottomContainer;
    }


    /**
     * Depth-first search that returns the first visible group that is a NestedScrollView,
     * ScrollView, ListView, WebView, or RecyclerView whose list is not horizontal, or null if none
     * matches. A group's children are searched only when the group itself does not qualify. A
     * NestedScrollView that is found has nested scrolling turned off.
     */
    private View findScrollableChild(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        if (viewGroup.isShown() && viewGroup.getGlobalVisibleRect(visibleRect)) {
            if (viewGroup instanceof NestedScrollView || viewGroup instanceof ScrollView
                    || viewGroup instanceof ListView
                    || viewGroup instanceof WebView
                    || (viewGroup instanceof RecyclerView && !isHorizontalList((RecyclerView) viewGroup))) {
                //如果是水平列表，则不能作为scrollableChild
                if (viewGroup instanceof NestedScrollView) {
                    ((NestedScrollView) viewGroup).setNestedScrollingEnabled(false);
                }
                return viewGroup;
            }
        }

        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                View scrollChild = findScrollableChild((ViewGroup) childView);
                if (scrollChild != null) {
                    return scrollChild;
                }
            }
        }
        return null;
    }

    /**
     * 判断RecyclerView是否是横向列表
     */
    private boolean isHorizontalList(RecyclerView recyclerView) {
        // Only LinearLayoutManager and its subclasses are checked; any other manager, or none,
        // counts as vertical.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the container as tall as this view minus the clip, e.g. 1000 - 100 = 900.
        // requestLayout runs only when the height differs, so a matching layout does not request
        // another pass.
        if (bottomContainer != null && bottomContainer.getLayoutParams().height != b - t - bottomClipHeight) {
            bottomContainer.getLayoutParams().height = b - t - bottomClipHeight;
            bottomContainer.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation because the container is a descendant. If no view has this id,
        // bottomContainer stays null and touch coordination is off.
        bottomContainer = (ViewGroup) findViewById(bottomContainerId);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the direct parent is checked; an EMPtrLayout higher up is not used.
        if (getParent() != null && getParent() instanceof EMPtrLayout) {
            ptrLayout = (EMPtrLayout) getParent();
        }
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        if (ptrLayout != null) {
            ptrLayout.setDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void scrollToTop() {
        // Posts separate tasks that reset this view and, for a ListView or RecyclerView child,
        // jump to the first item. Each task checks the child type again because scrollableChild
        // may be replaced before it runs. Other child types are left where they are.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
        if (scrollableChild == null) {
            return;
        }

        if (scrollableChild instanceof ListView) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollableChild instanceof ListView) {
                        ((ListView) scrollableChild).setSelection(0);
                    }
                }
            });
        } else if (scrollableChild instanceof RecyclerView) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollableChild instanceof RecyclerView) {
                        ((RecyclerView) scrollableChild).scrollToPosition(0);
                    }
                }
            });
        }
    }

    /**
     * 裁剪bottomContainer的高度
     *
     * @param height 裁剪高度
     */
    public void clipBottomContainerHeight(int height) {
        // Only a changed value triggers a layout pass, in which onLayout applies the new container
        // height.
        if (bottomClipHeight != height) {
            bottomClipHeight = height;
            requestLayout();
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        onScrollListener = listener;
    }

    public interface ScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }
}
