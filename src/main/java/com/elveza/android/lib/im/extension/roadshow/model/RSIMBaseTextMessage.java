/*
 * Base for text-carrying messages, holding one txt string read from the key txt.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

public class RSIMBaseTextMessage {

    public String txt;

}
