package com.vellebex.android.socialsdk.model;

/**
 * The short (renamed) name the live sign-in screen uses for the token answer of a social sign-in:
 * the signed-in {@link SocialUser} with its {@link AccessTokenInfo}.
 */
public class b_2 {

    private final SocialUser user;

    public b_2(SocialUser user) {
        this.user = user;
    }

    /** 平台 (1 微博, 2 微信, 3 QQ) */
    public int a() {
        return user.getPlatform();
    }

    /** access token; null when the platform handed back none */
    public String b() {
        AccessTokenInfo token = user.getToken();
        return token == null ? null : token.getAccessToken();
    }

    /** 用户资料 */
    public a_2 f() {
        return new a_2(user);
    }

    /** 昵称 (微信登录时取这里) */
    public String h() {
        return user.getName();
    }
}
