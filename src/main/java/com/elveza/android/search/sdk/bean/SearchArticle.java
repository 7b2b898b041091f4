package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An article found by the news search (fortune article, research report, guba post, blog, notice, Q&A, CMS news): title, content, source and time, with the ids that open it.
 */
public class SearchArticle {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("source")
    private String source;

    @SerializedName("orgName")
    private String orgName;

    @SerializedName("securityName")
    private String securityName;

    @SerializedName("cmsSource")
    private String cmsSource;

    @SerializedName("time")
    private String time;

    @SerializedName("infoCode")
    private String infoCode;

    @SerializedName("articleCode")
    private String articleCode;

    @SerializedName("postTitle")
    private String postTitle;

    @SerializedName("userName")
    private String userName;

    @SerializedName("postId")
    private String postId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSecurityName() {
        return securityName;
    }

    public String getCmsSource() {
        return cmsSource;
    }

    public String getTime() {
        return time;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getArticleCode() {
        return articleCode;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getUserName() {
        return userName;
    }

    public String getPostId() {
        return postId;
    }
}
