package com.elveza.android.common.presenter;

import com.elveza.android.common.view.EntrustListView;

import java.util.List;

/**
 * 委托查询
 */
public interface ListPresenter<X, Y, Z, T extends EntrustListView<X, Y, Z>> {
    /**
     * 页面刷新
     */
    void refresh();

    /**
     * 设置View
     */
    void setView(T view);

    /**
     * 查询列表
     */
    void query(String condition);

    /**
     * 展示委托记录
     *
     * @param svr 委托记录
     */
    void showResults(List<X> svr);
}
