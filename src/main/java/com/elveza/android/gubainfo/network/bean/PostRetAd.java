/*
 * Pairs an article with its advertisement, read by Gson from the "article" and "advertiseresp"
 * keys, plus a local flag recording whether the pair has been placed into a post list.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostRetAd implements Serializable {
    /**
     * 文章内容.
     */
    @SerializedName("article")
    private PostArticle postArticle;

    /**
     * 广告内容.
     */
    @SerializedName("advertiseresp")
    private AdvertiseResp advertiseResp;

    /**
     * 是否已经插入帖子列表.
     */
    private transient boolean hasInserted = false;

    public PostArticle getPostArticle() {
        return postArticle;
    }

    public void setPostArticle(PostArticle postArticle) {
        this.postArticle = postArticle;
    }

    public AdvertiseResp getAdvertiseResp() {
        return advertiseResp;
    }

    public void setAdvertiseResp(AdvertiseResp advertiseResp) {
        this.advertiseResp = advertiseResp;
    }

    /**
     * Being transient, the flag is skipped by both Gson and Java serialization, so each
     * deserialized copy reads false until setHasInserted(true) is called.
     */
    public boolean isHasInserted() {
        return hasInserted;
    }

    public void setHasInserted(boolean hasInserted) {
        this.hasInserted = hasInserted;
    }
}
