package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnRedPacketClickListener {

    void onRedPacketClick(GiftItem arg0);

    void onTimeEnd();
}
