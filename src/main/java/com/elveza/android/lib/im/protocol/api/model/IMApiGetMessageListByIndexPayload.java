/*
 * Gson request body naming a channel and a message index, serialized under the keys "channelID"
 * and "index".
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiGetMessageListByIndexPayload {

    public static final int DEFAULT_PAGE_SIZE = 20;

    @SerializedName("channelID")
    public String channelId;
    @SerializedName("index")
    public int index;

}
