/*
 * Gson model for a TypeGongGao item, adding title, attachment link, code, and share, like and
 * update values to TypeBaseData. It has no image list and does not implement
 * MultiImage.IMultiImage.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//公告

public class TypeGongGao extends TypeBaseData implements Serializable {
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("attachUrl")
    public String attachUrl;
    @SerializedName("code")
    public String code;
    @SerializedName("title")
    public String title;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("updateTime")
    public long updateTime;

}
