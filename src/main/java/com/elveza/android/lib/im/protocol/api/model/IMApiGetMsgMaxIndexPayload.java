/*
 * Gson request body naming the channel whose highest message index is requested.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiGetMsgMaxIndexPayload {

    @SerializedName("channelID")
    public String channelId;

}
