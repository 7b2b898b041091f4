package com.elveza.emlive.svod;

import android.content.Context;
import android.app.Fragment;
import com.elveza.emlivesdkandroid.PlayConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

public class SmallVideoPlayer {
    private boolean looping;
    private PlayConfig config;
    private Fragment playListener;
    private int renderMode;
    private Object playerView;

    public void setPlayerView(EMLiveVideoView2 arg0, int arg1) {
    }

    public void resume() {
    }

    public void standby() {
    }

    public void destroy() {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void seek(int arg0) {
    }

    public void pause() {
    }

    public void prepareNewVideoSource(String arg0, int arg1) {
    }

    public SmallVideoPlayer(Context arg0) {
    }

    public boolean enableHardwareDecode(boolean arg0) {
        return false;
    }

    public void setConfig(PlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(Fragment playListener) {
        this.playListener = playListener;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void startPlay(String arg0, int arg1) {
    }

    public void stopPlay(boolean arg0) {
    }

    public void setPlayListener(Object playListener) {
        this.playListener = playListener;
    }

    public void setPlayerView(Object playerView) {
        this.playerView = playerView;
    }
}
