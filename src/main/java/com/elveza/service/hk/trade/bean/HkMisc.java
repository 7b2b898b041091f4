/*
 * Three public strings that Gson reads from the keys Zts, Rcts and Dsts; the class has no
 * accessors.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HkMisc implements  Serializable{
    @SerializedName("Zts")
    public String zts;
    @SerializedName("Rcts")
    public String rcts;
    @SerializedName("Dsts")
    public String dsts;
}
