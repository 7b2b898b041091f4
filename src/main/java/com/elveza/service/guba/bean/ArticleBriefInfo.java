package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子的简要信息（转发数等）：rc 为 1 表示成功，me 为提示，re 每个帖子一条。
 */
public class ArticleBriefInfo {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<ArticleBriefInfoRe> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<ArticleBriefInfoRe> getRe() {
        return re;
    }
}
