/*
 * Payload of link-mic style messages: an id, a notice, four user counts (total, linkmic, hup and
 * online), free content text and nested device info. A count missing from the JSON stays 0.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMLinkmicInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("notice")
    public String notice;

    @SerializedName("total_user")
    public int totalUser;

    @SerializedName("total_linkmic_user")
    public int totalLinkmicUser;

    @SerializedName("total_hup_user")
    public int totalHupUser;

    @SerializedName("total_online_user")
    public int totalOnlineUser;

    @SerializedName("content")
    public String content;

    @SerializedName("multiterminal_info")
    public RSIMDeviceInfo multiterminal_info;

}
