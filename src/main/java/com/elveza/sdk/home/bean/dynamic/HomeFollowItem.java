/*
 * Follow-list entry that Gson reads through FollowItemsTypeAdapterFactory, which the @JsonAdapter
 * annotation names as the adapter source for this type. It inherits the stock fields of StockData
 * and adds an untyped itemData payload.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.dynamic.adapter.FollowItemsTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@JsonAdapter(FollowItemsTypeAdapterFactory.class)
public class HomeFollowItem extends StockData implements Serializable {

    /**
     * Declared as Object, so its runtime type is whatever the adapter factory produces.
     */
    @SerializedName("itemData")
    public Object itemData;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("infoType")
    public int infoType;
    @SerializedName("deleteFeatures")
    public List<DeleteFeatureTag> deleteFeatureTags;

    /**
     * Transient, so neither Gson nor Java serialization carries it; it is set only through
     * setAdItem and is lost on a serialize round trip.
     */
    private transient Object adItem;

    public Object getAdItem() {
        return adItem;
    }

    public void setAdItem(Object adItem) {
        this.adItem = adItem;
    }
}
