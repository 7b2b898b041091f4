package com.elveza.android.hk.trade.adapter;

import android.content.Context;

import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

/**
 * The revocable entrust list of the cancel-order page; the buttons can be turned off where the
 * list is only shown.
 */
public class HkRevocableEntrustAdapter extends HkCancelOrderAdapter {

    public HkRevocableEntrustAdapter(Context context, List<RevocableEntrust> values) {
        super(context, values);
    }

    public void setOperationEnabled(boolean enabled) {
        if (operationEnabled != enabled) {
            operationEnabled = enabled;
            notifyDataSetChanged();
        }
    }
}
