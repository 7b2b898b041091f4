/*
 * Holds the ImClient, its Auth plugin and the channel id for one channel. It implements the empty
 * ChannelListener and does nothing beyond storing these fields.
 */
package com.elveza.android.lib.im.channel2;

import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.auth.model.Auth;
import com.elveza.android.lib.im.channel.ChannelListener;

class ChannelSession implements ChannelListener {
    private final ImClient client;
    private final Auth authService;
    private final String channelId;

    ChannelSession(ImClient client, String channelId) {
        this.channelId = channelId;
        this.client = client;
        this.authService = client.getPlugin(Auth.class);
    }

}
