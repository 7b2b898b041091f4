package com.elveza.emlive.player.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlivesdkandroid.PlayerCallback;
import com.elveza.emlivesdkandroid.PlayConfig;
import com.elveza.emlivesdkandroid.SdkPlayer;
import com.elveza.emlivesdkandroid.SdkPlayerListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The live stream player of the play screen: the SDK player drawing into the screen's video view,
 * its events handed to the screen's callback. Render mode 1 fills the view, 2 fits the video in it.
 */
public class StreamPlayer implements SdkPlayerListener {

    public static final int RENDER_MODE_FILL = 1;
    public static final int RENDER_MODE_FIT = 2;

    private final SdkPlayer player;
    private PlayerCallback callback;
    private EMLiveVideoView videoView;
    private EMLiveVideoView2 surfaceView;
    private int renderMode = RENDER_MODE_FILL;
    private boolean playing;
    private int videoWidth;
    private int videoHeight;

    public StreamPlayer(Context context) {
        player = new SdkPlayer(context);
        PlayConfig config = new PlayConfig();
        config.setAudioFocusDetect(true);
        player.setConfig(config);
        player.setPlayListener(this);
    }

    /** Draws into the view; null takes the player off the view it had. */
    public void setVideoView(EMLiveVideoView view) {
        if (videoView == view) {
            return;
        }
        if (videoView != null && surfaceView != null) {
            videoView.removeView(surfaceView);
        }
        videoView = view;
        surfaceView = null;
        if (view == null) {
            player.setPlayerView(null, displayType());
            return;
        }
        surfaceView = new EMLiveVideoView2(view.getContext());
        view.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.setPlayerView(surfaceView, displayType());
    }

    public void setPlayCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        player.setRenderMode(mode);
        if (surfaceView != null) {
            surfaceView.setDisplayType(displayType());
        }
    }

    /** EMLiveVideoView2: 2 fills and crops, 3 fits. */
    private int displayType() {
        return renderMode == RENDER_MODE_FIT ? 3 : 2;
    }

    /** @return false when the player refuses the url */
    public boolean startPlay(String url, int type) {
        boolean started = player.startPlay(url, type) == 0;
        playing = started;
        return started;
    }

    public void stopPlay() {
        playing = false;
        player.stopPlay(true);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void destroy() {
        stopPlay();
        setVideoView(null);
        callback = null;
        player.destroy();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Keeps the player's own state up with an event the screen received. */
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

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        if (callback != null) {
            callback.onPlayEvent(code, bundle);
        }
    }

    @Override
    public void onPlayerStatus(Bundle status) {
        if (callback != null) {
            callback.onNetStatus(status);
        }
    }
}
