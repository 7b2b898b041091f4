package com.elveza.emlive.sdk.channel;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;

/**
 * Channel calls of the anchor: closing a channel that is still open on the server.
 */
public class ChannelService {

    public void closeChannel(int channelId) {
        ApiClient.post("channel/close", ApiClient.params("channelid", channelId), Response.class, null);
    }
}
