package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐话题的返回：re 里是最近参与的话题（lp_re）和热门话题（hot_re），count 为热门话题总数。
 */
public class TopicRecommendList {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("count")
    private int count;
    @SerializedName("re")
    private Re re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public Re getRe() {
        return re;
    }

    public static class Re {
        @SerializedName("lp_re")
        private List<TopicItem> lp_re;
        @SerializedName("hot_re")
        private List<TopicItem> hot_re;

        public List<TopicItem> getLp_re() {
            return lp_re;
        }

        public List<TopicItem> getHot_re() {
            return hot_re;
        }
    }
}
