package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of gifts in the send panel: the gift that is tapped becomes the selected one (only one
 * at a time) and the click listener hears it. Subclasses make the item views.
 */
public abstract class BaseGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SELECTED_COLOR = Color.parseColor("#33FFFFFF");

    protected final Context context;
    protected final List<GiftItem> items = new ArrayList<>();
    protected OnGiftClickListener giftClickListener;

    public BaseGiftAdapter(Context context, List<GiftItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Makes the view holder of a gift cell; the cell takes the given size. */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType,
                                                                  ViewGroup.LayoutParams layoutParams);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return createItemViewHolder(parent, viewType, layoutParams);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<GiftItem> getItems() {
        return items;
    }

    public void setGiftClickListener(OnGiftClickListener listener) {
        this.giftClickListener = listener;
    }

    public void setGifts(List<GiftItem> gifts) {
        items.clear();
        if (gifts != null) {
            items.addAll(gifts);
        }
        notifyDataSetChanged();
    }

    public void addGifts(List<GiftItem> gifts) {
        if (gifts != null && !gifts.isEmpty()) {
            int start = items.size();
            items.addAll(gifts);
            notifyItemRangeInserted(start, gifts.size());
        }
    }

    /** Marks the gift selected on this page and every other one not; null clears the selection. */
    public void selectGift(GiftItem selected) {
        for (GiftItem item : items) {
            item.setSelected(selected != null && item.getGiftNo() == selected.getGiftNo());
        }
        notifyDataSetChanged();
    }

    protected void bindBaseGift(GiftItem item, BaseGiftViewHolder holder) {
        holder.itemView.setBackgroundColor(item.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    protected void bindBaseText(GiftItem item, BaseGiftViewHolder holder) {
        holder.commonTextView.setVisibility(View.VISIBLE);
        holder.commonTextView.setText(item.getGiftName());
    }

    protected void bindBaseIcon(GiftItem item, BaseGiftViewHolder holder) {
        holder.commonIconView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            holder.commonIconView.setImageURI(item.getIconUrl());
        } else {
            holder.commonIconView.setImageURI((String) null);
        }
    }

    protected void bindBaseExtra(GiftItem item, BaseGiftViewHolder holder) {
        if (holder.priceTextView != null) {
            holder.priceTextView.setText(String.valueOf(item.getDiamondNum()));
        }
    }

    /** A gift cell: icon, name, price; a tap selects the gift and tells the listener. */
    public static class BaseGiftViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView commonIconView;
        public TextView commonTextView;
        public TextView priceTextView;

        public BaseGiftViewHolder(View itemView, final BaseGiftAdapter adapter, final OnGiftClickListener giftClickListener) {
            super(itemView);
            initViews(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0 || position >= adapter.getItems().size()) {
                        return;
                    }
                    GiftItem item = adapter.getItems().get(position);
                    adapter.selectGift(item);
                    OnGiftClickListener listener = giftClickListener != null ? giftClickListener : adapter.giftClickListener;
                    if (listener != null) {
                        listener.onGiftClick(item);
                    }
                }
            });
        }

        protected void initViews(View itemView) {
            commonIconView = (SimpleDraweeView) itemView.findViewById(R.id.gift_item_icon);
            commonTextView = (TextView) itemView.findViewById(R.id.gift_item_name);
            priceTextView = (TextView) itemView.findViewById(R.id.gift_item_price);
        }
    }
}
