/*
 * Shows an empty-subscription row from item_empty_subscribe_view with a single action. Binding
 * only attaches a click handler to the go_watch text, and that handler navigates to a
 * recommendation H5 page.
 */
package com.elveza.android.cfh.adapter.article;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.CFHConfig;

public class EmptySubscribeItem extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_empty_subscribe_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        TextView goWatch = (TextView) holder.findView(R.id.go_watch);
        goWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The H5 address is read from CFHConfig at click time, not at bind time, and
                // passed as the url parameter. Navigation starts from the application context held
                // by AppContextHolder rather than from the clicked view's context.
                Router.newBuilder("", "")
                        .param("url", CFHConfig.getCFHNewRecommendH5Url())
                        .param("", true)
                        .navigate(AppContextHolder.getContext());
            }
        });
    }
}
