/*
 * Gson model for one title-and-text entry filled only from JSON; sid appears only in toString.
 */
package com.elveza.staticconfig.model;

import com.google.gson.annotations.SerializedName;

public class ProcessItem{
    @SerializedName("sid")
    private int sid;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public ProcessItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ProcessItem{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
