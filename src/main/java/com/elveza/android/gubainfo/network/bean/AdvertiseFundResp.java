/*
 * Holds one record decoded by Gson, where every JSON key carries a "J_" prefix and each annotated
 * field takes the value of its key. Scalar fields are strings or ints. The lists under "J_Item1"
 * and "J_Item" keep their nested elements. The getters and setters only read and write the stored
 * fields, with no checks or conversion, so whatever Gson left in a field is what callers see.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization writes the two lists with it, so the
 * JItem1 and JItem elements must be serializable too or writing fails.
 */
public class AdvertiseFundResp implements Serializable {

        /**
         * Gson matches the JSON key in the annotation, not the field name. Renaming a field leaves
         * decoding unchanged, but editing the quoted key breaks the mapping.
         */
        @SerializedName("J_CID")
        private String JCId;

        @SerializedName("J_Content")
        private String JContent;

        /**
         * The class has no field initializers, so an int whose key is absent stays 0 and a String
         * stays null. A key holding a non-numeric value makes Gson throw while parsing.
         */
        @SerializedName("J_Type")
        private int JType;

        @SerializedName("J_Tag")
        private String JTag;

        @SerializedName("J_ToUser")
        private String JToUser;

        @SerializedName("J_ToPlatForm")
        private String JToPlatForm;

        @SerializedName("J_ShowRange")
        private String JShowRange;

        @SerializedName("J_Place")
        private int JPlace;

        @SerializedName("J_PlaceType")
        private int JPlaceType;

        @SerializedName("J_TimeType")
        private int JTimeType;

        @SerializedName("J_StartTime")
        private String JStartTime;

        @SerializedName("J_EndTime")
        private String JEndTime;

        @SerializedName("J_State")
        private int JState;

        @SerializedName("J_HideTime")
        private int JHideTime;

        /**
         * Keys are matched character for character, so the quoted text here must stay exactly as
         * the JSON sends it.
         */
        @SerializedName("J_CloumName")
        private String JCloumName;

        @SerializedName("J_CloumItr")
        private String JCloumItr;

        @SerializedName("J_From")
        private String JFrom;

        @SerializedName("J_ID")
        private int JId;

        @SerializedName("J_Ctime")
        private String JCtime;

        /**
         * This must be a JSON array whose objects decode into JItem1. The field is null when the
         * key is missing and an empty list when the array is empty.
         */
        @SerializedName("J_Item1")
        private List<JItem1> JItem1List;

        @SerializedName("J_ImgUrl")
        private String JImgUrl;

        @SerializedName("J_BtnName")
        private String JBtnName;
                
        @SerializedName("J_Item")
        private List<JItem> JItemList;


    /**
     * No accessor guards against null, so callers must handle a missing string key themselves.
     */
    public String getJCId() {
        return JCId;
    }

    public void setJCId(String JCId) {
        this.JCId = JCId;
    }

    public String getJContent() {
        return JContent;
    }

    public void setJContent(String JContent) {
        this.JContent = JContent;
    }

    public int getJType() {
        return JType;
    }

    public void setJType(int JType) {
        this.JType = JType;
    }

    public String getJTag() {
        return JTag;
    }

    public void setJTag(String JTag) {
        this.JTag = JTag;
    }

    public String getJToUser() {
        return JToUser;
    }

    public void setJToUser(String JToUser) {
        this.JToUser = JToUser;
    }

    public String getJToPlatForm() {
        return JToPlatForm;
    }

    public void setJToPlatForm(String JToPlatForm) {
        this.JToPlatForm = JToPlatForm;
    }

    public String getJShowRange() {
        return JShowRange;
    }

    public void setJShowRange(String JShowRange) {
        this.JShowRange = JShowRange;
    }

    public int getJPlace() {
        return JPlace;
    }

    public void setJPlace(int JPlace) {
        this.JPlace = JPlace;
    }

    public int getJPlaceType() {
        return JPlaceType;
    }

    public void setJPlaceType(int JPlaceType) {
        this.JPlaceType = JPlaceType;
    }

    public int getJTimeType() {
        return JTimeType;
    }

    public void setJTimeType(int JTimeType) {
        this.JTimeType = JTimeType;
    }

    public String getJStartTime() {
        return JStartTime;
    }

    public void setJStartTime(String JStartTime) {
        this.JStartTime = JStartTime;
    }

    public String getJEndTime() {
        return JEndTime;
    }

    public void setJEndTime(String JEndTime) {
        this.JEndTime = JEndTime;
    }

    public int getJState() {
        return JState;
    }

    public void setJState(int JState) {
        this.JState = JState;
    }

    public int getJHideTime() {
        return JHideTime;
    }

    public void setJHideTime(int JHideTime) {
        this.JHideTime = JHideTime;
    }

    public String getJCloumName() {
        return JCloumName;
    }

    public void setJCloumName(String JCloumName) {
        this.JCloumName = JCloumName;
    }

    public String getJCloumItr() {
        return JCloumItr;
    }

    public void setJCloumItr(String JCloumItr) {
        this.JCloumItr = JCloumItr;
    }

    public String getJFrom() {
        return JFrom;
    }

    public void setJFrom(String JFrom) {
        this.JFrom = JFrom;
    }

    public int getJId() {
        return JId;
    }

    public void setJId(int JId) {
        this.JId = JId;
    }

    public String getJCtime() {
        return JCtime;
    }

    public void setJCtime(String JCtime) {
        this.JCtime = JCtime;
    }

    /**
     * The stored list itself is returned, not a copy, so a caller that edits it changes this
     * object.
     */
    public List<JItem1> getJItem1List() {
        return JItem1List;
    }

    public void setJItem1List(List<JItem1> JItem1List) {
        this.JItem1List = JItem1List;
    }

    public String getJImgUrl() {
        return JImgUrl;
    }

    public void setJImgUrl(String JImgUrl) {
        this.JImgUrl = JImgUrl;
    }

    public String getJBtnName() {
        return JBtnName;
    }

    public void setJBtnName(String JBtnName) {
        this.JBtnName = JBtnName;
    }

    public List<JItem> getJItemList() {
        return JItemList;
    }

    public void setJItemList(List<JItem> JItemList) {
        this.JItemList = JItemList;
    }

}
