/*
 * Payload of the home dynamic reply: Gson reads three item lists, each with its own element type,
 * plus separate counts and flags.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDynamicData {
    @SerializedName("condition")
    public String condition;
    @SerializedName("recommendInfoItems")
    public List<HomeRecommendItem> recommendInfoItems;
    @SerializedName("followInfoItems")
    public List<HomeFollowItem> followInfoItems;
    @SerializedName("importantNewsItems")
    public List<HomeImportantNewsItem> importantNewsItems;
    @SerializedName("tipCount")
    public int tipCount;
    @SerializedName("type")
    public int type;
    /**
     * The counts are their own JSON values and are not computed from the list sizes here, so they
     * can differ from recommendInfoItems.size() and the others.
     */
    @SerializedName("recommendInfoItemCount")
    public int recommendInfoItemCount;
    @SerializedName("followInfoItemCount")
    public int followInfoItemCount;
    @SerializedName("importantNewsItemCount")
    public int importantNewsItemCount;
}
