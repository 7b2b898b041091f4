/*
 * Gson response of user authentication, giving the IM user ID, an access token, a refresh token
 * and the certification and role values.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiAuthUserResult {

    public static final int CERTIFIED_TYPE_UNAUTHENTICATED = 0;
    public static final int CERTIFIED_TYPE_AUTHENTICATED = 1;
    public static final int CERTIFIED_TYPE_UNKNOWN = -1;

    @SerializedName("IMUserID")
    public String imUserID;
    @SerializedName("Token")
    public String token;
    @SerializedName("RefreshToken")
    public String refreshToken;
    /**
     * There is no initializer, so a reply without CertifiedType leaves 0, which reads as
     * CERTIFIED_TYPE_UNAUTHENTICATED.
     */
    @SerializedName("CertifiedType")
    public int certifiedType;
    /**
     * The user's role; 1 is a channel owner.
     */
    @SerializedName("Role")
    public int role;

}
