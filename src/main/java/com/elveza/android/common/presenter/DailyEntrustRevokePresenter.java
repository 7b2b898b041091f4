/*
 * Presenter contract for the daily entrust list: revoke a batch of entrusts, query one by entrust
 * number, and release network callbacks. The default methods are thin adapters. They map view
 * lifecycle and list calls onto those three abstract operations and onto setView, so
 * implementations need not override them.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;

import java.util.List;

public interface DailyEntrustRevokePresenter extends
        ListPresenter<DailyEntrustC, RevokeResult, DailyEntrust, DailyEntrustView> {

    /**
     * 撤销委托
     */
    void revokeEntrusts(List<DailyEntrustC> entrusts);

    /**
     * 按委托编号查询委托
     */
    void queryEntrust(String wtbh);

    /**
     * 注销网络回调
     */
    void unregister();

    default void attachView(DailyEntrustView view) {
        setView(view);
    }

    /**
     * Drops the view first and then unregisters, so a detached presenter has neither a view nor
     * callbacks.
     */
    default void detachView() {
        setView(null);
        unregister();
    }

    default void revoke(List<DailyEntrustC> entrusts) {
        revokeEntrusts(entrusts);
    }

    default void queryEntrustStatus(String wtbh) {
        queryEntrust(wtbh);
    }

    /**
     * Satisfies ListPresenter's query by treating its argument as an entrust number.
     */
    @Override
    default void query(String wtbh) {
        queryEntrust(wtbh);
    }

    /**
     * Unlike detachView, this keeps the current view and only releases callbacks.
     */
    default void reset() {
        unregister();
    }
}
