/*
 * Serializable video model held by TypeCFH.elribexVideo, which Gson reads from snake_case keys
 * such as "h_cover" and "heat_degree" into camelCase fields.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypeElribex implements Serializable {
    @SerializedName("web_dist_type")
    public int webDistType;
    @SerializedName("live_type")
    public int liveType;
    @SerializedName("status")
    public int status;
    @SerializedName("h_cover")
    public String hCover;
    @SerializedName("cover")
    public String cover;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("present_type")
    public int presentType;
    @SerializedName("ui_style")
    public int uiStyle;
    @SerializedName("list_state")
    public int listState;
    @SerializedName("intro")
    public String intro;
    @SerializedName("pubFrom")
    public String pubFrom;
    /**
     * heatDegreeSwitch and heatDegree are read independently; nothing here makes heatDegree depend
     * on the switch.
     */
    @SerializedName("heat_degree_switch")
    public boolean heatDegreeSwitch;
    @SerializedName("heat_degree")
    public int heatDegree;

}
