package com.elveza.emlive.sdk.channel.model;

public class LinkMicConfig {
    private boolean allowLink;
    private String uid;

    public boolean isAllowLink() {
        return allowLink;
    }

    public String getUid() {
        return uid;
    }
}
