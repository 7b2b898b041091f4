package com.elveza.emlive.player.vod;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elveza.android.im.core.ImMessageManager;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.emlive.live.view.ChatView;
import com.elveza.emlivesdkandroid.PlayerEventListener;
import com.elveza.emlivesdkandroid.PlayConfig;
import com.elveza.emlivesdkandroid.SdkPlayer;
import com.elveza.emlivesdkandroid.SdkPlayerListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

import java.io.IOException;

/**
 * The record player of the record screen: the SDK player drawing into the screen's video view,
 * its events handed to the screen's listener; it can pause, resume and seek. The channel messages
 * recorded with the live (danmu, gifts, likes, notices), which the stream carries at their time,
 * go to the listener as channel events of their content type.
 */
public class VodPlayer implements SdkPlayerListener {

    private final SdkPlayer player;
    private PlayerEventListener listener;
    private EMLiveVideoView videoView;
    private EMLiveVideoView2 surfaceView;
    private int playType;
    private boolean playing;
    private boolean paused;

    public VodPlayer(Context context) {
        player = new SdkPlayer(context);
        PlayConfig config = new PlayConfig();
        config.setAudioFocusDetect(true);
        player.setConfig(config);
        player.setPlayListener(this);
    }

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
            player.setPlayerView(null, 3);
            return;
        }
        surfaceView = new EMLiveVideoView2(view.getContext());
        view.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.setPlayerView(surfaceView, 3);
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /** Whether a record (PlayType.VOD) or a replay of a live is played. */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    /** @param type 2 a file, 3 an HLS stream */
    public boolean play(String url, int type) {
        paused = false;
        playing = player.startPlay(url, type) == 0;
        return playing;
    }

    public void pause() {
        if (playing && !paused) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (playing && paused) {
            player.resume();
            paused = false;
        }
    }

    public void seekTo(int positionMs) {
        player.seek(positionMs);
    }

    public void stop() {
        playing = false;
        paused = false;
        player.stopPlay(true);
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /** Keeps the player's state up with an event the screen received: 2006 ended, -2301 failed. */
    public void handlePlayEvent(int event, Bundle param) {
        if (event == 2006 || event == -2301) {
            playing = false;
        } else if (event == 2004) {
            playing = true;
        }
    }

    public void handleNetStatus(Bundle status) {
        if (surfaceView != null && status != null) {
            int width = status.getInt("VIDEO_WIDTH");
            int height = status.getInt("VIDEO_HEIGHT");
            if (width > 0 && height > 0) {
                surfaceView.requestLayout();
            }
        }
    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        if (listener == null) {
            return;
        }
        if (code == 2012) {
            onStreamMessage(bundle.getByteArray("EVT_GET_MSG"));
        } else {
            listener.onPlayEvent(code, bundle);
        }
    }

    /** A recorded channel message (the IM's own frame); one that does not read is dropped. */
    private void onStreamMessage(byte[] bytes) {
        IM_ReceiveChannelMessage message;
        try {
            message = IM_ReceiveChannelMessage.ADAPTER.decode(bytes);
        } catch (IOException | RuntimeException e) {
            return;
        }
        if (message.ContentType == null) {
            return;
        }
        Object data = ImMessageManager.parseContent(message.ContentType, message.Content);
        if (data != null) {
            listener.onChannelEvent(message.ContentType, data);
        }
    }

    @Override
    public void onPlayerStatus(Bundle status) {
        if (listener instanceof ChatView) {
            ((ChatView) listener).onNetStatus(status);
        }
    }
}
