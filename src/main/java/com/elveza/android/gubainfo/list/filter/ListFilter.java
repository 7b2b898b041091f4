package com.elveza.android.gubainfo.list.filter;

import java.util.List;

/**
 * 列表数据过滤器：把链中的原始数据处理后放进 currentList
 */
public interface ListFilter<T> {

    void filter(List<Object> currentList, Chain<T> chain);

    interface Chain<T> {

        /**
         * 本次请求返回的原始数据
         */
        T getSourceData();

        /**
         * 是否首次请求（刷新）
         */
        boolean isFirstRequest();

        /**
         * 已经展示的列表数据（之前各页）
         */
        List<Object> currentList();

        /**
         * 依次执行链上的过滤器，结果放进 targetList
         */
        void filter(List<Object> targetList);
    }
}
