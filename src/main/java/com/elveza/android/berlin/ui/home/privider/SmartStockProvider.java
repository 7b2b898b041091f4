/*
 * Shows a card with an icon and title, an optional publish time, an optional 'more' link and a
 * horizontal list driven by SmartStockAdapter. The list's layout manager, adapter and spacing
 * decoration are set up once per holder in onViewHolderCreated. Each bind only updates the header
 * and footer views and hands the whole item to the adapter already attached.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.SmartStockAdapter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.sdk.home.bean.SmartStockItem;

public class SmartStockProvider extends BaseItemProvider<SmartStockItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_scroll_list;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        RecyclerView recyclerView = viewHolder.getView(R.id.recycler_list);
        // Nested scrolling is turned off so this horizontal list does not take part in the
        // enclosing list's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new SmartStockAdapter());
        // The spacing reuses the decoration class nested in TodayChanceCardProvider.
        recyclerView.addItemDecoration(new TodayChanceCardProvider.scrollListDecoration());
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, final SmartStockItem item) {
        ImageLoader.display(item.getIconUrl(), (ImageView) viewHolder.getView(R.id.icon), R.drawable.icon_card_smart);
        viewHolder.setText(R.id.tv_title, item.getCardTitle());
        if (!item.isShowTime()) {
            viewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_time, item.getPublishTime());
        }
        // The bottom group and its click listener are set only when there is more text; a tap
        // opens the more URL and logs "jgg.znzd.more".
        if (TextUtils.isEmpty(item.getMoreText())) {
            viewHolder.getView(R.id.bottom_group).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.bottom_group).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_jump, item.getMoreText());
            viewHolder.getView(R.id.bottom_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppJumpHelper.jump(v.getContext(), item.getMoreUrl());
                    EMLogEvent.w(v, "jgg.znzd.more");
                }
            });
        }

        RecyclerView itemView = viewHolder.getView(R.id.recycler_list);
        RecyclerView.Adapter adapter = itemView.getAdapter();
        // Without an attached adapter, only the header and footer are updated and the list data is
        // left unchanged.
        if (adapter != null) {
            ((SmartStockAdapter) adapter).setData(item);
        }
    }
}
