/*
 * Gson-mapped appeal record with a state code, a black-type code and an appeal time. Unlike
 * FbUser, it does not implement Serializable.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class PetitionInfo {

    @SerializedName("user_appeal_state")
    private int userAppealState;
    @SerializedName("user_black_type")
    private int userBlackType;
    /**
     * The appeal time stays a raw String. Nothing here parses or checks its format.
     */
    @SerializedName("user_appeal_time")
    private String userAppealTime;

    public int getUserAppealState() {
        return userAppealState;
    }

    public void setUserAppealState(int userAppealState) {
        this.userAppealState = userAppealState;
    }

    public int getUserBlackType() {
        return userBlackType;
    }

    public void setUserBlackType(int userBlackType) {
        this.userBlackType = userBlackType;
    }

    public String getUserAppealTime() {
        return userAppealTime;
    }

    public void setUserAppealTime(String userAppealTime) {
        this.userAppealTime = userAppealTime;
    }
}
