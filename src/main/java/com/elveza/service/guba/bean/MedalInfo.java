/*
 * Gson-mapped, Serializable medal record: every field is bound to an MI_* JSON key and exposed
 * through getters and setters with no logic. MedalData.getMedalInfoById matches against MIId,
 * comparing its long getter result with ==. Time fields stay strings. When a key is absent, int
 * codes default to 0 and strings to null.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 勋章请求返回的论坛勋章对象
 */

public class MedalInfo implements Serializable{

    /**
     * Compared with == against a long in MedalData.getMedalInfoById. As a primitive it is 0 when
     * the key is missing, so looking up id 0 matches records that have no id.
     */
    @SerializedName("MI_Id")
    private long MIId;

    @SerializedName("MI_TId")
    private long MITId;

    @SerializedName("MI_TypeName")
    private String MITypeName;

    @SerializedName("MI_Name")
    private String MIName;

    @SerializedName("MI_Plat")
    private String MIPlat;

    /**
     * Three separate image URL strings come from MI_Imgurl, MI_ImgurlS and MI_ImgurlB1; none is
     * validated or derived from another, so each may be null independently.
     */
    @SerializedName("MI_Imgurl")
    private String MIImgurl;

    @SerializedName("MI_ImgurlS")
    private String MIImgurlS;

    @SerializedName("MI_ImgurlB1")
    private String MIImgurlB1;

    /**
     * Int codes such as this field, MIShowType, MIMedalSendType and MIState have no defined
     * constants here. A JSON value beyond int range or non-numeric text fails the whole parse.
     */
    @SerializedName("MI_GrantType")
    private int MIGrantType;

    @SerializedName("MI_GrantName")
    private String MIGrantName;

    /**
     * Time values such as this field, MIEffectiveTime, MISendTime, MICTime and MIMTime are kept as
     * unparsed strings, so callers must parse them in whatever format the payload uses.
     */
    @SerializedName("MI_GrantTime")
    private String MIGrantTime;

    @SerializedName("MI_EffectiveTime")
    private String MIEffectiveTime;

    /**
     * MI_MRulesId is an int while MIId and MITId are long, so values above 2147483647 fit only in
     * the latter two.
     */
    @SerializedName("MI_MRulesId")
    private int MIMRulesId;


    @SerializedName("MI_MRulesName")
    private String MIMRulesName;

    /**
     * Filled from the key spelled MI_Intor while the field and accessors say Intro; the annotation
     * alone decides the key, so it must match what the payload sends.
     */
    @SerializedName("MI_Intor")
    private String MIIntro;

    @SerializedName("MI_IosUrl")
    private String MIIosUrl;

    @SerializedName("MI_AndroidUrl")
    private String MIAndroidUrl;

    @SerializedName("MI_ShowType")
    private int MIShowType;

    @SerializedName("MI_MedalSendType")
    private int MIMedalSendType;

    @SerializedName("MI_SendTime")
    private String MISendTime;

    @SerializedName("MI_SendMsg")
    private String MISendMsg;

    @SerializedName("MI_State")
    private int MIState;

    @SerializedName("MI_CTime")
    private String MICTime;

    @SerializedName("MI_MTime")
    private String MIMTime;

    @SerializedName("MI_LastEditName")
    private String MILastEditName;

    public long getMIId() {
        return MIId;
    }

    public void setMIId(long MIId) {
        this.MIId = MIId;
    }

    public long getMITId() {
        return MITId;
    }

    public void setMITId(long MITId) {
        this.MITId = MITId;
    }

    public String getMITypeName() {
        return MITypeName;
    }

    public void setMITypeName(String MITypeName) {
        this.MITypeName = MITypeName;
    }

    public String getMIPlat() {
        return MIPlat;
    }

    public void setMIPlat(String MIPlat) {
        this.MIPlat = MIPlat;
    }

    public String getMIImgurl() {
        return MIImgurl;
    }

    public void setMIImgurl(String MIImgurl) {
        this.MIImgurl = MIImgurl;
    }

    public String getMIImgurlS() {
        return MIImgurlS;
    }

    public void setMIImgurlS(String MIImgurlS) {
        this.MIImgurlS = MIImgurlS;
    }

    public String getMIImgurlB1() {
        return MIImgurlB1;
    }

    public void setMIImgurlB1(String MIImgurlB1) {
        this.MIImgurlB1 = MIImgurlB1;
    }

    public int getMIGrantType() {
        return MIGrantType;
    }

    public void setMIGrantType(int MIGrantType) {
        this.MIGrantType = MIGrantType;
    }

    public String getMIGrantName() {
        return MIGrantName;
    }

    public void setMIGrantName(String MIGrantName) {
        this.MIGrantName = MIGrantName;
    }

    public String getMIGrantTime() {
        return MIGrantTime;
    }

    public void setMIGrantTime(String MIGrantTime) {
        this.MIGrantTime = MIGrantTime;
    }

    public int getMIMRulesId() {
        return MIMRulesId;
    }

    public void setMIMRulesId(int MIMRulesId) {
        this.MIMRulesId = MIMRulesId;
    }

    public String getMIMRulesName() {
        return MIMRulesName;
    }

    public void setMIMRulesName(String MIMRulesName) {
        this.MIMRulesName = MIMRulesName;
    }

    public String getMIIosUrl() {
        return MIIosUrl;
    }

    public void setMIIosUrl(String MIIosUrl) {
        this.MIIosUrl = MIIosUrl;
    }

    public String getMIAndroidUrl() {
        return MIAndroidUrl;
    }

    public void setMIAndroidUrl(String MIAndroidUrl) {
        this.MIAndroidUrl = MIAndroidUrl;
    }

    public String getMIEffectiveTime() {
        return MIEffectiveTime;
    }

    public void setMIEffectiveTime(String MIEffectiveTime) {
        this.MIEffectiveTime = MIEffectiveTime;
    }

    public int getMIShowType() {
        return MIShowType;
    }

    public void setMIShowType(int MIShowType) {
        this.MIShowType = MIShowType;
    }

    public int getMIMedalSendType() {
        return MIMedalSendType;
    }

    public void setMIMedalSendType(int MIMedalSendType) {
        this.MIMedalSendType = MIMedalSendType;
    }

    public String getMISendTime() {
        return MISendTime;
    }

    public void setMISendTime(String MISendTime) {
        this.MISendTime = MISendTime;
    }

    public String getMISendMsg() {
        return MISendMsg;
    }

    public void setMISendMsg(String MISendMsg) {
        this.MISendMsg = MISendMsg;
    }

    public int getMIState() {
        return MIState;
    }

    public void setMIState(int MIState) {
        this.MIState = MIState;
    }

    public String getMICTime() {
        return MICTime;
    }

    public void setMICTime(String MICTime) {
        this.MICTime = MICTime;
    }

    public String getMIMTime() {
        return MIMTime;
    }

    public void setMIMTime(String MIMTime) {
        this.MIMTime = MIMTime;
    }

    public String getMILastEditName() {
        return MILastEditName;
    }

    public void setMILastEditName(String MILastEditName) {
        this.MILastEditName = MILastEditName;
    }

    public String getMIIntro() {
        return MIIntro;
    }

    public void setMIIntro(String MIIntro) {
        this.MIIntro = MIIntro;
    }

    public String getMIName() {
        return MIName;
    }

    public void setMIName(String MIName) {
        this.MIName = MIName;
    }
}
