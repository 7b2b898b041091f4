/*
 * Maps an IPO section configuration from JSON, where each SerializedName ties a field to its JSON
 * key, such as switchValue to enabled. isEnabled turns the switch into a boolean. The other
 * getters and setters pass the URLs and hint text through unchanged.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

public class HKIpoConfig {
    /**
     * 0-隐藏，1-显示
     */
    @SerializedName("switchValue")
    private String enabled;
    @SerializedName("imgjumpurl")
    private String imgJumpUrl;
    @SerializedName("dxgltxt")
    private String imgHintText;
    @SerializedName("dxglurl")
    private String imgHintUrl;
    @SerializedName("rengou")
    private String beforeIpoUrl;
    @SerializedName("anpan")
    private String darkPoolUrl;
    @SerializedName("shangshi")
    private String alreadyIpoUrl;


    /**
     * True only for the exact string "1". A missing switchValue leaves enabled null, which returns
     * false, and so do "0" and any other value.
     */
    public boolean isEnabled() {
        return "1".equals(enabled);
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getImgJumpUrl() {
        return imgJumpUrl;
    }

    public void setImgJumpUrl(String imgJumpUrl) {
        this.imgJumpUrl = imgJumpUrl;
    }

    public String getImgHintText() {
        return imgHintText;
    }

    public void setImgHintText(String imgHintText) {
        this.imgHintText = imgHintText;
    }

    public String getImgHintUrl() {
        return imgHintUrl;
    }

    public void setImgHintUrl(String imgHintUrl) {
        this.imgHintUrl = imgHintUrl;
    }

    public String getBeforeIpoUrl() {
        return beforeIpoUrl;
    }

    public void setBeforeIpoUrl(String beforeIpoUrl) {
        this.beforeIpoUrl = beforeIpoUrl;
    }

    public String getDarkPoolUrl() {
        return darkPoolUrl;
    }

    public void setDarkPoolUrl(String darkPoolUrl) {
        this.darkPoolUrl = darkPoolUrl;
    }

    public String getAlreadyIpoUrl() {
        return alreadyIpoUrl;
    }

    public void setAlreadyIpoUrl(String alreadyIpoUrl) {
        this.alreadyIpoUrl = alreadyIpoUrl;
    }
}
