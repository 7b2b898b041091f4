/*
 * Gson fills the two String fields from the Kygml and Hblx keys; nothing is parsed, so callers
 * convert kygml before using it as a number.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 最大可买返回
 */
public class UsableMoneyResult {

    /**
     * Stays null when the response has no Kygml key.
     */
    @SerializedName("Kygml")
    private String kygml;

    @SerializedName("Hblx")
    private String hblx;

    public String getKygml() {
        return kygml;
    }

    public void setKygml(String kygml) {
        this.kygml = kygml;
    }

    public String getHblx() {
        return hblx;
    }

    public void setHblx(String hblx) {
        this.hblx = hblx;
    }

    @Override
    public String toString() {
        return "UsableMoneyResult{" +
                "kygml='" + kygml + "" +
                hblx + '\'' +
                '}';
    }
}
