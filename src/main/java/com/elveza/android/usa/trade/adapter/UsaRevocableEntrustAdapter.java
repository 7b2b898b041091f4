/*
 * Cancellable-entrust adapter for the US account. It leaves HkRevocableEntrustAdapter's behaviour
 * intact but overrides formatValue, so formatted values go through
 * TradePriceCalc.formatTo4Decimals and carry four decimals.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkRevocableEntrustAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

public class UsaRevocableEntrustAdapter extends HkRevocableEntrustAdapter {

    public UsaRevocableEntrustAdapter(Context context, List<RevocableEntrust> values) {
        super(context, values);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }
}
