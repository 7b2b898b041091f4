package com.elveza.emlive.sdk.channel.model;

/**
 * A viewer who gave the most during a live, kept with its record.
 */
public class VodTopUser {
    private String userId;
    private String nickname;
    private int level;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }
}
