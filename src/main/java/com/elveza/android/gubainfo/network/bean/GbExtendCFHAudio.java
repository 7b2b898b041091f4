/*
 * Holds one audio entry of GbExtendCFH.Voices, mapped from Vod-prefixed JSON keys. Every field,
 * including size, time and ZhiboId, is a String, unlike the numeric types in GbExtendCFHVideo.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbExtendCFHAudio implements Serializable {

    @SerializedName(value = "ArtCode")
    public String ArtCode;

    @SerializedName(value = "VodHigh")
    public String VodHigh;

    @SerializedName(value = "VodImageUrl")
    public String VodImageUrl;

    @SerializedName(value = "VodSize")
    public String VodSize;

    @SerializedName(value = "VodSrc")
    public String VodSrc;

    @SerializedName(value = "VodTime")
    public String VodTime;

    @SerializedName(value = "VodTitle")
    public String VodTitle;

    @SerializedName(value = "VodType")
    public String VodType;

    /**
     * Key spelled "VodWith" and mapped exactly as written; the annotation must match the incoming
     * key.
     */
    @SerializedName(value = "VodWith")
    public String VodWith;
    
    @SerializedName(value = "ZhiboId")
    public String ZhiboId;

}
