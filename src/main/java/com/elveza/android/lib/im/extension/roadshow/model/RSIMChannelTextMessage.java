/*
 * Plain text message that adds nothing to RSIMBaseTextMessage, so only txt is read.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelTextMessage extends RSIMBaseTextMessage {

}
