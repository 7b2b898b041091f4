package com.elveza.android.ui.pullablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its {@link OnGetDownListener} for the next rows when it is scrolled to its
 * last row, with a footer that reads "loading" while they come and a closing text once all rows
 * are in (see {@link #setLoadFinished}).
 */
public class PullableListView2 extends ListView implements AbsListView.OnScrollListener {

    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_FINISHED = "已加载全部";

    private TextView footerView;
    private OnGetDownListener onGetDownListener;
    private OnScrollListener scrollListener;
    private boolean bottomEnabled = true;
    private boolean loadFinished;
    private boolean loading;

    public PullableListView2(Context context) {
        super(context);
        initView(context);
    }

    public PullableListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(TEXT_LOADING);
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnGetDownListener(OnGetDownListener listener) {
        this.onGetDownListener = listener;
    }

    public void setOnListViewScroll(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setFooterHeight(int height) {
        footerView.setMinHeight(height);
    }

    /**
     * Whether reaching the last row asks for more; when off, the footer is hidden.
     */
    public void setBottomEnable(boolean enable) {
        bottomEnabled = enable;
        updateFooter();
    }

    /**
     * Ends a load. With finished true no more rows are asked for and the footer shows text (a
     * default text when null, nothing when empty); with false the next scroll to the end loads
     * again.
     */
    public void setLoadFinished(boolean finished, String text) {
        loading = false;
        loadFinished = finished;
        if (finished) {
            footerView.setText(text == null ? TEXT_FINISHED : text);
        } else {
            footerView.setText(TEXT_LOADING);
        }
        updateFooter();
    }

    private void updateFooter() {
        // The text sits in a wrapping layout, so hiding it takes the footer row down to no height.
        boolean show = loadFinished ? footerView.getText().length() > 0 : bottomEnabled;
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean canScrollInDirection(int direction) {
        return canScrollVertically(direction);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (bottomEnabled && !loadFinished && !loading && onGetDownListener != null
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loading = true;
            footerView.setText(TEXT_LOADING);
            onGetDownListener.onGetDown();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
