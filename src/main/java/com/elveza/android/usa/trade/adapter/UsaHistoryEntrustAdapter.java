/*
 * History-entrust adapter for the US account. It is built on DailyEntrust rows like the daily
 * list. Its only change to HkHistoryEntrustAdapter is formatValue, which routes values through
 * TradePriceCalc.formatTo4Decimals so they show four decimals.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkHistoryEntrustAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaHistoryEntrustAdapter extends HkHistoryEntrustAdapter {
    /**
     * 构造方法
     *
     * @param context  activity
     * @param dataList 数据源
     */
    public UsaHistoryEntrustAdapter(Context context, List<DailyEntrust> dataList) {
        super(context, dataList);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }
}
