/*
 * Gson request body carrying the old access token together with the refresh token, under the keys
 * "oldToken" and "refreshToken".
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新 Token
 *
 * @see IMApiAuthUserPayload
 * @see IMApiRefreshTokenResult
 *
 */
public class IMApiRefreshTokenPayload {

    @SerializedName("oldToken")
    public String oldToken;
    @SerializedName("refreshToken")
    public String refreshToken;

}
