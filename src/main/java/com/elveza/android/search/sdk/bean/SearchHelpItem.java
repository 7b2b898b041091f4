package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A help-guide article found by the search (gmxx): its content (HTML), link and info code.
 */
public class SearchHelpItem {

    @SerializedName("content")
    private String content;

    @SerializedName("url")
    private String url;

    @SerializedName("infoCode")
    private String infoCode;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getInfoCode() {
        return infoCode;
    }
}
