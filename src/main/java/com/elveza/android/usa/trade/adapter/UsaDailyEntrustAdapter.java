/*
 * Today's-entrust adapter for the US account. It reuses HkDailyEntrustAdapter unchanged except for
 * formatValue, which sends each formatted value through TradePriceCalc.formatTo4Decimals to get
 * four decimals.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkDailyEntrustAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaDailyEntrustAdapter extends HkDailyEntrustAdapter {
    public UsaDailyEntrustAdapter(Context context, List<DailyEntrust> dataList) {
        super(context, dataList);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }
}
