/*
 * Server channel message whose message key is read as RSIMLinkmicInfo, used by the link-mic, room
 * entry/exit and topic codes.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMChannelLinkmicMessage extends RSIMBaseServerChannelMessage {

    @SerializedName("message")
    public RSIMLinkmicInfo message;

}
