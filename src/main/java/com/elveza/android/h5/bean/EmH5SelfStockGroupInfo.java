package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

import org.json.JSONArray;

// Field names are serialized as JSON keys; do not rename them
public class EmH5SelfStockGroupInfo extends SelfStockH5JsonInfo {

    public String groupid;
    public String groupname;
    public JSONArray stocks;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setStocks(List<EmH5SelfStockInfo> stocks) {
        this.stocks = EmH5SelfStockJsonInfo.toJsonArray(stocks);
    }
}
