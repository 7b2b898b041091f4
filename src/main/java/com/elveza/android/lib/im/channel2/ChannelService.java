/*
 * Hands out channel clients keyed by id: shared requests reuse one cached instance per id, while
 * exclusive requests always get a fresh one, and every new instance is registered with the
 * ImClient set by handle. Closing unregisters the instance and drops the cache entry only when it
 * is the cached one.
 */
package com.elveza.android.lib.im.channel2;

import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.LogHelper;
import com.elveza.android.lib.im.channel.ChannelClient;
import com.elveza.android.lib.im.channel.ChannelClientProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通道服务
 */
public class ChannelService implements ChannelClientProvider {
    /**
     * Holds shared channels only. It is guarded by synchronizing on the map itself.
     */
    private final Map<String, ChannelClientImpl> channels;
    private ImClient client;

    public ChannelService() {
        channels = new HashMap<>();
    }

    /**
     * Must run before createChannelClient, because createChannel registers each new channel on
     * this client.
     */
    @Override
    public void handle(ImClient client) {
        this.client = client;
    }


    @Override
    public ChannelClient createChannelClient(String id, boolean shared) {
        LogHelper.debug(client, "ChannelService:进入频道:" + id + ":" + shared);
        ChannelClientImpl channel;
        if (shared) {
            /* 共享频道，若已有则复用，否则新建 */
            synchronized (channels) {
                channel = channels.get(id);
                if (channel == null) {
                    LogHelper.debug(client, "ChannelService:创建频道实例:" + id);
                    channel = createChannel(id);
                    channels.put(id, channel);
                } else {
                    LogHelper.warn(client, "ChannelService:复用频道实例:" + id);
                }
            }
        } else {
            /* 独占频道，强制新建 */
            LogHelper.debug(client, "ChannelService:强制创建频道实例:" + id);
            channel = createChannel(id);
        }
        return channel;
    }


    void closeChannel(String id, ChannelClientImpl channel) {
        LogHelper.debug(client, "ChannelService:关闭频道:" + id);
        destroyChannel(channel);
        synchronized (channels) {
            // Identity check: closing an exclusive channel that has the same id as a cached shared
            // one must not evict that shared entry.
            if (channel == channels.get(id)) {
                channels.remove(id);
            }
        }
    }

    private ChannelClientImpl createChannel(String id) {
        ChannelClientImpl channel = new ChannelClientImpl(client, this, id);
        client.registerChannel(channel);
        return channel;
    }

    private void destroyChannel(ChannelClientImpl channel) {
        if (channel != null) {
            client.unregisterChannel(channel);
        }
    }

}
