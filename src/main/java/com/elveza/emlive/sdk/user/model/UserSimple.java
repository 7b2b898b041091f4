package com.elveza.emlive.sdk.user.model;

public class UserSimple {
    private String avatarUrl;
    private String nickname;
    private int gender;
    private int level;
    private String introduce;
    private String id;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getId() {
        return id;
    }
}
