package com.elveza.android.common.presenter;

import com.elveza.android.common.view.MGEntrustView;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;

/**
 * 信用可撤委托列表
 */
public interface CreditRevokePresenter extends ListPresenter<MGDailyEntrustC, CreditRevokeResult, MGDailyEntrust, MGEntrustView> {

}
