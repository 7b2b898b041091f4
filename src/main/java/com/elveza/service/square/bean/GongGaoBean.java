/*
 * Describes one announcement post for Gson, adding author, security, counts, images and attachment
 * fields to the topic fields inherited from TopicBean.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GongGaoBean extends TopicBean implements Serializable {

    @SerializedName("attachUrl")
    public String attachUrl;
    @SerializedName("author")
    public String author;
    @SerializedName("commentCount")
    public int commentCount;
    /**
     * commentObj has no SerializedName, so it binds to a JSON key of the same name and stays null
     * when that key is absent.
     */
    public String commentObj;
    @SerializedName("gubaName")
    public String gubaName;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("market")
    public int market;
    @SerializedName("postId")
    public String postId;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("securityCode")
    public String securityCode;
    @SerializedName("securityName")
    public String securityName;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("title")
    public String title;
    @SerializedName("uid")
    public String uid;
    @SerializedName("updateTime")
    public long updateTime;

    /**
     * Kept as a string, not a boolean; since Gson builds the object through the implicit no-arg
     * constructor, "false" remains when the key is missing.
     */
    public String post_is_like = "false";
}
