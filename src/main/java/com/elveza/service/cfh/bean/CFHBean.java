/*
 * Gson model of a response whose data object carries a newCount and a list of items; each item is
 * read through the adapter factory named on its class, which decides what goes into itemData.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.cfh.bean.base.CfhBaseBean;
import com.elveza.service.cfh.bean.base.CfhListBaseBean;
import com.elveza.service.typeadapter.CFHItemsBeanTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CFHBean extends BaseBean {

    @SerializedName(value = "data")
    public CFHItemBean data;

    public static class CFHItemBean extends CfhBaseBean {

        @SerializedName(value = "newCount")
        public int newCount;
        @SerializedName(value = "items")
        public List<CFHItemsBean> items;

        // itemData is filled in by the type adapter factory according to the item type
        @JsonAdapter(CFHItemsBeanTypeAdapterFactory.class)
        public static class CFHItemsBean extends CfhListBaseBean {

            /**
             * Typed as Object, so readers must check the runtime class before casting it.
             */
            @SerializedName(value = "itemData")
            public Object itemData;
        }

    }

}
