/*
 * Binds a contest card made of an icon, a title, an optional publish time, a horizontally
 * scrolling inner list and an optional bottom link. The inner RecyclerView gets its layout
 * manager, adapter and decoration once when the holder is created. Each bind only pushes the new
 * item into that existing ContestCardAdapter.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.ContestCardAdapter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.sdk.home.bean.ContestCardListItem;

/**
 * 【竞赛】相关卡片
 */
public class ContestCardProvider extends BaseItemProvider<ContestCardListItem> {

  @Override
  int getLayoutId() {
    return R.layout.item_home_recycler_scroll_list;
  }

  @Override
  protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
    RecyclerView recyclerView = holder.getView(R.id.recycler_list);
    // Turns off nested scrolling for the inner list, which sits inside the outer feed list.
    recyclerView.setNestedScrollingEnabled(false);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parent.getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    //创建adapter
    recyclerView.setAdapter(new ContestCardAdapter());
    // Reuses the spacing decoration declared in TodayChanceCardProvider.
    recyclerView.addItemDecoration(new TodayChanceCardProvider.scrollListDecoration());
  }

  @Override
  protected void onBindViewHolder(CommonViewHolder holder, ContestCardListItem item) {
    ImageLoader.loadWithPlaceholder(item.getIconUrl(), (ImageView) holder.getView(R.id.icon), R.drawable.icon_card_recommend_conest);
    holder.setText(R.id.tv_title, item.getCardTitle());
    // Visibility is set in both branches because a recycled holder may carry the state of a
    // previous item.
    if (!item.isShowTime()) {
      holder.getView(R.id.tv_time).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_time, item.getPublishTime());
    }

    // Empty or null more-text hides the whole bottom group, so no jump link is offered.
    if (TextUtils.isEmpty(item.getMoreText())) {
      holder.getView(R.id.bottom_group).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.bottom_group).setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_jump, item.getMoreText());
      holder.getView(R.id.bottom_group).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Context ctx = v.getContext();
          AppJumpHelper.jump(ctx, item.getMoreUrl());
          EMLogEvent.w(v, "");
        }
      });
    }

    RecyclerView recyclerView = holder.getView(R.id.recycler_list);
    // The null check skips binding when no adapter is attached. Otherwise the adapter is cast to
    // the ContestCardAdapter installed in onViewHolderCreated.
    Object object = recyclerView.getAdapter();
    if (object != null) {
      ((ContestCardAdapter) object).setData(item);
    }
  }
}
