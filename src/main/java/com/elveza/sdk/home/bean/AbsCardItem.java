package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页流里的卡片集合: 卡片标题、图标、"更多"的文字与地址、发布时间和一组卡片(rows)
 */
public class AbsCardItem<T> extends BaseFlowItem {

    @SerializedName("cardTitle")
    private String cardTitle;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("moreText")
    private String moreText;
    @SerializedName("moreUrl")
    private String moreUrl;
    @SerializedName("publishTime")
    private String publishTime;
    @SerializedName("rows")
    private List<T> rows;

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /** 有发布时间时卡片标题旁显示它 */
    public boolean isShowTime() {
        return publishTime != null && publishTime.trim().length() > 0;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
