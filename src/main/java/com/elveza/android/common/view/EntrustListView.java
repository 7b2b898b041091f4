/*
 * Generic entrust list view: X is the row type, Y the revoke result, Z the single entrust entity;
 * DailyEntrustView and MGEntrustView bind it to concrete beans.
 */
package com.elveza.android.common.view;

import java.util.List;

public interface EntrustListView<X, Y, Z> {

    /**
     * 显示委托查询
     */
    void showEntrustList(List<X> list, String wtrq);

    /**
     * 显示委托撤单
     */
    void showRevokeList(List<Y> list, List<X> unList, String wtrq);

    /**
     * 显示委托查询结果为空
     */
    void showEmpty();

    /**
     * 隐藏委托查询结果为空
     */
    void hideEmpty();

    /**
     * 追加分页查询的委托列表
     */
    void appendEntrustList(List<X> list, String wtrq);

    /**
     * 显示查询错误信息
     */
    void showListError(String message);

    /**
     * 显示委托结果
     */
    void showEntrustResult(String wtbh, String wtrq, Z entity);

}
