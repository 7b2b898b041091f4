package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 频道的主播：昵称和认证标识。
 */
public class Anchor {
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("identify")
    private int identify;

    public String getNickname() {
        return nickname;
    }

    public int getIdentify() {
        return identify;
    }
}
