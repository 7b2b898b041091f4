/*
 * Holds a topic list response as Gson parses it: rc and me, a count, the GbTopic list from re and
 * an is_browse_log flag, with plain accessors.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectTopic {
    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    /**
     * count and is_browse_log carry no annotation, so Gson's default naming reads them from the
     * keys count and is_browse_log.
     */
    private int count;

    @SerializedName("re")
    private List<GbTopic> topicList;

    private boolean is_browse_log;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<GbTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<GbTopic> topicList) {
        this.topicList = topicList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isIs_browse_log() {
        return is_browse_log;
    }

    public void setIs_browse_log(boolean is_browse_log) {
        this.is_browse_log = is_browse_log;
    }
}
