package com.elveza.emlive.sdk;

/**
 * The signed-in user the live SDK speaks for: its requests carry this uid when the saved account
 * has none.
 */
public class UserConfig {

    private volatile String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
