package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 股吧接口的简单返回：rc 为 1 表示成功，me 为提示。
 */
public class SimpleResponse implements Serializable {
    @SerializedName("rc")
    public int rc;
    @SerializedName("me")
    public String me;
    /** 设置类接口返回的当前设置值(如发帖可见性类型) */
    @SerializedName("result")
    public int result;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }
}
