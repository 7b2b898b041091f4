package com.elveza.emlive.sdk.directmessage.prefs;

public class DmPrefKeys {

    public static String latestMessageIdKey() {
        return null;
    }
}
