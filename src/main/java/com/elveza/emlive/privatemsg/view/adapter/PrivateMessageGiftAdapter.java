package com.elveza.emlive.privatemsg.view.adapter;

import com.elveza.emlive.live.widget.gift.GiftSendView;
import android.content.Context;
import java.util.List;

public class PrivateMessageGiftAdapter {
    private GiftSendView giftClickListener;

    public PrivateMessageGiftAdapter(Context arg0, List arg1) {
    }

    public void setGiftClickListener(GiftSendView giftClickListener) {
        this.giftClickListener = giftClickListener;
    }
}
