package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gifts known to this run, by gift number: the send panel registers the list it shows, and a
 * gift message or an animation looks its gift up here.
 */
public class GiftItemFinder {
    private static final Map<Integer, GiftItem> GIFTS = new LinkedHashMap<>();

    public static synchronized void prepareGiftItems(List<GiftItem> giftItems) {
        if (giftItems == null) {
            return;
        }
        for (GiftItem item : giftItems) {
            if (item != null) {
                GIFTS.put(item.getGiftNo(), item);
            }
        }
    }

    /** The gift with that number, null when it is not known. */
    public static synchronized GiftItem getGiftItem(int giftNo) {
        return GIFTS.get(giftNo);
    }

    public static GiftItem findGift(int giftNo) {
        return getGiftItem(giftNo);
    }

    public static GiftItem find(String giftNo) {
        try {
            return giftNo == null ? null : getGiftItem(Integer.parseInt(giftNo.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
