/*
 * Holds one message record as parsed from JSON by Gson. Each private field is filled through its
 * @SerializedName key, and the class has only getters, so instances get their values from Gson's
 * reflective deserialization rather than from calling code. Implementing Serializable lets a
 * parsed record be written with Java object serialization without parsing the JSON again.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable{
    @SerializedName("Ucid")
    private String mUcid;
    @SerializedName("Zjzh")
    private String mZjzh;
    @SerializedName("Cno")
    private String mCno;
    /**
     * Ctype and Mtype are ints here. They read 0 when the JSON omits the key, while absent String
     * fields stay null. A non-numeric JSON value for an int field makes Gson throw during parsing.
     */
    @SerializedName("Ctype")
    private int mCtype;
    @SerializedName("Mtype")
    private int mMtype;
    @SerializedName("Ccontent")
    private String mCcontent;
    @SerializedName("Csummury")
    private String mCsummury;
    @SerializedName("Time")
    private String mTime;
    /**
     * Counts default to 0 when missing, so 0 cannot tell "no unread messages" apart from "key not
     * sent".
     */
    @SerializedName("UnReadNum")
    private int mUnReadNum;
    @SerializedName("Remark")
    private String mRemark;
    @SerializedName("MRState")
    private String mMrstate;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("Link")
    private String mLink;
    @SerializedName("PushTime")
    private String mPushTime;
    @SerializedName("IfPush")
    private String mIfPush;
    @SerializedName("DataSource")
    private String mDataSource;
    @SerializedName("ButtonName")
    private String mButtonName;
    @SerializedName("ButtonLinkIos")
    private String mButtonLinkIos;
    @SerializedName("ButtonLinkAndroid")
    private String mButtonLinkAndroid;
    @SerializedName("ButtonLinkH5")
    private String mButtonLinkH5;
    @SerializedName("IsH5")
    private String mIsH5;
    @SerializedName("Version")
    private String mVersion;
    @SerializedName("IsRN")
    private String mIsRN;
    @SerializedName("RNButtonLinkIos")
    private String mRNButtonLinkIos;
    @SerializedName("RNButtonLinkAndroid")
    private String mRNButtonLinkAndroid;

    /**
     * Getters return the parsed value as is, with no trimming, defaulting or null check.
     */
    public String getmUcid() {
        return mUcid;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public String getmCno() {
        return mCno;
    }

    public int getmCtype() {
        return mCtype;
    }

    public int getmMtype() {
        return mMtype;
    }

    public String getmCcontent() {
        return mCcontent;
    }

    public String getmCsummury() {
        return mCsummury;
    }

    public String getmTime() {
        return mTime;
    }

    public int getmUnReadNum() {
        return mUnReadNum;
    }

    public String getmRemark() {
        return mRemark;
    }

    public String getmMrstate() {
        return mMrstate;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmLink() {
        return mLink;
    }

    public String getmPushTime() {
        return mPushTime;
    }

    public String getmIfPush() {
        return mIfPush;
    }

    public String getmDataSource() {
        return mDataSource;
    }

    public String getmButtonName() {
        return mButtonName;
    }

    public String getmButtonLinkIos() {
        return mButtonLinkIos;
    }

    public String getmButtonLinkAndroid() {
        return mButtonLinkAndroid;
    }

    public String getmButtonLinkH5() {
        return mButtonLinkH5;
    }

    public String getmIsH5() {
        return mIsH5;
    }

    public String getmVersion() {
        return mVersion;
    }

    public String getmIsRN() {
        return mIsRN;
    }

    public String getmRNButtonLinkIos() {
        return mRNButtonLinkIos;
    }

    public String getmRNButtonLinkAndroid() {
        return mRNButtonLinkAndroid;
    }
}
