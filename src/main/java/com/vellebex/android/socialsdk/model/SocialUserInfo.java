package com.vellebex.android.socialsdk.model;

/**
 * The profile part of a {@link SocialUser}, as the live sign-in screen reads it.
 */
public class SocialUserInfo {

    private final SocialUser user;

    public SocialUserInfo(SocialUser user) {
        this.user = user;
    }

    /** 昵称 */
    public String getNickName() {
        return user.getName();
    }

    /** 头像地址 */
    public String getAvatarUrl() {
        return user.getAvatarUrl();
    }
}
