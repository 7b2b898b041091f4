/*
 * Carries the largest buyable volume, read by Gson from the max_vol key and kept as a string.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class VPfMaxBuy {
    @SerializedName("max_vol")
    private String maxVol;

    public String getMaxVol() {
        return maxVol;
    }
}
