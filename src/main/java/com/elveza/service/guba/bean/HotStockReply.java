package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 自选热度排行(某日前 count 只热门股)的回复, 与 ConceptualStockReply 同样的 Message/Status/Data 结构
 */
public class HotStockReply implements Serializable {

    public static int SUCCESS_STATUS = 1;

    @SerializedName("Message")
    private String message;

    @SerializedName("Status")
    private int status;

    @SerializedName("Data")
    private List<HotStockItem> data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<HotStockItem> getData() {
        return data;
    }
}
