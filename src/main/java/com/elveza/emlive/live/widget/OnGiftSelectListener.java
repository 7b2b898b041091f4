package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Told which gift the user picked in the gift panel.
 */
public interface OnGiftSelectListener {

    void onGiftSelect(GiftItem giftItem);
}
