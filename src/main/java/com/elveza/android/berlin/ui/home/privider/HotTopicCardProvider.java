/*
 * Binds the hot topic card: a header with icon, title and optional time, a "more" link shown only
 * when it has text, and a horizontal list of topics. The list's layout manager, adapter and
 * spacing are created once per holder in onViewHolderCreated. Each later bind reuses that list and
 * only pushes the new card item into its adapter.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.HotTopicAdapter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.sdk.home.bean.HotTopicCardListItem;

public class HotTopicCardProvider extends BaseItemProvider<HotTopicCardListItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        RecyclerView recyclerListView = holder.getView(R.id.recycler_list);
        // Turning off nested scrolling lets the outer feed handle vertical scrolls; the list still
        // scrolls horizontally.
        recyclerListView.setNestedScrollingEnabled(false);   //禁止滑动
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerListView.setLayoutManager(manager);
        recyclerListView.setAdapter(new HotTopicAdapter());
        // Reuses the spacing decoration declared in TodayChanceCardProvider. It is added once per
        // holder here, so spacing does not stack on rebinds.
        recyclerListView.addItemDecoration(new TodayChanceCardProvider.scrollListDecoration());
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final HotTopicCardListItem item) {
        // The hot topic drawable is the placeholder when the icon URL gives no image.
        ImageLoader.loadImage(item.getIconUrl(), (ImageView) holder.getView(R.id.icon), R.drawable.icon_card_recommend_hot_topic);
        //title
        holder.setText(R.id.tv_title, item.getCardTitle());
        final View timeView = holder.getView(R.id.tv_time);

        if (!item.isShowTime()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_time, item.getPublishTime());
        }
        // An empty "more" text hides the whole bottom group. With text, a click opens the item's
        // more URL and logs the event.
        if (TextUtils.isEmpty(item.getMoreText())) {
            holder.getView(R.id.bottom_group).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.bottom_group).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_jump, item.getMoreText());
            holder.getView(R.id.bottom_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppJumpHelper.openUrl(v.getContext(), item.getMoreUrl());
                    EMLogEvent.w(v, "jgg.rdzt.more");
                }
            });
        }
        RecyclerView recyclerListView = holder.getView(R.id.recycler_list);
        RecyclerView.Adapter adapter = recyclerListView.getAdapter();
        // The cast relies on onViewHolderCreated having set a HotTopicAdapter; a null adapter
        // skips the data update.
        if (adapter != null) {
            ((HotTopicAdapter) adapter).setData(item);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_scroll_list;
    }

}
