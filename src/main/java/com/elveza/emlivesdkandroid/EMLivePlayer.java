package com.elveza.emlivesdkandroid;

import android.content.Context;
import com.elveza.emlive.svod.AutoPlayVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

public class EMLivePlayer {
    private boolean looping;
    private int renderMode;
    private EMLiveVideoView2 playerView;
    private AutoPlayVideoView playListener;
    private EMLivePlayConfig config;

    public void stopPlay(boolean arg0) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void seek(int arg0) {
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPlayerView(EMLiveVideoView2 playerView) {
        this.playerView = playerView;
    }

    public void setPlayListener(AutoPlayVideoView playListener) {
        this.playListener = playListener;
    }

    public Object startPlay(String arg0, int arg1) {
        return null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setPlayListener(Object playListener) {
        this.playListener = playListener;
    }

    public void setPlayerView(Object playerView) {
        this.playerView = playerView;
    }

    public EMLivePlayer(Context arg0) {
    }

    public boolean enableHardwareDecode(boolean arg0) {
        return false;
    }

    public void setConfig(EMLivePlayConfig config) {
        this.config = config;
    }

    public void destroy() {
    }
}
