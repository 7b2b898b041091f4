package com.elveza.android.hk.trade.adapter;

import android.content.Context;

import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

/**
 * Today's entrusts of the Hk account, which can be revoked or modified from the list.
 */
public class HkDailyEntrustAdapter extends EntrustAdapter {

    public HkDailyEntrustAdapter(Context context, List<DailyEntrust> dataList) {
        super(context, dataList);
    }
}
