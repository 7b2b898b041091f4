/*
 * Supplies research-report data to TextRecommendAdapter through its hooks: the title, the comment
 * count, the stock check and name, and a fixed source label. Every hook casts itemData to
 * TypeYanBao, so each item given to this binder must carry that type. A row tap opens the report
 * detail by infoCode together with its market and security code. A stock tap opens the stock page.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class ReportBinder extends TextRecommendAdapter<HomeRecommendItem> {
    public ReportBinder(ItemClickListener<HomeRecommendItem> listener, HashMap<String, News7x24HQData> quotes) {
        super(listener, quotes);
    }

    @Override
    public String getTitle(HomeRecommendItem item) {
        return ((TypeYanBao) item.itemData).title;
    }

    @Override
    public int getCommentCount(HomeRecommendItem item) {
        return ((TypeYanBao) item.itemData).commentCount;
    }

    @Override
    public void onItemClick(View view, HomeRecommendItem item) {
        TypeYanBao report = (TypeYanBao) item.itemData;
        NewsRouter.openReportDetail(report.infoCode, report.getMarket(), report.getSecurityCode());
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeYanBao report = (TypeYanBao) item.itemData;
        // The stock counts as present only when both the security code and the security name are
        // non-empty.
        return !TextUtils.isEmpty(report.getSecurityCode()) && !TextUtils.isEmpty(report.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem item) {
        TypeYanBao research = (TypeYanBao) item.itemData;
        NewsRouter.openStockActivity(view, research.getMarket(), research.getSecurityCode());
    }

    @Override
    public String getDisplayName(HomeRecommendItem item) {
        return ((TypeYanBao) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceText() {
        // Every report row shows this same source label, whatever the item holds.
        return "研报";
    }
}
