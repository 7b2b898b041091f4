/*
 * Defines the two sides of the recommendation list. The View is driven by the presenter with list,
 * loading, empty, error and message updates. The Presenter is called by the view to load the
 * cache, refresh, page and persist state. Presenter also gets attach and detach from
 * BasePresenter, which the implementations use to bind the view and register for events, so attach
 * comes before any other call.
 */
package com.elveza.android.module.launcher.internal.home.recommend.mvp.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.BasePresenter;
import com.elveza.sdk.home.bean.BaseFlowItem;

import java.util.List;

/**
 * Description : 推荐列表Presenter 接口
 *               所有的View可以采用的Presenter方法都可以在这里定义
 */

public interface RecommendContract {

    /**
     * T is the item type; RecommendSubscriberA and RecommendSubscriberB use the raw View and pass
     * BaseFlowItem lists to showCachedItems. The isRefresh and isPull flags tell a refresh apart
     * from a load-more.
     */
    interface View<T> {
        /**
         * 隐藏加载更多View
         */
        void hideLoading();

        /**
         * 清除之前展示的所有数据，重置列表
         */
        void clearData();
        /**
         * 恢复列表状态
         */
        void reset();

        /**
         * 设置刷新状态
         */
        void setRefreshing(boolean refreshing);

        /**
         * 展示缓存列表
         */
        void showCachedItems(@Nullable List<T> items);

        /**
         * 缓存数据加载完成
         */
        void onCacheLoaded();
        /**
         * 设置加载更多缓存为空
         * @param isPull 是否是刷新操作
         */
        void setCacheEmpty(boolean isPull);

        /**
         * 置顶替换post帖子
         */
        void showReplies(@NonNull List<PostArticle> replies);

        /**
         * 展示数据
         */
        void showItems(@NonNull List<T> items, String tip);

        /**
         * 添加更多数据
         */
        void appendItems(@NonNull List<T> items);

        /**
         * 展示空页面
         */
        void showEmpty(boolean isRefresh);

        /**
         * 展示没有更多数据,不是空页面
         */
        void showNoMore(boolean isRefresh);

        /**
         * 展示错误信息
         * @param isRefresh 是否是刷新
         */
        void showError(boolean isRefresh);

        /**
         * 展示消息
         */
        void showMessage(String message);

    }

    /**
     * applyFixItems takes a page index that starts at 0 on each refresh and rises by 1 with each
     * load-more, as getPageIndex reports.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 锁定置顶帖子
         */
        void applyFixItems(List<BaseFlowItem> items, int pageIndex);

        /**
         * 保存状态
         */
        void saveState();

        /**
         * 显示缓存
         */
        void loadCache();

        /**
         * 让推荐列表刷新
         */
        void refresh();

        /**
         * 加载更多
         */
        void loadMore();

        /**
         * 检查账号是否切换
         */
        void checkAccountChanged();

        /**
         * Item为空、没有infoCode或在已删除列表中时返回true
         */
        boolean isItemVisible(BaseFlowItem item);

        /**
         * 获取pageIndex
         */
        int getPageIndex();
    }


}
