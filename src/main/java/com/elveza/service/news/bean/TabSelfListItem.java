package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 自选资讯的一条（带关联股票的行情）
 */
public class TabSelfListItem implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("market")
    private String market;
    @SerializedName("securityCode")
    private String securityCode;
    @SerializedName("securityName")
    private String securityName;
    @SerializedName("parentChg")
    private double parentChg;
    @SerializedName("lastPrice")
    private int lastPrice;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("title")
    private String title;
    @SerializedName("infoType")
    private int infoType;
    @SerializedName("source")
    private String source;
    @SerializedName("infoCode")
    private String infoCode;
    @SerializedName("commentCount")
    private int commentCount;

    public String getCode() {
        return code;
    }

    public String getMarket() {
        return market;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public double getParentChg() {
        return parentChg;
    }

    public void setParentChg(double parentChg) {
        this.parentChg = parentChg;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getSource() {
        return source;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
