/*
 * Maps one topic JSON object onto private fields through Gson @SerializedName keys written with
 * underscores, with getters and setters for callers. Nine fields are Strings kept exactly as sent,
 * and Topic_Class alone is read as an int.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class NewsTopicTypeTopic {
    @SerializedName("Topic_Name")
    private String TopicName;
    @SerializedName("Topic_PinYin")
    private String TopicPinYin;
    @SerializedName("Topic_Banner")
    private String TopicBanner;
    /**
     * A separate key from "Topic_Banner"; the two banner values are not linked, so either can be
     * null while the other is set.
     */
    @SerializedName("Topic_Banner_Phone")
    private String TopicBannerPhone;
    @SerializedName("Topic_Intro")
    private String TopicIntro;
    @SerializedName("Topic_Img_Path")
    private String TopicImgPath;
    /**
     * The Web, App and Wap URLs come from three distinct keys and are stored independently; none
     * falls back to another when absent.
     */
    @SerializedName("Topic_Url_Web")
    private String TopicUrlWeb;
    @SerializedName("Topic_Url_App")
    private String TopicUrlApp;
    @SerializedName("Topic_Url_Wap")
    private String TopicUrlWap;

    /**
     * Read as an int here, whereas NewsTopicTypeTopicCutImg reads the same "Topic_Class" key as a
     * String; a non-numeric value fails the parse in this class, and an absent key reads as 0.
     */
    @SerializedName("Topic_Class")
    private int Topic_Class;

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String TopicName) {
        this.TopicName = TopicName;
    }

    public String getTopicPinYin() {
        return TopicPinYin;
    }

    public void setTopicPinYin(String TopicPinYin) {
        this.TopicPinYin = TopicPinYin;
    }

    public String getTopicBanner() {
        return TopicBanner;
    }

    public void setTopicBanner(String TopicBanner) {
        this.TopicBanner = TopicBanner;
    }

    public String getTopicIntro() {
        return TopicIntro;
    }

    public void setTopicIntro(String TopicIntro) {
        this.TopicIntro = TopicIntro;
    }

    public String getTopicImgPath() {
        return TopicImgPath;
    }

    public void setTopicImgPath(String TopicImgPath) {
        this.TopicImgPath = TopicImgPath;
    }

    public String getTopicUrlWeb() {
        return TopicUrlWeb;
    }

    public void setTopicUrlWeb(String TopicUrlWeb) {
        this.TopicUrlWeb = TopicUrlWeb;
    }

    public String getTopicUrlApp() {
        return TopicUrlApp;
    }

    public void setTopicUrlApp(String TopicUrlApp) {
        this.TopicUrlApp = TopicUrlApp;
    }

    public String getTopicUrlWap() {
        return TopicUrlWap;
    }

    public void setTopicUrlWap(String TopicUrlWap) {
        this.TopicUrlWap = TopicUrlWap;
    }

    public int getTopic_Class() {
        return Topic_Class;
    }

    public void setTopic_Class(int Topic_Class) {
        this.Topic_Class = Topic_Class;
    }

    public String getTopicBannerPhone() {
        return TopicBannerPhone;
    }

    /**
     * Assigns without this. because the lower-case parameter does not shadow the field.
     */
    public void setTopicBannerPhone(String topicBannerPhone) {
        TopicBannerPhone = topicBannerPhone;
    }
}
