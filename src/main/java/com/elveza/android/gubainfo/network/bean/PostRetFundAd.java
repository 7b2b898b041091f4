/*
 * Has the same shape as PostRetAd, with an added int ad type bound to the "type" key and an
 * untyped advertisement body.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostRetFundAd implements Serializable {
    /**
     * 广告类型.
     */
    @SerializedName("type")
    private int type;

    /**
     * 文章内容.
     */
    @SerializedName("article")
    private PostArticle postArticle;

    /**
     * 广告内容.
     */
    @SerializedName("advertiseresp")
    private Object advertiseResp;

    /**
     * 是否已经插入帖子列表.
     */
    private transient boolean hasInserted = false;

    /**
     * Gson leaves 0 when "type" is absent.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PostArticle getPostArticle() {
        return postArticle;
    }

    public void setPostArticle(PostArticle postArticle) {
        this.postArticle = postArticle;
    }

    /**
     * Declared as Object, so Gson builds generic structures here, such as a map for a JSON object;
     * callers must check the runtime type before casting.
     */
    public Object getAdvertiseResp() {
        return advertiseResp;
    }

    public void setAdvertiseResp(Object advertiseResp) {
        this.advertiseResp = advertiseResp;
    }

    /**
     * Transient, so deserialized copies start false.
     */
    public boolean isHasInserted() {
        return hasInserted;
    }

    public void setHasInserted(boolean hasInserted) {
        this.hasInserted = hasInserted;
    }
}
