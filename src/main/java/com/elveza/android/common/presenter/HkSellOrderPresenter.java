/*
 * Sell-side variant of the order presenter: it supplies the sell-specific message and hint
 * resources and reads display values from the loaded stockInfo. Each getter returns "" or false
 * while stockInfo is null. The constructor calls setMarket after super, so onMarketChanged picks
 * the formatter that the base class formatting methods dereference.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;

public class HkSellOrderPresenter extends HkTradeOrderPresenter {
    /**
     * setMarket runs only after the base constructor has registered on EventBus; a null or empty
     * key leaves marketType and formatter unset.
     */
    public HkSellOrderPresenter(HkTradeView hkTradeView, CommonView commonView, String mMarketKey) {
        super(hkTradeView, commonView);
        setMarket(mMarketKey);
    }

    @Override
    @NonNull
    protected int getExceedMaxMessageRes() {
        return R.string.trade_stocknum_sell_exceed_max_message;
    }

    @Override
    protected String getHint() {
        return stockInfo == null ? "" : stockInfo.getmMcdw();
    }

    @Override
    protected int getInputHintRes() {
        return R.string.trade_input_sell_price;
    }

    @Override
    protected int getAmountHintRes() {
        return R.string.trade_input_sell_amount;
    }

    @Override
    protected void onMarketChanged(String marketKey) {
        // Any key other than these two constants leaves formatter unchanged.
        if (MarketCodeConstants.hkMarketCode.equals(marketKey)) {
            formatter = new HkTradeFormatter();
        } else if (MarketCodeConstants.usMarketCode.equals(marketKey)) {
            formatter = new HkSellCalculator();
        }
    }

    @Override
    public boolean isLoaded() {
        // Only the exact value "1" counts as loaded.
        return stockInfo == null ? false : "1".equals(stockInfo.getmSfggq());
    }

    @Override
    public String getGroupName() {
        return stockInfo == null ? "" : stockInfo.getmJyjzr();
    }

    @Override
    public boolean isEditable() {
        // True when getmGgpz is "11", "3" or "6", or getmMgpz is "8"; for example getmGgpz "6"
        // gives true whatever getmMgpz holds.
        return stockInfo != null && ("11".equals(stockInfo.getmGgpz()) || "3".equals(stockInfo.getmGgpz()) || "6".equals(stockInfo.getmGgpz()) || "8".equals(stockInfo.getmMgpz()));
    }

    @Override
    public String getGroupId() {
        // getmGgpzmc takes precedence over getmMgpzmc; "" when both are empty or stockInfo is
        // null.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmGgpzmc()))
            return stockInfo.getmGgpzmc();
        else if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMgpzmc()))
            return stockInfo.getmMgpzmc();
        return "";
    }

    @Override
    public String getGroupCode() {
        // Same precedence as getGroupId: getmGgpz first, then getmMgpz, else "".
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmGgpz()))
            return stockInfo.getmGgpz();
        else if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMgpz()))
            return stockInfo.getmMgpz();
        return "";
    }
}
