package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import com.elveza.android.trade.R;
import com.elveza.service.trade.common.CreditTradeMode;
import com.elveza.service.trade.common.CreditTradeType;
import com.elveza.service.trade.common.EntrustMode;

/**
 * Credit sell presenter for CreditTradeType.mcdbp (担保品卖出). The sell-side mirror of the credit buy
 * presenters: sell holder code, sell messages and the sell formatter. The other credit sells
 * (融券卖出, 卖券还款) differ only in their trade type.
 */
public class CreditNormalPresenter extends BaseTradePresenter2 {

    private final CreditTradeType sellType;

    public CreditNormalPresenter() {
        this(CreditTradeType.mcdbp);
    }

    protected CreditNormalPresenter(CreditTradeType sellType) {
        this.sellType = sellType;
    }

    @Override
    protected String getStockHolder(String code) {
        // Codes starting with "HK" map to HK_S. Any other code, null included, maps to the credit
        // account's sell code.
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

    @StringRes
    @Override
    protected int getInputHintRes() {
        return R.string.trade_input_sell_price;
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
    protected void initMarket(String marketCode) {
        // marketCode is ignored; sells use the same formatter as the A-share sell presenter.
        helper = new TradeStringHelper();
    }

    @Override
    public void submitEntrustWithPrice(String priceType, String quantity, String price, String accountCode) {
        submitQuery(priceType, quantity, price, accountCode, sellType);
    }

    @Override
    public void submitEntrustDetailed(String queryId, String accountCode, String code, String timestamp, String reserved, String amount) {
        submitCreditOrder(queryId, accountCode, code, timestamp, reserved, amount, CreditTradeMode.zqmc, sellType);
    }
}
