package com.elveza.emlive.sdk.gift;

import java.util.List;

public class GiftListUtil {

    public static void sortGifts(List arg0) {
    }

    public static Object clearGiftResources(Object arg0) {
        return null;
    }
}
