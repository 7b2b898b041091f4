package com.elveza.emlive.live.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.content.Context;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import java.util.List;

public abstract class BaseGiftAdapter {
    private int itemCount;

    public BaseGiftAdapter(Context arg0, List arg1) {
    }

    public void selectGift(GiftItem arg0) {
    }

    public void addGifts(List arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public int getItemViewType(int position) {
        return 0;
    }
}
