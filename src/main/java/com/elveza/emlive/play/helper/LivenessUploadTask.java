package com.elveza.emlive.play.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlivesdkandroid.EMLivePlayListener;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The stream player of the million show: the SDK player drawing into the screen's video view (on
 * a surface of its own added under the view's children), its events to the screen's listener.
 */
public class LivenessUploadTask {

    private final EMLivePlayer player;
    private EMLiveVideoView videoView;
    private EMLiveVideoView2 surfaceView;
    private boolean playing;
    private int videoWidth;
    private int videoHeight;

    public LivenessUploadTask(Context context, boolean hardwareDecode) {
        player = new EMLivePlayer(context);
        player.enableHardwareDecode(hardwareDecode);
    }

    public EMLivePlayer getPlayer() {
        return player;
    }

    public void setVideoView(EMLiveVideoView view) {
        if (videoView != null && surfaceView != null) {
            videoView.removeView(surfaceView);
        }
        videoView = view;
        surfaceView = null;
        if (view == null) {
            player.setPlayerView(null);
            return;
        }
        surfaceView = new EMLiveVideoView2(view.getContext());
        view.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.setPlayerView(surfaceView);
    }

    public void setPlayListener(EMLivePlayListener listener) {
        player.setPlayListener(listener);
    }

    /** @return false when the player refuses the url */
    public boolean startPlay(String url, int type) {
        playing = player.startPlay(url, type) == 0;
        return playing;
    }

    public void stopPlay() {
        playing = false;
        player.stopPlay(true);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Keeps the player's state up with an event the screen received. */
    public void onPlayEvent(int event, Bundle param) {
        if (event == 2006 || event == -2301) {
            playing = false;
        } else if (event == 2003 || event == 2004) {
            playing = true;
        }
        if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /** Keeps the video size from a status report the screen received. */
    public void onNetStatus(Bundle status) {
        if (status == null) {
            return;
        }
        int width = status.getInt("VIDEO_WIDTH");
        int height = status.getInt("VIDEO_HEIGHT");
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
