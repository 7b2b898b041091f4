/*
 * Gson request body naming the channel a user enters and the user's device.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiUserEnterPayload {

    @SerializedName("channelID")
    public String channelId;
    @SerializedName("device")
    public String device;

}
