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
    /**
     * 大新闻列表：本页的推送资讯、本页最小 id（下一页从它翻起）和总条数
     */
    @SerializedName("PushNews")
    private List<PushNews> pushNews;
    @SerializedName("MinID")
    private String minID;
    @SerializedName("AllCount")
    private int allCount;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<NewsListItemBean> getData() {
        return data;
    }

    public List<PushNews> getPushNews() {
        return pushNews;
    }

    public String getMinID() {
        return minID;
    }

    public int getAllCount() {
        return allCount;
    }
}
