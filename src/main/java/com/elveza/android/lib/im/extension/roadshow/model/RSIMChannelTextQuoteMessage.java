/*
 * Quote text message that, like the plain one, carries only the inherited txt.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMChannelTextQuoteMessage extends RSIMBaseTextMessage {

}
