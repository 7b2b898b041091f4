package com.elveza.android.trade.adapter.ggt;

import android.content.Context;

import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;

import java.util.List;

/**
 * 港股通--历史成交列表: a history deal has the daily deal's record, so its rows are drawn as in
 * GGTDailyDealAdapter (date and time, name/code, price/amount, side/total).
 */
public class GGTHistoryDealAdapter extends GGTDailyDealAdapter<GGTHistoryDeal> {

    public GGTHistoryDealAdapter(Context context, List<GGTHistoryDeal> items) {
        super(context, items);
    }
}
