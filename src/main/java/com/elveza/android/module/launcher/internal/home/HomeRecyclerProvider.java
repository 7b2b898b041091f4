package com.elveza.android.module.launcher.internal.home;

import android.support.v7.widget.RecyclerView;

/**
 *
 * 对RecyclerView各个附属组件的提供者
 */

public interface HomeRecyclerProvider {

    /**
     * 返回RecyclerView的Adapter
     * @return RecyclerView的Adapter
     */
    RecyclerView.Adapter getAdapter();

    /**
     * 返回RecyclerView的LayoutManager
     * @return RecyclerView的LayoutManager
     */
    RecyclerView.LayoutManager getLayoutManager();

    /**
     * 返回RecyclerView的ItemDecoration
     * @return RecyclerView的ItemDecoration
     */
    RecyclerView.ItemDecoration getItemDecoration();

}
