package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 股吧写操作（删帖、置顶、点赞等）的返回：rc 为 1 表示成功，me 为提示。
 */
public class WriteRespData implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("error_code")
    private int error_code;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getError_code() {
        return error_code;
    }
}
