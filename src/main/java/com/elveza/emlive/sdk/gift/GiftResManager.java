package com.elveza.emlive.sdk.gift;

public class GiftResManager {

    public interface OnClearListener {
    }
}
