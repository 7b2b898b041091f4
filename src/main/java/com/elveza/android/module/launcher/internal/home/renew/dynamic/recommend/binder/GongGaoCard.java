/*
 * Supplies the fields TextContentBinder reads for a TypeGongGao item: a fixed source label, the
 * title, comment count, stock presence and security name. Card taps open the notice detail by
 * infoCode together with the market and security code. Stock taps open the stock page for the same
 * market and code.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

/**
 * 公告
 */
public class GongGaoCard extends TextContentBinder<HomeRecommendItem> {

    public GongGaoCard(HashMap<String, News7x24HQData> newsMap) {
        super(newsMap);
    }

    @Override
    public String getSourceName() {
        // The same label for every item, whatever its data holds.
        return "公告";
    }

    @Override
    public String getTitle(HomeRecommendItem item) {
        // itemData must be a TypeGongGao in every override here, or the cast throws.
        return ((TypeGongGao)item.itemData).title;
    }

    @Override
    public int getCommentCount(HomeRecommendItem item) {
        return ((TypeGongGao)item.itemData).commentCount;
    }

    @Override
    public void onItemClick(View v, HomeRecommendItem item) {
        TypeGongGao gongGao = (TypeGongGao)item.itemData;
        NewsRouter.openNoticeDetail(gongGao.infoCode,
                gongGao.getMarket(),
                gongGao.getSecurityCode());
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeGongGao gongGao = (TypeGongGao)item.itemData;
        // Both code and name must be non-empty; a null or empty value in either gives false.
        return !(TextUtils.isEmpty(gongGao.getSecurityCode())
                || TextUtils.isEmpty(gongGao.getSecurityName()));
    }

    @Override
    public void onStockClick(View v, HomeRecommendItem item) {
        TypeGongGao gongGao = (TypeGongGao)item.itemData;
        NewsRouter.openStockActivity(v, gongGao.getMarket(), gongGao.getSecurityCode());
    }

    @Override
    public String getSecurityName(HomeRecommendItem item) {
        return ((TypeGongGao)item.itemData).getSecurityName();
    }

}
