/*
 * Room-entry message that adds nothing, so it parses exactly like RSIMChannelLinkmicMessage.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelEnterRoomMessage extends RSIMChannelLinkmicMessage {
}
