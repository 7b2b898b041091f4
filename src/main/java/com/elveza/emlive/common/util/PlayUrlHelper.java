package com.elveza.emlive.common.util;

import android.text.TextUtils;
import android.util.Pair;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.io.File;

/**
 * What a short video is played from: its own file while it is still on this device (just
 * recorded), else its MP4 address; with the player's source type (a file or an MP4 over the
 * network).
 */
public final class PlayUrlHelper {

    /** The player's source type of a network MP4. */
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    /** The player's source type of a local file. */
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private PlayUrlHelper() {
    }

    /** @return the address and its source type, or null when the record has nothing to play */
    public static Pair<String, Integer> getPlayUrl(RecordEntity record) {
        if (record == null) {
            return null;
        }
        String local = record.getSocialVideo();
        if (!TextUtils.isEmpty(local) && new File(local).isFile()) {
            return new Pair<>(local, PLAY_TYPE_LOCAL_VIDEO);
        }
        String url = record.getMp4Url();
        return TextUtils.isEmpty(url) ? null : new Pair<>(url, PLAY_TYPE_VOD_MP4);
    }
}
