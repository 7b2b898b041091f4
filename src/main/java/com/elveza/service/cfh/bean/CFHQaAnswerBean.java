/*
 * Java-serializable Gson model of one entry in a recent-answers list, holding answer and question
 * ids, authors and summaries along with counters, money and the share-limit flag.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 最近回答--列表
 **/
public class CFHQaAnswerBean implements Serializable {

    /**
     * organizationType is the answerer's, read from aOrganizationType, as in the direct answer
     * bean.
     */
    @SerializedName(value = "aOrganizationType")
    public String organizationType;
    @SerializedName(value = "aId")
    public String aId;
    @SerializedName(value = "aUid")
    public String aUid;
    @SerializedName(value = "aNickname")
    public String aNickname;
    @SerializedName(value = "qId")
    public String qId;
    @SerializedName(value = "answerSummary")
    public String answerSummary;
    @SerializedName(value = "questionSummary")
    public String questionSummary;
    @SerializedName(value = "qUid")
    public String qUid;
    @SerializedName(value = "qNickname")
    public String qNickname;
    @SerializedName(value = "qOrganizationType")
    public String qOrganizationType;
    /**
     * Read as a boolean, so the JSON must send true or false under this key.
     */
    @SerializedName(value = "showingStatusType")
    public boolean showingStatusType;
    @SerializedName(value = "likeCount")
    public int likeCount;
    @SerializedName(value = "commentCount")
    public int commentCount;
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "shareCount")
    public int shareCount;
    @SerializedName(value = "updateTime")
    public long updateTime;
    @SerializedName(value = "userV")
    public String userV;
    @SerializedName(value = "money")
    public double money;
    @SerializedName(value = "isLimitShare")
    public boolean isLimitShare;
    @SerializedName(value = "isCollect")
    public boolean isCollect;
    public Object commentObj;
    public String post_is_like = "false";
    /**
     * Unlike in the other question-and-answer beans, isFollow here is mapped from the JSON; it
     * starts true, and Gson keeps that value only when the key is absent.
     */
    @SerializedName(value = "isFollow")
    public boolean isFollow = true;
}
