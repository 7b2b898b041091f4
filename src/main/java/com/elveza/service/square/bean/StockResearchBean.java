/*
 * Describes one stock research post for Gson, adding author, security, rating, counts, images and
 * attachment fields to those inherited from TopicBean.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StockResearchBean extends TopicBean implements Serializable {

    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("postId")
    public String postId;
    @SerializedName("uid")
    public String uid;
    @SerializedName("author")
    public String author;
    @SerializedName("securityCode")
    public String securityCode;
    @SerializedName("securityName")
    public String securityName;
    @SerializedName("gubaName")
    public String gubaName;
    @SerializedName("market")
    public int market;
    @SerializedName("title")
    public String title;
    @SerializedName("source")
    public String source;
    @SerializedName("sRatingName")
    public String sRatingName;
    /**
     * Kept as an int, so whatever numeric code the server sends is stored unchanged.
     */
    @SerializedName("ratingFlag")
    public int ratingFlag;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    public String commentObj;
    @SerializedName("attachUrl")
    public String attachUrl;

    /**
     * A string, not a boolean; the no-arg constructor sets "false", which stays when the key is
     * missing.
     */
    public String post_is_like = "false";

}
