/*
 * Gson fills minVol from the max_sell key, so getMinVol returns that server value as a string.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 最大可卖/卖空数量接口
 */
public class VPfMaxSell {
    @SerializedName("max_sell")
    private String minVol;  // 可以卖的数量
    public String getMinVol(){
        return minVol;
    }
}
