/*
 * Maps one JSON record with "ad_" keys onto fields through Gson annotations. Several keys are read
 * as string arrays, and "ad_adv_addtype" as an int array. Plain getters and setters expose each
 * field unchanged. The one field with a starting value, the weight, keeps 1 when its key is
 * absent, and the AD_TYPE_H5_TEXT constant gives a named value that can be compared with
 * getAdType().
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvertiseResp implements Serializable {
    @SerializedName("post_id")
    private String postId;

    @SerializedName("ad_content")
    private String adContent;
    @SerializedName("ad_type")
    private int adType;
    @SerializedName("ad_tag")
    private String adTag;
    /**
     * The array fields need a JSON array in the input. A single string under one of these keys
     * makes Gson fail, and an absent key leaves the field null.
     */
    @SerializedName("ad_touser")
    private String[] adTouser;
    @SerializedName("ad_toplatform")
    private String[] adToPlatform;
    /**
     * This field reads "ad_showrange" and is separate from adShowRange1, which reads
     * "ad_showrange1". Each has its own accessors.
     */
    @SerializedName("ad_showrange")
    private String[] adShowRagnge;
    @SerializedName("ad_noshowbar")
    private String[] adNoShowBar;
    @SerializedName("ad_place")
    private int adPlace;
    @SerializedName("ad_placetype")
    private int adPlaceType;
    @SerializedName("ad_timetype")
    private int adTimeType;
    @SerializedName("ad_starttime")
    private String adStartTime;
    @SerializedName("ad_endtime")
    private String adEndTime;
    @SerializedName("ad_imgurl")
    private String[] adImgUrl;
    @SerializedName("ad_adv_url")
    private String[] adAdvUrl;
    @SerializedName("ad_hidetime")
    private int adHideTime;
    @SerializedName("ad_id")
    private String adId;

    @SerializedName("ad_showrange1")
    private String[] adShowRange1;

    /**
     * Each element must be a JSON number that fits in an int for Gson to decode the array.
     */
    @SerializedName("ad_adv_addtype")
    private int[] adAdvAddtype;

    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs
     * first. If "ad_adv_weight" is absent the weight stays 1, and if present it replaces the 1.
     */
    @SerializedName("ad_adv_weight")
    private int adAdvWeight = 1;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * The array getters return the stored array itself, so writes into it by a caller show up in
     * this object.
     */
    public String[] getAdTouser() {
        return adTouser;
    }

    public void setAdTouser(String[] adTouser) {
        this.adTouser = adTouser;
    }

    public String[] getAdToPlatform() {
        return adToPlatform;
    }

    public void setAdToPlatform(String[] adToPlatform) {
        this.adToPlatform = adToPlatform;
    }

    public String[] getAdShowRagnge() {
        return adShowRagnge;
    }

    public void setAdShowRagnge(String[] adShowRagnge) {
        this.adShowRagnge = adShowRagnge;
    }

    public String[] getAdNoShowBar() {
        return adNoShowBar;
    }

    public void setAdNoShowBar(String[] adNoShowBar) {
        this.adNoShowBar = adNoShowBar;
    }

    public int getAdPlace() {
        return adPlace;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    public int getAdPlaceType() {
        return adPlaceType;
    }

    public void setAdPlaceType(int adPlaceType) {
        this.adPlaceType = adPlaceType;
    }

    public int getAdTimeType() {
        return adTimeType;
    }

    public void setAdTimeType(int adTimeType) {
        this.adTimeType = adTimeType;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public void setAdStartTime(String adStartTime) {
        this.adStartTime = adStartTime;
    }

    public String getAdEndTime() {
        return adEndTime;
    }

    public void setAdEndTime(String adEndTime) {
        this.adEndTime = adEndTime;
    }

    public String[] getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String[] adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String[] getAdAdvUrl() {
        return adAdvUrl;
    }

    public void setAdAdvUrl(String[] adAdvUrl) {
        this.adAdvUrl = adAdvUrl;
    }

    public int getAdHideTime() {
        return adHideTime;
    }

    public void setAdHideTime(int adHideTime) {
        this.adHideTime = adHideTime;
    }

    public String[] getAdShowRange1() {
        return adShowRange1;
    }

    public void setAdShowRange1(String[] adShowRange1) {
        this.adShowRange1 = adShowRange1;
    }

    public int[] getAdAdvAddtype() {
        return adAdvAddtype;
    }

    public void setAdAdvAddtype(int[] adAdvAddtype) {
        this.adAdvAddtype = adAdvAddtype;
    }
    public int getAdAdvWeight() {
        return adAdvWeight;
    }

    public void setAdAdvWeight(int adAdvWeight) {
        this.adAdvWeight = adAdvWeight;
    }
    /**
     * Gson skips static fields by default, so this constant is neither read from nor written to
     * JSON.
     */
    public static final int AD_TYPE_H5_TEXT = 7;

}
