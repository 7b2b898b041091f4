/*
 * Gson model of one question entry in a direct question-and-answer list. It has the same fields as
 * the answer bean, but here the unprefixed organizationType is read from qOrganizationType and the
 * answer side is kept as aOrganizationType.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CFHDirectQaQuestionBean implements Serializable {

    @SerializedName(value = "qOrganizationType")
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
    @SerializedName(value = "aOrganizationType")
    public String aOrganizationType;
    @SerializedName(value = "aContentLength")
    public int aContentLength;

    @SerializedName(value = "limit")
    public boolean limit;
    @SerializedName(value = "userV")
    public String userV;

    /**
     * money is read as a double while peepMoney is kept as text, so the two cannot be compared
     * without parsing.
     */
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
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "shareCount")
    public int shareCount;
    @SerializedName(value = "likeCount")
    public int likeCount;
    @SerializedName(value = "isCollect")
    public boolean isCollect;
    @SerializedName(value = "updateTime")
    public long updateTime;
    public Object commentObj;

    /**
     * Both defaults, the string false and true, hold whenever the JSON lacks these keys, because
     * Gson runs the implicit constructor before it sets fields.
     */
    public String post_is_like = "false";
    public boolean isFollow = true;
}
