package com.vellebex.android.socialsdk.model;

/**
 * The token answer of a social sign-in, as the live sign-in screen reads it:
 * the signed-in {@link SocialUser} with its {@link AccessTokenInfo}.
 */
public class SocialTokenSecretRsp {

    private final SocialUser user;

    public SocialTokenSecretRsp(SocialUser user) {
        this.user = user;
    }

    /** 平台 (1 微博, 2 微信, 3 QQ) */
    public int getPlatform() {
        return user.getPlatform();
    }

    /** access token; null when the platform handed back none */
    public String getAccessToken() {
        AccessTokenInfo token = user.getToken();
        return token == null ? null : token.getAccessToken();
    }

    /** 用户资料 */
    public SocialUserInfo getUserInfo() {
        return new SocialUserInfo(user);
    }

    /** 昵称 (微信登录时取这里) */
    public String getNickName() {
        return user.getName();
    }
}
