package com.elveza.android.news.web.view;

/**
 * 个人主页 H5 页面的顶部图片配置（personalpage_top 桥接方法的回调）
 */
public interface IPersonalPageView {

    /**
     * @param topImageHeight 顶部图片高度（px）
     * @param callbackName 页面的回调名
     * @param status 页面传来的状态
     */
    void onTopImageConfig(int topImageHeight, String callbackName, int status);

    void onTopStatus(int success, int status);
}
