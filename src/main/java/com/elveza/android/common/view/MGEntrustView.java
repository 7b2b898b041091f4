package com.elveza.android.common.view;

import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;

/**
 * 当日委托
 */
public interface MGEntrustView extends EntrustListView<MGDailyEntrustC, CreditRevokeResult, MGDailyEntrust> {
}
