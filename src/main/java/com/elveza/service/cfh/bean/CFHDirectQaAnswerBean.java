/*
 * Gson model of one answer entry in a direct question-and-answer list. It holds the answer side
 * under a-prefixed keys and the question side under q-prefixed keys, together with counters,
 * paid-view details and a few client-side fields.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直接问答--回答文章列表
 **/
public class CFHDirectQaAnswerBean implements Serializable {

    /**
     * The unprefixed organizationType is read from the answer's key aOrganizationType, while
     * qOrganizationType keeps its own name; the question bean does the reverse.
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
    @SerializedName(value = "aContentLength")
    public int aContentLength;

    @SerializedName(value = "qUid")
    public String qUid;
    @SerializedName(value = "qNickname")
    public String qNickname;
    @SerializedName(value = "qOrganizationType")
    public String qOrganizationType;

    @SerializedName(value = "limit")
    public boolean limit;
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "shareCount")
    public int shareCount;
    @SerializedName(value = "likeCount")
    public int likeCount;

    @SerializedName(value = "userV")
    public String userV;
    /**
     * post_is_like and isFollow carry no annotation and start as the string false and true; Gson
     * runs the implicit constructor first, so these defaults hold whenever the JSON lacks the
     * keys.
     */
    public String post_is_like = "false";
    @SerializedName(value = "isCollect")
    public boolean isCollect;
    public boolean isFollow = true;
    @SerializedName(value = "money")
    public double money;
    @SerializedName(value = "peepDesc")
    public String peepDesc;
    @SerializedName(value = "isLimitShare")
    public boolean isLimitShare;
    @SerializedName(value = "peepMoney")
    public String peepMoney;
    @SerializedName(value = "openStatus")
    public int openStatus;
    @SerializedName(value = "updateTime")
    public long updateTime;
    /**
     * Has no annotation or initial value, so it is null unless code sets it or the JSON has a
     * commentObj key.
     */
    public Object commentObj;
}
