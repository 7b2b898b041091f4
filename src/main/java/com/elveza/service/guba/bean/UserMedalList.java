package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户已得勋章的返回：rc 为 1 表示成功，me 为提示，re 为勋章。
 */
public class UserMedalList {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<UserMedal> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<UserMedal> getRe() {
        return re;
    }
}
