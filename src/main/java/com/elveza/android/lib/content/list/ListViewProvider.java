/*
 * Looks up the loading view and RecyclerView by fixed ids in a given layout and hands them out; a
 * view missing from the layout comes back null, which initialize then rejects.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.R;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;

public class ListViewProvider implements ViewProvider {

    private LoadingView loadingView;
    private RecyclerView recyclerView;

    /**
     * The casts assume v_loading is a LoadingView and v_recycler a RecyclerView; any other type
     * throws ClassCastException.
     */
    ListViewProvider(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.v_recycler);
    }

    @Override
    public LoadingController getLoadingView() {
        return loadingView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
