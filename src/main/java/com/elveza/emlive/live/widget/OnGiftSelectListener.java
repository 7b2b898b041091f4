package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnGiftSelectListener {

    void onGiftSelect(GiftItem arg0);
}
