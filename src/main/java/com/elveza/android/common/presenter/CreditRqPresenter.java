package com.elveza.android.common.presenter;

import com.elveza.service.trade.common.CreditTradeType;

/**
 * Credit sell presenter for CreditTradeType.rqmc (融券卖出).
 */
public class CreditRqPresenter extends CreditNormalPresenter {

    public CreditRqPresenter() {
        super(CreditTradeType.rqmc);
    }
}
