/*
 * Describes one news post for Gson, adding content, counts, security and topic-list fields to
 * those inherited from TopicBean. NewsTopic is the shape shared by both topic lists, simpleSpecial
 * and appSpecial.
 */
package com.elveza.service.square.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsBean extends TopicBean implements Serializable {

    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("postId")
    public String postId;
    @SerializedName("code")
    public String code;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("market")
    public int market;
    @SerializedName("summary")
    public String summary;
    @SerializedName("title")
    public String title;
    @SerializedName("source")
    public String source;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("securityCode")
    public String securityCode;
    @SerializedName("securityName")
    public String securityName;

    @SerializedName("updateTime")
    public long updateTime;

    /**
     * No SerializedName, so it binds to a key named commentObj and stays null when that key is
     * absent.
     */
    public String commentObj;

    /**
     * A string, not a boolean; Gson runs the no-arg constructor, so "false" remains when the key
     * is missing.
     */
    public String post_is_like = "false";

    /**
     * Deprecated but still filled from its own key; appSpecial reads the same NewsTopic shape from
     * a separate key.
     */
    @Deprecated
    @SerializedName("simpleSpecial")
    public List<NewsTopic> simpleSpecial;

    @SerializedName("appSpecial")
    public List<NewsTopic> appSpecial;

    @SerializedName("articleTagMarket")
    public String articleTagMarket;

    public static class NewsTopic implements Serializable {

        @SerializedName("name")
        public String name;

        /**
         * The JSON key is class, a Java keyword, hence the field name clazz.
         */
        @SerializedName("class")
        public String clazz;

        @SerializedName("code")
        public String code;
    }
}
