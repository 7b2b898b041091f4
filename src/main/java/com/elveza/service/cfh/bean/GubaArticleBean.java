/*
 * Java-serializable Gson model of an article that adds to the fields of GubaBase two ids (orgTid
 * and newsId), a vote count, quote and comment-limit flags, a topic image, the list of original
 * users, content and info types, and an untyped extend value.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.cfh.bean.base.GubaOriginalUserList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GubaArticleBean extends GubaBase implements Serializable{

    @SerializedName(value = "orgTid")
    public String orgTid;
    @SerializedName(value = "voteUsersCount")
    public int voteUsersCount;//投票人数
    @SerializedName(value = "quote")
    public boolean quote;
    @SerializedName(value = "isLimitComment")
    public boolean isLimitComment;
    @SerializedName(value = "topicImg")
    public String topicImg;
    @SerializedName(value = "originalUserList")
    public List<GubaOriginalUserList> originalUserList;

    @SerializedName(value = "newsId")
    public String newsId;
    @SerializedName(value = "contentType")
    public String contentType;
    @SerializedName(value = "infoType")
    public int infoType;
    @SerializedName(value = "extend")
    public Object extend;

}
