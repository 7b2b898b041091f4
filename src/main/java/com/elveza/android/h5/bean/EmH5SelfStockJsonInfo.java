package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.BaseH5JsonInfo;
import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

import org.json.JSONArray;

/**
 * The self-selected stocks handed to H5: when signed in, the held stocks of the group in use
 * (positionstock) and every group (stockGroups); when signed out, the local list (localstock).
 */
// Field names are serialized as JSON keys; do not rename them
public class EmH5SelfStockJsonInfo extends SelfStockH5JsonInfo {

    public JSONArray positionstock;
    public JSONArray stockGroups;
    public JSONArray localstock;

    public void setPositionstock(List<EmH5SelfStockInfo> stocks) {
        this.positionstock = toJsonArray(stocks);
    }

    public void setStockGroups(List<EmH5SelfStockGroupInfo> groups) {
        this.stockGroups = toJsonArray(groups);
    }

    public void setLocalstock(List<EmH5SelfStockInfo> stocks) {
        this.localstock = toJsonArray(stocks);
    }

    static JSONArray toJsonArray(List<? extends BaseH5JsonInfo> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (BaseH5JsonInfo item : items) {
                array.put(item.toJson());
            }
        }
        return array;
    }
}
