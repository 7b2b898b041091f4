package com.vellebex.android.socialsdk.model;

/**
 * The short (renamed) name the live sign-in screen uses for the profile part of a {@link SocialUser}.
 */
public class a_2 {

    private final SocialUser user;

    public a_2(SocialUser user) {
        this.user = user;
    }

    /** 昵称 */
    public String a() {
        return user.getName();
    }

    /** 头像地址 */
    public String b() {
        return user.getAvatarUrl();
    }
}
