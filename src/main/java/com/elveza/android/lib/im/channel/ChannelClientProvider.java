/*
 * Plugin that builds a ChannelClient for a channel id.
 */
package com.elveza.android.lib.im.channel;

import com.elveza.android.lib.im.RequestHandler;

public interface ChannelClientProvider extends RequestHandler {

    ChannelClient createChannelClient(String channelId, boolean keepSession);

}
