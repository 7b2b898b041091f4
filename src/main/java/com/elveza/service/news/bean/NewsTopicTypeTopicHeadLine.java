/*
 * Maps one headline JSON object, with four String keys bound through Gson @SerializedName, onto
 * private fields with getters and setters; every value is kept as sent, and an absent key leaves
 * its field null.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class NewsTopicTypeTopicHeadLine {
    @SerializedName("Head_MainTitle")
    private String HeadMainTitle;
    @SerializedName("Head_Guidance")
    private String HeadGuidance;
    @SerializedName("Head_Main_URL")
    private String HeadMainURL;
    /**
     * Kept as a String, so a numeric id in the JSON is stored as its text.
     */
    @SerializedName("Newsid")
    private String Newsid;

    public String getHeadMainTitle() {
        return HeadMainTitle;
    }

    public void setHeadMainTitle(String HeadMainTitle) {
        this.HeadMainTitle = HeadMainTitle;
    }

    public String getHeadGuidance() {
        return HeadGuidance;
    }

    public void setHeadGuidance(String HeadGuidance) {
        this.HeadGuidance = HeadGuidance;
    }

    public String getHeadMainURL() {
        return HeadMainURL;
    }

    public void setHeadMainURL(String HeadMainURL) {
        this.HeadMainURL = HeadMainURL;
    }

    public String getNewsid() {
        return Newsid;
    }

    public void setNewsid(String Newsid) {
        this.Newsid = Newsid;
    }
}
