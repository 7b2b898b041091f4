/*
 * Binds a fund ad position as a single card that shows only the first fund of its list. The common
 * part sets the header, more link and footer exactly as the horizontal and vertical fund cards do.
 * The fund views and a whole-card click are then filled from getFundList().get(0), or cleared when
 * the list is empty so that a recycled card keeps no earlier fund.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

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
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;

/**
 * 基金单条信息卡片
 */
public class FundSingleCardItem extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_fund_single_card_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object obj, int pos) {
        bindFundCard(holder, (HomeRecommendItem) obj, pos);
    }

    public void bindFundCard(ItemViewHolder holder, HomeRecommendItem item, int pos) {
        // Like the other fund cards, this requires the row's ad item to be a FundAdPosition.
        FundAdPosition adPosition = (FundAdPosition) item.getAdItem();

        /*** 公共部分 ***/

        // 头部View
        RelativeLayout fundAdHeader = (RelativeLayout) holder.findView(R.id.fundAdHeader);
        TextView fundAdTitle = (TextView) holder.findView(R.id.fundAdTitle);
        TextView fundAdSubTitle = (TextView) holder.findView(R.id.fundAdSubTitle);
        TextView fundAdMore = (TextView) holder.findView(R.id.fundAdMore);
        ImageView fundAdArrow = (ImageView) holder.findView(R.id.fundAdArrow);
        // Here the margin is adjusted on the card container's LinearLayout params, since this card
        // has no inner list.
        LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) ((LinearLayout) holder.findView(R.id.cardContainer)).getLayoutParams();

        // 底部View
        LinearLayout fundAdBottom = (LinearLayout) holder.findView(R.id.fundAdBottom);
        TextView fundAdFlag = (TextView) holder.findView(R.id.fundAdLabel);
        TextView fundAdSource = (TextView) holder.findView(R.id.fundAdSource);

        // With no item name, the header is hidden and the card container moves down by a 10dp top
        // margin.
        if (!TextUtils.isEmpty(adPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            recyclerViewParams.topMargin = 0;
            fundAdTitle.setText(adPosition.getItemName());

            PercentTextHelper.setTextOrHide(fundAdSubTitle, adPosition.getItemSubName());

            // The more text and arrow show together only when isShowMore() is true, and open the
            // position's more URL.
            if (adPosition.isShowMore()) {
                fundAdMore.setVisibility(View.VISIBLE);
                fundAdArrow.setVisibility(View.VISIBLE);
                fundAdMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrlOrLaunch(v.getContext(), adPosition.getMoreUrl(), false);
                    }
                });
            } else {
                // INVISIBLE keeps the header's layout width for the hidden more link.
                fundAdMore.setVisibility(View.INVISIBLE);
                fundAdArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            fundAdHeader.setVisibility(View.GONE);
            recyclerViewParams.topMargin = ScreenUtils.dpToPx(10);
        }

        PercentTextHelper.setTextOrHide(fundAdFlag, adPosition.getItemLabel());
        PercentTextHelper.setTextOrHide(fundAdSource, adPosition.getItemSource());

        // The footer disappears only when both the label and the source are empty.
        fundAdBottom.setVisibility(TextUtils.isEmpty(adPosition.getItemLabel()) && TextUtils.isEmpty(adPosition.getItemSource())
                ? View.GONE
                : View.VISIBLE);

        /*** 公共部分结束 ***/


        if (CollectionUtils.isEmpty(adPosition.getFundList())) {
            // With no funds, the fund views and card click are cleared and binding stops after the
            // common header and footer.
            ((TextView) holder.findView(R.id.fundName)).setText(null);
            ((TextView) holder.findView(R.id.fundRatioType)).setText(null);
            ((TextView) holder.findView(R.id.fundDesc)).setText(null);
            ((TextView) holder.findView(R.id.fundRatio)).setText(null);
            ((TextView) holder.findView(R.id.fundCardLabel)).setText(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Only the first fund is shown. With three funds in the list, the second and third are
        // ignored.
        final FundAdItem fundAdItem = adPosition.getFundList().get(0);

        TextView fundName = (TextView) holder.findView(R.id.fundName);
        TextView fundRatioType = (TextView) holder.findView(R.id.fundRatioType);
        TextView fundDesc = (TextView) holder.findView(R.id.fundDesc);
        TextView fundRatio = (TextView) holder.findView(R.id.fundRatio);
        TextView fundCardLabel = (TextView) holder.findView(R.id.fundCardLabel);
        // Name and rate description are set directly, so an empty value leaves the view blank
        // rather than hidden.
        fundName.setText(fundAdItem.getFundName());
        fundRatioType.setText(fundAdItem.getFundRateDesc());

        // The description and card label are hidden when empty, and the rate goes through the
        // percent formatter.
        PercentTextHelper.setTextOrHide(fundDesc, fundAdItem.getFundDesc());
        PercentTextHelper.setPercentText(fundRatio, fundAdItem.getFundRate());
        PercentTextHelper.setTextOrHide(fundCardLabel, fundAdItem.getFundLabel());

        // The whole card opens the first fund's URL, and the listener is reset on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openUrl(v.getContext(), fundAdItem.getFundUrl());
            }
        });
    }
}
