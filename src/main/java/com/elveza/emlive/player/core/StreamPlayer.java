package com.elveza.emlive.player.core;

import android.content.Context;
import android.os.Bundle;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;
import com.elveza.emlivesdkandroid.PlayerCallback;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class StreamPlayer {
    private EMLiveVideoView videoView;
    private LivePlayFragment playCallback;
    private int renderMode;

    public StreamPlayer(Context arg0) {
    }

    public void setVideoView(EMLiveVideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayCallback(LivePlayFragment playCallback) {
        this.playCallback = playCallback;
    }

    public void setPlayCallback(PlayerCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void onPlayEvent(int arg0, Bundle arg1) {
    }

    public void onNetStatus(Bundle arg0) {
    }

    public boolean startPlay(String arg0, int arg1) {
        return false;
    }

    public void stopPlay() {
    }
}
