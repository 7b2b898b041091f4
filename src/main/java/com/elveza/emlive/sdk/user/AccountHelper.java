package com.elveza.emlive.sdk.user;

public class AccountHelper {

    public static boolean getUid() {
        return false;
    }
}
