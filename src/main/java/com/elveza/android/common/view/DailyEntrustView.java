package com.elveza.android.common.view;

import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;

/**
 * 当日委托
 */
public interface DailyEntrustView extends EntrustListView<DailyEntrustC, RevokeResult, DailyEntrust>{
}
