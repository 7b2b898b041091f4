package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 股吧指数（市场热度）的返回：rc 为 1 表示成功，me 为提示，re 为各时间点的数值。
 */
public class GbIndex implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<IndexData> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<IndexData> getRe() {
        return re;
    }
}
