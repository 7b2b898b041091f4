/*
 * Daily-deal table adapter for the US account. It keeps BaseTableAdapter's behaviour and overrides
 * only formatValue, so every value it formats passes through TradePriceCalc.formatTo4Decimals.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.BaseTableAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.DailyDeal;

import java.util.List;

public class UsaDailyDealAdapter extends BaseTableAdapter {

    public UsaDailyDealAdapter(Context context, List<DailyDeal> dataList) {
        super(context, dataList);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }
}
