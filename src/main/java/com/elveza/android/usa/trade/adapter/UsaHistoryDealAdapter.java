/*
 * History-deal adapter for the US account. It inherits all row handling from HkHistoryDealAdapter
 * and only changes formatValue, which now applies TradePriceCalc.formatTo4Decimals to the values
 * the base formats.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkHistoryDealAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.HistoryDeal;

import java.util.List;

public class UsaHistoryDealAdapter extends HkHistoryDealAdapter {

    public UsaHistoryDealAdapter(Context context, List<HistoryDeal> dataList) {
        super(context, dataList);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }
}
