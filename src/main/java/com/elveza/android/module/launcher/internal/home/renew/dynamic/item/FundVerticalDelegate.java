/*
 * Binds a fund card whose funds are stacked vertically in a nested RecyclerView, each with an
 * optional buy button. bindData casts the item to HomeFollowItem and passes it to
 * bindVerticalCard. That method fills the header and footer from the FundAdPosition, then hands
 * the whole position to a VerticalFundAdapter kept on the nested list. The adapter reads both the
 * fund list and the buy-button flag and text from that object, so every cell follows the
 * position's settings. The layout manager and adapter are created on the first bind of a row view
 * and reused after that.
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
 * 基金-垂直卡片
 */
public class FundVerticalDelegate extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindVerticalCard(holder, (HomeFollowItem) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_fund_vertical_view;
    }

    /**
     * Requires getAdItem() to be a FundAdPosition; the position argument is not read. The nested
     * list here has the id fundAdContainer. Its top margin is 0 with a header and dpToPx(10)
     * without one, set in both branches so recycled rows never keep an old margin.
     */
    public void bindVerticalCard(ItemViewHolder holder, final HomeFollowItem adPosition, int position) {
        final FundAdPosition fundAdPosition = (FundAdPosition) adPosition.getAdItem();

        final RelativeLayout fundAdHeader = (RelativeLayout) holder.findViewCached(R.id.fundAdHeader);
        final TextView fundAdTitle = (TextView) holder.findViewCached(R.id.fundAdTitle);
        final TextView fundAdSubTitle = (TextView) holder.findViewCached(R.id.fundAdSubTitle);
        final TextView fundAdMore = (TextView) holder.findViewCached(R.id.fundAdMore);
        final ImageView fundAdArrow = (ImageView) holder.findViewCached(R.id.fundAdArrow);
        RecyclerView fundAdContainer = (RecyclerView) holder.findViewCached(R.id.fundAdContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fundAdContainer.getLayoutParams();

        final LinearLayout fundAdBottom = (LinearLayout) holder.findViewCached(R.id.fundAdBottom);
        final TextView fundAdLabel = (TextView) holder.findViewCached(R.id.fundAdLabel);
        final TextView fundAdSource = (TextView) holder.findViewCached(R.id.fundAdSource);

        if (!TextUtils.isEmpty(fundAdPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            layoutParams.topMargin = 0;

            fundAdTitle.setText(fundAdPosition.getItemName());
            PercentTextHelper.setTextOrHide(fundAdSubTitle, fundAdPosition.getItemSubName());
            // When showMore is false, the More text and arrow become INVISIBLE and keep their
            // space. The click listener is set only when they are shown.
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

        // The footer is visible when label or source is non-empty; for example, an empty label
        // with source "B" still shows it.
        PercentTextHelper.setTextOrHide(fundAdLabel, fundAdPosition.getItemLabel());
        PercentTextHelper.setTextOrHide(fundAdSource, fundAdPosition.getItemSource());
        fundAdBottom.setVisibility((!TextUtils.isEmpty(fundAdPosition.getItemLabel())
                || !TextUtils.isEmpty(fundAdPosition.getItemSource())) ? View.VISIBLE : View.GONE);

        // With a null or empty list, an existing nested adapter is emptied and nothing else is set up.
        if (CollectionUtils.isEmpty(fundAdPosition.getFundList())) {
            // Unlike the horizontal card, this gives the adapter the position itself. Its list
            // becomes the empty or null list from getFundList, and getItemCount drops to 0.
            if (fundAdContainer.getAdapter() != null) {
                ((VerticalFundAdapter) fundAdContainer.getAdapter()).setPosition(fundAdPosition);
            }
            return;
        }

        // new LinearLayoutManager(context) lays the funds out vertically. It is created once per
        // nested list view and kept across rebinds.
        if (fundAdContainer.getLayoutManager() == null) {
            fundAdContainer.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        }
        // Nested scrolling is turned off for the inner list, so it does not take part in nested
        // scrolling with the outer one.
        fundAdContainer.setNestedScrollingEnabled(false);
        VerticalFundAdapter fundAdapter;
        // One adapter per row view: the first bind creates and attaches it, and later binds cast
        // the one already there and feed it the new position.
        if (fundAdContainer.getAdapter() == null) {
            fundAdapter = new VerticalFundAdapter();
            fundAdContainer.setAdapter(fundAdapter);
        } else {
            fundAdapter = (VerticalFundAdapter) fundAdContainer.getAdapter();
        }
        fundAdapter.setPosition(fundAdPosition);
    }

    /**
     * Caches the cell's name, description, rate, rate-type, buy-button and divider views, found by
     * id once when the cell is inflated.
     */
    private static class VerticalFundViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private TextView ratioText;
        private TextView ratioTypeText;
        private TextView buyButton;
        private View divider;

        public VerticalFundViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.fundName);
            descText = (TextView) itemView.findViewById(R.id.fundDesc);
            ratioText = (TextView) itemView.findViewById(R.id.fundRatio);
            ratioTypeText = (TextView) itemView.findViewById(R.id.fundRatioType);
            buyButton = (TextView) itemView.findViewById(R.id.buttonBuy);
            divider = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Keeps the FundAdPosition as well as its list, because bindItem reads isShowBuyBtn and
     * getBuyBtnText from the position for every cell.
     */
    private static class VerticalFundAdapter extends RecyclerView.Adapter {

        private FundAdPosition adPosition;
        private List<FundAdItem> items;

        /**
         * The argument must not be null, since getFundList is called on it. adPosition and items
         * are set together, so the position is always there whenever there are items to bind. The
         * list is stored by reference and all cells are redrawn.
         */
        public void setPosition(FundAdPosition adPosition) {
            this.adPosition = adPosition;
            this.items = adPosition.getFundList();
            notifyDataSetChanged();
        }

        @NonNull
        public VerticalFundViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates item_home_fund_ad_vertical without attaching it, leaving that to
            // RecyclerView; viewType is not read.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_fund_ad_vertical, parent, false);
            return new VerticalFundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((VerticalFundViewHolder) holder, position);
        }

        /**
         * Every cell shows the buy button only if the position's isShowBuyBtn is true, and all
         * cells get the same button text. The divider is INVISIBLE only on the last cell: with 3
         * funds, positions 0 and 1 show it, and position 2 hides it while keeping its space.
         */
        public void bindItem(@NonNull VerticalFundViewHolder holder, int position) {
            final FundAdItem fundItem = items.get(position);
            holder.nameText.setText(fundItem.getFundName());
            holder.descText.setText(fundItem.getFundDesc());
            PercentTextHelper.setPercentText(holder.ratioText, fundItem.getFundRate());
            holder.ratioTypeText.setText(fundItem.getFundRateDesc());
            holder.buyButton.setVisibility(adPosition.isShowBuyBtn() ? View.VISIBLE : View.GONE);
            holder.buyButton.setText(adPosition.getBuyBtnText());
            holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            // Set on each bind, so a recycled cell opens the URL of the fund it now holds.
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
            // A null list from getFundList gives 0 items instead of failing.
            return items == null ? 0 : items.size();
        }
    }
}
