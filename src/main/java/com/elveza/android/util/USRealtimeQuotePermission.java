package com.elveza.android.util;

/**
 * The paid US realtime quote permission (美股实时行情权限). This build holds no service that grants
 * it, so it is never granted here; USRealtimeQuoteConfig's forced test switch is read apart from
 * this class (see UsRealtimeQuoteUtils).
 */
public class USRealtimeQuotePermission {

    private USRealtimeQuotePermission() {
    }

    public static boolean hasUSRealtimeQuotePermission() {
        return false;
    }
}
