/*
 * Supplies a research-report card's data to BaseDynamicHolder, reading the title, comment count,
 * update time, stock name and stock presence from the TypeYanBao in itemData, with a fixed source
 * label "研报". Tapping the card opens the report detail by infoCode with the report's market and
 * security code, and tapping the stock row opens the stock page. Every accessor casts itemData, so
 * an item of another type throws ClassCastException.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class YanBaoBinder extends BaseDynamicHolder<HomeFollowItem> {
    public YanBaoBinder(HashMap<String, News7x24HQData> stockNewsMap) {
        super(stockNewsMap);
    }

    @Override
    public String getTitle(HomeFollowItem item) {
        return ((TypeYanBao) item.itemData).title;
    }

    @Override
    public int getCommentCount(HomeFollowItem item) {
        return ((TypeYanBao) item.itemData).commentCount;
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        TypeYanBao yanBao = (TypeYanBao) item.itemData;
        NewsRouter.openReportDetail(yanBao.infoCode, yanBao.getMarket(), yanBao.getSecurityCode());
    }

    @Override
    public boolean hasStockInfo(HomeFollowItem item) {
        TypeYanBao yanBao = (TypeYanBao) item.itemData;
        // The stock row applies only when both the security code and the security name are
        // non-empty.
        return !TextUtils.isEmpty(yanBao.getSecurityCode()) && !TextUtils.isEmpty(yanBao.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeYanBao yanBao = (TypeYanBao) item.itemData;
        NewsRouter.openStockActivity(view, yanBao.getMarket(), yanBao.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        return ((TypeYanBao) item.itemData).updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        return ((TypeYanBao) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceName() {
        return "研报";
    }

}
