package com.elveza.emlive.sdk.gift;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The gift list of the send panel and the gift files on disk.
 */
public class GiftListUtil {

    private static final String TYPE_RED_PACKET = "1003";

    /** Red packets first, then the gifts by price, cheapest first; equal ones keep their order. */
    public static void sortGifts(List<GiftItem> gifts) {
        if (gifts == null || gifts.size() < 2) {
            return;
        }
        Collections.sort(gifts, new Comparator<GiftItem>() {
            @Override
            public int compare(GiftItem a, GiftItem b) {
                boolean redA = TYPE_RED_PACKET.equals(a.getGiftType());
                boolean redB = TYPE_RED_PACKET.equals(b.getGiftType());
                if (redA != redB) {
                    return redA ? -1 : 1;
                }
                return a.getDiamondNum() < b.getDiamondNum() ? -1 : (a.getDiamondNum() == b.getDiamondNum() ? 0 : 1);
            }
        });
    }

    /** Removes every downloaded gift animation off the main thread; the listener hears it on the main thread. */
    public static void clearGiftResources(final GiftResManager.OnClearListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAll(GiftFileCache.getRootDir());
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCleared();
                        }
                    });
                }
            }
        }).start();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
