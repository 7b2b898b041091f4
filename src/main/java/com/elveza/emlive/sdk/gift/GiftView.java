package com.elveza.emlive.sdk.gift;

public interface GiftView {

    public interface GiftSendCallback {
    }
}
