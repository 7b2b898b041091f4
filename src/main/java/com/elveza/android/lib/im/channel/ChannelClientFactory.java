/*
 * Static entry points for getting a ChannelClient. The two-argument form uses
 * ImClient.getInstance(). Both ask that client's ChannelClientProvider plugin to create the
 * client, passing channelId and keepSession through unchanged.
 */
package com.elveza.android.lib.im.channel;

import android.support.annotation.AnyThread;

import com.elveza.android.lib.im.ImClient;

public class ChannelClientFactory {

    /**
     * 频道分发创建频道客户端,用于消息发送与加入频道关闭频道.
     *
     * @param channelId  频道编号
     */
    @AnyThread
    public static ChannelClient getChannelClient(String channelId, boolean keepSession) {
        return getChannelClient(ImClient.getInstance(), channelId, keepSession);
    }

    /**
     * 频道分发创建频道客户端,用于消息发送与加入频道关闭频道.
     *
     * @param imClient 指定 IM 客户端
     * @param channelId  频道编号
     */
    @AnyThread
    public static ChannelClient getChannelClient(ImClient imClient, String channelId, boolean keepSession) {
        return imClient.getPlugin(ChannelClientProvider.class).createChannelClient(channelId, keepSession);
    }

}
