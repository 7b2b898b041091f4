/*
 * Feeds a horizontal RecyclerView with chat messages. Each message maps to either a notice row
 * showing its text or a content row drawn by HorizontalMessageItemView. Taps on content rows are
 * reported to an optional ItemClickListener. The list is held by reference and read on every bind.
 */
package com.elveza.android.lib.emma.view.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

import java.util.List;

public class HorizontalMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatMessage2> items;
    private ItemClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 1000 or 1001, so the null return below is not reached for
        // types from this adapter.
        switch (viewType) {
            case 1000:
                return new NoticeViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.emma_layout_item_hor_notice, parent, false));
            case 1001:
                return new ContentViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.emma_layout_h_message_item, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage2 item = items.get(position);
        // 视图类型：1000 为通知条目，1001 为普通消息条目
        switch (item.type) {
            // Message type 1002 becomes a notice row. Type 1000 and every other type fall through
            // to a content row.
            case 1002:
                return 1000;
            case 1000:
                return 1001;
        }
        return 1001;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ChatMessage2 item = items.get(position);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            contentHolder.contentView.setContent(item);
            // The listener captures the position and item from this bind. If clickListener is null
            // at tap time, the tap is ignored.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position, item);
                    }
                }
            });
        } else if (holder instanceof NoticeViewHolder) {
            NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
            noticeHolder.noticeText.setText(item.text);
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields an empty adapter instead of failing on null.
        return items != null ? items.size() : 0;
    }

    /**
     * Only swaps the reference. The RecyclerView is not notified here, so the caller must trigger
     * a refresh.
     */
    public void setItems(List<ChatMessage2> items) {
        this.items = items;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        private HorizontalMessageItemView contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // The content layout's tvContent view must be a HorizontalMessageItemView, or this
            // assignment throws a ClassCastException.
            contentView = itemView.findViewById(R.id.tvContent);
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView noticeText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            noticeText = itemView.findViewById(R.id.tvNotice);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, ChatMessage2 msg);
    }
}
