package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;

import java.util.List;

/**
 * The withdraw history: amount, time and state of each withdrawal.
 */
public class WithdrawHistoryAdapter extends BaseQuickAdapter<GetCashHistoryItem, BaseViewHolder> {

    private final Context context;

    public WithdrawHistoryAdapter(Context context, int layoutResId, List<GetCashHistoryItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCashHistoryItem item) {
        ((TextView) helper.getView(R.id.withdraw_history_amount)).setText(
                item.getCashAmount() == null ? "" : item.getCashAmount().toPlainString());
        ((TextView) helper.getView(R.id.withdraw_history_time)).setText(item.getCreateTime());
        ((TextView) helper.getView(R.id.withdraw_history_state)).setText(item.getStateDesc());
    }
}
