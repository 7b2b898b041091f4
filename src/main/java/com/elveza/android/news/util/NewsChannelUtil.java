package com.elveza.android.news.util;

import android.text.TextUtils;

/**
 * 离线栏目: the channels that offline reading downloads, known by their names.
 */
public class NewsChannelUtil {

    /**
     * 头条, shown as focus pictures
     */
    public static final String CHANNEL_HEADLINES = "头条";
    /**
     * 精选, shown as a picture and text list
     */
    public static final String CHANNEL_SELECTED = "精选";

    public static boolean isHeadlines(String channelName) {
        return TextUtils.equals(CHANNEL_HEADLINES, channelName);
    }

    public static boolean isSelectedNews(String channelName) {
        return TextUtils.equals(CHANNEL_SELECTED, channelName);
    }
}
