package com.elveza.emlive.sdk.user.model;

public class UserContribution {
    private int noId;

    private String avatarUrl;
    private int identify;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getNoId() {
        return noId;
    }

    public void setNoId(int noId) {
        this.noId = noId;
    }
}
