package com.elveza.android.hk.trade.adapter;

import android.content.Context;

import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

/**
 * Past entrusts of the Hk account: shown with their date and time, without row actions.
 */
public class HkHistoryEntrustAdapter extends EntrustAdapter {

    public HkHistoryEntrustAdapter(Context context, List<DailyEntrust> dataList) {
        super(context, dataList);
        operationEnabled = false;
    }

    @Override
    protected String timeOf(DailyEntrust entrust) {
        String date = entrust.getmWtrq();
        return date == null ? entrust.getmWtsj() : date + " " + entrust.getmWtsj();
    }
}
