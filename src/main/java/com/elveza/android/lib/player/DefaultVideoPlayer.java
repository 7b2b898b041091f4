/*
 * Wraps the SDK player behind VideoPlayer and tracks two separate values: a load state (idle,
 * loading, running, error, completed) and a play intent (play or pause). SDK events arrive through
 * sdkListener, which calls private handlers such as onFirstFrame and onBufferingEnded; these
 * update the fields and fire eventListener, which forwards each event to every registered
 * PlaybackCallbacks. PlayerLock instances can hold playback: while any lock is enabled the SDK is
 * paused without changing the intent, and unlocking applies the intent again. The SDK player is
 * built lazily on the first start, stopped on completion or failure, and destroyed only by
 * release.
 */
package com.elveza.android.lib.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elveza.android.lib.player.b.ItemList;
import com.elveza.emlivesdkandroid.SdkPlayerListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

import java.util.Collection;

/**
 * 内建播放器
 */
class DefaultVideoPlayer implements VideoPlayer {

    /** 播放状态：空闲 */
    private static final int STATE_IDLE = 0;
    /** 播放状态：加载数据 */
    private static final int STATE_LOADING = 1;
    /** 播放状态：运行（播放、缓冲）*/
    private static final int STATE_RUNNING = 2;
    /** 播放状态：错误 */
    private static final int STATE_ERROR = 3;
    /** 播放状态：播放结束 */
    private static final int STATE_COMPLETED = 4;

    /** 播放意图：播放 */
    private static final int INTENT_PLAY = 1;
    /** 播放意图：停播 */
    private static final int INTENT_PAUSE = 2;

    /**
     * Main-thread handler used only for the delayed live-stream pause; every start, stop, pause
     * and resume removes pauseTask from it first, so at most one delayed pause is pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private final Context context;
    private final boolean embedVideoView;
    /**
     * Registered locks; the cached locked flag is true when at least one of them is enabled,
     * recomputed by updateLockState.
     */
    private final ItemList<PlayerLock> lockers = new ItemList<>(new PlayerLock[0]);
    private final ItemList<PlaybackCallbacks> listeners =
            new ItemList<>(new PlaybackCallbacks[0]);
    /**
     * Stays -1 until setPlaybackRate is called while an SDK player exists; reset and release do
     * not clear it.
     */
    private float playbackRate = -1;
    /**
     * One listener shared by every lock, so toggling any lock recomputes the combined state over
     * all of them.
     */
    private final PlayerLock.StateListener lockListener = new PlayerLock.StateListener() {
        @Override
        public void onStateChanged() {
            updateLockState();
        }
    };
    /**
     * Fans events out to the listeners; most events are followed by onMediaStateChanged for each
     * listener, so observers can re-read the is* getters after every change.
     */
    private final PlaybackCallbacks eventListener = new PlaybackCallbacks() {

        /** 当前播放器提供者（同时注册为回调） */
        private PlayerProvider provider;

        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean resume) {
            // A fresh open asks the factory for a new provider and registers it as a listener
            // before the loop below, so the provider also gets this onOpen; a resume keeps the
            // current one. With no factory the old provider is dropped.
            if (!resume) {
                PlayerProvider.Factory factory = PlayerProvider.getProvider();
                updateProvider(factory != null ? factory.create(DefaultVideoPlayer.this) : null);
            }
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onOpen(dataSource, resume);
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onPrepared() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onPrepared();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onVideoRenderShown() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onVideoRenderShown();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onVideoRenderHidden() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onVideoRenderHidden();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Size, progress and timestamp events change no state flags, so they are not followed
            // by onMediaStateChanged.
            PlaybackCallbacks[] listeners = DefaultVideoPlayer.this.listeners.toArray();
            for (PlaybackCallbacks listener : listeners) {
                listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onProgressChanged(int pos, int duration) {
            PlaybackCallbacks[] listeners = DefaultVideoPlayer.this.listeners.toArray();
            for (PlaybackCallbacks listener : listeners) {
                listener.onProgressChanged(pos, duration);
            }
        }

        @Override
        public void onTimestampChanged(long timestamp) {
            PlaybackCallbacks[] listeners = DefaultVideoPlayer.this.listeners.toArray();
            for (PlaybackCallbacks listener : listeners) {
                listener.onTimestampChanged(timestamp);
            }
        }

        @Override
        public void onResumed() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onResumed();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onPaused() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onPaused();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onSeek(int pos) {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onSeek(pos);
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onSeekCompleted() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onSeekCompleted();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onBuffering() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onBuffering();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onBufferingCompleted() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onBufferingCompleted();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onLocked() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onLocked();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onUnlocked() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onUnlocked();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onCompleted() {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onCompleted();
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onError(int code) {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onError(code);
                listener.onMediaStateChanged();
            }
        }

        @Override
        public void onClosed(boolean byUser) {
            for (PlaybackCallbacks listener : listeners.toArray()) {
                listener.onClosed(byUser);
                listener.onMediaStateChanged();
            }
            // A close by the user keeps the provider for a later resume. Otherwise it is removed
            // only after the loop, so it also receives this onClosed.
            if (!byUser) {
                updateProvider(null);
            }
        }

        @Override
        public void onMediaStateChanged() {
            PlaybackCallbacks[] listeners = DefaultVideoPlayer.this.listeners.toArray();
            for (PlaybackCallbacks listener : listeners) {
                listener.onMediaStateChanged();
            }
        }

        // Adds the new provider before removing the old one; passing the current provider again
        // does nothing, and passing null only removes the old one.
        private void updateProvider(PlayerProvider newProvider) {
            if (provider != newProvider) {
                listeners.add(newProvider);
                listeners.remove(provider);
                provider = newProvider;
            }
        }
    };
    /**
     * Translates SDK event codes into the private handlers; codes not listed are ignored.
     */
    private final SdkPlayerListener sdkListener = new SdkPlayerListener() {
        @Override
        public void onPlayerEvent(int code, Bundle bundle) {
            // A null bundle is replaced so the getters below return their defaults instead of
            // failing.
            if (null == bundle) {
                bundle = Bundle.EMPTY;
            }
            switch (code) {
                case -2301:
                    reportError(-2301);
                    break;
                case 2003: //首帧开始
                    onFirstFrame();
                    break;
                case 2004: //缓冲结束
                    onBufferingEnded();
                    break;
                case 2005: //视频播放进度
                    // The default -1 marks a missing key; progress is forwarded only when both
                    // values are present.
                    int pos = bundle.getInt("EVT_PLAY_PROGRESS", -1);
                    int totalDuration = bundle.getInt("EVT_PLAY_DURATION", -1);
                    if (pos != -1 && totalDuration != -1) {
                        onProgress(pos, totalDuration);
                    }
                    break;
                case 2006: //播放结束
                    // Stopping first clears sdkStarted, which is how seek and resume later detect
                    // a finished stream and reopen it.
                    stopPlayback();
                    handleCompletion();
                    break;
                case 2007: //缓冲开始
                    onBufferingStarted();
                    break;
                case 2008: //时间戳
                    // getLong returns 0 for a missing key, so a zero timestamp is treated as
                    // absent and dropped.
                    long timestamp = bundle.getLong("EVT_PLAY_STREAM_UNIX_TIME");
                    if (0L != timestamp) {
                        onTimestamp(timestamp);
                    }
                    break;
            }
        }

        @Override
        public void onPlayerStatus(Bundle bundle) {
            if (null == bundle) {
                bundle = Bundle.EMPTY;
            }
            // Missing keys read as 0 and fail the size check, so no size change is reported.
            int width = bundle.getInt("VIDEO_WIDTH");
            int height = bundle.getInt("VIDEO_HEIGHT");
            if (width > 0 && height > 0) {
                updateVideoSize(width, height);
            }
        }
    };

    /** 视频播放状态：播放加载，播放，播放错误，播放完成*/
    private int state;
    /** 播放意图：指播放者的意志，想播放还是停播 */
    private int playIntent;
    /** 数据源：视频数据源 */
    private EMMediaDataSource dataSource;
    /**
     * Cached result of updateLockState; open and the pause/resume paths check it before touching
     * the SDK.
     */
    private boolean locked;
    /**
     * Set by markClosed and cleared by notifyOpened; it changes only what listeners are told, not
     * the SDK playback.
     */
    private boolean closed;
    private boolean seeking;
    private boolean buffering;
    /**
     * True after startPlay succeeds and until stopPlay or destroy; it decides between startPlay
     * and changeVideoSource.
     */
    private boolean sdkStarted;
    /**
     * Set when a live stream is paused; resuming then restarts the stream instead of calling
     * sdkPlayer.resume.
     */
    private boolean livePaused;
    /**
     * In embedded mode the player stays LOADING until this is true and buffering has ended.
     */
    private boolean firstFrameShown;
    private Runnable pauseTask;
    private int audioFocusMode;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Seek target requested while loading; onBufferingEnded sends it to the SDK once loading
     * buffering ends.
     */
    private Integer pendingSeek;
    /**
     * Position, duration and timestamp use -1 for unknown, as set by reset.
     */
    private int position;
    private int duration;
    private long timestamp;
    private EMLiveVideoView2 videoView;
    private int videoWidth;
    private int videoHeight;
    private com.elveza.emlivesdkandroid.SdkPlayer sdkPlayer;
    private int decodeMode;    // 硬解、软解
    private int renderMode;    // 渲染模式
    private int displayType;    // 绘制类型
    private ViewBinder viewBinder;

    /**
     * Stores the application context instead of the given one, then reset leaves the player IDLE
     * with no data source.
     */
    DefaultVideoPlayer(Context context, boolean embedVideoView) {
        context = context.getApplicationContext();
        this.embedVideoView = embedVideoView;
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // 默认配置
        decodeMode = 0;
        renderMode = 0;
        displayType = 0;
        reset();
    }

    /** 通知已打开（用于恢复已标识关闭的媒体） */
    void notifyOpened() {
        // Acts only after markClosed; it replays onOpen with resume true, which keeps the current
        // provider, then repeats the last known progress or timestamp so listeners can rebuild
        // their view.
        if (closed) {
            closed = false;
            if (state != STATE_IDLE) {
                eventListener.onOpen(dataSource, true);
                // 已装载完成时，通知当前进度或时间戳
                if (state != STATE_LOADING) {
                    // 如果定位存在，则通知定位
                    int pos = position;
                    if (pos >= 0 && duration >= 0) {
                        eventListener.onProgressChanged(pos, duration);
                    } else if (timestamp >= 0) {
                        // 如果有时间戳，则直接通知时间戳（直播）
                        eventListener.onTimestampChanged(timestamp);
                    }
                }
            }
        }
    }

    /**
     * 标识当前媒体已关闭，播放器不可以控制媒体。若媒体可恢复，则可重新打开媒体。
     *
     * @return 如果未关闭则关闭，返回 true，其余返回 false
     */
    boolean markClosed() {
        // Reports onClosed(true), which keeps the provider registered; the SDK keeps playing and
        // state is unchanged, so notifyOpened can restore it.
        if (!closed && state != STATE_IDLE) {
            closed = true;
            eventListener.onClosed(true);
            return true;
        }
        return false;
    }

    /**
     * Unbinds the old binder with null. In embedded mode with an existing SDK player, each binder
     * change creates and attaches a fresh render view; without an SDK player, startSdkPlayback
     * binds the view later.
     */
    void setViewBinder(ViewBinder binder) {
        if (viewBinder != binder) {
            if (null != viewBinder) {
                viewBinder.bindView(null);
            }
            viewBinder = binder;

            if (embedVideoView) {
                // 内嵌方式播放时才创建播放器的渲染窗口
                if (sdkPlayer != null) {
                    videoView = new EMLiveVideoView2(context);
                    sdkPlayer.setPlayerView(videoView, toDisplayType(displayType));
                }
            }

            if (binder != null) {
                binder.bindView(videoView);
            }
        }
    }

    public boolean open(String uri, int mediaType) {
        EMMediaDataSource source = new EMMediaDataSource(uri, mediaType);
        return open(source);
    }

    public boolean open(EMMediaDataSource dataSource) {
        // Captured before reset, because reset forces IDLE and the close notification below
        // depends on the earlier state.
        boolean opened = state != STATE_IDLE;
        reset();
        boolean valid = dataSource != null && dataSource.isValid();
        if (valid) {
            this.dataSource = dataSource;
            state = STATE_LOADING;
            playIntent = INTENT_PLAY;
            eventListener.onOpen(dataSource, false);
            // While locked the SDK is stopped and the state stays LOADING; updateLockState starts
            // playback once the lock is released.
            if (!locked) {
                if (!startSdkPlayback(dataSource)) {
                    stopPlayback();
                    // A failed start moves LOADING to ERROR and reports code 0.
                    reportError(0);
                }
            } else {
                stopPlayback();
            }
        } else {
            stopPlayback();
            if (opened) {
                eventListener.onClosed(false);
            }
        }
        return valid;
    }

    /**
     * Builds and configures the SDK player on first use, then starts or switches the source;
     * returns false when the SDK returns a negative result.
     */
    private boolean startSdkPlayback(EMMediaDataSource dataSource) {
        if (null != pauseTask) {
            handler.removeCallbacks(pauseTask);
        }
        if (null == sdkPlayer) {
            // -- initial sdk player and config --
            com.elveza.emlivesdkandroid.PlayConfig config = new com.elveza.emlivesdkandroid.PlayConfig();
            // The SDK's own audio-focus handling is turned off; focus is managed here through
            // requestAudioFocus.
            config.setAudioFocusDetect(false);
            config.setDnsCacheCount(0);
            config.setDnsCacheValidTime(0);

            // create player and config --
            com.elveza.emlivesdkandroid.SdkPlayer sdkPlayer = new com.elveza.emlivesdkandroid.SdkPlayer(context);
            sdkPlayer.enableHardwareDecode(toHardwareDecode(decodeMode));
            sdkPlayer.setRenderMode(toRenderMode(renderMode));
            sdkPlayer.setConfig(config);
            sdkPlayer.setPlayListener(sdkListener);

            // 内嵌方式播放时才创建播放器的渲染窗口
            if (embedVideoView) {
                videoView = new EMLiveVideoView2(context);
                sdkPlayer.setPlayerView(videoView, toDisplayType(displayType));
            }
            // set media view if exist
            if (viewBinder != null) {
                viewBinder.bindView(videoView);
            }
            this.sdkPlayer = sdkPlayer;
        }
        // start play
        int mediaType = toSdkMediaType(dataSource.mediaType);
        int startRet;
        boolean succ;
        // 如果sdk player已启动过，则使用切换
        if (sdkStarted) {
            startRet = sdkPlayer.changeVideoSource(dataSource.uri, mediaType);
            succ = startRet >= 0;
        } else {
            startRet = sdkPlayer.startPlay(dataSource.uri, mediaType);
            succ = startRet >= 0;
            if (succ) {
                sdkStarted = true;
            }
        }
        if (succ) {
            livePaused = false;
            requestAudioFocus();
        }
        return succ;
    }

    /**
     * Maps the library's media type onto the SDK's: 0 and 1 stay the same, 2 and 4 both become 3,
     * 3 becomes 2, 5 becomes 4, 6 becomes 5. Any other value throws, and the exception leaves open
     * after onOpen has already fired.
     */
    private static int toSdkMediaType(int mediaType) {
        switch (mediaType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            case 4:
                return 3;
            case 3:
                return 2;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                throw new IllegalArgumentException("Unknown media type: " + mediaType);
        }
    }

    /**
     * Stops the stream but keeps the SDK player instance, so the next start reuses it with
     * startPlay.
     */
    private void stopPlayback() {
        if (null != pauseTask) {
            handler.removeCallbacks(pauseTask);
        }
        if (sdkPlayer != null) {
            sdkPlayer.stopPlay(true);
            sdkStarted = false;
            livePaused = false;
        }
    }

    /**
     * Builds a new data source from the current one's fields; returns false once reset or release
     * has cleared the data source.
     */
    public boolean reopen() {
        return dataSource != null && open(dataSource.uri, dataSource.mediaType);
    }

    @Override
    public void seek(int position) {
        if (state == STATE_IDLE) {
            return;
        }
        // Ready state but a stopped SDK, as after completion or a failed start: the source is
        // reloaded and the seek kept until loading ends.
        if (state != STATE_LOADING && !sdkStarted) {
            // 播放器已停止（如播放结束），重新装载，装载完成后再 seek
            if (reopen() && state == STATE_LOADING) {
                pendingSeek = position;
            }
            return;
        }
        if (state == STATE_LOADING) {
            // 装载完成后再 seek
            pendingSeek = position;
        } else {
            // With a known duration, a target at or past the end is moved back 100 ms. For
            // example, duration 60000 and seek 60000 gives 59900.
            if (duration >= 0 && position >= duration) {
                position -= 100;
            }
            // Seeking forces RUNNING, including from ERROR. After completion the SDK is stopped,
            // so that case reopens above instead.
            state = STATE_RUNNING;
            // While seeking, onProgress ignores SDK positions and buffering is not reported;
            // onBufferingEnded clears the flag.
            seeking = true;
            sdkPlayer.seek(position);
            eventListener.onSeek(position);
            if (duration >= 0) {
                // Clamps the stored position into 0..duration, for example -500 with duration
                // 60000 gives 0.
                this.position = Math.max(Math.min(position, duration), 0);
                eventListener.onProgressChanged(this.position, duration);
            }
        }
    }

    /**
     * From COMPLETED or ERROR it reloads from the start. Otherwise it acts only when the intent is
     * PAUSE; while locked only the intent and the onResumed event change, and the SDK resumes on
     * unlock.
     */
    public void resume() {
        if (state == STATE_IDLE) {
            return;
        }
        if (state == STATE_COMPLETED || state == STATE_ERROR) {
            // 重新播放
            reopen();
        } else {
            if (playIntent == INTENT_PAUSE) {
                playIntent = INTENT_PLAY;
                if (!locked) {
                    resumeSdk();
                }
                eventListener.onResumed();
            }
        }
    }

    private void resumeSdk() {
        if (null != pauseTask) {
            handler.removeCallbacks(pauseTask);
        }
        if (sdkPlayer != null) {
            // 直播已停播则重新装载播放，否则直接恢复播放
            if (dataSource != null && dataSource.isLiveStream() && livePaused) {
                if (!startSdkPlayback(dataSource)) {
                    reportError(0); // 播放失败，报错
                }
            } else {
                sdkPlayer.resume();
                requestAudioFocus();
            }
        }
    }

    /**
     * Only a PLAY intent flips to PAUSE, so calls while idle (intent 0) or already paused do
     * nothing.
     */
    public void pause() {
        if (playIntent == INTENT_PLAY) {
            playIntent = INTENT_PAUSE;
            if (!locked) {
                pauseSdk(false);
            }
            eventListener.onPaused();
        }
    }

    /**
     * For live streams a delayed pause waits 250 ms on the main thread, reusing one Runnable, and
     * marks livePaused so resume restarts the stream. Non-live streams pause at once whatever
     * delayed is.
     */
    private void pauseSdk(boolean delayed) {
        if (null != pauseTask) {
            handler.removeCallbacks(pauseTask);
        }
        if (sdkPlayer != null) {
            if (dataSource != null && dataSource.isLiveStream()) {
                // 直播停播，恢复时需重新装载
                if (delayed) {
                    if (null == pauseTask) {
                        pauseTask = new Runnable() {
                            @Override
                            public void run() {
                                if (null != sdkPlayer) {
                                    livePaused = true;
                                    sdkPlayer.pause();
                                }
                            }
                        };
                    }
                    handler.postDelayed(pauseTask, 250L);
                } else {
                    livePaused = true;
                    sdkPlayer.pause();
                }
            } else if (delayed) {
                sdkPlayer.pause();
            } else {
                sdkPlayer.pause();
            }
        }
    }

    public void release() {
        // Does nothing when IDLE with no SDK player. Otherwise the SDK player is destroyed and
        // rebuilt on the next open.
        boolean opened = state != STATE_IDLE;
        if (opened || null != sdkPlayer) {
            // reset clears the data source as well, so reopen fails until the next open.
            reset();
            abandonAudioFocus();
            if (null != pauseTask) {
                handler.removeCallbacks(pauseTask);
            }
            if (null != sdkPlayer) {
                sdkPlayer.destroy();
                sdkPlayer = null;
                sdkStarted = false;
                livePaused = false;
                videoView = null;
            }
            if (null != viewBinder) {
                viewBinder.bindView(null);
            }
            if (opened) {
                // onClosed(false) also removes the current provider from the listeners.
                eventListener.onClosed(false);
            }
        }
    }

    /**
     * Clears only playback state; the SDK player, locks, listeners, closed flag and sdkStarted are
     * left as they are.
     */
    private void reset() {
        state = STATE_IDLE;
        playIntent = 0;
        seeking = false;
        buffering = false;
        firstFrameShown = false;
        videoWidth = -1;
        videoHeight = -1;
        position = -1;
        duration = -1;
        timestamp = -1;
        pendingSeek = null;
        dataSource = null;
    }

    /**
     * The listener is created once and reused. Every kind of focus loss calls pause, which sets
     * the intent to PAUSE; nothing resumes playback on focus gain.
     */
    private void requestAudioFocus() {
        if (null != audioManager) {
            if (null == focusListener) {
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                // 失去音频焦点
                                pause();
                                break;
                        }
                    }
                };
            }
            // The mode is read on each request, so setAudioFocusMode affects only later starts and
            // resumes.
            int focusGain = toAudioFocusGain(audioFocusMode);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, focusGain);
        }
    }

    private void abandonAudioFocus() {
        if (null != audioManager && null != focusListener) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public boolean isOpen() {
        return state != STATE_IDLE;
    }

    public boolean isOpening() {
        return state == STATE_LOADING;
    }

    /**
     * True once loaded, including the ERROR and COMPLETED states.
     */
    public boolean isReady() {
        return state != STATE_IDLE && state != STATE_LOADING;
    }

    public boolean isPlaying() {
        return playIntent == INTENT_PLAY;
    }

    /**
     * Combines initial loading, seeking and buffering into one busy flag.
     */
    public boolean isLoading() {
        return state == STATE_LOADING || seeking || buffering;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public boolean isPlayIntent() {
        return playIntent == INTENT_PLAY;
    }

    public boolean isPaused() {
        return playIntent == INTENT_PAUSE;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Buffering during a seek is reported as seeking, not buffering.
     */
    public boolean isBuffering() {
        return state == STATE_RUNNING && buffering && !seeking;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isLiveStream() {
        return dataSource != null && dataSource.isLiveStream();
    }

    public boolean isError() {
        return state == STATE_ERROR;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Without an SDK player the rate is neither applied nor recorded.
     */
    public void setPlaybackRate(float rate) {
        if (sdkPlayer != null) {
            sdkPlayer.setPlaybackRate(rate);
            playbackRate = rate;
        }
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public EMMediaDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Stored for the next SDK player and applied at once to an existing one.
     */
    public void setDecodeMode(int decodeMode) {
        if (this.decodeMode != decodeMode) {
            this.decodeMode = decodeMode;
            if (null != sdkPlayer) {
                sdkPlayer.enableHardwareDecode(toHardwareDecode(decodeMode));
            }
        }
    }

    public void setRenderMode(int renderMode) {
        if (this.renderMode != renderMode) {
            this.renderMode = renderMode;
            if (null != sdkPlayer) {
                sdkPlayer.setRenderMode(toRenderMode(renderMode));
            }
        }
    }

    /**
     * Used when a render view is created and applied directly to an existing view.
     */
    public void setDisplayType(int displayType) {
        if (this.displayType != displayType) {
            this.displayType = displayType;
            if (null != sdkPlayer && null != videoView) {
                videoView.setDisplayType(toDisplayType(displayType));
            }
        }
    }

    public void setAudioFocusMode(int mode) {
        audioFocusMode = mode;
    }

    /**
     * Registers the shared listener before adding, so later toggles of this lock are seen, then
     * recomputes the combined state.
     */
    public void addLocker(PlayerLock locker) {
        if (locker != null) {
            locker.addListener(lockListener);
            lockers.add(locker);
            updateLockState();
        }
    }

    public void removeLocker(PlayerLock locker) {
        if (locker != null) {
            locker.removeListener(lockListener);
            lockers.remove(locker);
            updateLockState();
        }
    }

    /**
     * Recomputes the lock state once after the whole batch instead of once per lock.
     */
    void addLockers(Collection<PlayerLock> collection) {
        if (collection != null) {
            for (PlayerLock locker : collection) {
                locker.addListener(lockListener);
                lockers.add(locker);
            }
            updateLockState();
        }
    }

    void removeLockers(Collection<PlayerLock> collection) {
        if (collection != null) {
            for (PlayerLock locker : collection) {
                locker.removeListener(lockListener);
                lockers.remove(locker);
            }
            updateLockState();
        }
    }

    /**
     * Acts only when the combined flag changes. While IDLE it only records the flag, and open
     * checks it before starting.
     */
    private void updateLockState() {
        boolean locked = false;
        PlayerLock[] lockers = this.lockers.toArray();
        for (PlayerLock locker : lockers) {
            if (locker.isEnabled()) {
                locked = true;
                break;
            }
        }
        if (this.locked != locked) {
            this.locked = locked;
            if (state != STATE_IDLE) { // 未启播，则在启播前再处理
                if (locked) {
                    // Locking during loading or playback pauses the SDK by the delayed path while
                    // the intent is kept; in ERROR or COMPLETED only onLocked fires.
                    if (state == STATE_LOADING || state == STATE_RUNNING) {
                        if (sdkPlayer != null) {
                            // 锁定时延时停播
                            pauseSdk(true);
                        }
                    }
                    eventListener.onLocked();
                } else {
                    // Starts the playback that open skipped because the player was locked.
                    if (state == STATE_LOADING) {
                        if (!startSdkPlayback(dataSource)) {
                            reportError(0);
                        }
                    } else if (state == STATE_RUNNING) {
                        if (playIntent == INTENT_PLAY) {
                            resumeSdk();
                        } else if (playIntent == INTENT_PAUSE) {
                            pauseSdk(false);
                        }
                    }
                    eventListener.onUnlocked();
                }
            }
        }
    }

    @Override
    public void addCallbacks(PlaybackCallbacks callbacks) {
        listeners.add(callbacks);
    }

    public void removeCallbacks(PlaybackCallbacks callbacks) {
        listeners.remove(callbacks);
    }

    void addAllCallbacks(Collection<PlaybackCallbacks> collection) {
        listeners.addAll(collection);
    }

    void removeAllCallbacks(Collection<PlaybackCallbacks> collection) {
        listeners.removeAll(collection);
    }

    /**
     * Only the first buffering start of a run is tracked as new, and it is reported only while
     * running and not seeking.
     */
    private void onBufferingStarted() {
        boolean resume = buffering;
        buffering = true;
        if (!resume && state == STATE_RUNNING && !seeking) {
            eventListener.onBuffering();
        }
    }

    /**
     * Handles the end of each SDK buffering run: applies the lock or pause intent again, completes
     * loading, a pending seek, a user seek or plain buffering.
     */
    private void onBufferingEnded() {
        boolean resume = buffering;
        buffering = false;
        if (null != sdkPlayer) {
            // 如果锁住期间，中断停播
            if (locked) {
                pauseSdk(true);
            } else if (playIntent == INTENT_PAUSE) {
                // 如果想要停播，中断停播
                pauseSdk(false);
            }
        }
        if (state == STATE_LOADING) {
            Integer pending = pendingSeek;
            pendingSeek = null;
            // A pending seek is sent to the SDK and the player stays LOADING; the next buffering
            // end finishes loading. No onSeek event is fired for it.
            if (pending != null) {
                if (null != sdkPlayer) {
                    sdkPlayer.seek(pending);
                }
            } else if (!embedVideoView || firstFrameShown) {
                state = STATE_RUNNING;
                eventListener.onPrepared();
            }
        } else if (resume && state == STATE_RUNNING) {
            if (seeking) {
                seeking = false;
                eventListener.onSeekCompleted();
                if (position >= 0 && duration >= 0) {
                    // 通知更新定位
                    eventListener.onProgressChanged(position, duration);
                }
            } else {
                eventListener.onBufferingCompleted();
            }
        }
    }

    /**
     * The first frame finishes loading only if buffering has ended; otherwise onBufferingEnded
     * does it, seeing firstFrameShown already true. Only reset clears the flag.
     */
    private void onFirstFrame() {
        boolean resume = firstFrameShown;
        firstFrameShown = true;
        if (!resume && !buffering && state == STATE_LOADING) {
            state = STATE_RUNNING;
            eventListener.onPrepared();
        }
    }

    /**
     * Render events are forwarded only when a render view exists, that is in embedded mode after
     * the SDK player was built.
     */
    void onRenderShown() {
        if (videoView != null) {
            eventListener.onVideoRenderShown();
        }
    }

    void onRenderHidden() {
        if (videoView != null) {
            eventListener.onVideoRenderHidden();
        }
    }

    /**
     * Size events are deduplicated, and ignored while IDLE.
     */
    private void updateVideoSize(int width, int height) {
        if (state != STATE_IDLE && (videoWidth != width || videoHeight != height)) {
            videoWidth = width;
            videoHeight = height;
            eventListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * SDK positions are dropped while seeking, so they do not overwrite the clamped seek target.
     */
    private void onProgress(int pos, int duration) {
        if (state == STATE_RUNNING && !seeking) {
            position = pos;
            this.duration = duration;
            eventListener.onProgressChanged(pos, duration);
        }
    }

    private void onTimestamp(long timestamp) {
        if (state == STATE_RUNNING) {
            this.timestamp = timestamp;
            eventListener.onTimestampChanged(timestamp);
        }
    }

    /**
     * Setting the intent to PAUSE makes isPlaying false, and a later resume or seek reloads the
     * stream.
     */
    private void handleCompletion() {
        if (state == STATE_LOADING || state == STATE_RUNNING) {
            state = STATE_COMPLETED;
            playIntent = INTENT_PAUSE; // 播放完毕，播放状态为“停播”
            eventListener.onCompleted();
        }
    }

    /**
     * Only the first error after opening is reported; code 0 marks a failed start, other codes
     * come from the SDK.
     */
    private void reportError(int code) {
        if (state != STATE_IDLE && state != STATE_ERROR) {
            state = STATE_ERROR;
            eventListener.onError(code);
        }
    }

    /**
     * Only mode 1 enables hardware decoding; the default 0 and every other value disable it.
     */
    private static boolean toHardwareDecode(int mode) {
        switch (mode) {
            case 1:
                return true;
            case 2:
            default:
                return false;
        }
    }

    /**
     * 1 maps to 0, 3 to 1, 4 to 3; 2, the default 0 and every other value map to 2.
     */
    private static int toRenderMode(int mode) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * 2 maps to 2; the default 0 and every other value map to 3.
     */
    private static int toDisplayType(int displayType) {
        switch (displayType) {
            case 1:
                return 3;
            case 2:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Only mode 2 asks for permanent focus; the default 0 and every other value ask for transient
     * focus.
     */
    private static int toAudioFocusGain(int mode) {
        switch (mode) {
            case 1:
                return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            case 2:
                return AudioManager.AUDIOFOCUS_GAIN;
            default:
                return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        }
    }

    /**
     * Receives the render view to show, or null when the previous view must be detached.
     */
    interface ViewBinder {

        void bindView(View videoView);
    }

}
