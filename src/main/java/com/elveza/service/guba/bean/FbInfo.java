/*
 * Gson record for an item whose JSON keys use the fb_ prefix; fields map to those keys and the
 * accessors only read and write them.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbInfo implements Serializable {

    @SerializedName("fb_id")
    private int fbId;
    @SerializedName("fb_createtime")
    private String fbCreateTime;
    /**
     * State and type are ints, so a missing or null key reads as 0; fbCreateTime stays as text.
     */
    @SerializedName("fb_state")
    private int fbState;
    @SerializedName("fb_type")
    private int fbType;

    public int getFbId() {
        return fbId;
    }

    public void setFbId(int fbId) {
        this.fbId = fbId;
    }

    public String getFbCreateTime() {
        return fbCreateTime;
    }

    public void setFbCreateTime(String fbCreateTime) {
        this.fbCreateTime = fbCreateTime;
    }

    public int getFbState() {
        return fbState;
    }

    public void setFbState(int fbState) {
        this.fbState = fbState;
    }

    public int getFbType() {
        return fbType;
    }

    public void setFbType(int fbType) {
        this.fbType = fbType;
    }
}
