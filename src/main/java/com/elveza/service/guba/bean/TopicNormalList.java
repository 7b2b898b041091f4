package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类话题和话题搜索的返回：re 为这一页的话题，count 为话题总数。
 */
public class TopicNormalList {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("count")
    private int count;
    @SerializedName("re")
    private List<TopicItem> topicList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<TopicItem> getTopicList() {
        return topicList;
    }
}
