package com.elveza.emlive.live.view.adapter;

import android.view.View;
import com.elveza.emlive.live.widget.OnGiftClickListener;

public abstract class BaseGiftViewHolder {

    public BaseGiftViewHolder(View arg0, BaseGiftAdapter arg1, OnGiftClickListener arg2) {
    }

    public void initViews(View itemView) {
    }
}
