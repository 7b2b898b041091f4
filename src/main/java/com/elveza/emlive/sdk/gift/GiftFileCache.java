package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public class GiftFileCache {

    public static String getGiftPath(GiftItem arg0) {
        return null;
    }

    public static void downloadGiftResource(int arg0) {
    }

    public static void handleMissingWebp(String arg0) {
    }
}
