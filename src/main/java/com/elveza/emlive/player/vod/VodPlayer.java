package com.elveza.emlive.player.vod;

import android.content.Context;
import android.os.Bundle;
import com.elveza.emlive.live.view.fragment.VodPlayFragment;
import com.elveza.emlivesdkandroid.PlayerEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class VodPlayer {
    private boolean playing;
    private EMLiveVideoView videoView;
    private VodPlayFragment listener;
    private int playType;

    public VodPlayer(Context arg0) {
    }

    public void setVideoView(EMLiveVideoView videoView) {
        this.videoView = videoView;
    }

    public void setListener(VodPlayFragment listener) {
        this.listener = listener;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void handlePlayEvent(int arg0, Bundle arg1) {
    }

    public void handleNetStatus(Bundle arg0) {
    }

    public void seekTo(int arg0) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public Object play(String arg0, int arg1) {
        return null;
    }

    public void stop() {
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }
}
