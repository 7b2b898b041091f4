/*
 * Binds a fund ad position as a card with an optional header, a vertical inner list of funds and
 * an optional footer. bindFundCard sets up the common header and footer, then hands the whole
 * FundAdPosition to VerticalFundAdapter. The adapter keeps the position and not only its list,
 * because each row reads the buy-button flag and text from it. The layout manager and adapter are
 * created on the first bind of a view and reused after that; setPosition replaces the data and
 * redraws every row.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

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
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;

import java.util.List;

/**
 * 推荐基金纵向卡片
 */
public class FundVerticalCardItem extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_fund_vertical_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object obj, int pos) {
        bindFundCard(holder, (HomeRecommendItem) obj, pos);
    }

    public void bindFundCard(ItemViewHolder holder, HomeRecommendItem item, int pos) {
        // The row's ad item must be a FundAdPosition or this cast throws.
        FundAdPosition adPosition = (FundAdPosition) item.getAdItem();

        // 头部View
        RelativeLayout fundAdHeader = (RelativeLayout) holder.findView(R.id.fundAdHeader);
        TextView fundAdTitle = (TextView) holder.findView(R.id.fundAdTitle);
        TextView fundAdSubTitle = (TextView) holder.findView(R.id.fundAdSubTitle);
        TextView fundAdMore = (TextView) holder.findView(R.id.fundAdMore);
        ImageView fundAdArrow = (ImageView) holder.findView(R.id.fundAdArrow);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.fundAdContainer);
        // The inner list's existing LinearLayout params are mutated in place to set its top
        // margin.
        LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        // 底部View
        LinearLayout fundAdBottom = (LinearLayout) holder.findView(R.id.fundAdBottom);
        TextView fundAdFlag = (TextView) holder.findView(R.id.fundAdLabel);
        TextView fundAdSource = (TextView) holder.findView(R.id.fundAdSource);

        // The header shows for a non-empty item name with a zero list margin; otherwise it is GONE
        // and the list gets a 10dp margin.
        if (!TextUtils.isEmpty(adPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            recyclerViewParams.topMargin = 0;
            fundAdTitle.setText(adPosition.getItemName());

            PercentTextHelper.setTextOrHide(fundAdSubTitle, adPosition.getItemSubName());

            // The more link and arrow appear together and open the position's more URL through
            // openUrlOrLaunch.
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
                fundAdMore.setVisibility(View.INVISIBLE);
                fundAdArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            fundAdHeader.setVisibility(View.GONE);
            recyclerViewParams.topMargin = ScreenUtils.dpToPx(10);
        }

        PercentTextHelper.setTextOrHide(fundAdFlag, adPosition.getItemLabel());
        PercentTextHelper.setTextOrHide(fundAdSource, adPosition.getItemSource());

        // The footer is hidden only when both its label and its source are empty.
        fundAdBottom.setVisibility(TextUtils.isEmpty(adPosition.getItemLabel()) && TextUtils.isEmpty(adPosition.getItemSource())
                ? View.GONE
                : View.VISIBLE);

        if (CollectionUtils.isEmpty(adPosition.getFundList())) {
            // An empty fund list clears any rows left in the inner list's adapter.
            if (recyclerView.getAdapter() != null) {
                ((VerticalFundAdapter) recyclerView.getAdapter()).setPosition(adPosition);
            }
            return;
        }

        // The default LinearLayoutManager constructor gives a vertical list. It is attached only
        // once per view.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        }
        recyclerView.setNestedScrollingEnabled(false);

        VerticalFundAdapter adapter;
        // The adapter is reused on rebind; the cast assumes only this class sets adapters on this
        // view.
        if (recyclerView.getAdapter() == null) {
            adapter = new VerticalFundAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter = (VerticalFundAdapter) recyclerView.getAdapter();
        }

        // Passing the position, not its list, lets rows read the buy-button settings of the
        // current position.
        adapter.setPosition(adPosition);
    }

    /**
     * Adapter for the vertical fund rows; it must get setPosition before any row can bind.
     */
    private static class VerticalFundAdapter extends RecyclerView.Adapter {

        private List<FundAdItem> items;

        /**
         * Kept so that bindItem can read isShowBuyBtn() and getBuyBtnText() for every row.
         */
        private FundAdPosition position;

        /**
         * Both fields are assigned before the change is notified, so redrawn rows see the new
         * position and list together.
         */
        public void setPosition(FundAdPosition position) {
            this.position = position;
            this.items = position.getFundList();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null fund list yields zero rows, so no bindItem call reaches items.get.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public VerticalFundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the inflated row itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_fund_ad_vertical, parent, false);
            return new VerticalFundHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((VerticalFundHolder) holder, position);
        }

        public void bindItem(@NonNull VerticalFundHolder holder, int pos) {
            final FundAdItem fundAdItem = items.get(pos);
            holder.fundNameView.setText(fundAdItem.getFundName());
            holder.fundDescView.setText(fundAdItem.getFundDesc());
            PercentTextHelper.setPercentText(holder.fundRatioView, fundAdItem.getFundRate());
            holder.fundRatioTypeView.setText(fundAdItem.getFundRateDesc());
            // The button's visibility follows the position's flag, and its text is set even when
            // it is hidden.
            holder.buyButtonView.setVisibility(position.isShowBuyBtn() ? View.VISIBLE : View.GONE);
            holder.buyButtonView.setText(position.getBuyBtnText());
            // The divider under the last row is hidden but keeps its space. With 3 funds, rows 0
            // and 1 get VISIBLE and row 2 gets INVISIBLE.
            holder.dividerView.setVisibility(pos == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            // The listener is reset on each bind so that a recycled row opens the URL of its
            // current fund.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUrl(v.getContext(), fundAdItem.getFundUrl());
                }
            });
        }
    }

    /**
     * Caches the row's views once when the row is created, including the buy button and divider
     * line.
     */
    private static class VerticalFundHolder extends RecyclerView.ViewHolder {

        private TextView fundNameView;
        private TextView fundDescView;
        private TextView fundRatioView;
        private TextView fundRatioTypeView;
        private TextView buyButtonView;
        private View dividerView;

        public VerticalFundHolder(@NonNull View itemView) {
            super(itemView);
            fundNameView = itemView.findViewById(R.id.fundName);
            fundDescView = itemView.findViewById(R.id.fundDesc);
            fundRatioView = itemView.findViewById(R.id.fundRatio);
            fundRatioTypeView = itemView.findViewById(R.id.fundRatioType);
            buyButtonView = itemView.findViewById(R.id.buttonBuy);
            dividerView = itemView.findViewById(R.id.line);
        }
    }
}
