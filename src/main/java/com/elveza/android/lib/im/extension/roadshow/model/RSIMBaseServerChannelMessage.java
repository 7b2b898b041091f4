/*
 * Common header extended by the server channel messages: channel, time, sender, target user and a
 * notify type, each filled from its snake_case JSON key.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMBaseServerChannelMessage {

    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("from_user")
    public RSIMUser fromUser;

    @SerializedName("to_user")
    public RSIMUser toUser;

    @SerializedName("notify_type")
    public int notifyType;

}
