package com.elveza.android.common.presenter;

import com.elveza.service.trade.common.CreditTradeType;

/**
 * Credit sell presenter for CreditTradeType.mqhk (卖券还款).
 */
public class CreditRepayPresenter extends CreditNormalPresenter {

    public CreditRepayPresenter() {
        super(CreditTradeType.mqhk);
    }
}
