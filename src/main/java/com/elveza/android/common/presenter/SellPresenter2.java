/*
 * Sell-side presenter on top of StockTradePresenter. It maps a stock code to the sell entrust
 * text, supplies the sell limit and exceed messages, and installs a TradeStringHelper as request
 * formatter for every market.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import com.elveza.android.trade.R;
import com.elveza.service.trade.common.EntrustMode;

public class SellPresenter2 extends StockTradePresenter {
    @Override
    protected String normalizeCode(String code) {
        // Codes starting with "HK" map to the HK_S entrust text. Other codes, including null, use
        // the sell code of entrustType.
        if (code != null && code.startsWith("HK")) {
            return EntrustMode.HK_S.getText();
        } else {
            return entrustType.getmSellCode();
        }
    }

    @NonNull
    @Override
    @StringRes
    protected int getExceedMaxMessageRes() {
        return R.string.trade_stocknum_sell_exceed_max_message;
    }

    @Override
    @StringRes
    protected int getInputHintRes() {
        // The protected limit price hint shows only when isEnabled() is false and isSpecialStock
        // is true. Any other mix asks for a plain sell price.
        return (!isEnabled() && isSpecialStock)
                ? R.string.trade_please_input_protected_limit_price : R.string.trade_input_sell_price;
    }

    @StringRes
    @Override
    protected int getUpLimitMessageRes() {
        return R.string.trade_sell_price_big_limit_up;
    }

    @StringRes
    @Override
    protected int getDownLimitMessageRes() {
        return R.string.trade_sell_price_small_limit_down;
    }

    @Override
    protected void initHolder(String marketCode) {
        // The market code is ignored, so each market gets the same formatter.
        requestFormatter = new TradeStringHelper();
    }
}
