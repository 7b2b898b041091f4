package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 热门股吧列表的返回：rc 为 1 表示成功，me 为提示。
 */
public class HotGuba {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<HotGubaData> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<HotGubaData> getRe() {
        return re;
    }
}
