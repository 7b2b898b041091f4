/*
 * Credential record whose fields are all final except role. It has a validity check over the
 * identifying fields and a digest comparison that ties the credentials to one account.
 */
package com.elveza.android.lib.im.auth.model;

import android.text.TextUtils;

public class AuthInfo2 {
    public final int imVersion;
    public final String imUserId;
    public final String imToken;
    public final String imRefreshToken;
    public final int certifiedType;
    public final long timestamp;
    public final String digest;
    /**
     * The role the server gave with the token; 1 is a channel owner.
     */
    public int role;

    public AuthInfo2(int imVersion, String imUserId, String imToken, String imRefreshToken, int certifiedType, long timestamp, String digest) {
        this.imVersion = imVersion;
        this.imUserId = imUserId;
        this.imToken = imToken;
        this.imRefreshToken = imRefreshToken;
        this.certifiedType = certifiedType;
        this.timestamp = timestamp;
        this.digest = digest;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null digest matches a null argument.
     */
    public boolean digestEquals(String digest){
        return TextUtils.equals(this.digest, digest);
    }

    /**
     * The version must be positive and the four strings non-empty; AuthStorage.load defaults to -1
     * and null, so a missing entry fails here.
     */
    public boolean isValid(){
        return imVersion > 0 &&
                !TextUtils.isEmpty(digest) &&
                !TextUtils.isEmpty(imUserId) &&
                !TextUtils.isEmpty(imToken) &&
                !TextUtils.isEmpty(imRefreshToken);
    }
}
