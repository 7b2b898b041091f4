/*
 * Holds the red-dot result: the user it belongs to and an int Code, both 0 when their keys are
 * absent. The meaning of Code values is not defined here.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class QAGetRedDotData {
    @SerializedName("UserId")
    private long UserId;
    @SerializedName("Code")
    private int Code;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }
}
