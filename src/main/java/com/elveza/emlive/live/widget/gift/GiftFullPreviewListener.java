package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public class GiftFullPreviewListener {

    public void onShowGiftFullPreview(GiftItem gift) {
    }
}
