/*
 * Routes each touch gesture among an article WebView, a vertical scroller inside a bottom
 * container, and this NestedScrollView itself, so one drag can pass from the web content to the
 * outer scroll and on to the list below. On ACTION_DOWN it finds the WebView and the container's
 * scrollable child, then picks a target from the press point and the outer scroll offset. On each
 * move, once the current target can go no further in the drag direction, it hands the gesture to
 * another view with a CANCEL/DOWN pair. onLayout sizes the container to this view's height minus a
 * height set by clipBottomContainerHeight, and posted helpers jump between the top and the
 * container, saving the WebView offset in mArticlePosition.
 */
package com.elveza.android.news.article.ui;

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

import com.elveza.android.content.R;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

/**
 * 内容滚动View
 */
public class NewsScrollView extends NestedScrollView {

    /**
     * Raw screen coordinates of the press and of the previous move; each move compares against
     * lastY to get the drag direction.
     */
    private float downX, downY, lastY;

    // 文章内容可滚动控件
    private View targetView = this;
    /**
     * scrollableView is the first vertical scroller found in the container and is searched for
     * again once it is no longer shown; webView is searched for once, on the first press or
     * layout. targetView, which is one of these two or this view, receives the rest of the current
     * gesture.
     */
    private View scrollableView, webView;
    /**
     * Set only when the direct parent is an EMPtrLayout.
     */
    private EMPtrLayout ptrLayout;

    /**
     * -1 means no pending tap; ACTION_UP within touchSlop of this Y is turned into ACTION_CANCEL.
     */
    private float pendingTapY = -1;

    private int touchSlop;

    /**
     * This view's own height, recorded by the last onLayout that resized the container.
     */
    private int webHeight = 0;

    /**
     * Defaults to screen_container and can be overridden by the bottomContainerId XML attribute.
     */
    private int bottomContainerId = R.id.screen_container;
    private ViewGroup contentContainer;
    /**
     * Pixels taken off this view's height when sizing the container; changed through
     * clipBottomContainerHeight.
     */
    private int bottomContainerHeight = 0;
    /**
     * Scratch rectangle shared by the visibility checks, so they allocate nothing.
     */
    private Rect visibleRect = new Rect();

    /**
     * Every constructor reads the touch slop; the attribute lookup is skipped when attrs is null.
     */
    public NewsScrollView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NewsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NewsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public int getWebHeight() {
        return webHeight;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentScrollView);
            // Falls back to screen_container when the attribute is absent from the layout.
            bottomContainerId = a.getResourceId(R.styleable.ContentScrollView_bottomContainerId, R.id.screen_container);
            a.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown during routing is logged and the event is reported as not handled,
        // so it does not propagate to the window.
        try {
            return handleTouchEvent(ev);
        } catch (Exception ex) {
            Logger3.logException("NewsScrollView", "dispatchTouchEvent", ex);
        }
        return false;
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.debug("NewsScrollView", "-------MotionEvent.ACTION_DOWN---------");
                ensureWebView();
                // Without a container or a WebView there is nothing to hand off to, so plain
                // NestedScrollView behaviour applies and targetView is left unchanged.
                if (contentContainer == null || webView == null) {
                    return super.dispatchTouchEvent(ev);
                }
                //根据底部容器的可见性 查找可以滚动的view
                if (contentContainer.getVisibility() == View.VISIBLE) {
                    Logger2.debug("NewsScrollView", "ACTION_DOWN 1111");
                    // Keeps the cached scroller while it is shown and partly on screen; otherwise
                    // searches the container again, which may return null.
                    if (scrollableView == null || !scrollableView.isShown() || !scrollableView.getGlobalVisibleRect(visibleRect)) {
                        //从父view 查找可以滚动的view
                        scrollableView = findScrollableView(contentContainer);
                    }
                }
                downX = ev.getRawX();
                downY = lastY = ev.getRawY();

                // Must run after downX and downY are set, because the target is chosen by whether
                // the press point lies inside each view.
                updateTargetView();

                break;
            case MotionEvent.ACTION_MOVE:
                Logger2.debug("NewsScrollView", "-------MotionEvent.ACTION_MOVE---------");
                if (contentContainer == null || webView == null) {
                    break;
                }
                final float moveY = ev.getRawY();
                // vDirection follows canScrollVertically: finger moving from rawY 500 to 520 gives
                // -1 (content toward its top), from 520 to 500 gives 1, and no change gives 0.
                int vDirection = 0;
                if (moveY != lastY) {
                    vDirection = ev.getRawY() - lastY > 0 ? -1 : 1;
                }
                lastY = moveY;

                int scrollY = getScrollY();

                // Hand-offs from a child are only considered while the outer view sits at its top
                // or at least a WebView height down; in between, and whenever this view is the
                // target, dispatchMoveEvent decides.
                if ((scrollY <= 0 || scrollY >= webView.getHeight()) && targetView != this) {
                    if (targetView == webView) {
                        if (webView.canScrollVertically(vDirection)) {
                            Logger2.debug("NewsScrollView", "ACTION_MOVE mWebView 11111");
                            return webView.dispatchTouchEvent(ev);
                        }
                        // Multi-touch moves stay with the WebView even when it cannot scroll
                        // further, so its own multi-finger handling keeps receiving them.
                        if (ev.getPointerCount() > 1) {
                            //Android手机 多点触控的时候
                            Logger2.debug("NewsScrollView", "ACTION_MOVE mWebView 22222");
                            return webView.dispatchTouchEvent(ev);
                        }
                        // Finger moving up with the WebView already at its bottom: the outer view
                        // takes over and scrolls toward the container.
                        if (vDirection == 1) {
                            Logger2.debug("NewsScrollView", "ACTION_MOVE mWebView 33333");
                            // The CANCEL ends the WebView's gesture, and the same event recast as
                            // DOWN at the current point starts a fresh gesture in this view before
                            // the real move is passed on.
                            MotionEvent cancelEvent1 = MotionEvent.obtain(ev);
                            cancelEvent1.setAction(MotionEvent.ACTION_CANCEL);
                            webView.dispatchTouchEvent(cancelEvent1);
                            cancelEvent1.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(cancelEvent1);
                            targetView = this;
                            return super.dispatchTouchEvent(ev);
                        }
                        // Dragging toward the top with the WebView at its top: the move drops to
                        // the final routing and still goes to the WebView.
                        break;
                    }

                    if (targetView == scrollableView) {
                        //当前手指操作的是 可以滚动的View
                        if (scrollableView.canScrollVertically(vDirection)) {
                            Logger2.debug("NewsScrollView", "ACTION_MOVE mScrollableView 222222 ");
                            // The event is sent through the container with coordinates shifted
                            // into the container's space, so the container's own dispatch reaches
                            // the scroller.
                            return contentContainer.dispatchTouchEvent(toScrollableEvent(ev));
                        }
                        // Finger moving down with the list at its top: the list's gesture is
                        // cancelled and the outer view scrolls back toward the WebView.
                        if (vDirection == -1) {
                            //父布局全局滚动
                            Logger2.debug("NewsScrollView", "ACTION_MOVE mScrollableView 33333");
                            MotionEvent cancelEvent1 = MotionEvent.obtain(ev);
                            cancelEvent1.setAction(MotionEvent.ACTION_CANCEL);
                            contentContainer.dispatchTouchEvent(toScrollableEvent(cancelEvent1));
                            cancelEvent1.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(cancelEvent1);
                            targetView = this;
                            return super.dispatchTouchEvent(ev);
                        }
                        break;
                    }
                }
                // Reached when this view is the target, or the outer offset is between the two
                // edges.
                return dispatchMoveEvent(scrollY, vDirection, ev);
            case MotionEvent.ACTION_CANCEL:
                Logger2.debug("NewsScrollView", "-------MotionEvent.ACTION_CANCEL---------");
                break;
            case MotionEvent.ACTION_UP:
                Logger2.debug("NewsScrollView", "-------MotionEvent.ACTION_UP---------");
                if (pendingTapY != -1 && Math.abs(ev.getRawY() - pendingTapY) <= touchSlop) {
                    pendingTapY = -1;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }


        // Final routing for DOWN, CANCEL, UP and any move not returned above, using the target
        // chosen earlier in the gesture.
        if (targetView == this) {
            Logger2.debug("NewsScrollView", "ACTION_UP 111");
            return super.dispatchTouchEvent(ev);
        } else if (targetView == scrollableView) {
            //可以滚动的View直接调用
            Logger2.debug("NewsScrollView", "ACTION_UP 333");
            return contentContainer.dispatchTouchEvent(toScrollableEvent(ev));
        } else {
            Logger2.debug("NewsScrollView", "ACTION_UP 444");
            return targetView.dispatchTouchEvent(ev);
        }
    }

    // 根据当前滚动位置决定由webView、可滚动控件还是自身处理移动事件
    private boolean dispatchMoveEvent(int scrollY, int vDirection, MotionEvent ev) {
        // At the very top, a WebView that can still scroll this way takes over the gesture.
        if (scrollY == 0 && webView.canScrollVertically(vDirection)) {
            dispatchToWebView(ev);
            return webView.dispatchTouchEvent(ev);
        }
        // Scrolled exactly to the container's top, the scroller takes over if it can still move
        // this way; a null scroller skips this branch.
        if (scrollY == contentContainer.getTop() && scrollableView != null && scrollableView.canScrollVertically(vDirection)) {
            dispatchToScrollable(ev);
            return contentContainer.dispatchTouchEvent(toScrollableEvent(ev));
        }
        Logger2.debug("NewsScrollView", "ACTION_MOVE else  mTargetScrollableView.dispatchTouchEvent(ev) 3333");
        // Otherwise this view keeps or takes the gesture.
        targetView = this;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancels this view's gesture first, then gives the WebView a DOWN at the current point; the
     * caller then sends the move itself.
     */
    private void dispatchToWebView(MotionEvent ev) {
        MotionEvent cancelEvent = MotionEvent.obtain(ev);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancelEvent);
        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
        webView.dispatchTouchEvent(cancelEvent);
        targetView = webView;
        Logger2.debug("NewsScrollView", "ACTION_MOVE dispatchTouchEventToWebView");
    }

    /**
     * Same hand-off as dispatchToWebView but toward the container's scroller, with the DOWN
     * converted into container coordinates.
     */
    private void dispatchToScrollable(MotionEvent ev) {
        MotionEvent cancelEvent = MotionEvent.obtain(ev);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancelEvent);
        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
        contentContainer.dispatchTouchEvent(toScrollableEvent(cancelEvent));
        targetView = scrollableView;
        Logger2.debug("NewsScrollView", "ACTION_MOVE else  mScrollableView.dispatchTouchEvent(ev) 2222");
    }

    private void updateTargetView() {
        Rect rect = new Rect();
        // 根据按下位置选择接收触摸事件的控件
        if (scrollableView != null && scrollableView.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY) && getScrollY() == contentContainer.getTop()) {
            Logger2.debug("NewsScrollView", "mTargetScrollableView = " + scrollableView);
            targetView = scrollableView;
        } else if (webView.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY) && getScrollY() == 0) {
            Logger2.debug("NewsScrollView", "mTargetScrollableView = " + webView);
            targetView = webView;
        } else {
            Logger2.debug("NewsScrollView", "mTargetScrollableView = " + targetView);
            targetView = this;
        }
    }

    private MotionEvent toScrollableEvent(MotionEvent ev) {
        MotionEvent ret = MotionEvent.obtain(ev);
        // Converts from this view's coordinates to the container's: y plus scrollY minus container
        // top. With y 300, scrollY 1800 and top 1800, the container sees y 300.
        ret.offsetLocation(getScrollX() - contentContainer.getLeft(), getScrollY() - contentContainer.getTop());
        return ret;
    }

    private void ensureWebView() {
        if (webView == null) {
            // Searched once from this view; the result is cached for every later press and layout.
            webView = findWebView(this);
            webView.setFocusable(false);
        }
    }

    /**
     * Depth-first search returning the first WebView; it only descends into ViewGroup children,
     * which works because WebView is itself a ViewGroup.
     */
    private WebView findWebView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent instanceof WebView) {
            return (WebView) parent;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                WebView retWebView = findWebView((ViewGroup) child);
                if (retWebView != null) {
                    return retWebView;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first view that is shown, partly on screen and a vertical
     * scroller type; the container itself is returned if it qualifies.
     */
    private View findScrollableView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent.isShown()) {
            if (parent.getGlobalVisibleRect(visibleRect)
                    && (parent instanceof NestedScrollView
                    || parent instanceof ScrollView
                    || parent instanceof ListView
                    || parent instanceof WebView
                    || parent instanceof RecyclerView && !isHorizontalLayout((RecyclerView) parent))) {
                // Turns off nested scrolling on a found NestedScrollView, so it does not pass
                // nested scroll callbacks up to this view.
                if (parent instanceof NestedScrollView) {
                    ((NestedScrollView) parent).setNestedScrollingEnabled(false);
                }
                return parent;
            }
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                View retView = findScrollableView((ViewGroup) child);
                if (retView != null) {
                    return retView;
                }
            }
        }
        return null;
    }

    /**
     * Only LinearLayoutManager and its subclasses are checked; any other layout manager is treated
     * as vertical.
     */
    private boolean isHorizontalLayout(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 底部容器高度 = 视图高度 - 裁剪高度
        if (contentContainer != null && (changed || contentContainer.getLayoutParams().height != b - t - bottomContainerHeight)) {
            webHeight = b - t;
            ensureWebView();
            Logger2.debug("NewsScrollView", "mWebHeight = " + webHeight);
            contentContainer.getLayoutParams().height = webHeight - bottomContainerHeight;
            // The new height only takes effect in another layout pass, so both the WebView and
            // this view request one.
            webView.requestLayout();
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Done after inflation, when the container child exists to be found.
        contentContainer = (ViewGroup) findViewById(bottomContainerId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() != null && getParent() instanceof EMPtrLayout) {
            ptrLayout = (EMPtrLayout) getParent();
        }
    }


    /**
     * Posted so it runs after pending layout; returns the outer view to the top and restores the
     * WebView offset saved by scrollToBottom.
     */
    public void scrollToTop() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewReady()) {
                        return;
                    }

                    scrollTo(0, 0);
                    ((ArticleWebView) webView).setScrollY(mArticlePosition);
                    resetScrollPosition();
                } catch (Exception e) {
                    Logger3.logException("NewsScrollView","DsyDetail mWebView scrollToTop",e);
                }
            }
        });
    }


    /**
     * WebView scroll offset saved when jumping down to the container, restored by scrollToTop.
     */
    public int mArticlePosition;

    public void scrollToBottom() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewReady()) {
                        return;
                    }

                    // If the outer view is already scrolled, the saved offset is 0; otherwise the
                    // WebView's current offset is kept.
                    if (getScrollY() > 0) {
                        mArticlePosition = 0;
                    } else {
                        mArticlePosition = webView.getScrollY();
                    }
                    ((ArticleWebView) webView).scrollToBottom();

                    int top = contentContainer.getTop();
                    // Scrolls the outer view so the container's top meets the top of this view;
                    // skipped when the container starts at 0.
                    if (top > 0) {
                        scrollTo(0, top);
                    }

                    resetScrollPosition();
                } catch (Exception e) {
                    Logger3.logException("NewsScrollView","DsyDetail mWebView scrollToBottom",e);

                }
            }
        });
    }

    /**
     * Moves the outer offset into the WebView: with WebView offset 500 and outer offset 300, the
     * outer view goes to 0 and the WebView to 800.
     */
    public void scrollToTopLoadMore() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewReady()) {
                        return;
                    }

                    int lastPosition = webView.getScrollY();
                    int scrollViewY = getScrollY();

                    scrollTo(0, 0);
                    int all = lastPosition + scrollViewY;
                    Logger2.error("NewsScrollView", "mWebView).scrollTo lastPosition=" + lastPosition + ", scrollViewY = " + scrollViewY + ", all = " + all);
                    ((ArticleWebView) webView).setScrollY(all);
                    resetScrollPosition();
                } catch (Exception e) {
                    Logger3.logException("NewsScrollView","DsyDetail mWebView scrollToTopLoadMore",e);

                }
            }
        });
    }

    /**
     * Like scrollToBottom but leaves the WebView where it is and always saves its current offset.
     */
    public void scrollToBottomWithoutArticlePosition() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isWebViewReady()) {
                        return;
                    }

                    mArticlePosition = webView.getScrollY();

                    int top = contentContainer.getTop();
                    if (top > 0) {
                        scrollTo(0, top);
                    }

                    resetScrollPosition();
                } catch (Exception e) {
                    Logger3.logException("NewsScrollView","DsyDetail mWebView scrollToBottom",e);

                }
            }
        });
    }

    /**
     * False when there is no ArticleWebView, or when its context is an ArticleDetailBaseActivity
     * that is finishing; any other context counts as ready.
     */
    private boolean isWebViewReady() {
        if (webView == null || !(webView instanceof ArticleWebView)) {
            return false;
        }
        if (webView.getContext() instanceof ArticleDetailBaseActivity) {
            ArticleDetailBaseActivity activity = (ArticleDetailBaseActivity) webView.getContext();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
        }
        return true;

    }

    /**
     * Puts a ListView or RecyclerView scroller back at its first item; other scroller types are
     * left as they are.
     */
    private void resetScrollPosition() {
        if (scrollableView != null) {
            if (scrollableView instanceof ListView) {
                Logger2.debug("NewsScrollView", "((ListView) mScrollableView).setSelection(0);");
                ((ListView) scrollableView).setSelection(0);
            } else if (scrollableView instanceof RecyclerView) {
                Logger2.debug("NewsScrollView", "((RecyclerView) mScrollableView).setSelection(0);");
                ((RecyclerView) scrollableView).scrollToPosition(0);
            }
        }
    }

    /**
     * Requests layout only on a real change; onLayout then applies the new container height.
     */
    public void clipBottomContainerHeight(int height) {
        if (bottomContainerHeight != height) {
            bottomContainerHeight = height;
            requestLayout();
        }
    }

    /**
     * Forwards every outer scroll change to the listener, if one is set.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mArticleRootViewOnScrollListener != null) {
            mArticleRootViewOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public OnRootViewScrollListener mArticleRootViewOnScrollListener;

    /**
     * Replaces any previous listener; null stops forwarding.
     */
    public void setOnRootViewScrollListener(OnRootViewScrollListener l) {
        mArticleRootViewOnScrollListener = l;
    }

    public interface OnRootViewScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
