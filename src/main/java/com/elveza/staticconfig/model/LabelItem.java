/*
 * Gson model for one label entry in the static config: an id, a title with its color, a detail
 * title and content, an Android URL and an integer request type. There are no setters, so values
 * come only from JSON field binding, and toString prints every field.
 */
package com.elveza.staticconfig.model;

import com.google.gson.annotations.SerializedName;

public class LabelItem {

    @SerializedName("sid")
    private int sid;

    @SerializedName("title")
    private String title;

    @SerializedName("titleColor")
    private String titleColor;

    @SerializedName("detailTitle")
    private String detailTitle;

    @SerializedName("detailContent")
    private String detailContent;

    /**
     * The Java name differs from the JSON key urlAndroid, and toString labels it url.
     */
    @SerializedName("urlAndroid")
    private String androidUrl;

    /**
     * A missing key leaves 0; toString prints it in quotes like the string fields.
     */
    @SerializedName("dataReqType")
    private int dataReqType;

    public LabelItem() {
    }

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getDataReqType() {
        return dataReqType;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    @Override
    public String toString() {
        return "LabelItem{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", detailTitle='" + detailTitle + '\'' +
                ", detailContent='" + detailContent + '\'' +
                ", url='" + androidUrl + '\'' +
                ", dataReqType='" + dataReqType + '\'' +
                '}';
    }
}
