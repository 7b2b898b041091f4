/*
 * Holds a single boolean parsed by Gson from the "Sfzbmdn" key.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class HkRzWhiteList {

    @SerializedName("Sfzbmdn")
    public boolean Sfzbmdn;
}
