package com.elveza.emlivesdkandroid;

import android.content.Context;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;

public class LiveContextView {
    private LivePlayConfig config;

    private boolean playing;
    private Object playListener;
    private Object playerView;

    public void setPlayListener(Object playListener) {
        this.playListener = playListener;
    }

    public void setPlayerView(Object playerView) {
        this.playerView = playerView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlay(boolean arg0) {
    }

    public void destroy() {
    }

    public LiveContextView(Context arg0) {
    }

    public void setPlayerView(EMLiveVideoView playerView) {
        this.playerView = playerView;
    }

    public void setPlayListener(SingleRecordSingleLiveActivity playListener) {
        this.playListener = playListener;
    }

    public boolean enableHardwareDecode(boolean arg0) {
        return false;
    }

    public void startPlay(String arg0, int arg1) {
    }

    public void setConfig(LivePlayConfig config) {
        this.config = config;
    }
}
