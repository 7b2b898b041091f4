/*
 * Holds one video entry of GbExtendCFH.Videos, mapped from Video-prefixed JSON keys for a
 * Gson-style reader.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbExtendCFHVideo implements Serializable {

    @SerializedName(value = "ArtCode")
    public String ArtCode;

    @SerializedName(value = "VideoHigh")
    public String VideoHigh;

    @SerializedName(value = "VideoImageUrl")
    public String VideoImageUrl;

    @SerializedName(value = "VideoSize")
    public String VideoSize;

    @SerializedName(value = "VideoSrc")
    public String VideoSrc;

    /**
     * VideoTime is a long, and VideoType and ZhiboId are ints. A JSON value of these keys that is
     * not numeric will fail to map, unlike the all-String audio entries.
     */
    @SerializedName(value = "VideoTime")
    public long VideoTime;

    @SerializedName(value = "VideoTitle")
    public String VideoTitle;

    @SerializedName(value = "VideoType")
    public int VideoType;

    @SerializedName(value = "VideoWith")
    public String VideoWith;
    
    @SerializedName(value = "ZhiboId")
    public int ZhiboId;

}
