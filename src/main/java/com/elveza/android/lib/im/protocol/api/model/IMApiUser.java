/*
 * User record as returned by the API, convertible into the socket-layer IM_UserInfo.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.elveza.android.lib.im.protocol.socket.model.IM_UserInfo;
import com.google.gson.annotations.SerializedName;

public class IMApiUser {

    public static final int CERTIFIED_TYPE_UNAUTHENTICATED = 0;
    public static final int CERTIFIED_TYPE_AUTHENTICATED = 1;
    public static final int CERTIFIED_TYPE_UNKNOWN = -1;

    @SerializedName("UserID")
    public String userId;
    @SerializedName("Nick")
    public String nick;
    /**
     * Gson builds this class through its no-argument constructor, so a reply without CertifiedType
     * keeps -1, CERTIFIED_TYPE_UNKNOWN, unlike IMApiAuthUserResult where the default is 0.
     */
    @SerializedName("CertifiedType")
    public int certifiedType = -1;

    public IM_UserInfo toUserInfo() {
        return new IM_UserInfo.Builder()
                .UserID(userId)
                .Nick(nick)
                .CertifiedType(certifiedType)
                .build();
    }

}
