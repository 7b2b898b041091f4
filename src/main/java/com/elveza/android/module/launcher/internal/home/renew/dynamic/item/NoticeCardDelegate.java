/*
 * Supplies notice data to BaseDynamicHolder. Each override casts itemData to TypeGongGao and
 * either returns its title, comment count, update time or stock name, or routes a click. Row
 * clicks open the notice detail by info code, market and security code, and stock clicks open the
 * stock page by market and code.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

/**
 * 公告
 */
public class NoticeCardDelegate extends BaseDynamicHolder<HomeFollowItem> {

    public NoticeCardDelegate(HashMap<String, News7x24HQData> stockList) {
        super(stockList);
    }

    @Override
    public String getTitle(HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        return gongGao.title;
    }

    @Override
    public int getCommentCount(HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        return gongGao.commentCount;
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        //首页点击
        NewsRouter.openNoticeDetail(gongGao.infoCode, gongGao.getMarket(), gongGao.getSecurityCode());
    }

    @Override
    public boolean hasStockInfo(HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        // Stock info counts as present only when both the security code and the security name are
        // non-empty; a code with an empty name still gives false.
        return !TextUtils.isEmpty(gongGao.getSecurityCode()) && !TextUtils.isEmpty(gongGao.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        NewsRouter.openStockActivity(view, gongGao.getMarket(), gongGao.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        return gongGao.updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        TypeGongGao gongGao = (TypeGongGao) item.itemData;
        return gongGao.getSecurityName();
    }

    @Override
    public String getSourceName() {
        // A fixed source label, the same for every item.
        return "公告";
    }
}
