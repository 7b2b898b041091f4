/*
 * Buy-side amount presenter for HK trading, built on BaseTradePresenter. It supplies the buy
 * resource strings, installs an HkTradeHelper and shows the buy customer code from an
 * exchange-rate query on the HK view. It keeps no group list, so the group methods report not
 * loaded, not editable and null values.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.service.trade.resp.body.ExchangeRateQueryResp;

public class BuyAmountPresenter extends BaseTradePresenter {

    public BuyAmountPresenter(Context context, HkTradeView view2, CommonView commonView, String code) {
        // initHelper runs after the super constructor, so the helper is set once the base fields
        // are in place.
        super(context, view2, commonView);
        this.initHelper(code);
    }

    @NonNull
    @Override
    protected int getExceedMaxMessageRes() {
        return R.string.trade_stocknum_exceed_max_message;
    }

    @Override
    protected String getHint() {
        // Empty string when no stock info is loaded yet; otherwise the stock info's getmMrdw()
        // value.
        return stockInfo == null ? "" : stockInfo.getmMrdw();
    }

    @Override
    protected int getInputHintRes() {
        return R.string.trade_input_buy_price;
    }

    @Override
    protected int getAmountTip() {
        return R.string.trade_input_buy_amount;
    }

    /**
     * 初始化具体某种交易的Helper
     */
    @Override
    protected void initHelper(String code) {
        this.helper = new HkTradeHelper();
    }

    @Override
    protected void handleQueryResult(ExchangeRateQueryResp resp) {
        // The buy customer code is shown rounded to 5 decimal places.
        view2.showSide(DecimalMath.roundScale(resp.getBuyCustomerCode(), 5));
    }

    @Override
    public boolean isLoaded() {
        // No group list is loaded and none is editable here; the group getters below give null.
        return false;
    }

    @Override
    public String getGroupName() {
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public String getGroupCode() {
        return null;
    }


}
