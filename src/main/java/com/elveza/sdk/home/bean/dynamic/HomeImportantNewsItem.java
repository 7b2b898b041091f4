/*
 * Important-news entry whose itemData Gson reads directly as TypeNews, with no custom adapter,
 * alongside its info code and type.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

public class HomeImportantNewsItem {
    @SerializedName("itemData")
    public TypeNews itemData;
    @SerializedName("infoCode")
    public String infoCode;

    @SerializedName("infoType")
    public int infoType;
}
