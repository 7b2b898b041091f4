/*
 * Supplies the RecyclerView and loading view that a presenter binds during initialize.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.lib.ui.load.LoadingController;

public interface ViewProvider {

    RecyclerView getRecyclerView();

    LoadingController getLoadingView();
}
