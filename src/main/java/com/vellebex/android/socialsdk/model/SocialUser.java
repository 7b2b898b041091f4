package com.vellebex.android.socialsdk.model;

import java.io.Serializable;

/**
 * A user signed in through a social platform (platform: 1 Weibo, 2 WeChat, 4 Huawei ...).
 */
public class SocialUser implements Serializable {

    private final int platform;
    private final String name;
    private final String avatarUrl;
    private final int gender;
    private final AccessTokenInfo token;
    private final String unionId;

    public SocialUser(int platform, String name, String avatarUrl, int gender, AccessTokenInfo token, String unionId) {
        this.platform = platform;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.token = token;
        this.unionId = unionId;
    }

    public int getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public AccessTokenInfo getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        return "SocialUser{platform=" + platform + ", name=" + name + "}";
    }
}
