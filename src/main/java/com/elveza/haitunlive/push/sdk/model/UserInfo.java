package com.elveza.haitunlive.push.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The anchor a push setting is about: who it is and how to show it.
 */
public class UserInfo implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
