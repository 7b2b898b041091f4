/*
 * Adapts announcement recommendation items for the text-style recommend list. The per-item
 * accessors cast the item's itemData to TypeGongGao and read the title, comment count and security
 * code and name from it. A click on the item opens the notice detail through NewsRouter, and a
 * click on the stock opens the stock screen for the same market and code.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

/**
 * 推荐公告
 */
public class AnnouncementItem extends TextRecommendAdapter<HomeRecommendItem> {

    /**
     * Passes the click listener and the code-to-quote map to TextRecommendAdapter unchanged.
     */
    public AnnouncementItem(ItemClickListener<HomeRecommendItem> listener, HashMap<String, News7x24HQData> newsMsgmap) {
        super(listener, newsMsgmap);
    }

    @Override
    public String getTitle(HomeRecommendItem recommendItem) {
        return ((TypeGongGao) recommendItem.itemData).title;
    }

    @Override
    public int getCommentCount(HomeRecommendItem recommendItem) {
        return ((TypeGongGao) recommendItem.itemData).commentCount;
    }

    @Override
    public void onItemClick(View view, HomeRecommendItem recommendItem) {
        TypeGongGao typeGongGao = (TypeGongGao) recommendItem.itemData;
        NewsRouter.openNoticeDetail(typeGongGao.infoCode, typeGongGao.getMarket(), typeGongGao.getSecurityCode());
    }

    @Override
    public boolean hasStock(HomeRecommendItem recommendItem) {
        TypeGongGao typeGongGao = (TypeGongGao) recommendItem.itemData;
        // Both the code and the name must be non-empty; a code with an empty name gives false.
        return !TextUtils.isEmpty(typeGongGao.getSecurityCode()) && !TextUtils.isEmpty(typeGongGao.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem recommendItem) {
        TypeGongGao typeGongGao = (TypeGongGao) recommendItem.itemData;
        NewsRouter.openStockActivity(view, typeGongGao.getMarket(), typeGongGao.getSecurityCode());
    }

    @Override
    public String getDisplayName(HomeRecommendItem recommendItem) {
        return ((TypeGongGao) recommendItem.itemData).getSecurityName();
    }

    @Override
    public String getSourceText() {
        // The same fixed source label is returned for every announcement, so it takes no item
        // argument.
        return "公告";
    }
}
