/*
 * Wraps one home-feed item as a code, a numeric type and untyped item data, with JSON handling
 * handed to a custom adapter factory.
 */
package com.elveza.service.news.bean;

import com.elveza.service.typeadapter.HomeMarketItemsBeanTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * JsonAdapter makes Gson use the adapter from this factory for the class, in place of reflective
 * field mapping.
 */
@JsonAdapter(HomeMarketItemsBeanTypeAdapterFactory.class)
public class HomeNewsOutItemBean {
    public HomeNewsOutItemBean() {
    }

    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("infoType")
    public int infoType;

    @SerializedName(value = "itemData")
    public Object itemData;

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
