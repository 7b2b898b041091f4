/*
 * Shows a list of RecordInfo rows in a RecyclerView, each inflated from the security item layout
 * with an icon, a title and a content text, and passes taps together with the bound record to one
 * listener. The adapter reads the list it was given directly, so the list's size and order drive
 * getItemCount and binding.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.bean.RecordInfo;
import com.elveza.android.util.SkinColors;

import java.util.List;

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.ItemViewHolder> {

    private final LayoutInflater inflater;
    private ItemViewHolder.OnItemClickListener listener;
    private List<RecordInfo> items;


    public SecurityAdapter(Context context, List<RecordInfo> list, ItemViewHolder.OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.account_view_security_item, parent, false);
        // Every holder shares the adapter's single listener.
        return new ItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        RecordInfo data = items.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecordInfo item;
        private ImageView iconView;
        private TextView contentView;
        private OnItemClickListener listener;
        private TextView titleView;

        ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.security_item_icon);
            titleView = itemView.findViewById(R.id.security_item_title);
            contentView = itemView.findViewById(R.id.security_item_content);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        /**
         * Status 0 leaves the icon unchanged, and a null title or extra leaves that text as it
         * was.
         */
        void bind(RecordInfo data) {
            if(data == null) {
                return;
            }
            this.item = data;
            if(data.getStatus() != 0) {
                // The non-zero status picks the skin drawable.
                iconView.setImageDrawable(SkinColors.getSkinDrawable(data.getStatus()));
            }

            if(data.getTitle() != null) {
                titleView.setText(data.getTitle());
            }

            if(data.getExtra() != null) {
                contentView.setText(data.getExtra());
            }
        }

        @Override
        public void onClick(View v) {
            // A tap before any bind, or with no listener, does nothing.
            RecordInfo data = item;
            if(data != null) {
                OnItemClickListener listener = this.listener;
                if(listener != null) {
                    listener.onItemClick(v, data);
                }
            }
        }

        public interface OnItemClickListener {
            public void onItemClick(View view, RecordInfo data);
        }
    }
}
