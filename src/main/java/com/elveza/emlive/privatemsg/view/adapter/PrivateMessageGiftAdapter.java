package com.elveza.emlive.privatemsg.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.BaseGiftAdapter;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/**
 * The gifts that can be sent in a private message: plain gift cells, no red packets.
 */
public class PrivateMessageGiftAdapter extends BaseGiftAdapter {

    public PrivateMessageGiftAdapter(Context context, List<GiftItem> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams layoutParams) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        view.setLayoutParams(layoutParams);
        return new BaseGiftViewHolder(view, this, giftClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftItem item = items.get(position);
        BaseGiftViewHolder giftHolder = (BaseGiftViewHolder) holder;
        bindBaseGift(item, giftHolder);
        bindBaseText(item, giftHolder);
        bindBaseIcon(item, giftHolder);
        bindBaseExtra(item, giftHolder);
        View multi = holder.itemView.findViewById(R.id.gift_item_support_multi);
        if (multi != null) {
            multi.setVisibility(View.INVISIBLE);
        }
    }
}
