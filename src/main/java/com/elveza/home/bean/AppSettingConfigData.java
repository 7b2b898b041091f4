/*
 * Gson model for backup settings: tip strings for uploading, downloading and cloud backup, a
 * title-and-text dialog for restoring, a flag for showing backup details and a maximum backup
 * count kept as text. Each field is bound to the JSON key of the same name and exposed through
 * plain getters and setters. Nothing here is validated or derived, so callers see the raw values.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

public class AppSettingConfigData {
    @SerializedName("uploadBakNumTip")
    private String uploadBakNumTip;

    /**
     * Nested object carrying title and text keys; stays null when the key is absent.
     */
    @SerializedName("restoreBakTips")
    private DialogItemModel restoreBakTips;

    @SerializedName("cloudBakTip")
    private String cloudBakTip;

    /**
     * A missing key leaves this at false, the Java default.
     */
    @SerializedName("isBakDetailDisplay")
    private boolean isBakDetailDisplay;

    @SerializedName("downloadBakTip")
    private String downloadBakTip;

    @SerializedName("uploadBakTip")
    private String uploadBakTip;

    /**
     * Kept as text rather than a number, so callers that need a count must parse it themselves.
     */
    @SerializedName("bakMaxNum")
    private String bakMaxNum;

    public String getUploadBakNumTip() {
        return uploadBakNumTip;
    }

    public void setUploadBakNumTip(String uploadBakNumTip) {
        this.uploadBakNumTip = uploadBakNumTip;
    }

    public DialogItemModel getRestoreBakTips() {
        return restoreBakTips;
    }

    public void setRestoreBakTips(DialogItemModel restoreBakTips) {
        this.restoreBakTips = restoreBakTips;
    }

    public String getCloudBakTip() {
        return cloudBakTip;
    }

    public void setCloudBakTip(String cloudBakTip) {
        this.cloudBakTip = cloudBakTip;
    }

    public String getDownloadBakTip() {
        return downloadBakTip;
    }

    public void setDownloadBakTip(String downloadBakTip) {
        this.downloadBakTip = downloadBakTip;
    }

    public String getUploadBakTip() {
        return uploadBakTip;
    }

    public void setUploadBakTip(String uploadBakTip) {
        this.uploadBakTip = uploadBakTip;
    }

    public boolean isBakDetailDisplay() {
        return isBakDetailDisplay;
    }

    /**
     * The setter and getter drop the "is" prefix, while the field and its JSON key keep it.
     */
    public void setBakDetailDisplay(boolean bakDetailDisplay) {
        isBakDetailDisplay = bakDetailDisplay;
    }

    public String getBakMaxNum() {
        return bakMaxNum;
    }

    public void setBakMaxNum(String bakMaxNum) {
        this.bakMaxNum = bakMaxNum;
    }

    /**
     * Title-and-text pair read from the restoreBakTips object; plain getters and setters, nothing
     * derived.
     */
    public class DialogItemModel {

        @SerializedName("title")
        private String title;

        @SerializedName("text")
        private String text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
