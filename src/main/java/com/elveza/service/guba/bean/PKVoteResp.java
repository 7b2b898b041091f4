package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * PK 投票的返回：rc 为 1 表示成功，vote_result 为投票后的结果。
 */
public class PKVoteResp implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("error_code")
    private int error_code;
    @SerializedName("vote_result")
    private GbPK vote_result;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getError_code() {
        return error_code;
    }

    public GbPK getVote_result() {
        return vote_result;
    }
}
