/*
 * Text message with an added receiver user, read from the key receiver because that field has no
 * SerializedName.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelPrivateTextMessage extends RSIMBaseTextMessage {

    public RSIMUser receiver;

}
