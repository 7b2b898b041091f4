/*
 * Holds red packet data from five lower-case JSON keys. Only type is numeric; the others stay raw
 * strings.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbExtendRedPacket implements Serializable {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "bless")
    public String bless;

    @SerializedName(value = "single")
    public String single;

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "lucky")
    public String lucky;

}
