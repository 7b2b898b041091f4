package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The player under its full name, as the short-video and million screens use it: the SDK player
 * (SdkPlayer), with the screens' listener (EMLivePlayListener) and settings (EMLivePlayConfig).
 */
public class EMLivePlayer {

    private final SdkPlayer player;
    private EMLivePlayConfig playConfig;

    public EMLivePlayer(Context context) {
        player = new SdkPlayer(context);
    }

    /** Kept for the player's cache settings; the platform player manages its own cache. */
    public void setConfig(EMLivePlayConfig config) {
        playConfig = config;
    }

    public void enableHardwareDecode(boolean enable) {
        player.enableHardwareDecode(enable);
    }

    public void setRenderMode(int mode) {
        player.setRenderMode(mode);
    }

    public void setPlayerView(EMLiveVideoView2 view) {
        player.setPlayerView(view, 0);
    }

    /** The player's events and network status go to the listener's onPlayEvent and onNetStatus. */
    public void setPlayListener(final EMLivePlayListener listener) {
        player.setPlayListener(listener == null ? null : new SdkPlayerListener() {
            @Override
            public void onPlayerEvent(int code, Bundle bundle) {
                listener.onPlayEvent(code, bundle);
            }

            @Override
            public void onPlayerStatus(Bundle status) {
                listener.onNetStatus(status);
            }
        });
    }

    /** @return 0 when the stream starts, -1 when it can't */
    public int startPlay(String url, int type) {
        return player.startPlay(url, type);
    }

    public void stopPlay(boolean clearLastFrame) {
        player.stopPlay(clearLastFrame);
    }

    public void pause() {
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
