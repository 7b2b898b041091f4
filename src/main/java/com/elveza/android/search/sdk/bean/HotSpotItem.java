package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A hot spot of the search home: its title, the link it opens and its type ("2" is shown highlighted).
 */
public class HotSpotItem {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
