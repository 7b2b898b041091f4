/*
 * Server channel message whose message key holds an RSIMChangeNameInfo with the old and new alias.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMChannelChangeNameMessage extends RSIMBaseServerChannelMessage {

    @SerializedName("message")
    public RSIMChangeNameInfo message;

}
