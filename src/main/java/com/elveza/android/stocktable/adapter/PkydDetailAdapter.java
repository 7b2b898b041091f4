/*
 * Backs a RecyclerView of PKYD quote rows with its own list of PKYDQuoteData. setQuotes,
 * prependQuotes and appendQuotes change that list, and the caller has to notify the RecyclerView
 * afterwards. Each row fills four text columns from one quote and colours them. A row click is
 * passed to the optional OnItemClickListener with the position the row was bound at.
 */
package com.elveza.android.stocktable.adapter;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;

import java.util.ArrayList;
import java.util.List;

public class PkydDetailAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. Callers' lists are copied in, and getQuotes hands out a copy, so
     * outside changes never reach the displayed data.
     */
    private final List<PKYDQuoteData> quotes;
    private OnItemClickListener itemClickListener;

    public PkydDetailAdapter() {
        quotes = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((CachedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @UiThread
    public void setQuotes(@Nullable List<PKYDQuoteData> quotes) {
        this.quotes.clear();
        if (quotes != null) {
            this.quotes.addAll(quotes);
        }
    }

    @UiThread
    public void prependQuotes(@Nullable List<PKYDQuoteData> quotes) {
        if (quotes == null || quotes.isEmpty()) {
            return;
        }
        this.quotes.addAll(0, quotes);
    }

    @UiThread
    public void appendQuotes(List<PKYDQuoteData> quotes) {
        if (quotes == null || quotes.isEmpty()) {
            return;
        }
        this.quotes.addAll(quotes);
    }

    @UiThread
    public List<PKYDQuoteData> getQuotes() {
        return new ArrayList<>(this.quotes);
    }

    public CachedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CachedViewHolder(inflater.inflate(R.layout.list_item_pkyd_detail_list, parent, false));
    }

    public void bindItemHolder(CachedViewHolder holder, final int position) {
        // An out-of-range position yields null and the row is left as it was.
        PKYDQuoteData data = getQuote(position);
        if (data == null) {
            return;
        }

        TextView tvTime = (TextView) holder.findViewCached(R.id.tv_column1);
        TextView tvName = (TextView) holder.findViewCached(R.id.tv_column2);
        TextView tvMsg = (TextView) holder.findViewCached(R.id.tv_column3);
        TextView tvMsgContent = (TextView) holder.findViewCached(R.id.tv_column4);

        // Only the first column is checked. The holder is assumed to come from the detail row
        // layout, in which all four columns exist together.
        if (tvTime == null) {
            return;
        }

        tvTime.setText(data.getTimeStr());
        tvName.setText(data.getName());
        tvMsg.setText(data.getMsg());
        tvMsgContent.setText(data.getMsgContent());

        // The name column has its own colour. The time and both message columns share the quote's
        // main colour.
        tvTime.setTextColor(data.getColor());
        tvName.setTextColor(data.getNameColor());
        tvMsg.setTextColor(data.getColor());
        tvMsgContent.setTextColor(data.getColor());

        // The listener captures the position at bind time. If quotes are inserted and the rows are
        // not rebound, clicks report the old index.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Nullable
    public PKYDQuoteData getQuote(int position) {
        if (position < 0 || position >= quotes.size()) {
            return null;
        } else {
            return quotes.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
