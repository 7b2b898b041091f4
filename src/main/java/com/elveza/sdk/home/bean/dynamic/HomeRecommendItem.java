/*
 * Recommend-list entry parsed through RecommendItemsTypeAdapterFactory, carrying StockData fields
 * plus an untyped itemData and delete-feature tags.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.dynamic.adapter.RecommendItemsTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(RecommendItemsTypeAdapterFactory.class)
public class HomeRecommendItem extends StockData implements Serializable {

    @SerializedName("itemData")
    public Object itemData;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("infoType")
    public int infoType;
    @SerializedName("deleteFeatures")
    public List<DeleteFeatureTag> deleteFeatureTags;

    /**
     * Lazily swaps a null list for a new empty ArrayList and keeps it, so callers can add to the
     * result without null checks. After the first call the field is no longer null, and later
     * serialization sees an empty list instead of a missing one.
     */
    public List<DeleteFeatureTag> getDeleteFeatureTags() {
        if (deleteFeatureTags == null) {
            deleteFeatureTags = new ArrayList<>();
        }
        return deleteFeatureTags;
    }

    public Object getAdItem() {
        return adItem;
    }

    public void setAdItem(Object adItem) {
        this.adItem = adItem;
    }

    /**
     * Transient: Gson and Java serialization both skip it, so it holds only in-memory state set
     * through setAdItem.
     */
    private transient Object adItem;

}
