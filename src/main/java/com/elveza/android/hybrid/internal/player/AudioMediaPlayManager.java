/*
 * Plays one audio URL at a time through a single, lazily created MediaPlayer that every caller
 * shares. The public load, start, pause, stop and release methods only post a message. The
 * main-looper handler then makes the MediaPlayer call, so effects happen on the main thread in
 * posting order. Two fields record progress: status holds the state reported to callers, and
 * prepareStatus holds whether asynchronous preparation is absent, pending or done. The player's
 * listeners update the same fields. getAudioInfo turns them into a state string plus duration and
 * position.
 */
package com.elveza.android.hybrid.internal.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;

import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.util.log.Logger2;

import java.io.IOException;

/**
 * 音频播放管理器
 */
public class AudioMediaPlayManager {
    private static final String TAG = AudioMediaPlayManager.class.getSimpleName();

    /** 播放器状态 */
    public enum Status {
        STOP,
        PREPARE,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR,
    }

    /**
     * NONE means nothing is prepared, so the next start reloads sourceUrl. STARTING means
     * prepareAsync is pending, and SUCCESS means start can be called directly.
     */
    public enum PrepareStatus {
        NONE,
        STARTING,
        SUCCESS
    }

    /**
     * Created by the first prepare message, reset and reused for later URLs, and set to null by
     * release.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The holder class is initialised by the JVM on the first call, which creates the single
     * instance exactly once.
     */
    public static AudioMediaPlayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AudioMediaPlayManager() {
    }

    /**
     * Every state change made on request runs here on the main looper. An exception from any
     * branch reaches the outer catch, which sets ERROR but leaves prepareStatus unchanged.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case WHAT_PREPARE:
                        String url = (String) msg.obj;
                        // Kept so that a later start, after stop, completion, error or release,
                        // can reload the same URL.
                        sourceUrl = url;

                        if (mediaPlayer != null) {
                            // reset returns an existing player to idle so setDataSource is allowed
                            // again. A new player is created only on first use or after release.
                            mediaPlayer.reset();
                        } else {
                            mediaPlayer = createMediaPlayer();
                        }

                        try {
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepareAsync();
                            // Setting PREPARE makes load alone enough to play, because onPrepared
                            // starts the player when it sees this status.
                            setStatus(Status.PREPARE);
                            setPrepareStatus(PrepareStatus.STARTING);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A player in STOP keeps reporting STOP instead of ERROR when the data
                            // source fails.
                            if (status != Status.STOP) {
                                setStatus(Status.ERROR);
                            }
                            setPrepareStatus(PrepareStatus.NONE);
                        }
                        break;
                    case WHAT_START:
                        // Example: start after stop finds NONE and posts a new prepare for
                        // sourceUrl. Start during buffering finds STARTING and marks PREPARE so
                        // onPrepared auto-starts.
                        switch (prepareStatus) {
                            case NONE: // 播放器尚未初始化
                                load(sourceUrl);
                                break;
                            case STARTING: // 播放器正在缓冲
                                setStatus(Status.PREPARE);
                                break;
                            case SUCCESS: // 播放器已缓冲成功，直接播放
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                    setStatus(Status.PLAYING);
                                }
                                break;
                        }
                        break;
                    case WHAT_PAUSE:
                        // Pausing while still buffering changes nothing, so status stays PREPARE
                        // and playback still begins when preparation finishes.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            setStatus(Status.PAUSED);
                        }
                        break;
                    case WHAT_STOP:
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            setStatus(Status.STOP);
                            // A stopped MediaPlayer must be prepared again before start, so NONE
                            // sends the next start through load(sourceUrl).
                            setPrepareStatus(PrepareStatus.NONE);
                        }
                        break;
                    case WHAT_RELEASE:
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            // With the field null, the next prepare message builds a fresh player
                            // with all listeners attached.
                            mediaPlayer = null;
                            setStatus(Status.STOP);
                            setPrepareStatus(PrepareStatus.NONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                setStatus(Status.ERROR);
            }
        }
    };

    private final int WHAT_PREPARE = 1;
    private final int WHAT_START = 2;
    private final int WHAT_PAUSE = 3;
    private final int WHAT_STOP = 4;
    private final int WHAT_RELEASE = 5;

    private PrepareStatus prepareStatus = PrepareStatus.NONE;
    private Status status = Status.STOP;
    private String sourceUrl;

    /**
     * 缓冲url对应的音频文件
     *
     * @param url 待播放的音频url
     */
    public void load(String url) {
        // obtainMessage takes a Message bound to this handler, and the URL travels in obj to the
        // prepare branch.
        Message message = handler.obtainMessage();
        message.what = WHAT_PREPARE;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * 开始播放
     */
    public void start() {
        handler.sendEmptyMessage(WHAT_START);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        handler.sendEmptyMessage(WHAT_PAUSE);
    }

    /**
     * 停止播放
     */
    public void stop() {
        handler.sendEmptyMessage(WHAT_STOP);
    }

    /**
     * 释放播放器
     */
    public void release() {
        handler.sendEmptyMessage(WHAT_RELEASE);
    }

    /**
     * 读取播放器信息
     *
     * @return 播放器信息
     */
    @MainThread
    public AudioPlayerHybridModule.AudioInfo getAudioInfo() {
        AudioPlayerHybridModule.AudioInfo audioInfo = new AudioPlayerHybridModule.AudioInfo();

        if (mediaPlayer != null) {
            switch (status) {
                case PREPARE:
                    audioInfo.state = "buffering";
                    break;
                case PLAYING:
                    audioInfo.state = "playing";
                    break;
                case PAUSED:
                    audioInfo.state = "paused";
                    break;
                case STOP:
                case COMPLETED:
                    audioInfo.state = "completed";
                    break;
                case ERROR:
                    audioInfo.state = "error";
                    break;

            }

            // Duration and position are read only in states after a successful prepare. For
            // PREPARE and ERROR, and when a getter throws, the fields keep whatever AudioInfo
            // starts with.
            switch (status) {
                case PLAYING:
                case PAUSED:
                case STOP:
                case COMPLETED:
                    try {
                        audioInfo.duration = mediaPlayer.getDuration();
                        audioInfo.progress = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            audioInfo.state = "completed";
        }

        return audioInfo;
    }

    /**
     * Builds a player whose listeners update the shared status fields. They are set before
     * setDataSource is ever called on it.
     */
    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger2.debug(TAG, "onPrepared");
                // If stop or an error changed status while buffering, the prepared player stays
                // idle until start sees SUCCESS.
                setPrepareStatus(PrepareStatus.SUCCESS);

                if (status == Status.PREPARE) {
                    setStatus(Status.PLAYING);
                    mp.start();
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also invoke
                // the completion listener.
                setPrepareStatus(PrepareStatus.NONE);
                if (status != Status.STOP) {
                    setStatus(Status.ERROR);
                }
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // NONE makes the next start reload sourceUrl and play it again from the beginning.
                setPrepareStatus(PrepareStatus.NONE);
                setStatus(Status.COMPLETED);
            }
        });

        return mediaPlayer;
    }

    private void setStatus(Status status) {
        this.status = status;
    }

    private void setPrepareStatus(PrepareStatus prepareStatus) {
        this.prepareStatus = prepareStatus;
    }

    private static class SingletonHolder {
        private static final AudioMediaPlayManager INSTANCE = new AudioMediaPlayManager();
    }
}
