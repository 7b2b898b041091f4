/*
 * Gson model for a friend-change payload: the other user's id arrives under tauid, and an integer
 * change kind under changetype.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class FriendChangeIM {

    @SerializedName(value = "tauid")
    private String uid;

    @SerializedName(value = "changetype")
    private int changeType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
