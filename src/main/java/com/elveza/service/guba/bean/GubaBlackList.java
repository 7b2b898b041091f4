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
    /** 拉黑的用户数 */
    @SerializedName("count")
    private int count;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GubaBlackUser> getBlackUserList() {
        return blackUserList;
    }

    public void setBlackUserList(List<GubaBlackUser> blackUserList) {
        this.blackUserList = blackUserList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
