/*
 * Binds a fund card that shows only the first fund of its FundAdPosition directly in the row, with
 * no nested list. bindData casts the item to HomeFollowItem and passes it to bindFundCard. That
 * method fills the header and footer the way the other fund cards do, then the fund name, rate,
 * rate description, description and card label. Tapping anywhere on the row opens that fund's URL.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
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

/**
 * 基金单个卡片Holder
 */
public class FundSingleCardDelegate extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindFundCard(holder, (HomeFollowItem) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_fund_single_card_view;
    }

    /**
     * Requires getAdItem() to be a FundAdPosition; the position argument is not read.
     * cardContainer's top margin is 0 when the header shows and dpToPx(10) when it is hidden. Both
     * branches set it, so a recycled row never keeps the previous item's margin.
     */
    public void bindFundCard(ItemViewHolder holder, final HomeFollowItem adPosition, int position) {
        final FundAdPosition fundAdPosition = (FundAdPosition) adPosition.getAdItem();

        final RelativeLayout fundAdHeader = (RelativeLayout) holder.findViewCached(R.id.fundAdHeader);
        final TextView fundAdTitle = (TextView) holder.findViewCached(R.id.fundAdTitle);
        final TextView fundAdSubTitle = (TextView) holder.findViewCached(R.id.fundAdSubTitle);
        final TextView fundAdMore = (TextView) holder.findViewCached(R.id.fundAdMore);
        final ImageView fundAdArrow = (ImageView) holder.findViewCached(R.id.fundAdArrow);
        LinearLayout cardContainer = (LinearLayout) holder.findViewCached(R.id.cardContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();

        final LinearLayout fundAdBottom = (LinearLayout) holder.findViewCached(R.id.fundAdBottom);
        final TextView fundAdLabel = (TextView) holder.findViewCached(R.id.fundAdLabel);
        final TextView fundAdSource = (TextView) holder.findViewCached(R.id.fundAdSource);

        if (!TextUtils.isEmpty(fundAdPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            layoutParams.topMargin = 0;

            fundAdTitle.setText(fundAdPosition.getItemName());
            PercentTextHelper.setTextOrHide(fundAdSubTitle, fundAdPosition.getItemSubName());
            // When showMore is false, INVISIBLE rather than GONE leaves the More text and arrow
            // taking up their space. The click listener is set only in the shown branch.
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

        // The footer is shown if label or source has text: label "A" with an empty source shows
        // it, and both empty hides it.
        PercentTextHelper.setTextOrHide(fundAdLabel, fundAdPosition.getItemLabel());
        PercentTextHelper.setTextOrHide(fundAdSource, fundAdPosition.getItemSource());
        fundAdBottom.setVisibility((!TextUtils.isEmpty(fundAdPosition.getItemLabel())
                || !TextUtils.isEmpty(fundAdPosition.getItemSource())) ? View.VISIBLE : View.GONE);

        // A null or empty fund list stops here, after clearing the fund views and the card click.
        if (CollectionUtils.isEmpty(fundAdPosition.getFundList())) {
            ((TextView) holder.findViewCached(R.id.fundName)).setText(null);
            ((TextView) holder.findViewCached(R.id.fundRatioType)).setText(null);
            ((TextView) holder.findViewCached(R.id.fundRatio)).setText(null);
            // The description and card label get an empty string through the same helper used when
            // they are filled. Removing the row click stops a recycled row from opening the
            // previous fund's URL.
            PercentTextHelper.setTextOrHide((TextView) holder.findViewCached(R.id.fundDesc), "");
            PercentTextHelper.setTextOrHide((TextView) holder.findViewCached(R.id.fundCardLabel), "");
            holder.itemView.setOnClickListener(null);
            return;
        }

        // Only index 0 is read, so any further funds in the list are not shown by this card. The
        // check above guarantees the list is not empty here.
        final FundAdItem fundAdViewItem = fundAdPosition.getFundList().get(0);
        TextView itemName = (TextView) holder.findViewCached(R.id.fundName);
        itemName.setText(fundAdViewItem.getFundName());
        TextView fundRateType = (TextView) holder.findViewCached(R.id.fundRatioType);
        fundRateType.setText(fundAdViewItem.getFundRateDesc());

        TextView fundDesc = (TextView) holder.findViewCached(R.id.fundDesc);
        PercentTextHelper.setTextOrHide(fundDesc, fundAdViewItem.getFundDesc());

        TextView fundRateText = (TextView) holder.findViewCached(R.id.fundRatio);
        // The rate goes through PercentTextHelper.setPercentText, as it does in the fund cells of
        // the list cards, rather than through plain setText.
        PercentTextHelper.setPercentText(fundRateText, fundAdViewItem.getFundRate());

        TextView fundCardLabel = (TextView) holder.findViewCached(R.id.fundCardLabel);
        PercentTextHelper.setTextOrHide(fundCardLabel, fundAdViewItem.getFundLabel());

        // Set on every bind and capturing this fund, so the row always opens the URL of the fund
        // it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openUrl(view.getContext(), fundAdViewItem.getFundUrl());
            }
        });
    }
}
