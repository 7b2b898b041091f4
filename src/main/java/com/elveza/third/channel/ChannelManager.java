/*
 * Resolves the install channel and a preinstall label by asking the system-property, OPPO and
 * Xiaomi probes in that order and keeping the first non-empty answer. Each result is kept in a
 * static field after the first call.
 */
package com.elveza.third.channel;

import android.text.TextUtils;

import com.elveza.third.channel.oppo.OppoChannel;
import com.elveza.third.channel.preload.PreloadChannel;
import com.elveza.third.channel.xiaomi.XiaomiChannel;

public class ChannelManager {
    private static String cachedChannel;
    private static String cachedPreinstall;

    public static String getChannel() {
        if (cachedChannel != null) {
            return cachedChannel;
        }
        String channel = PreloadChannel.getSystemChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = OppoChannel.getOppoChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = XiaomiChannel.getXiaomiChannel();
            }
        }
        // An empty result is cached too, because every fallback returns "" rather than null, so
        // later calls reuse it without probing again.
        cachedChannel = channel;
        return channel;
    }

    public static String getPreinstallChannel() {
        if (cachedPreinstall != null) {
            return cachedPreinstall;
        }
        String channel = PreloadChannel.getHuaweiPreinstall();
        if (TextUtils.isEmpty(channel)) {
            channel = OppoChannel.getOppoPreinstall();
            if (TextUtils.isEmpty(channel)) {
                channel = XiaomiChannel.getXiaomiPreinstall();
            }
        }
        // The same caching rule applies here: an empty label also sticks.
        cachedPreinstall = channel;
        return channel;
    }
}
