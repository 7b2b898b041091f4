package com.elveza.emlive.sdk.im.model;

public class IntegratedUser {
    private String id;
    private boolean manager;
    private boolean gaged;
    private GagChannel gagChannel;

    public String getId() {
        return id;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isGaged() {
        return gaged;
    }

    public GagChannel getGagChannel() {
        return gagChannel;
    }
}
