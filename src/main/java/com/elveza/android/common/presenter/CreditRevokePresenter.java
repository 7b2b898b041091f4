/*
 * Contract for the credit revocable-entrust list, built on ListPresenter with MGDailyEntrustC
 * items and an MGEntrustView. The default methods only forward. attachView and detachView go to
 * setView, and detachView then also calls unregister. revoke goes to revokeEntrusts, and both
 * queryEntrustStatus and query go to queryEntrust, so implementations supply only the abstract
 * methods.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.MGEntrustView;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;

import java.util.List;

/**
 * 信用可撤委托列表
 */
public interface CreditRevokePresenter extends ListPresenter<MGDailyEntrustC, CreditRevokeResult, MGDailyEntrust, MGEntrustView> {

    /**
     * 撤销委托
     */
    void revokeEntrusts(List<MGDailyEntrustC> entrusts);

    /**
     * 按委托编号查询委托
     */
    void queryEntrust(String wtbh);

    /**
     * 注销网络回调
     */
    void unregister();

    default void attachView(MGEntrustView view) {
        setView(view);
    }

    default void detachView() {
        setView(null);
        unregister();
    }

    default void revoke(List<MGDailyEntrustC> entrusts) {
        revokeEntrusts(entrusts);
    }

    default void queryEntrustStatus(String wtbh) {
        queryEntrust(wtbh);
    }

    @Override
    default void query(String wtbh) {
        queryEntrust(wtbh);
    }
}
