/*
 * Adds no fields, so only the base header is read from live events.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelLiveMessage extends RSIMBaseServerChannelMessage {


}
