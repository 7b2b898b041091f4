package com.elveza.android.channel;

import com.elveza.android.util.AppUtil2;

/**
 * The app's distribution channel, as {@link AppUtil2#getChannelId()} reads it.
 */
public class ChannelUtil {

    public static String getChannel() {
        return AppUtil2.getChannelId();
    }
}
