// Small working replacement for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter (not served by any registry): the adapter of com.chad.library.a.a.a_2 under its plain name.
package com.chad.library.adapter.base;

import com.chad.library.a.a.a_2;


import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends a_2<T, K> {
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    /** setOnLoadMoreListener */
    public void a(final RequestLoadMoreListener listener) {
        a(listener == null ? null : new e() {
            @Override
            public void a() {
                listener.onLoadMoreRequested();
            }
        });
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        a(listener);
    }
}
