/*
 * Empty interface; ChannelSession implements it as a client's session type.
 */
package com.elveza.android.lib.im.channel;

public interface ChannelListener {
}
