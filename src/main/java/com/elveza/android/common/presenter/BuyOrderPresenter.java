/*
 * Buy-side version of StockTradePresenter. It supplies the entrust code sent with an order, the
 * string resources for the price hint and for the limit-up, limit-down and quantity-exceeded
 * messages, and sets an EncryptionAdapter as the request formatter.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.trade.R;
import com.elveza.service.trade.common.EntrustMode;

public class BuyOrderPresenter extends StockTradePresenter {

    @Override
    protected String normalizeCode(String code) {
        if (code != null && code.startsWith("")) {
            return EntrustMode.HK_B.getText();
        }
        // A null code always ends here and gets the buy code of the current entrustType.
        return entrustType.getmBuyCode();
    }

    @Override
    protected int getExceedMaxMessageRes() {
        return R.string.trade_stocknum_exceed_max_message;
    }

    @Override
    protected int getInputHintRes() {
        // The protected-limit-price hint needs both conditions, a disabled presenter and a special
        // stock; any other case gets the ordinary buy-price hint.
        if (!isEnabled() && isSpecialStock) {
            return R.string.trade_please_input_protected_limit_price;
        }
        return R.string.trade_input_buy_price;
    }

    @Override
    protected int getUpLimitMessageRes() {
        return R.string.trade_buy_price_big_limit_up;
    }

    @Override
    protected int getDownLimitMessageRes() {
        return R.string.trade_buy_price_small_limit_down;
    }

    @Override
    protected void initHolder(String stockType) {
        requestFormatter = new EncryptionAdapter();
    }
}
