package com.elveza.android.cfh.home.callback;

import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.guba.bean.GbFollowList;

import java.util.List;

/**
 * 首页关注列表回调
 */
public interface HomeFollowCallback {

    /**
     * 加载状态改变回调
     *
     * @param isLoading true：正在加载中
     */
    void onLoadingChanged(boolean isLoading);

    /**
     * 获取首页关注列表完成
     */
    void onHomeFollowLoaded(List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> hotList);

    /**
     * 获取股吧列表
     */
    void onGubaListLoaded(GbFollowList guBaBean);

    /**
     * 页面滑动回调
     */
    void onPageChanged(int position);
}
