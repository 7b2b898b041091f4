package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

/**
 * What a person sheet shows before the full profile loads: avatar, verified mark, level and name.
 */
public class UserHeadInfo implements Serializable {

    private final String avatarUrl;
    private final int identify;
    private final int level;
    private final String nickname;

    public UserHeadInfo(String avatarUrl, int identify, int level, String nickname) {
        this.avatarUrl = avatarUrl;
        this.identify = identify;
        this.level = level;
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }
}
