package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题列表: count为总数, re为当前页的话题
 */
public class GubaHotTopicResp implements Serializable {

    private int rc;
    private String me;
    private int count;
    private List<HotTopic> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<HotTopic> getRe() {
        return re;
    }

    /**
     * 一个话题: 话题id、名称、关注数与讨论数
     */
    public static class HotTopic implements Serializable {

        private String htid;
        private String nickname;
        private long collectNumber;
        private long postNumber;

        public String getHtid() {
            return htid;
        }

        public String getNickname() {
            return nickname;
        }

        public long getCollectNumber() {
            return collectNumber;
        }

        public long getPostNumber() {
            return postNumber;
        }
    }
}
