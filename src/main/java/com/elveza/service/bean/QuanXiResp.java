/*
 * Adds to BaseMarketResp the "Data" object of a reply, read by Gson into a QuanXiServerInfo.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

public class QuanXiResp extends BaseMarketResp{

    @SerializedName("Data")
    private QuanXiServerInfo quanXiServerInfo;

    public QuanXiServerInfo getQuanXiServerInfo() {
        return quanXiServerInfo;
    }
}
