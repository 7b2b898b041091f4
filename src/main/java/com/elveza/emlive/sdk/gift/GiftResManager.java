package com.elveza.emlive.sdk.gift;

public class GiftResManager {

    /** Told when the downloaded gift resources have been removed. */
    public interface OnClearListener {
        void onCleared();
    }
}
