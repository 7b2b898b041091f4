package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import java.util.List;

public class GiftItemFinder {

    public static GiftItem findGift(int arg0) {
        return null;
    }

    public static GiftItem getGiftItem(int arg0) {
        return null;
    }

    public static void prepareGiftItems(List arg0) {
    }

    public static GiftItem find(String arg0) {
        return null;
    }
}
