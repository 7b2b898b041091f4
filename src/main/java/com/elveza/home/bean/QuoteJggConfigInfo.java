/*
 * Gson-mapped entry for one tab, holding a numeric id, a title, a subtitle, two image URLs, an
 * in-app jump address, a web jump address and an md value. Each field has a plain getter and
 * setter with no logic.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 金股柜 Tab 信息实体
 */

public class QuoteJggConfigInfo {


    /**
     * Read as an int, so a missing id becomes 0 and a non-numeric value makes parsing fail.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    /**
     * The two image URLs come from the separate keys imageurl_w and imageurl_b; neither getter
     * falls back to the other when one is missing.
     */
    @SerializedName(value = "imageurl_w")
    private String imageUrlWhite;

    @SerializedName(value = "imageurl_b")
    private String imageUrlBlack;

    /**
     * The app and web jump addresses are kept separately and are not checked or combined here.
     */
    @SerializedName("jumpappurl")
    private String jumpAppUrl;

    @SerializedName("jumpweburl")
    private String jumpWebUrl;

    @SerializedName("md")
    private String md;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrlWhite() {
        return imageUrlWhite;
    }

    public void setImageUrlWhite(String imageUrlWhite) {
        this.imageUrlWhite = imageUrlWhite;
    }

    public String getImageUrlBlack() {
        return imageUrlBlack;
    }

    public void setImageUrlBlack(String imageUrlBlack) {
        this.imageUrlBlack = imageUrlBlack;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
