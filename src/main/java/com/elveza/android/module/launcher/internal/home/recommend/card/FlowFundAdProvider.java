package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.ad.FundAdPosition;
import com.elveza.sdk.home.bean.FlowFundAdItem;

/**
 * 信息流中的基金广告卡片(单卡、竖向列表、横向列表三个广告位共用): 广告位名称与基金列表,
 * 点击基金打开其地址, 点击"更多"打开广告位的更多地址
 */
public class FlowFundAdProvider extends AbstractItemProvider<FlowFundAdItem> {

    /**
     * 广告位编号, 随点击事件上报
     */
    private final String positionId;

    public FlowFundAdProvider(String positionId) {
        this.positionId = positionId;
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindFundAd((ViewCacheHolder) holder, (FlowFundAdItem) item);
    }

    protected void bindFundAd(ViewCacheHolder holder, FlowFundAdItem item) {
        final FundAdPosition position = item.getFundAdPosition();
        if (position == null) {
            ((TextView) holder.findView(R.id.news_title)).setText(null);
            RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.news_summary), null);
            RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.first_position), null);
            RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.category), null);
            RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.btn_action), null);
            LinearLayout emptyRows = holder.findView(R.id.card_rows);
            emptyRows.removeAllViews();
            emptyRows.setVisibility(View.GONE);
            return;
        }
        holder.setText2(R.id.news_title, position.getItemName());
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.news_summary), position.getItemSubName());
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.first_position), position.getItemLabel());
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.category), position.getItemSource());
        TextView more = holder.findView(R.id.btn_action);
        RecommendItemViews.setTextOrHide(more, position.isShowMore() && !TextUtils.isEmpty(position.getMoreUrl()) ? "更多" : null);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                Tracking.newEvent("homepage.list.fund." + positionId + ".more", view).send();
                RecommendViewBinder.openUrl(view.getContext(), position.getMoreUrl());
            }
        });

        LinearLayout rows = holder.findView(R.id.card_rows);
        rows.removeAllViews();
        if (!CollectionUtils.isEmpty(position.getFundList())) {
            LayoutInflater inflater = LayoutInflater.from(rows.getContext());
            for (FundAdPosition.AdItem fund : position.getFundList()) {
                rows.addView(createFundRow(inflater, rows, fund, position.isShowBuyBtn() ? position.getBuyBtnText() : null));
            }
        }
        rows.setVisibility(rows.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private View createFundRow(LayoutInflater inflater, ViewGroup parent, final FundAdPosition.AdItem fund, String buyText) {
        View row = inflater.inflate(R.layout.item_home_flow_follow_user, parent, false);
        ((TextView) row.findViewById(R.id.follow_user_name)).setText(fund.getFundName());
        String desc = fund.getFundRateDesc();
        if (!TextUtils.isEmpty(fund.getFundDesc())) {
            desc = TextUtils.isEmpty(desc) ? fund.getFundDesc() : desc + "  " + fund.getFundDesc();
        }
        ((TextView) row.findViewById(R.id.follow_user_reason)).setText(desc);
        RecommendItemViews.setTextOrHide((TextView) row.findViewById(R.id.follow_user_button), buyText);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(fund.getFundUrl())) {
                    Tracking.newEvent("homepage.list.fund." + positionId, view).send();
                    RecommendViewBinder.openUrl(view.getContext(), fund.getFundUrl());
                }
            }
        });
        return row;
    }
}
