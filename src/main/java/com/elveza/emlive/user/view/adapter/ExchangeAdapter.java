package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange offers: tickets given and diamonds got; a tap tells the listener which offer.
 */
public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.Holder> {

    private final Context context;
    private List<ExchangeItem> items;
    private ExchangeAdapterListener listener;

    public interface ExchangeAdapterListener {
        void onItemClick(View view, int position);
    }

    public ExchangeAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<ExchangeItem>() : items;
    }

    public void setListener(ExchangeAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ExchangeItem> items) {
        this.items = items == null ? new ArrayList<ExchangeItem>() : items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_live_simple_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ExchangeItem item = items.get(position);
        holder.title.setText(String.valueOf(item.getExchange_diamond_num()));
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(String.valueOf(item.getExchange_virtual_num()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.row_title);
            action = (TextView) itemView.findViewById(R.id.row_action);
            itemView.findViewById(R.id.row_avatar).setVisibility(View.GONE);
        }
    }
}
