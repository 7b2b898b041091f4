package com.vellebex.android.socialsdk.model;

import java.io.Serializable;

/**
 * The token a social platform hands back after sign-in.
 */
public class AccessTokenInfo implements Serializable {

    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    /** Seconds the access token stays valid. */
    private final long expiresIn;

    public AccessTokenInfo(String openId, String accessToken, String refreshToken, long expiresIn) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
