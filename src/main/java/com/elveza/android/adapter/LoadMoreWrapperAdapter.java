package com.elveza.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * {@link PtlWrapperAdapter} driven by "has more" and footer texts: while there is more, reaching
 * the end loads more; at the end the footer shows a message; after a failure it shows the error.
 */
public class LoadMoreWrapperAdapter extends PtlWrapperAdapter {

    public LoadMoreWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setHasMore(boolean hasMore) {
        setLoading(hasMore);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoading(enabled);
    }

    /**
     * Shows the text in the footer, with no more loading.
     */
    public void setFooterText(String text) {
        showFooterMessage(text);
    }

    public void setErrorText(String text) {
        showFooterError(text);
    }

    public void showLoadError(String text) {
        showFooterError(text);
    }

    public interface LoadMoreListener extends OnLoadMoreListener {
    }
}
