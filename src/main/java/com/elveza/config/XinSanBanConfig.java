/*
 * Supplies the XinSanBan base URL item plus Gson response models for list and offer-relation data,
 * whose JSON keys Message, Status and Data map to the fields below.
 */
package com.elveza.config;

import com.elveza.android.data.DataFormatter;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class XinSanBanConfig {


    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新三板BASE_URL";
            testConfig = "http://203.0.113.2:8024";
            // The default is copied from MiddlewareConfig.baseUrl when define() runs, so it holds
            // what that item returned at that moment and does not follow later changes.
            defaultConfig = MiddlewareConfig.baseUrl.get();
        }
    };

    public static class XinSanBanListResp implements Serializable{

        @SerializedName("Message")
        public String msg;

        @SerializedName("Status")
        public int status;

        @SerializedName("Data")
        public ArrayList<String> xinSanBanList;
    }

    public static class XinSanBanOCRelationList implements Serializable{

        @SerializedName("Message")
        public String msg;

        @SerializedName("Status")
        public int status;

        @SerializedName("Data")
        public ArrayList<OCRelation> dataList;
    }

    /**
     * Only Code, OfferCode and OfferType carry SerializedName keys. The three offer detail fields
     * start as DataFormatter.SYMBOL_DASH. When Gson builds the object through its implicit
     * no-argument constructor, they keep that placeholder unless the JSON has fields with those
     * exact names.
     */
    public static class OCRelation implements Serializable{
        public static final String TYPE_FX = "type_fx";

        @SerializedName("Code")
        public String code;

        @SerializedName("OfferCode")
        public String offerCode;

        @SerializedName("OfferType")
        public String offerType;

        //增发情况
        public String releaseVolume = DataFormatter.SYMBOL_DASH;
        //增发价格
        public String offerPrice = DataFormatter.SYMBOL_DASH;
        //增发数量，默认是--
        public String offerVolume = DataFormatter.SYMBOL_DASH;

    }
}
