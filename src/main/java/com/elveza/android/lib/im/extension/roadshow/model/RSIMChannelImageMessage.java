/*
 * Text message that also carries two RSIMImage entries, under thumb and img, plus a source string,
 * in addition to the inherited txt.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMChannelImageMessage extends RSIMBaseTextMessage {

    @SerializedName("thumb")
    public RSIMImage thumb;

    @SerializedName("img")
    public RSIMImage img;

    @SerializedName("source")
    public String source;

}
