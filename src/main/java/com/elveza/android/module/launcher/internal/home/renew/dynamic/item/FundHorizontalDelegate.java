/*
 * Binds a fund card whose funds scroll sideways in a nested RecyclerView. bindData casts the item
 * to HomeFollowItem and hands it to bindHorizontalCard. That method reads the FundAdPosition
 * carried as the item's ad item, fills the header and footer, then gives the fund list to a
 * HorizontalFundAdapter kept on the nested list. The layout manager and adapter are created on the
 * first bind of a row view and reused after that, so later binds only replace the adapter's list.
 * Tapping a fund cell opens that fund's own URL.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adv2.bean.FundAdItem;
import com.elveza.android.adv2.bean.FundAdPosition;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.renew.a.PercentTextHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;

import java.util.List;

/**
 * 基金-横向卡片
 */
public class FundHorizontalDelegate extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindHorizontalCard(holder, (HomeFollowItem) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_fund_horizontal_view;
    }

    /**
     * Expects adPosition.getAdItem() to be a FundAdPosition; any other type throws
     * ClassCastException. The position argument is not read. The nested list's layout params
     * object is changed directly, so the top margin set below belongs to that same view.
     */
    public void bindHorizontalCard(ItemViewHolder holder, final HomeFollowItem adPosition, int position) {
        final FundAdPosition fundAdPosition = (FundAdPosition) adPosition.getAdItem();

        final RelativeLayout fundAdHeader = (RelativeLayout) holder.findViewCached(R.id.fundAdHeader);
        final TextView fundAdTitle = (TextView) holder.findViewCached(R.id.fundAdTitle);
        final TextView fundAdSubTitle = (TextView) holder.findViewCached(R.id.fundAdSubTitle);
        final TextView fundAdMore = (TextView) holder.findViewCached(R.id.fundAdMore);
        final ImageView fundAdArrow = (ImageView) holder.findViewCached(R.id.fundAdArrow);
        RecyclerView fundAdContainer = (RecyclerView) holder.findViewCached(R.id.adRecyclerView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fundAdContainer.getLayoutParams();

        final LinearLayout fundAdBottom = (LinearLayout) holder.findViewCached(R.id.fundAdBottom);
        final TextView fundAdLabel = (TextView) holder.findViewCached(R.id.fundAdLabel);
        final TextView fundAdSource = (TextView) holder.findViewCached(R.id.fundAdSource);

        // Both branches set topMargin, so a recycled row never keeps the previous item's margin: 0
        // when a non-empty name shows the header, dpToPx(10) when the header is hidden.
        if (!TextUtils.isEmpty(fundAdPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            layoutParams.topMargin = 0;

            fundAdTitle.setText(fundAdPosition.getItemName());
            PercentTextHelper.setTextOrHide(fundAdSubTitle, fundAdPosition.getItemSubName());
            // With showMore, the More text and arrow are shown, and tapping the text opens
            // getMoreUrl through openUrlOrLaunch with false. Without it they become INVISIBLE,
            // which keeps their space in the header instead of collapsing it as GONE would.
            if (fundAdPosition.isShowMore()) {
                fundAdMore.setVisibility(View.VISIBLE);
                fundAdArrow.setVisibility(View.VISIBLE);
                fundAdMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openUrlOrLaunch(view.getContext(), fundAdPosition.getMoreUrl(), false);
                    }
                });
            } else {
                fundAdMore.setVisibility(View.INVISIBLE);
                fundAdArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            fundAdHeader.setVisibility(View.GONE);
            layoutParams.topMargin = ScreenUtils.dpToPx(10.0F);
        }

        // The footer row is visible when label or source has text; for example, an empty label
        // with source "X" gives VISIBLE, and both empty gives GONE.
        PercentTextHelper.setTextOrHide(fundAdLabel, fundAdPosition.getItemLabel());
        PercentTextHelper.setTextOrHide(fundAdSource, fundAdPosition.getItemSource());
        fundAdBottom.setVisibility((!TextUtils.isEmpty(fundAdPosition.getItemLabel())
                || !TextUtils.isEmpty(fundAdPosition.getItemSource())) ? View.VISIBLE : View.GONE);

        // With a null or empty list, any existing nested adapter is cleared.
        if (CollectionUtils.isEmpty(fundAdPosition.getFundList())) {
            // The cast assumes any adapter on this view was set by this method. Returning here
            // leaves the layout manager and nested scrolling setting as they were.
            if (fundAdContainer.getAdapter() != null) {
                ((HorizontalFundAdapter) fundAdContainer.getAdapter()).setItems(null);
            }
            return;
        }

        // Created once per nested RecyclerView; a recycled row keeps the horizontal, non-reversed
        // LinearLayoutManager from its first bind.
        if (fundAdContainer.getLayoutManager() == null) {
            fundAdContainer.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }
        // Turns off nested scrolling for the inner list, so it does not take part in nested
        // scrolling with its parent.
        fundAdContainer.setNestedScrollingEnabled(false);
        HorizontalFundAdapter fundAdapter;
        // One adapter per row view: the first bind creates and attaches it, and later binds cast
        // the one already there. setItems then swaps the list and redraws.
        if (fundAdContainer.getAdapter() == null) {
            fundAdapter = new HorizontalFundAdapter();
            fundAdContainer.setAdapter(fundAdapter);
        } else {
            fundAdapter = (HorizontalFundAdapter) fundAdContainer.getAdapter();
        }
        fundAdapter.setItems(fundAdPosition.getFundList());
    }

    /**
     * Holds the four text views of one horizontal fund cell, found by id once when the cell is
     * inflated, so bindItem does not search again.
     */
    private static class HorizontalFundViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private TextView ratioText;
        private TextView ratioTypeText;

        public HorizontalFundViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.fundName);
            descText = (TextView) itemView.findViewById(R.id.fundDesc);
            ratioText = (TextView) itemView.findViewById(R.id.fundRatio);
            ratioTypeText = (TextView) itemView.findViewById(R.id.fundRatioType);
        }
    }

    /**
     * Adapter for the nested horizontal list. It keeps the list reference it is given, not a copy,
     * and a null list counts as zero items.
     */
    private static class HorizontalFundAdapter extends RecyclerView.Adapter {

        private List<FundAdItem> items;

        /**
         * Replaces the list and redraws every cell with notifyDataSetChanged; passing null empties
         * the list.
         */
        public void setItems(List<FundAdItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        public HorizontalFundViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_fund_ad_horizontal, parent, false);
            return new HorizontalFundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HorizontalFundViewHolder) holder, position);
        }

        /**
         * Fills the cell from the fund at position: the name, the rate through
         * PercentTextHelper.setPercentText, the rate description and the description. A new
         * listener is set on each bind, so a recycled cell opens the URL of the fund it now shows.
         */
        public void bindItem(@NonNull HorizontalFundViewHolder holder, int position) {
            final FundAdItem fundItem = items.get(position);
            holder.nameText.setText(fundItem.getFundName());
            PercentTextHelper.setPercentText(holder.ratioText, fundItem.getFundRate());
            holder.ratioTypeText.setText(fundItem.getFundRateDesc());
            holder.descText.setText(fundItem.getFundDesc());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.openUrl(view.getContext(), fundItem.getFundUrl());
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // A null list, for example after setItems(null) on the empty-list path, gives 0, so no
            // cell is bound.
            return items == null ? 0 : items.size();
        }
    }
}
