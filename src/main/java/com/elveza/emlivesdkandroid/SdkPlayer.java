// Stand-in for the video SDK's player, whose native engine is not served: plays through the platform MediaPlayer.
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedMetaData;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * Plays one stream or file into an EMLiveVideoView2 and reports to its listener with the SDK's
 * event codes: 2003 first frame, 2004/2007 buffering ended/started, 2005 progress every second
 * (EVT_PLAY_PROGRESS, EVT_PLAY_DURATION in ms), 2006 ended, 2012 a message the stream carries at
 * that point of its time (its timed metadata, EVT_GET_MSG the bytes), -2301 error. The decoder and the
 * render path are the platform's choice, so the hardware decode and render mode settings are kept
 * only.
 */
public class SdkPlayer {

    private static final int EVT_ERROR = -2301;
    private static final int EVT_FIRST_FRAME = 2003;
    private static final int EVT_BUFFERING_END = 2004;
    private static final int EVT_PROGRESS = 2005;
    private static final int EVT_END = 2006;
    private static final int EVT_BUFFERING_START = 2007;
    private static final int EVT_GET_MESSAGE = 2012;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayConfig config = new PlayConfig();
    private SdkPlayerListener listener;
    private EMLiveVideoView2 playerView;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private boolean hardwareDecode;
    private int renderMode;
    private float playbackRate = 1.0f;
    private boolean looping;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                Bundle bundle = new Bundle();
                bundle.putInt("EVT_PLAY_PROGRESS", player.getCurrentPosition());
                bundle.putInt("EVT_PLAY_DURATION", player.getDuration());
                notifyEvent(EVT_PROGRESS, bundle);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();
            }
        }
    };

    public SdkPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(PlayConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setPlayListener(SdkPlayerListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayerView(EMLiveVideoView2 view, int displayType) {
        playerView = view;
        if (view == null) {
            return;
        }
        view.setDisplayType(displayType);
        view.setSurfaceCallback(new EMLiveVideoView2.SurfaceCallback() {
            @Override
            public void onSurfaceAvailable(Surface newSurface) {
                surface = newSurface;
                if (player != null) {
                    player.setSurface(newSurface);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                surface = null;
                if (player != null) {
                    player.setSurface(null);
                }
            }
        });
    }

    /**
     * @return 0 when the source was accepted, -1 for an empty url or one the player refuses
     */
    public int startPlay(String url, int type) {
        stopPlay(true);
        if (url == null || url.isEmpty()) {
            return -1;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception ex) {
            mediaPlayer.release();
            return -1;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyPlaybackRate();
                if (!paused) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    notifyEvent(EVT_FIRST_FRAME, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyEvent(EVT_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyEvent(EVT_BUFFERING_END, null);
                }
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (playerView != null) {
                    playerView.setVideoSize(width, height);
                }
                if (listener != null) {
                    Bundle status = new Bundle();
                    status.putInt("VIDEO_WIDTH", width);
                    status.putInt("VIDEO_HEIGHT", height);
                    listener.onPlayerStatus(status);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
                @Override
                public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("EVT_GET_MSG", data.getMetaData());
                    notifyEvent(EVT_GET_MESSAGE, bundle);
                }
            });
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyEvent(EVT_END, null);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyEvent(EVT_ERROR, null);
                return true;
            }
        });
        player = mediaPlayer;
        prepared = false;
        paused = false;
        if (config.isAudioFocusDetect()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        mediaPlayer.prepareAsync();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        return 0;
    }

    /**
     * The platform player can't switch sources in place, so this starts the new one.
     */
    public int changeVideoSource(String url, int type) {
        return startPlay(url, type);
    }

    public void stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            prepared = false;
            try {
                old.stop();
            } catch (IllegalStateException ignored) {
                // stopping a player that never prepared
            }
            old.release();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    }

    public void pause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * @param positionMs the target in milliseconds
     */
    public void seek(int positionMs) {
        if (player != null && prepared) {
            player.seekTo(positionMs);
        }
    }

    /** Whether the stream starts again when it ends (also for the streams started later). */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        applyPlaybackRate();
    }

    private void applyPlaybackRate() {
        if (player != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(playbackRate));
            } catch (IllegalStateException | IllegalArgumentException ignored) {
                // the stream does not allow a rate change
            }
        }
    }

    public void destroy() {
        stopPlay(true);
        if (playerView != null) {
            playerView.setSurfaceCallback(null);
            playerView = null;
        }
        listener = null;
    }

    private void notifyEvent(int code, Bundle bundle) {
        if (listener != null) {
            listener.onPlayerEvent(code, bundle);
        }
    }
}
