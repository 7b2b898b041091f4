package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.common.adapter.BaseTradeAdapter;

import java.util.List;

/**
 * Base of the entrust lists: holds the listener for the per-stock actions a row may offer
 * (quote, detail, cancel, buy, sell), each given the row's stock code and name.
 */
public abstract class EntrustListAdapterBase<T> extends BaseTradeAdapter<T> {

    protected OnEntrustActionListener entrustActionListener;

    public EntrustListAdapterBase(Context context, List<T> items) {
        super(context, items);
    }

    public void setOnEntrustActionListener(OnEntrustActionListener listener) {
        this.entrustActionListener = listener;
    }

    public interface OnEntrustActionListener {
        void onQuote(String stockId, String stockName);

        void onDetail(String stockId, String stockName);

        void onCancel(String stockId, String stockName);

        void onBuy(String stockId, String stockName);

        void onSell(String stockId, String stockName);
    }
}
