package com.elveza.emlive.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elribex.android.util.AppContext;

/**
 * The row a paged list shows at its end while its next page loads. The list loads in pages of
 * pageSize rows: the row shows only after a whole page, a shorter page being the last one.
 */
public class LoadMoreHelper {

    public View createLoadMoreView(BaseQuickAdapter<?, ?> adapter, int pageSize) {
        adapter.openLoadMore(pageSize, true);
        View view = LayoutInflater.from(AppContext.get()).inflate(R.layout.base_loading_layout, null, false);
        ((TextView) view.findViewById(R.id.loading_text)).setText(R.string.loading);
        return view;
    }
}
