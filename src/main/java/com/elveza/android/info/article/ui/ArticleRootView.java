/*
 * Stacks an article web view above a pullable list inside one vertical scroll view, making each
 * child as tall as this view so the page scrolls from the article to the list and back. onLayout
 * sets that height whenever the bounds change, which also fixes the outer scroll range.
 * onInterceptTouchEvent starts from ScrollView's own decision and then leaves a vertical drag to
 * the web view or the list while that child can still scroll that way.
 */
package com.elveza.android.info.article.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.news.article.ui.ArticleWebView;
import com.elveza.android.ui.pullablelist.PullableListView2;

public class ArticleRootView extends ScrollView {
    private LinearLayout container;
    private ArticleWebView webView;
    private PullableListView2 listView;

    private float lastTouchY;

    /**
     * Height from the last changed layout; it is each child's height and also the outer scroll
     * offset at which the list fills the view.
     */
    private int contentHeight;

    public ArticleRootView(Context context) {
        super(context);
        initViews(context);
    }

    public ArticleRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ArticleWebView getWebView() {
        return webView;
    }

    public PullableListView2 getListView() {
        return listView;
    }

    private void initViews(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, params);

        webView = new ArticleWebView(context);
        container.addView(webView, params);

        listView = new PullableListView2(context);
        container.addView(listView, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Heights are rewritten only on a bounds change; a 1200 px tall view gets 1200 px children
        // and a 2400 px container, so with no padding scrollY runs from 0 (article shown) to 1200
        // (list shown).
        if (changed) {
            contentHeight = b - t;
            webView.getLayoutParams().height = contentHeight;
            listView.getLayoutParams().height = contentHeight;
            webView.requestLayout();
            listView.requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean intercept = super.onInterceptTouchEvent(ev);

        float deltaY = 0f;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                deltaY = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        // Positive deltaY means the finger moved down and asks about scrolling toward the top
        // (-1); y going from 300 to 280 gives -20 and direction 1.
        int direction = deltaY > 0f ? -1 : 1;
        webView.canScrollVertically(-1);
        boolean webViewCanScrollDown = webView.canScrollVertically(1);
        // With no movement (down, up or a zero move) both flags are false, so the branches below
        // keep ScrollView's intercept.
        boolean webViewCanScroll = deltaY != 0f && webView.canScrollVertically(direction);
        boolean listViewCanScroll = deltaY != 0f && listView.canScrollInDirection(direction);

        // Only ever drops an intercept ScrollView wanted. At the outer top, with the article at
        // its own top and more below, the web view gets the drag; at or past contentHeight the
        // list keeps drags it can scroll; in between ScrollView's choice stands.
        if (intercept) {
            if (getScrollY() <= 0) {
                if (webView.getScrollY() <= 0 && webViewCanScrollDown) {
                    intercept = false;
                } else {
                    intercept = !webViewCanScroll;
                }
            } else if (getScrollY() >= contentHeight) {
                intercept = !listViewCanScroll;
            }
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onTouchEvent(ev);
    }
}
