package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IPostListChain;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.home.bean.GubaComplexAd;

import java.util.List;

/**
 * 插入强荐券商卡片：吧列表广告（PostListBannerManager 按吧代码筛出的一条）放在其配置的位置，越界时放到末尾
 */
public class InsertQrqmAdFilter extends AbsListFilter<PostList> {

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (targetList == null || !(chain instanceof IPostListChain)) {
            return;
        }
        GubaComplexAd.ItemAd itemAd = new PostListBannerManager(((IPostListChain) chain).getCode()).getData();
        if (itemAd == null) {
            return;
        }
        int index = PostListBannerManager.getAdIndex(itemAd);
        if (index < 0 || index > targetList.size()) {
            index = targetList.size();
        }
        targetList.add(index, itemAd);
    }
}
