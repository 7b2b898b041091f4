package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.channel.model.Anchor;

public class NearChannelEntity {
    private Anchor anchor;

    public Anchor getAnchor() {
        return anchor;
    }
}
