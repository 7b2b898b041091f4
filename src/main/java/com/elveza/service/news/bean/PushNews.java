package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 大新闻列表的一条推送资讯：资讯 id、标题、摘要和推送时间
 */
public class PushNews implements Serializable {
    @SerializedName("newsid")
    private String newsid;
    @SerializedName("title")
    private String title;
    @SerializedName("digest")
    private String digest;
    @SerializedName("pushtime")
    private String pushtime;
    /** 展示时间 (yyyy-MM-dd HH:mm:ss); 没有时用推送时间 */
    @SerializedName("showtime")
    private String showtime;

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getPushtime() {
        return pushtime;
    }

    public String getShowtime() {
        return showtime != null ? showtime : pushtime;
    }
}
