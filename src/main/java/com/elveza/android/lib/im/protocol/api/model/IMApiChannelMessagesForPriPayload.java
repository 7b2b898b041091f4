/*
 * Gson request body for paging a channel's messages between a begin and end time, both sent as
 * text, under camel-case keys such as "channelID" and "pageIndex".
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiChannelMessagesForPriPayload {

    @SerializedName("appKey")
    public String appKey;
    @SerializedName("channelID")
    public String channelId;
    @SerializedName("beginTime")
    public String beginTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("pageIndex")
    public int pageIndex;
    @SerializedName("pageSize")
    public int pageSize;

}
