package com.elveza.service.guba.bean;

import com.elveza.service.guba.GbUserLatestReply;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * 我最近 10 分钟的回复：rc 为 1 表示成功，me 为提示，re 以帖子 id 为键。
 */
public class GbUserLatestReplyList implements Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private Map<String, GbUserLatestReply> replyMap;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public Map<String, GbUserLatestReply> getReplyMap() {
        return replyMap;
    }
}
