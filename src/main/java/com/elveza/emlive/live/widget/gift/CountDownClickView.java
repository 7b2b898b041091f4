package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface CountDownClickView {

    public interface CountdownEndListener {
    }

    public static class MultiSendEndEvent {
    }

    void setGiftItem(GiftItem arg0);

    void start();

    void setOnClickListener(LiveGiftSendView arg0);

    void setCountDownEndListener(LiveGiftSendView arg0);

    void stop();
}
