package com.elveza.emlive.play.helper;

import android.app.Activity;
import android.os.Bundle;
import com.elveza.emlive.million.view.activity.MillionLiveActivity;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;

public class LivenessUploadTask {
    private EMLivePlayer player;
    private EMLiveVideoView videoView;
    private MillionLiveActivity playListener;

    public LivenessUploadTask(Activity arg0, boolean arg1) {
    }

    public EMLivePlayer getPlayer() {
        return player;
    }

    public void setVideoView(EMLiveVideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayListener(MillionLiveActivity playListener) {
        this.playListener = playListener;
    }

    public void onPlayEvent(int arg0, Bundle arg1) {
    }

    public void stopPlay() {
    }

    public void startPlay(String arg0, int arg1) {
    }

    public void onNetStatus(Bundle arg0) {
    }
}
