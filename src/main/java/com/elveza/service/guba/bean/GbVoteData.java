package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投票信息和投票的返回：rc 为 1 表示成功，me 为提示，re 为投票。
 */
public class GbVoteData implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("error_code")
    private int error_code;
    @SerializedName("re")
    private GbVote gbVote;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getError_code() {
        return error_code;
    }

    public GbVote getGbVote() {
        return gbVote;
    }
}
