package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Told when the red packet item of the gift panel is tapped.
 */
public interface OnRedPacketClickListener {

    void onRedPacketClick(GiftItem item);
}
