/*
 * Supplies TypeYanBao data to the generic text card binder: title, comment count, a fixed source
 * label and security fields. Taps open report detail by infoCode, and stock taps open the stock
 * page for the report's market and security code.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class YanBaoRecommendCard extends TextContentBinder<HomeRecommendItem> {
    /**
     * The quote map keyed by stock is handed unchanged to the base binder.
     */
    public YanBaoRecommendCard(HashMap<String, News7x24HQData> map) {
        super(map);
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
        // Report detail is opened with the report's infoCode plus its market and security code.
        NewsRouter.openReportDetail(report.infoCode, report.getMarket(), report.getSecurityCode());
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeYanBao report = (TypeYanBao) item.itemData;
        // A stock counts only when both security code and name are non-empty.
        return !TextUtils.isEmpty(report.getSecurityCode()) && !TextUtils.isEmpty(report.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem item) {
        TypeYanBao report = (TypeYanBao) item.itemData;
        NewsRouter.openStockActivity(view, report.getMarket(), report.getSecurityCode());
    }

    @Override
    public String getSecurityName(HomeRecommendItem item) {
        return ((TypeYanBao) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceName() {
        // Every item of this binder gets the same source label, whatever its data.
        return "研报";
    }
}
