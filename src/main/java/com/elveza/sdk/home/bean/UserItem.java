/*
 * Plain record for a user post: its public fields are bound by Gson through @SerializedName to
 * payload keys, several of which differ in case or spelling from the field names. It has no logic,
 * and a missing key leaves a number at 0, a boolean at false and a reference at null.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping a field changes
 * the computed ID and breaks reading instances written before the change.
 */
public class UserItem implements Serializable {

    /**
     * CommentNumber and ClickNumber are strings while LikeNumber is an int; each field type has to
     * fit what the payload sends under its key.
     */
    @SerializedName("CommentNumber")
    public String commentNumber;

    @SerializedName("category")
    public int category;

    @SerializedName("frombar")
    public String frombar;

    @SerializedName("ip")
    public String ip;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("market2")
    public int market2;

    @SerializedName("market")
    public int market;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    /**
     * The Java name does not follow the key; parsing relies only on the annotation, so renaming
     * the field leaves JSON binding intact.
     */
    @SerializedName("stockbar_quote")
    public int marstockbar_quoteket;

    @SerializedName("ClickNumber")
    public String clickNumber;

    @SerializedName("post_type")
    public int postType;

    @SerializedName("last_update")
    public String lastUpdate;

    @SerializedName("LikeNumber")
    public int likeNumber;

    @SerializedName("tid")
    public String tid;

    @SerializedName("from")
    public String from;

    /**
     * Gson binds these booleans from JSON true/false values under the snake_case keys.
     */
    @SerializedName("user_is_majia")
    public boolean isMajia;

    @SerializedName("userid")
    public String userId;

    @SerializedName("postid")
    public String postId;

    @SerializedName("third_app_code")
    public String third_app_code;

    @SerializedName("reg_time")
    public String regTime;

    @SerializedName("stockcode")
    public String stockCode;

    @SerializedName("userv")
    public String userv;

    @SerializedName("topflag")
    public int topFlag;

    @SerializedName("post_is_like")
    public boolean post_is_like;

    @SerializedName("influence")
    public int influence;

    @SerializedName("desc")
    public String desc;
}
