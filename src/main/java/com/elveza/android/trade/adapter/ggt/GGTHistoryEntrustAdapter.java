package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;

import java.util.List;

/**
 * 港股通--历史委托列表: rows as in GGTDailyEntrustAdapter (a history order has the daily order's
 * record), without the revoke button, since past orders can no longer be revoked.
 */
public class GGTHistoryEntrustAdapter extends GGTDailyEntrustAdapter<GGTHistoryEntrust> {

    public GGTHistoryEntrustAdapter(Context context, List<GGTHistoryEntrust> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((DailyEntrustViewHolder) view.getTag()).revokeButton.setVisibility(View.GONE);
        return view;
    }
}
