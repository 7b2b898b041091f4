package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 业务列表中的一项(Id、Name), 详情由BusinessInfoResp按Id读取
 */
public class Business {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
