package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户赞过的帖子和回复的 id。
 */
public class LikePostIdResp {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private Re re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public Re getRe() {
        return re;
    }

    public static class Re {
        @SerializedName("like_post")
        private List<String> like_post;
        @SerializedName("like_reply")
        private List<String> like_reply;

        public List<String> getLike_post() {
            return like_post;
        }

        public List<String> getLike_reply() {
            return like_reply;
        }
    }
}
