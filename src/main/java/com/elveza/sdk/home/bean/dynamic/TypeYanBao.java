/*
 * Gson model for a TypeYanBao item: TypeBaseData fields plus title, rating, source, attachment and
 * update data. It carries imgUrlList but does not implement MultiImage.IMultiImage, so no cached
 * image list is built here.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeYanBao extends TypeBaseData implements Serializable {
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    /**
     * ratingFlag and sRatingName are read separately, and no code here derives one from the other.
     */
    @SerializedName("ratingFlag")
    public int ratingFlag;
    @SerializedName("code")
    public String code;
    @SerializedName("title")
    public String title;
    @SerializedName("sRatingName")
    public String sRatingName;
    @SerializedName("source")
    public String source;
    @SerializedName("attachUrl")
    public String attachUrl;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
}
