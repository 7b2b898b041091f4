/*
 * Binds a list of SearchHelpItem to single-text rows, rendering each item's content as HTML, and
 * reports row taps with the tapped item and its position. The adapter reads the list reference it
 * was given, so the caller must change that list in place and notify the adapter. Each holder
 * stores its last bound item and position for its click handler.
 */
package com.elveza.android.search.mix.searchhelp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.SearchHelpItem;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class SearchHelpAdapter extends RecyclerView.Adapter{
    public interface OnItemClickListener {
        void onItemClick(View view, SearchHelpItem data, int position);
    }

    private List<SearchHelpItem> items;
    private OnItemClickListener itemClickListener;

    public SearchHelpAdapter(List<SearchHelpItem> items, OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HelpViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds only because onCreateViewHolder always returns a HelpViewHolder.
        HelpViewHolder vh = (HelpViewHolder) viewHolder;
        List<SearchHelpItem> list = items;
        // Skips binding for positions beyond the list; the holder then keeps its earlier content.
        if (list != null && list.size() > position) {
            vh.bind(list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private SearchHelpItem item;
        private TextView contentView;

        private HelpViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_help, parent, false));
            contentView = itemView.findViewById(R.id.tv_hot_search);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is null before the first bind, so such taps are ignored.
                    final SearchHelpItem data = item;
                    if (data == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, data, position);
                    }
                }
            });
        }

        private void bind(SearchHelpItem data, int position) {
            // A null item leaves the previous item, position and text in place, so a tap still
            // reports the earlier item.
            if (data == null) {
                return;
            }
            this.item = data;
            this.position = position;
            // 更新内容
            String content = data.getContent();
            // Blank content shows empty text; otherwise Html.fromHtml turns markup in the content
            // into styled text.
            contentView.setText(StringUtil.isBlank(content) ? "" : Html.fromHtml(content));
        }
    }
}
