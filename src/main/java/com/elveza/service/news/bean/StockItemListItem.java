package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 个股资讯（新闻、公告、研报）的一条
 */
public class StockItemListItem implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("newRecordID")
    private String newRecordID;
    @SerializedName("oldRecordID")
    private String oldRecordID;
    @SerializedName("source")
    private String source;
    @SerializedName("title")
    private String title;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("infoCode")
    private String infoCode;
    @SerializedName("sRatingName")
    private String sRatingName;
    @SerializedName("aimPrice")
    private String aimPrice;
    @SerializedName("ratingFlag")
    private String ratingFlag;

    public String getCode() {
        return code;
    }

    public String getNewRecordID() {
        return newRecordID;
    }

    public String getOldRecordID() {
        return oldRecordID;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getsRatingName() {
        return sRatingName;
    }

    public String getAimPrice() {
        return aimPrice;
    }

    public String getRatingFlag() {
        return ratingFlag;
    }
}
