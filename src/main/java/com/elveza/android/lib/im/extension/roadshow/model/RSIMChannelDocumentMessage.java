/*
 * Server channel message whose message key holds the RSIMDocument being shown.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMChannelDocumentMessage extends RSIMBaseServerChannelMessage {

    @SerializedName("message")
    public RSIMDocument message;

}
