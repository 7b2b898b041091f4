/*
 * Shows gift choices in a RecyclerView built on BaseGiftAdapter, with a separate row kind for red
 * packet gifts. getItemViewType marks items whose gift type code is 1003 as red packets,
 * createItemViewHolder inflates the matching layout and applies the layout params it is given, and
 * onBindViewHolder dispatches by holder class. Ordinary gifts are filled through the base class's
 * bind helpers plus a support-multi indicator, while red packet rows load an icon and report taps
 * to an OnRedPacketClickListener. Listeners are handed to holders when the holders are created, so
 * they need to be set before the list first lays out.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.gift.OnRedPacketClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

/**
 * 礼物列表
 */

public class GiftAdapter extends BaseGiftAdapter {

    private static final String TAG = GiftAdapter.class.getSimpleName();

    /**
     * Given to each red packet holder when it is created; setting it later does not reach holders
     * that already exist.
     */
    private OnRedPacketClickListener redPacketListener;

    public GiftAdapter(Context context, List<GiftItem> items) {
        super(context, items);
    }

    public void setRedPacketListener(OnRedPacketClickListener listener) {
        this.redPacketListener = listener;
    }

    /**
     * The ordinals are the view type ids shared by getItemViewType and createItemViewHolder.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON, ITEM_TYPE_RED_PACKET
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams
            layoutParams) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the common ordinal gets a red packet row.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            View commonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            commonView.setLayoutParams(layoutParams);
            holder = new GiftViewHolder(commonView, this, giftClickListener);
        } else {
            View redPacketView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet,
                    parent, false);
            redPacketView.setLayoutParams(layoutParams);
            holder = new GiftRedPacketViewHolder(redPacketView, this, redPacketListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftItem item = items.get(position);
        if (holder instanceof GiftViewHolder) {
            bindGiftHolder(item, (GiftViewHolder) holder);
        } else if (holder instanceof GiftRedPacketViewHolder) {
            bindRedPacketHolder(item, (GiftRedPacketViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        GiftItem item = items.get(position);
        // Gift type code 1003 selects the red packet row; because the literal is compared first, a
        // null gift type falls to the common row.
        return "1003".equals(item.getGiftType()) ? ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()
                : ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }

    private static class GiftViewHolder extends BaseGiftViewHolder {
        ImageView supportMultiIcon;

        GiftViewHolder(View itemView, BaseGiftAdapter adapter, OnGiftClickListener giftClickListener) {
            super(itemView, adapter, giftClickListener);
        }

        @Override
        protected void initViews(View itemView) {
            super.initViews(itemView);
            supportMultiIcon = (ImageView) itemView.findViewById(R.id.gift_item_support_multi);
        }
    }

    /**
     * Holder for red packet gifts; it looks up its item at tap time from the adapter's current
     * list, so the listener gets the item now at that position.
     */
    private static class GiftRedPacketViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;

        GiftRedPacketViewHolder(View itemView, final GiftAdapter adapter, final OnRedPacketClickListener
                redPacketListener) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.red_packet_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while an update is pending, and the list may
                    // have shrunk, so both bounds are checked before indexing; invalid taps are
                    // only logged.
                    int position = getAdapterPosition();
                    List<GiftItem> items = adapter.getItems();
                    if (position < items.size() && position >= 0) {
                        GiftItem item = items.get(position);
                        if (redPacketListener != null) {
                            redPacketListener.onRedPacketClick(item);
                        }
                    } else {
                        Logger.d(TAG, "em_gift red packet click invalid position:" + position);
                    }
                }
            });
        }
    }

    private void bindRedPacketHolder(GiftItem item, GiftRedPacketViewHolder viewHolder) {
        String iconUrl = item.getIconUrl();
        // An empty URL skips loading and leaves whatever the view already shows.
        if (!TextUtils.isEmpty(iconUrl)) {
            viewHolder.iconView.setImageURI(iconUrl);
        }
    }

    private void bindGiftHolder(GiftItem item, GiftViewHolder viewHolder) {
        // Items with the red packet code are routed to GiftRedPacketViewHolder by getItemViewType;
        // if one reaches this holder anyway, its icon, text and multi indicator are hidden rather
        // than filled.
        if ("1003".equals(item.getGiftType())) {
            hideCommonViews(viewHolder);
        } else {
            bindCommonGift(item, viewHolder);
        }
    }

    private void bindCommonGift(GiftItem item, GiftViewHolder viewHolder) {
        bindBaseGift(item, viewHolder);
        bindBaseText(item, viewHolder);
        bindSupportMultiIcon(item, viewHolder);
        bindBaseIcon(item, viewHolder);
        bindBaseExtra(item, viewHolder);
    }

    private void bindSupportMultiIcon(GiftItem item, GiftViewHolder viewHolder) {
        // INVISIBLE rather than GONE keeps the indicator's space, so every cell keeps the same
        // layout whether or not its gift supports multi.
        if (item.isSupportMulti()) {
            viewHolder.supportMultiIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.supportMultiIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void hideCommonViews(GiftViewHolder viewHolder) {
        viewHolder.commonIconView.setVisibility(View.INVISIBLE);
        viewHolder.commonTextView.setVisibility(View.INVISIBLE);
        viewHolder.supportMultiIcon.setVisibility(View.INVISIBLE);
    }
}
