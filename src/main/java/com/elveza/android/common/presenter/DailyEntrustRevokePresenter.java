package com.elveza.android.common.presenter;

import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;

public interface DailyEntrustRevokePresenter extends
        ListPresenter<DailyEntrustC, RevokeResult, DailyEntrust, DailyEntrustView> {

}
