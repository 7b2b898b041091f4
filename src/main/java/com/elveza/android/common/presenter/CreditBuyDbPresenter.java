/*
 * Credit buy presenter for trade type mrdbp. It supplies buy-side messages and installs an
 * AmountCalcAdapter as the formatter. It sends both submit paths to BaseTradePresenter2: the query
 * through submitQuery and the order through submitCreditOrder with mode zqmr. A price is required
 * for this type.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import com.elveza.android.trade.R;
import com.elveza.service.trade.common.CreditTradeMode;
import com.elveza.service.trade.common.CreditTradeType;
import com.elveza.service.trade.common.EntrustMode;

public class CreditBuyDbPresenter extends BaseTradePresenter2 {

    public CreditBuyDbPresenter() {
    }

    @Override
    protected String getStockHolder(String code) {
        // Codes starting with "HK" use the HK_B entrust text. Any other code, including null, uses
        // the buy code of entrustType.
        if (code != null && code.startsWith("HK")) {
            return EntrustMode.HK_B.getText();
        } else {
            return entrustType.getmBuyCode();
        }
    }

    @NonNull
    @Override
    @StringRes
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
        // The market code is ignored, so every market gets the same credit amount formatter.
        helper = new AmountCalcAdapter();
    }

    @Override
    public void submitEntrustWithPrice(String priceType, String quantity, String price, String accountCode) {
        submitQuery(priceType, quantity, price, accountCode, CreditTradeType.mrdbp);
    }

    @Override
    public void submitEntrustDetailed(String queryId, String accountCode, String code, String timestamp, String reserved, String amount) {
        // The order reuses mode zqmr with type mrdbp; the type must match the one used in the
        // preceding query.
        submitCreditOrder(queryId, accountCode, code, timestamp, reserved, amount, CreditTradeMode.zqmr, CreditTradeType.mrdbp);
    }

    @Override
    protected boolean isPriceRequired() {
        return true;
    }

}
