/*
 * Java-serializable Gson model of a question's details: id, asker, summary, totals of answers,
 * likes, reads and shares, money and flags, plus three unannotated client-side fields.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [问答]--问题详情
 **/
public class CFHQaQuestionBean implements Serializable {

    @SerializedName(value = "qId")
    public String qId;
    @SerializedName(value = "answerTotal")
    public int answerTotal;
    @SerializedName(value = "likeCount")
    public int likeCount;
    @SerializedName(value = "updateTime")
    public long updateTime;
    /**
     * qUid and uid are separate keys, and each is kept in its own field.
     */
    @SerializedName(value = "qUid")
    public String qUid;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "qOrganizationType")
    public String organizationType;
    @SerializedName(value = "showingStatusType")
    public boolean showingStatusType;
    @SerializedName(value = "questionSummary")
    public String questionSummary;
    @SerializedName(value = "qNickname")
    public String qNickname;
    @SerializedName(value = "shareCount")
    public int shareCount;
    @SerializedName(value = "money")
    public double money;
    @SerializedName(value = "isLimitShare")
    public boolean isLimitShare;
    @SerializedName(value = "userV")
    public String userV;
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "isCollect")
    public boolean isCollect;
    /**
     * commentObj stays null, post_is_like stays the string false and isFollow stays true unless
     * code changes them or the JSON has keys with the same names.
     */
    public Object commentObj;
    public String post_is_like = "false";
    public boolean isFollow = true;
}
