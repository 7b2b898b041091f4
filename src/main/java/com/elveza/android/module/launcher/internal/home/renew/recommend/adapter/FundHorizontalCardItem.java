/*
 * Binds a fund ad position as a card with an optional header, a horizontal inner RecyclerView of
 * funds and an optional footer. bindData casts the row to HomeRecommendItem and delegates to
 * bindFundList, which reads the FundAdPosition from getAdItem(). The inner list's layout manager
 * and HorizontalFundAdapter are created on the first bind of a view and reused on later binds of
 * the same recycled view. Only the adapter's item list is swapped, through setItems, which
 * triggers a full redraw.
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
 * 推荐基金横向卡片
 */
public class FundHorizontalCardItem extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_fund_horizontal_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object obj, int pos) {
        // obj must be a HomeRecommendItem whose ad item is a FundAdPosition, or the casts here and
        // in bindFundList throw ClassCastException.
        bindFundList(holder, (HomeRecommendItem) obj, pos);
    }

    public void bindFundList(ItemViewHolder holder, HomeRecommendItem item, int pos) {
        FundAdPosition adPosition = (FundAdPosition) item.getAdItem();

        // 头部View
        RelativeLayout fundAdHeader = (RelativeLayout) holder.findView(R.id.fundAdHeader);
        TextView fundAdTitle = (TextView) holder.findView(R.id.fundAdTitle);
        TextView fundAdSubTitle = (TextView) holder.findView(R.id.fundAdSubTitle);
        TextView fundAdMore = (TextView) holder.findView(R.id.fundAdMore);
        ImageView fundAdArrow = (ImageView) holder.findView(R.id.fundAdArrow);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.adRecyclerView);
        LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        // 底部View
        LinearLayout fundAdBottom = (LinearLayout) holder.findView(R.id.fundAdBottom);
        TextView fundAdFlag = (TextView) holder.findView(R.id.fundAdLabel);
        TextView fundAdSource = (TextView) holder.findView(R.id.fundAdSource);

        // The header shows only for a non-empty item name. When it is hidden, the inner list gets
        // a 10dp top margin instead of 0, written straight into its existing LinearLayout params.
        if (!TextUtils.isEmpty(adPosition.getItemName())) {
            fundAdHeader.setVisibility(View.VISIBLE);
            recyclerViewParams.topMargin = 0;
            fundAdTitle.setText(adPosition.getItemName());

            // The subtitle is set from the sub name, or hidden by PercentTextHelper when that is
            // empty.
            PercentTextHelper.setTextOrHide(fundAdSubTitle, adPosition.getItemSubName());

            // INVISIBLE rather than GONE keeps the space of the more text and arrow in the header
            // layout.
            if (adPosition.isShowMore()) {
                fundAdMore.setVisibility(View.VISIBLE);
                fundAdArrow.setVisibility(View.VISIBLE);
                // The listener captures this bind's adPosition, so the more link opens the URL of
                // the position bound last.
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

        // The footer is hidden only when both label and source are empty. For example, a label
        // with an empty source keeps it visible.
        fundAdBottom.setVisibility(TextUtils.isEmpty(adPosition.getItemLabel()) && TextUtils.isEmpty(adPosition.getItemSource())
                ? View.GONE
                : View.VISIBLE);


        if (CollectionUtils.isEmpty(adPosition.getFundList())) {
            // An empty fund list clears the inner list's rows and keeps its layout manager and adapter.
            if (recyclerView.getAdapter() != null) {
                ((HorizontalFundAdapter) recyclerView.getAdapter()).setItems(null);
            }
            return;
        }

        // The horizontal, non-reversed layout manager is attached once per view and kept across
        // rebinds.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // Nested scrolling is turned off for the inner list on every bind, not only when it is
        // first set up.
        recyclerView.setNestedScrollingEnabled(false);

        HorizontalFundAdapter adapter;
        // The cast in the else branch assumes this class is the only one installing an adapter on
        // this view.
        if (recyclerView.getAdapter() == null) {
            adapter = new HorizontalFundAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter = (HorizontalFundAdapter) recyclerView.getAdapter();
        }

        // Passes the position's own list reference; the adapter does not copy it.
        adapter.setItems(adPosition.getFundList());
    }


    /**
     * Holds the fund list for the horizontal row. A null list counts as zero items, which is how
     * the empty path in bindFundList clears it.
     */
    private static class HorizontalFundAdapter extends RecyclerView.Adapter {

        private List<FundAdItem> items;

        public void setItems(List<FundAdItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public HorizontalFundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, with attachToRoot false because
            // RecyclerView attaches the view itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_fund_ad_horizontal, parent, false);
            return new HorizontalFundHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HorizontalFundHolder) holder, position);
        }

        /**
         * pos is below getItemCount(), so items is non-null here and get(pos) stays in range.
         */
        public void bindItem(@NonNull HorizontalFundHolder holder, int pos) {
            final FundAdItem fundAdItem = items.get(pos);
            holder.fundNameView.setText(fundAdItem.getFundName());
            // The rate text is formatted by PercentTextHelper.setPercentText, not set directly
            // like the other fields.
            PercentTextHelper.setPercentText(holder.fundRatioView, fundAdItem.getFundRate());
            holder.fundRatioTypeView.setText(fundAdItem.getFundRateDesc());
            holder.fundDescView.setText(fundAdItem.getFundDesc());

            // The listener is replaced on each bind, so a recycled row opens the URL of the fund
            // it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUrl(v.getContext(), fundAdItem.getFundUrl());
                }
            });
        }
    }

    /**
     * Looks up the four text views once when the row is created; bindItem only sets their content.
     */
    private static class HorizontalFundHolder extends RecyclerView.ViewHolder {

        private TextView fundNameView;
        private TextView fundDescView;
        private TextView fundRatioView;
        private TextView fundRatioTypeView;

        public HorizontalFundHolder(@NonNull View itemView) {
            super(itemView);
            fundNameView = itemView.findViewById(R.id.fundName);
            fundDescView = itemView.findViewById(R.id.fundDesc);
            fundRatioView = itemView.findViewById(R.id.fundRatio);
            fundRatioTypeView = itemView.findViewById(R.id.fundRatioType);
        }
    }
}
