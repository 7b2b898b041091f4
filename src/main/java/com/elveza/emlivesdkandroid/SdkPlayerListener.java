package com.elveza.emlivesdkandroid;

import android.os.Bundle;

/**
 * The SDK player's listener: play events with their values, and
 * the stream's status (VIDEO_WIDTH, VIDEO_HEIGHT).
 */
public interface SdkPlayerListener {

    /**
     * @param code -2301 error, 2003 first frame, 2004 buffering ended, 2005 progress
     *             (EVT_PLAY_PROGRESS, EVT_PLAY_DURATION in ms), 2006 ended, 2007 buffering started,
     *             2012 a message carried in the stream (EVT_GET_MSG, its bytes)
     */
    void onPlayerEvent(int code, Bundle bundle);

    void onPlayerStatus(Bundle status);
}
