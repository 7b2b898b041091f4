/*
 * Maps one JSON object onto private fields through Gson @SerializedName keys, with getters and
 * setters for callers. Every field is a String kept as sent, except ImgGotoUniqueURL, which is
 * typed Object.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class NewsTopicTypeTopicCutImg {
    @SerializedName("Img_MainTitle")
    private String ImgMainTitle;
    @SerializedName("Img_SecTitle")
    private String ImgSecTitle;
    @SerializedName("Img_Path")
    private String ImgPath;
    @SerializedName("Img_Goto_URL")
    private String ImgGotoURL;
    /**
     * Typed Object, so Gson's default handling stores whatever arrives: a String, a Double for any
     * number, a Map for an object, a List for an array, or null; callers must test the runtime
     * type before use.
     */
    @SerializedName("Img_Goto_UniqueURL")
    private Object ImgGotoUniqueURL;
    @SerializedName("Newsid")
    private String Newsid;
    /**
     * A String, so a numeric JSON value is kept as its text, for example 12 becomes "12"; callers
     * that need a count must parse it and handle text that is not a number.
     */
    @SerializedName("Commentnum")
    private String Commentnum;
    @SerializedName("Newstype")
    private String Newstype;
    @SerializedName("Url_wap")
    private String UrlWap;
    @SerializedName("Simtype")
    private String Simtype;
    /**
     * A String here, while NewsTopicTypeTopic reads the same key as an int, so this class accepts
     * non-numeric values that the other rejects.
     */
    @SerializedName("Topic_Class")
    private String Topic_Class;
    @SerializedName("ArticeSource")
    private String ArticeSource;

    public String getImgMainTitle() {
        return ImgMainTitle;
    }

    public void setImgMainTitle(String ImgMainTitle) {
        this.ImgMainTitle = ImgMainTitle;
    }

    public String getImgSecTitle() {
        return ImgSecTitle;
    }

    public void setImgSecTitle(String ImgSecTitle) {
        this.ImgSecTitle = ImgSecTitle;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String ImgPath) {
        this.ImgPath = ImgPath;
    }

    public String getImgGotoURL() {
        return ImgGotoURL;
    }

    public void setImgGotoURL(String ImgGotoURL) {
        this.ImgGotoURL = ImgGotoURL;
    }

    public String getNewsid() {
        return Newsid;
    }

    public void setNewsid(String Newsid) {
        this.Newsid = Newsid;
    }

    public String getCommentnum() {
        return Commentnum;
    }

    public void setCommentnum(String Commentnum) {
        this.Commentnum = Commentnum;
    }

    public String getNewstype() {
        return Newstype;
    }

    public void setNewstype(String Newstype) {
        this.Newstype = Newstype;
    }

    public String getUrlWap() {
        return UrlWap;
    }

    public void setUrlWap(String UrlWap) {
        this.UrlWap = UrlWap;
    }

    public String getSimtype() {
        return Simtype;
    }

    public void setSimtype(String Simtype) {
        this.Simtype = Simtype;
    }

    public String getTopic_Class() {
        return Topic_Class;
    }

    public void setTopic_Class(String Topic_Class) {
        this.Topic_Class = Topic_Class;
    }

    public String getArticeSource() {
        return ArticeSource;
    }

    public void setArticeSource(String ArticeSource) {
        this.ArticeSource = ArticeSource;
    }

    public Object getImgGotoUniqueURL() {
        return ImgGotoUniqueURL;
    }

    /**
     * Accepts any object; nothing here restricts it to the types Gson would produce.
     */
    public void setImgGotoUniqueURL(Object imgGotoUniqueURL) {
        ImgGotoUniqueURL = imgGotoUniqueURL;
    }
}
