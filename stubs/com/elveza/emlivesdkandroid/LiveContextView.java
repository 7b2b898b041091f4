// Stand-in for the video SDK's file player (a renderer, served by no registry): renders nothing; startPlay reports a play error (-2301) to its listener and answers -1.
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class LiveContextView {
    private static final int EVT_PLAY_ERROR = -2301;

    private LivePlayConfig config;
    private PlayerListener listener;
    private EMLiveVideoView playerView;
    private boolean hardwareDecode;

    public LiveContextView(Context context) {
    }

    public void setConfig(LivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(EMLiveVideoView view) {
        playerView = view;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /** type: the source kind (5 a local file). Nothing can be rendered in this build. */
    public int startPlay(String url, int type) {
        if (listener != null) {
            listener.onEvent(EVT_PLAY_ERROR, new Bundle());
        }
        return -1;
    }

    public boolean isPlaying() {
        return false;
    }

    public void stopPlay(boolean clearLastFrame) {
    }

    public void destroy() {
        listener = null;
        playerView = null;
    }
}
