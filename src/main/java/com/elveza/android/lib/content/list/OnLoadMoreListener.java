/*
 * Notified with the RecyclerView after the model is asked for more.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;

public interface OnLoadMoreListener {

    void onLoadMore(RecyclerView recyclerView);

}
