/*
 * Credit buy presenter for trade type rzmr. It supplies buy-side messages and installs an
 * AmountCalcAdapter as the formatter. It sends the query through submitQuery and the order through
 * submitCreditOrder with mode zqmr. A price is required, as in the mrdbp presenter.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.StringRes;
import com.elveza.android.trade.R;
import com.elveza.service.trade.common.CreditTradeMode;
import com.elveza.service.trade.common.CreditTradeType;
import com.elveza.service.trade.common.EntrustMode;

public class CreditBuyRzPresenter extends BaseTradePresenter2 {
    public CreditBuyRzPresenter() {

    }

    @Override
    protected String getStockHolder(String code) {
        // Codes starting with "HK" take the HK_B entrust text. Other codes, and null, fall back to
        // the buy code of entrustType.
        if (code != null && code.startsWith("HK")) {
            return EntrustMode.HK_B.getText();
        } else {
            return entrustType.getmBuyCode();
        }
    }

    @StringRes
    @Override
    protected int getExceedMaxMessageRes() {
        return R.string.trade_stocknum_exceed_max_message;
    }

    @StringRes
    @Override
    protected int getInputHintRes() {
        return R.string.trade_input_buy_price;
    }

    @StringRes
    @Override
    protected int getUpLimitMessageRes() {
        return R.string.trade_buy_price_big_limit_up;
    }

    @StringRes
    @Override
    protected int getDownLimitMessageRes() {
        return R.string.trade_buy_price_small_limit_down;
    }

    @Override
    protected void initMarket(String marketCode) {
        // The market code is ignored; every market uses the credit amount increments.
        helper = new AmountCalcAdapter();
    }

    @Override
    public void submitEntrustWithPrice(String priceType, String quantity, String price, String accountCode) {
        submitQuery(priceType, quantity, price, accountCode, CreditTradeType.rzmr);
    }

    @Override
    public void submitEntrustDetailed(String queryId, String accountCode, String code, String timestamp, String reserved, String amount) {
        // The order's type rzmr matches the one passed to submitQuery above, so both requests
        // describe the same trade.
        submitCreditOrder(queryId, accountCode, code, timestamp, reserved, amount, CreditTradeMode.zqmr, CreditTradeType.rzmr);
    }

    @Override
    protected boolean isPriceRequired() {
        return true;
    }

}
