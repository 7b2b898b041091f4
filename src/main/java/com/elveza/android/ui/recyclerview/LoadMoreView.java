/*
 * Contract for a load-more footer: it supplies the view, switches automatic loading on or off,
 * checks whether a load can start and starts it, reports to an EMRecyclerView.OnLoadMoreListener,
 * and shows no-more or error hints.
 */
package com.elveza.android.ui.recyclerview;

import android.support.annotation.NonNull;
import android.view.View;

public interface LoadMoreView {

    @NonNull
    View getView();

    boolean isAutoGetMoreEnabled();

    void setAutoGetMoreEnabled(boolean enableAuto);

    void prepareLoad();

    boolean canLoadMore();

    void performLoad();

    void setOnLoadMoreListener(EMRecyclerView.OnLoadMoreListener listener);

    void showNoMoreHint(CharSequence message);

    void showLoadError(CharSequence error);

}
