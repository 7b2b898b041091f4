package com.elveza.emlive.svod;

import android.content.Context;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.PlayConfig;
import com.elveza.emlivesdkandroid.PlayListener;
import com.elveza.emlivesdkandroid.SdkPlayer;
import com.elveza.emlivesdkandroid.SdkPlayerListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The short-video player: the SDK player (SdkPlayer) with the screen's listener, a view detach, a standby
 * that keeps the video where it is, and a switch to the next video's source.
 */
public class SmallVideoPlayer {

    private final SdkPlayer player;

    public SmallVideoPlayer(Context context) {
        player = new SdkPlayer(context);
    }

    public void setConfig(PlayConfig config) {
        player.setConfig(config);
    }

    public void enableHardwareDecode(boolean enable) {
        player.enableHardwareDecode(enable);
    }

    public void setRenderMode(int mode) {
        player.setRenderMode(mode);
    }

    public void setPlayerView(EMLiveVideoView2 view, int displayType) {
        player.setPlayerView(view, displayType);
    }

    /** Detaches the view (null) or attaches it with the default display type. */
    public void setPlayerView(EMLiveVideoView2 view) {
        player.setPlayerView(view, 0);
    }

    /** The player's events go to the listener's onPlayEvent; null detaches it. */
    public void setPlayListener(final PlayListener listener) {
        player.setPlayListener(listener == null ? null : new SdkPlayerListener() {
            @Override
            public void onPlayerEvent(int code, Bundle bundle) {
                listener.onPlayEvent(code, bundle);
            }

            @Override
            public void onPlayerStatus(Bundle status) {
            }
        });
    }

    public int startPlay(String url, int type) {
        return player.startPlay(url, type);
    }

    public int prepareNewVideoSource(String url, int type) {
        return player.changeVideoSource(url, type);
    }

    public void stopPlay(boolean clearLastFrame) {
        player.stopPlay(clearLastFrame);
    }

    public void pause() {
        player.pause();
    }

    /** Pauses and keeps the source and position, so resume goes on from there. */
    public void standby() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void seek(int positionMs) {
        player.seek(positionMs);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void destroy() {
        player.destroy();
    }
}
