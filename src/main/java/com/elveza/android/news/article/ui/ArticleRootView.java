/*
 * A ScrollView that stacks two panes, each as tall as the view: a container for the article
 * WebView on top, and a second screen holding a comment container. On every touch it decides
 * whether the outer scroll view, that WebView, or the first ListView found in the second screen
 * gets the gesture. dispatchTouchEvent looks up the inner views lazily and picks a target on
 * ACTION_DOWN through resolveTouchTarget. During moves it hands the gesture between the root and
 * an inner view by sending a cancel to the old one and a synthetic down to the new one. Scroll
 * changes are passed to an optional listener.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.news.R;

public class ArticleRootView extends ScrollView{
    private WebView articleWebView;
    private FrameLayout webViewContainer;
    private LinearLayout secondScreen;
    private FrameLayout container;
    private ListView listView;
    private int rootHeight;
    /**
     * The signs follow canScrollVertically: SCROLL_DOWN asks whether content below can be shown,
     * which happens when the finger moves up. SCROLL_UP asks about content above, which happens
     * when the finger moves down.
     */
    private final int SCROLL_DOWN = 1;
    private final int SCROLL_UP = -1;
    /**
     * The view that receives the current gesture: this view, articleWebView or listView.
     */
    private View touchTarget = this;
    private float downX, downY, lastY;
    /**
     * Set on every ACTION_DOWN. It is true when the touch landed on neither inner view, and then
     * every move of that gesture stays with the root scroll view.
     */
    private boolean rootConsumesTouch = true;

    public ArticleRootView(Context context) {
        super(context);
        initViews(context);
    }

    public ArticleRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ArticleRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout firstLayout = new LinearLayout(context);
        firstLayout.setOrientation(LinearLayout.VERTICAL);
        firstLayout.setLayoutParams(layoutParam);
        webViewContainer = new FrameLayout(context);
        webViewContainer.setId(R.id.news_webview_container);
        webViewContainer.setLayoutParams(layoutParam);
        firstLayout.addView(webViewContainer);

        secondScreen = new LinearLayout(context);
        secondScreen.setOrientation(LinearLayout.VERTICAL);
        secondScreen.setLayoutParams(layoutParam);
        //add comment container
        container = new FrameLayout(context);
        container.setId(R.id.news_comment_container);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Views inside the comment container cannot take focus.
        container.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        secondScreen.addView(container);
        firstLayout.addView(secondScreen);
        addView(firstLayout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On a size change, both panes get the root's height. For example, a root 1920 px tall
        // gives two 1920 px panes, and the second screen's top becomes 1920, the scroll offset at
        // which the comments fill the view.
        if (changed) {
            rootHeight = b - t;
            webViewContainer.getLayoutParams().height = rootHeight;
            secondScreen.getLayoutParams().height = rootHeight;

            webViewContainer.requestLayout();
            secondScreen.requestLayout();
        }
    }



    // Find the first ListView in the view tree
    private ListView findListView(ViewGroup vg) {
        if (vg == null) {
            return null;
        }
        if (vg instanceof ListView) {
            return (ListView) vg;
        }

        ListView listView = null;
        int childCount = vg.getChildCount();
        for (int i=0;i<childCount;i++) {
            View v = vg.getChildAt(i);

            if (v instanceof ViewGroup) {
                listView =findListView((ViewGroup)v);
                if (listView != null) {
                    return  listView;
                }
            }
        }
        return listView;
    }
    private WebView findWebView(ViewGroup vg) {
        if (vg == null) {
            return null;
        }
        if (vg instanceof WebView) {
            return (WebView) vg;
        }

        WebView webView = null;
        int childCount = vg.getChildCount();
        for (int i=0;i<childCount;i++) {
            View v = vg.getChildAt(i);

            if (v instanceof ViewGroup) {
                webView =findWebView((ViewGroup) v);
                if (webView != null) {
                    return  webView;
                }
            }
        }
        return webView;
    }


    public WebView getArticleWebView() {
        // Cached only once a WebView is found; until one is added to the container, every call
        // searches again and returns null.
        if (articleWebView == null) {
            articleWebView = findWebView(webViewContainer);
        }
        return articleWebView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean block;
        try {
            // The list is searched for only while the second screen is visible, and it is kept
            // once found.
            if (listView == null && secondScreen.getVisibility() == View.VISIBLE) {
                listView = findListView(secondScreen);
            }
            if(articleWebView==null){
                articleWebView = getArticleWebView();
            }
            int direction = 0;
            MotionEvent event;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    lastY = downY = ev.getRawY();
                    resolveTouchTarget();
                    // the down event is routed the same way as a move
                case MotionEvent.ACTION_MOVE:
                    // Direction stays 0 when Y has not changed, which is always the case on the
                    // down itself, since lastY was just set to the same value. For example, lastY
                    // 500 and raw Y 520 give SCROLL_UP.
                    if(ev.getRawY()!=lastY){
                        direction = (ev.getRawY() - lastY > 0 ? SCROLL_UP : SCROLL_DOWN);
                    }
                    lastY = ev.getRawY();

                    int top = getScrollY();

                    // The root keeps the gesture while it sits between the panes (offset above 0
                    // and below the second screen's top), or whenever the down landed outside both
                    // inner views.
                    if((top > 0 && top < secondScreen.getTop() || rootConsumesTouch)){
                        touchTarget = this;
                        return super.dispatchTouchEvent(ev);
                    } else if (touchTarget == articleWebView) {
                        if (articleWebView.canScrollVertically(direction)) {
                            return articleWebView.dispatchTouchEvent(ev);
                        }else{
                            if(ev.getPointerCount()>1){
                                // 多点触摸
                                return articleWebView.dispatchTouchEvent(ev);
                            } else {
                                // At the WebView's bottom edge with the finger moving up, the
                                // WebView gets a cancel, the root gets a synthetic down, and the
                                // root scrolls from then on.
                                if (direction==SCROLL_DOWN) {
                                    event = MotionEvent.obtain(ev);
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                    articleWebView.dispatchTouchEvent(event);
                                    event.setAction(MotionEvent.ACTION_DOWN);
                                    super.dispatchTouchEvent(event);
                                    touchTarget = this;
                                    return super.dispatchTouchEvent(ev);
                                }
                            }
                        }
                    } else if (listView != null && touchTarget == listView) {
                        if (listView.canScrollVertically(direction)) {
                            // List events are sent through secondScreen rather than straight to
                            // the list.
                            return secondScreen.dispatchTouchEvent(ev);
                        } else {
                            // At the list's top with the finger moving down, control returns to
                            // the root in the same cancel-then-down way.
                            if (direction==SCROLL_UP) {
                                event = MotionEvent.obtain(ev);
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                secondScreen.dispatchTouchEvent(event);
                                event.setAction(MotionEvent.ACTION_DOWN);
                                super.dispatchTouchEvent(event);
                                touchTarget = this;
                                return super.dispatchTouchEvent(ev);
                            }
                        }
                    } else if (getScrollY() == 0 && articleWebView.canScrollVertically(direction)) {
                        event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        articleWebView.dispatchTouchEvent(event);
                        touchTarget = articleWebView;
                        return articleWebView.dispatchTouchEvent(ev);
                    } else if (getScrollY()==secondScreen.getTop()&&listView!=null&&listView.canScrollVertically(direction)){
                        event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        secondScreen.dispatchTouchEvent(event);
                        touchTarget = listView;
                        return secondScreen.dispatchTouchEvent(event);
                    }else {
                        touchTarget = this;
                        return super.dispatchTouchEvent(ev);
                    }
                    // Reached when an inner target cannot scroll and the direction does not hand
                    // it back; the event then goes to the current target below.
                    break;
                default:
                    break;
            }
            // Up, pointer and other actions follow the target chosen during the gesture; list
            // events still pass through secondScreen.
            if (touchTarget == this) {
                block = super.dispatchTouchEvent(ev);
            } else if (touchTarget == listView) {
                block =  secondScreen.dispatchTouchEvent(ev);
            } else {
                block = touchTarget.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // An IllegalArgumentException raised while dispatching is printed, and the event is
            // reported as not handled.
            block = false;
        }
        return block;
    }

    private void resolveTouchTarget() {
        Rect rect = new Rect();
        // Raw screen coordinates of the down are tested against each view's on-screen visible
        // area. The list is checked first, so it wins wherever both overlap.
        if (listView != null && listView.getGlobalVisibleRect(rect) && rect.contains((int)downX, (int)downY)) {
            touchTarget = listView;
            rootConsumesTouch = false;
        } else if (articleWebView.getGlobalVisibleRect(rect) && rect.contains((int)downX, (int)downY)) {
            touchTarget = articleWebView;
            rootConsumesTouch = false;
        } else {
            touchTarget = this;
            rootConsumesTouch = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With more than one pointer while the root owns the gesture, the root intercepts it so no
        // child receives it.
        if ((event.getPointerCount()>1&&touchTarget==this)) {
            // 多点触摸时由根视图拦截事件
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public FrameLayout getWebViewContainer() {
        return webViewContainer;
    }

    public LinearLayout getSecondScreen() {
        return secondScreen;
    }


    public void hideSecondScreen() {
        // While hidden, the list is not looked up unless it was found earlier.
        secondScreen.setVisibility(GONE);
    }

    public void showSecondScreen() {
        secondScreen.setVisibility(VISIBLE);
    }

    public OnRootViewScrollListener articleRootViewOnSrcollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; without one, scrolling only updates the view.
        if (articleRootViewOnSrcollListener != null) {
            articleRootViewOnSrcollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnRootViewSrcollListener(OnRootViewScrollListener listener) {
        this.articleRootViewOnSrcollListener = listener;
    }

    public static interface OnRootViewScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
