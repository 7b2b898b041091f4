/*
 * Models the square page response for Gson: data holds counts, a condition string, deleted entries
 * and two lists, items and fixedItems. HomeSquareList and HomeSquareFixedList each carry a
 * JsonAdapter annotation, so Gson hands their parsing to those type adapters instead of
 * reflection. That matters because itemData is typed only as Object. updateList has no
 * SerializedName and binds to a key of the same name if present.
 */
package com.elveza.service.square.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.cfh.bean.base.CfhListBaseBean;
import com.elveza.service.typeadapter.HomeSquareFixedItemsBeanTypeAdapter;
import com.elveza.service.typeadapter.HomeSquareItemsBeanTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广场页面接口返回类
 */
public class HomeSquareBean extends BaseBean implements Serializable {

    @SerializedName(value = "data")
    public HomeSquareDataBean data;

    public static class HomeSquareDataBean implements Serializable {

        @SerializedName(value = "condition")
        public String condition;

        @SerializedName(value = "itemCount")
        public int itemCount;

        @SerializedName(value = "fixedItemCount")
        public int fixedItemCount;

        @SerializedName(value = "isReplaceFixedOldData")
        public boolean isReplaceFixedOldData;

        /**
         * Typed as List<Object>, so Gson turns each entry into its default shapes: maps, lists,
         * strings, doubles or booleans.
         */
        @SerializedName(value = "deletedInfoList")
        public List<Object> deletedInfoList;

        @SerializedName(value = "items")
        public List<HomeSquareList> items;

        @SerializedName(value = "fixedItems")
        public List<HomeSquareFixedList> fixedItems;

        public List<HomeSquareList> updateList;

        // 回源自定义数据
        @JsonAdapter(HomeSquareItemsBeanTypeAdapter.class)
        public static class HomeSquareList extends CfhListBaseBean implements Serializable {

            /**
             * Declared as Object, so the field type alone gives Gson no structure; parsing goes
             * through the class's JsonAdapter.
             */
            @SerializedName(value = "itemData")
            public Object itemData;
        }

        // 置顶自定义数据
        @JsonAdapter(HomeSquareFixedItemsBeanTypeAdapter.class)
        public static class HomeSquareFixedList implements Serializable {

            @SerializedName(value = "infoType")
            public int infoType;

            @SerializedName(value = "infoCode")
            public String infoCode;

            @SerializedName(value = "orderNumber")
            public int orderNumber;

            @SerializedName(value = "itemData")
            public Object itemData;
        }
    }
}
