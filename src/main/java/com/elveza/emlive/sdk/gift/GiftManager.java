package com.elveza.emlive.sdk.gift;

public interface GiftManager {

    public interface GiftListener {
    }
}
