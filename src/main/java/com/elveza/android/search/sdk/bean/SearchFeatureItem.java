package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A feature (function entry) found by the search: its name, titles, icon and the link it opens; needLogin 1 asks for login first.
 */
public class SearchFeatureItem {

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("jumpUrl")
    private String jumpUrl;

    @SerializedName("needLogin")
    private int needLogin;

    public String getItemName() {
        return itemName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }
}
