package com.elveza.emlive.sdk.im.model;

import java.util.List;

public class IntegratedUser {
    private String id;
    private boolean manager;
    private boolean gaged;
    private List<GagChannel> gagChannel;

    public String getId() {
        return id;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isGaged() {
        return gaged;
    }

    public List<GagChannel> getGagChannel() {
        return gagChannel;
    }
}
