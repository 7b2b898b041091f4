package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我拉黑的全部用户：rc 为 1 表示成功，me 为提示，re 为用户。
 */
public class GubaBlackList {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<GubaBlackUser> blackUserList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GubaBlackUser> getBlackUserList() {
        return blackUserList;
    }
}
