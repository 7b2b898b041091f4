/*
 * A footer that switches between a progress bar and a clickable text line, and starts load-more
 * requests. A click on the text, or performLoad, which simulates that click, shows the progress
 * bar, hides the text and calls the listener, but only while more data is expected and a listener
 * is set. prepareLoad, showNoMoreHint and showLoadError each hide the progress bar and bring the
 * text back with new wording. Only showNoMoreHint clears hasMore, which blocks both clicks and
 * canLoadMore. A visible progress bar serves as the sign that a load is in flight.
 */
package com.elveza.android.ui.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.ui.R;
import com.elveza.android.util.StringResUtil;

public class EMLoadMoreFooter extends FrameLayout implements LoadMoreView {

    /**
     * Only read through isAutoGetMoreEnabled and canLoadMore; the footer never triggers a load by
     * itself, so the hosting list has to check this while scrolling.
     */
    private boolean autoGetMoreEnabled = true;

    private ProgressBar progressBar;

    private TextView loadMoreButton;

    private EMRecyclerView.OnLoadMoreListener loadMoreListener;

    /**
     * Cleared only by showNoMoreHint; prepareLoad and showLoadError set it back to true so that
     * loading can resume.
     */
    private boolean hasMore = true;

    public EMLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ptr_default_footer, this, true);
        progressBar = (ProgressBar) findViewById(R.id.default_footer_progressbar);
        loadMoreButton = (TextView) findViewById(R.id.default_footer_btn);
        // Fills the parent's width and wraps its own height once it is added as a list item.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or with no more data, a tap leaves the footer unchanged, so
                // the "no more" hint cannot be turned into a spinner.
                if (hasMore && loadMoreListener != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreButton.setVisibility(View.GONE);
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public EMLoadMoreFooter(Context context) {
        this(context, null);
    }

    public EMLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void setAutoGetMoreEnabled(boolean autoGetMoreEnabled) {
        this.autoGetMoreEnabled = autoGetMoreEnabled;
    }

    @Override
    public boolean isAutoGetMoreEnabled() {
        return autoGetMoreEnabled;
    }

    @Override
    public boolean canLoadMore() {
        // The progress bar stays visible from the click until one of the three reset methods hides
        // it, so a second automatic load cannot start while one is pending. After showNoMoreHint
        // this is false even when auto loading is on.
        return autoGetMoreEnabled && progressBar.getVisibility() != View.VISIBLE && hasMore;
    }

    @Override
    public void performLoad() {
        // Routes automatic loads through the same click handler, so they share its guard and its
        // switch to the progress bar.
        loadMoreButton.performClick();
    }

    @Override
    public void prepareLoad() {
        hasMore = true;
        progressBar.setVisibility(View.GONE);
        loadMoreButton.setText(StringResUtil.getString3(R.string.ptr_load_more));
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnLoadMoreListener(EMRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    @Override
    public void showNoMoreHint(CharSequence message) {
        hasMore = false;
        progressBar.setVisibility(View.GONE);
        loadMoreButton.setText(message);
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError(CharSequence message) {
        // Keeps hasMore true so that tapping the error text retries the load.
        hasMore = true;
        progressBar.setVisibility(View.GONE);
        loadMoreButton.setText(message);
        loadMoreButton.setVisibility(View.VISIBLE);
    }

}
