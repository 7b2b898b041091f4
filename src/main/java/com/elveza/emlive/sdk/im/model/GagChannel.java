package com.elveza.emlive.sdk.im.model;

/**
 * A channel in which the user is gagged.
 */
public class GagChannel {
    private int channelID;

    public int getChannelID() {
        return channelID;
    }
}
