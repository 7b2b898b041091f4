/*
 * Gson fills two string lists from the keys like_post and like_reply; a missing key leaves its
 * list null, while an empty JSON array gives an empty list.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeReplyPostIdBean {

    public List<String> getLike_post() {
        return like_post;
    }

    public void setLike_post(List<String> like_post) {
        this.like_post = like_post;
    }

    public List<String> getLike_reply() {
        return like_reply;
    }

    public void setLike_reply(List<String> like_reply) {
        this.like_reply = like_reply;
    }

    @SerializedName("like_post")
    private List<String> like_post;
    @SerializedName("like_reply")
    private List<String> like_reply;


}
