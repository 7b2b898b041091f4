package com.elveza.emlive.live.view.adapter;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import java.util.List;

public class GiftAdapter2 {
    private int itemCount;
    private List gifts;

    public void selectGift(GiftItem arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
    }
}
