/*
 * Server channel message with no fields of its own, so only the base header is read.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelInteractionMessage extends RSIMBaseServerChannelMessage {

}
