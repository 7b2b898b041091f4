package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 专题资讯列表：rc 为 1 表示成功
 */
public class BigNewsList implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("data")
    private List<NewsListItemBean> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<NewsListItemBean> getData() {
        return data;
    }
}
