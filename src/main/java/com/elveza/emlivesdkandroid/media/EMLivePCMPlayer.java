/*
 * Plays microphone audio and background music (BGM) to the headphones during a live push, and
 * passes decoded music to native code for mixing. Voice monitoring and BGM share one AudioTrack
 * and one worker thread, run(), which createPlayContextInternal starts. The worker pulls BGM
 * through MediaExtractor and MediaCodec, resamples it natively for speed, reads microphone PCM
 * from native code, mixes the two and writes the result to the track while reporting progress. The
 * volatile flags carry state between callers, the worker and the headset receiver. The worker
 * loops while mIsPlayingVoice or mIsPlayingBGM is true, so every stop path clears those flags and
 * joins the thread before it releases the track or decoder.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@TargetApi(16)
public class EMLivePCMPlayer implements Runnable {

    public static final String logTag = "PublishPCMPlayer";
    /**
     * Worker writes decoded BGM in chunks of at most 4608 bytes and carries the rest to later loop
     * passes; for example, an 8192-byte frame goes out as 4608 and then 3584 bytes.
     */
    private static final int maxBGMFrameSize = 192 * 24;

    private Context mContext;
    private volatile boolean mIsPushStarted = false; // 是否已经开始推流
    private volatile boolean mIsPlayingVoice;        // 正在通过耳机播放麦克风录音
    private volatile boolean mInternalStarted;       // 内部线程已经启动
    private volatile boolean mIsPlayingBGM;          // 正在播放背景音乐
    private volatile boolean mBGMPaused;             // 背景音乐暂停播放
    /**
     * Lock taken by the start/stop methods so they cannot interleave; run() never takes it and
     * only reads the volatile flags.
     */
    private Object mSync;
    /**
     * Worker running run(); created only in createPlayContextInternal and joined by every stop
     * path.
     */
    private Thread mPlayThread;
    private AudioTrack mPlayTrack;                   // 播放耳机声音用的AudioTrack
    private MediaExtractor mMediaExtractor;          // 读取背景音乐的Extrator
    private MediaCodec mMediaDecoder;                // 解码背景音乐的MediaCodec
    private ByteBuffer[] mDecoderInputBuffers;
    private ByteBuffer[] mDecoderOutputBuffers;
    /**
     * In microseconds, as read from MediaFormat.KEY_DURATION.
     */
    private long mBGMDuration = 0;                   // 背景音乐的时长
    /**
     * In microseconds; decoder timestamps are rebased by this value and progress adds it back.
     */
    private long mBGMPlayOffset = 0;                 // 从背景音乐第多少us开始播放
    private PublishPCMPlayerListener mListener;

    private float mVoiceVolume = 1.0f;               // 麦克风声音的音量
    private float mBGMVolume = 1.0f;                 // 背景音乐的音量

    private boolean mIsHeadsetPlugin = false;        // 是否插入了耳机

    private boolean mErasBack = false;               // 是否开启了耳返功能

    /**
     * Also used for the AudioTrack, for the native PCM reader and to turn written bytes into
     * elapsed time.
     */
    private int mAudioSampleRate = 0;                // 背景音乐的采样率
    private int mAudioChannels = 0;                  // 背景音乐的通道数

    private float mBGMPlaySpeed = 1.0f;              // 背景音乐的播放速度，范围是0.25-4.0

    /**
     * Slot mCurPlayIndex holds the absolute BGM position in microseconds last written by the
     * worker, so resumeBGM(int) can seek back to the end of an earlier segment.
     */
    private long mPosOffset[] = new long[1000];      // 背景音乐当前通知的时间戳
    /**
     * Reset to 0 each time the worker starts; advanced by resume calls.
     */
    private int mCurPlayIndex = 0;                   // 先记录1000条暂停和恢复播放的指令，超过时数组加倍

    public interface PublishPCMPlayerListener {

        /**
         * @param position_ms     bgm已经播放到多少ms
         */
        public void BGMPlayProgress(Context context, long position_ms);

        public void BGMPlayFinished(Context context);

        public void BGMPlayErrorOccured(Context context, Exception e);
    }

    public void setPublishPCMPlayerListener(PublishPCMPlayerListener listener) {

        mListener = listener;
    }

    public EMLivePCMPlayer(Context context) {

        mContext                = context;
        mIsPlayingVoice         = false;
        mInternalStarted        = false;
        mIsPlayingBGM           = false;
        mBGMPaused              = false;
        mSync                   = new Object();

        // Field initializers run before the constructor body, so the receiver already exists here;
        // release() is the only place that unregisters it.
        mContext.registerReceiver(mHeadsetPluginReciver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public EMLivePCMPlayer(Context context, PublishPCMPlayerListener listener) {

        mContext                = context;
        mIsPlayingVoice         = false;
        mInternalStarted        = false;
        mIsPlayingBGM           = false;
        mBGMPaused              = false;
        mSync                   = new Object();
        mListener               = listener;

        mContext.registerReceiver(mHeadsetPluginReciver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * 监听耳机状态的广播接收器
     */
    private BroadcastReceiver mHeadsetPluginReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "state" extra is 0 for unplugged and 1 for plugged; when absent it is -1 and
            // falls to the default branch.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    return ;
                }
                switch (state) {
                    case 0:
                        Log.d(logTag, "Headset is unplugged");
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                        // With BGM playing, the voice flag is part of the mixing session on the
                        // shared thread, so it is left alone and only the headset flag changes.
                        if (mIsPlayingVoice && !mIsPlayingBGM) {
                            stopPlayVoice();
                        }
                        mIsHeadsetPlugin = false;
                        break;
                    case 1:
                        Log.d(logTag, "Headset is plugged");
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                        // Monitoring starts on plug only when ear return is on and the worker is
                        // not already busy with voice or music.
                        if (mErasBack && !mIsPlayingVoice && !mIsPlayingBGM) {
                            startPlayVoice();
                        }
                        mIsHeadsetPlugin = true;
                        break;
                    default:
                        Log.e(logTag, "I have no idea what the headset state is");
                }
            }
        }
    };

    /**
     * 当开始推流的时候，调用该函数，控制PCM播放器可以开始输出声音到耳机
     */
    public void pushRtmpStarted() {

        // Reads the current routing instead of waiting for a broadcast, so a headset plugged in
        // before the push still enables ear return.
        this.mIsPushStarted = true;
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return ;
        }
        if (mErasBack && audioManager.isWiredHeadsetOn()) {
            mIsHeadsetPlugin = true;
            startPlayVoice();
        }
    }

    /**
     * 当推流停止的时候，调用该函数，控制PCM播放器停止输出声音到耳机
     */
    public void pushRtmpStopped() {

        this.mIsPushStarted = false;
        // BGM is stopped first because stopPlayBGM can restart voice alone when a headset is
        // plugged; the check below then sees mIsPlayingVoice true and stops that too.
        if (mIsPlayingBGM) {
            stopPlayBGM();
        }
        if (mIsPlayingVoice) {
            stopPlayVoice();
        }
    }

    /**
     * 设置背景音乐的播放速度，范围0.25-4
     * @param speed
     */
    public void setBGMPlaySpeed(float speed) {

        // Clamped instead of rejected; for example, 5.0 becomes 4.0 and 0.1 becomes 0.25. Takes
        // effect on the next decoded frame.
        mBGMPlaySpeed = Math.min(Math.max(speed, 0.25f), 4.0f);
    }

    /**
     * 解析指定的背景音乐文件，分析其格式并且指定从第几秒播放
     * @param path      背景音乐文件路径
     * @param startTime 从背景音乐第几s开始播放
     * @return          0       成功
     *                  -1      失败
     */
    @TargetApi(16)
    public int startPlayBGM(String path, int startTime) {

        synchronized (mSync) {
            // If the worker runs, both flags are cleared so run() leaves its loop, and the thread
            // is joined before anything it uses is released. The locals keep which sessions were
            // active before the clear.
            if (mInternalStarted) {
                boolean isPlayingBGM = mIsPlayingBGM;
                boolean isPlayingVoice = mIsPlayingVoice;
                mIsPlayingBGM = false;
                mIsPlayingVoice = false;
                try {
                    mPlayThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isPlayingBGM) {
                    releaseBGMPlayerContext();
                }
                if (isPlayingVoice) {
                    releaseVoicePlayerContext();
                }
                releasePlayContext();
                mIsPlayingVoice = false;
            }
            // Drops an extractor or decoder left from a previous file before opening the new one.
            releaseBGMPlayerContext();
            mMediaExtractor = new MediaExtractor();
            try {
                mMediaExtractor.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(logTag, "unknown bgm format.");
                return -1;
            }
            int trackIndex = -1;
            String mime = "";
            // Picks the first track whose MIME top-level type is "audio"; for example,
            // "audio/mp4a-latm" gives "audio".
            for (int i = 0; i < mMediaExtractor.getTrackCount(); ++i) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                Log.e(logTag, mime);
                String mimeType = mime.split("/")[0];
                if (mimeType.compareToIgnoreCase("audio") == 0) {
                    mMediaExtractor.selectTrack(i);
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex < 0) {
                Log.e(logTag, "could not find audio track.");
                releaseBGMPlayerContext();
                return -1;
            }
            MediaFormat format = mMediaExtractor.getTrackFormat(trackIndex);
            mAudioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mAudioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mBGMDuration = format.getLong(MediaFormat.KEY_DURATION);
            Log.i(logTag, "bgm samplerate:" + mAudioSampleRate + " channel:" + mAudioChannels +
                "Duration:" + mBGMDuration / 1000);
            // Seconds to microseconds; for example, 30 becomes 30,000,000.
            mBGMPlayOffset = startTime * 1000 * 1000;
            // An offset at or past the end leaves nothing to play, so the file is rejected.
            if (mBGMDuration <= mBGMPlayOffset) {
                Log.i(logTag, "bgm play offset is bigger than duration");
                releaseBGMPlayerContext();
                return -1;
            }
            try {
                mMediaDecoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(logTag, "create audio decoder failed.");
                releaseBGMPlayerContext();
                return -1;
            }
            // No surface or crypto for audio; buffers are then taken through the array API that
            // run() indexes by buffer index.
            mMediaDecoder.configure(format, null, null, 0);
            mMediaDecoder.start();
            mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
            mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

            // Set before the worker starts because run() checks it once at start to seek and start
            // the native reader, and loops only while a flag is true.
            mIsPlayingBGM = true;
            if (createPlayContextInternal(mAudioSampleRate, mAudioChannels) < 0) {
                Log.e(logTag, "create play contex internal failed.");
                releaseBGMPlayerContext();
                mIsPlayingBGM = false;
                mBGMPaused = false;
                return -1;
            }
            // In BGM mode the worker also reads and mixes microphone PCM, so the voice flag is
            // raised alongside it.
            mIsPlayingVoice = true;
            return 0;
        }
    }

    /**
     * 解析指定的背景音乐文件，分析其格式并且指定从0秒播放
     * @param path 背景音乐文件路径
     * @return     0
     */
    @TargetApi(16)
    public int startPlayBGM(String path) {

        startPlayBGM(path, 0);
        return 0;
    }

    /**
     * 开启关闭耳返
     * @param enable true 开启耳返 false 关闭耳返
     */
    public void setEarsBack(boolean enable) {

        // Enabling starts monitoring only if the receiver has seen a headset; disabling stops it
        // only without BGM, where voice has its own thread and track.
        mErasBack = enable;
        if (mErasBack) {
            if (!mIsPlayingVoice && mIsHeadsetPlugin) {
                startPlayVoice();
            }
        } else {
            if (mIsPlayingVoice && !mIsPlayingBGM) {
                stopPlayVoice();
            }
        }
    }

    /**
     * 获取解析好的背景音乐的时长
     * @return 背景音乐的时长， -1表示没有背景音乐，单位ms
     */
    public long getBGMDuration() {

        // Microseconds to milliseconds; for example, 185,000,000 gives 185,000. Returns -1 when no
        // BGM session is active.
        if (mIsPlayingBGM) {
            return mBGMDuration / 1000;
        }
        return -1;
    }

    /**
     * 设置背景音乐的音量
     * @param volume 设置背景音乐的音量 0.0f-2.0f
     */
    public void setBGMVolume(float volume) {

        // Values outside 0.0 to 2.0 are ignored, leaving the previous volume.
        if (volume >= 0.0f && volume <= 2.0f) {
            mBGMVolume = volume;
        }
    }

    /**
     * 设置麦克风声音的音量
     * @param volume 设置麦克风声音的音量 0.0f-2.0f
     */
    public void setVoiceVolume(float volume) {

        if (volume >= 0.0f && volume <= 2.0f) {
            mVoiceVolume = volume;
        }
    }

    /**
     * 该函数只在待内部播放线程停止后调用
     * @param sampleRate   采样率
     * @param channelCount 通道数
     * @return 0 成功 -1 失败
     */
    private int createPlayContextInternal(int sampleRate, int channelCount) {

        // Callers must raise mIsPlayingVoice or mIsPlayingBGM before calling, or run() exits at
        // once. Builds a 16-bit streaming track, starts it, then starts the worker thread.
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return -1;
        }
        // Routes to the wired path when a wired or A2DP headset is on, otherwise away from it;
        // playback continues either way.
        if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
            Log.e(logTag, "headset is not plug in and also not have bluetooth headset.");
            audioManager.setWiredHeadsetOn(false);
        } else {
            audioManager.setWiredHeadsetOn(true);
        }
        int channelConfig = 0;
        // Only mono and stereo map to an output mask; any other count fails before a track is
        // made.
        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            Log.e(logTag, "not support this channel count");
            return -1;
        }
        // At least 10240 bytes even when the platform minimum is smaller.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 10240);
        mPlayTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (mPlayTrack == null) {
            return -1;
        }
        // Playback rate equal to the sample rate keeps normal pitch; speed changes are done by
        // resampling the data instead.
        mPlayTrack.setPlaybackRate(sampleRate);

        try {
            mPlayTrack.play();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
        // mInternalStarted is raised here and cleared by run() when its loop ends.
        mPlayThread = new Thread(this);
        mPlayThread.start();
        mInternalStarted = true;
        return 0;
    }

    /**
     * Does not stop the worker, so stop paths call it only after joining the thread.
     */
    private void releasePlayContext() {

        if (mPlayTrack != null) {
            mPlayTrack.release();
            mPlayTrack = null;
        }
    }

    /**
     * Fields are nulled after release, so repeated calls do nothing.
     */
    private void releaseBGMPlayerContext() {

        if (mMediaExtractor != null) {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
        if (mMediaDecoder != null) {
            mMediaDecoder.stop();
            mMediaDecoder.release();
            mMediaDecoder = null;
        }
    }

    /**
     * The voice side owns no Java objects besides the shared track, only the native reader.
     */
    private void releaseVoicePlayerContext() {

        _stopReadPCM();
    }

    /**
     * Call once when done: the receiver is unregistered here and registered only in the
     * constructors. Both flags are cleared so the worker leaves its loop before the track and
     * decoder it uses are released.
     */
    public void release() {

        if (mPlayThread != null) {
            mIsPlayingBGM = false;
            mIsPlayingVoice = false;
            try {
                mPlayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayThread = null;
        }
        mInternalStarted = false;
        releasePlayContext();
        releaseBGMPlayerContext();
        releaseVoicePlayerContext();
        mContext.unregisterReceiver(mHeadsetPluginReciver);
    }

    /**
     * 停止播放背景音乐
     */
    public void stopPlayBGM() {

        // Ends the shared session, then, with a headset plugged, restarts voice alone on a new 48
        // kHz mono track and thread; startPlayVoice takes the same lock, which is reentrant for
        // this thread.
        synchronized (mSync) {
            if (mIsPlayingBGM) {
                boolean isPlayingVoice = mIsPlayingVoice;
                mIsPlayingBGM = false;
                if (mIsPlayingVoice) {
                    mIsPlayingVoice = false;
                }
                try {
                    mPlayThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mPlayThread = null;
                mInternalStarted = false;
                if (isPlayingVoice) {
                    // The native reader runs only if voice was mixed in, so it is stopped only in
                    // that case.
                    _stopReadPCM();
                }
                releaseBGMPlayerContext();
                releasePlayContext();
                if (mIsHeadsetPlugin) {
                    startPlayVoice();
                }
            }
        }
    }

    /**
     * 暂停播放背景音乐
     */
    public void pauseBGM() {

        // The worker sees this flag, stops feeding the decoder and writes no music until resumed.
        this.mBGMPaused = true;
    }

    /**
     * 恢复播放背景音乐
     */
    public void resumeBGM() {

        // Opens the next position slot so later progress does not overwrite the paused segment;
        // the array doubles when full, for example from 1000 to 2000 entries.
        if (mBGMPaused) {
            this.mBGMPaused = false;
            mCurPlayIndex++;
            if (mCurPlayIndex >= mPosOffset.length) {
                mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
            }
        }
    }

    /**
     * 进行seek操作
     * @param time 目标时间，单位us
     */
    private void seekPlayBGMTo(long time) {

        // Discards pending decoder output, then moves the extractor to the sync sample before time
        // and steps forward until a sample at or after time.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex = 0;
        int readAllPCM = 0;
        while (true) {
            outputBufferIndex = mMediaDecoder.dequeueOutputBuffer(info, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(logTag, "read all left pcm buffer");
                break;
            } else if (outputBufferIndex >= 0) {
                mMediaDecoder.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                Log.w(logTag, "Warning, other state.");
            }
            readAllPCM++;
            // At most 11 dequeue attempts, so a decoder that keeps returning buffers cannot hold
            // up the seek.
            if (readAllPCM > 10) {
                Log.w(logTag, "after read 10 times, can not read all pcms.");
                break;
            }
        }
        // Sync-point seeks can land early, so the loop below advances sample by sample to the
        // target.
        mMediaExtractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long sampleTime = mMediaExtractor.getSampleTime();
        while (sampleTime < time) {
            if (mMediaExtractor.advance()) {
                sampleTime = mMediaExtractor.getSampleTime();
            } else {
                break;
            }
        }
        Log.w(logTag, "seek bgm success,cur pts:" + sampleTime + "offset diff:" + (sampleTime - time));
    }

    /**
     * 恢复背景音乐的播放
     */
    public void resumeBGM(int index) {

        // With index above mCurPlayIndex it opens a new slot like resumeBGM(); otherwise it
        // rewinds to the end of segment index-1, or to the start offset when index is 0 or less.
        // For example, current 3 and index 2 seek to mPosOffset[1] and make 2 current.
        if (mIsPlayingBGM && mBGMPaused) {
            if (index > mCurPlayIndex) {
                if (index > mCurPlayIndex + 1) {
                    Log.w(logTag, "index is error, index:" + index + "curIndex:" + mCurPlayIndex);
                }
                mCurPlayIndex++;
                if (mCurPlayIndex >= mPosOffset.length) {
                    mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
                }
            } else {
                if (index > 0) {
                    mCurPlayIndex = index;
                    long offsetUs = mPosOffset[index - 1];
                    seekPlayBGMTo(offsetUs);
                } else {
                    seekPlayBGMTo(mBGMPlayOffset);
                }
            }
            mBGMPaused = false;
        }
    }

    /**
     * 开始通过耳机播放麦克风录制的声音
     * @return 0   成功
     *         -1  失败
     */
    private int startPlayVoice() {

        // Without a worker it builds a 48 kHz mono track and thread and starts the native reader.
        // With a worker running BGM it only starts the reader at the track's format and joins the
        // mix. With a worker running voice alone it does nothing.
        synchronized (mSync) {
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return -1;
            }
            if (!audioManager.isWiredHeadsetOn() && audioManager.isBluetoothA2dpOn()) {
                Log.e(logTag, "headset is not plug in and also not have bluetooth headset.");
                return -1;
            }
            if (!mInternalStarted) {
                // Raised before the worker starts so its loop condition holds on the first check.
                mIsPlayingVoice = true;
                if (createPlayContextInternal(48000, 1) < 0) {
                    Log.e(logTag, "create play contex internal failed.");
                    mIsPlayingVoice = false;
                    return -1;
                }
                if (_startReadPCM(48000, 1) < 0) {
                    Log.e(logTag, "native start read pcm failed.");
                    // Clearing the flag lets the already-started worker leave its loop on its next
                    // check.
                    mIsPlayingVoice = false;
                    return -1;
                }
            } else {
                if (mIsPlayingBGM) {
                    _startReadPCM(mPlayTrack.getSampleRate(), mPlayTrack.getChannelCount());
                    mIsPlayingVoice = true;
                }
            }
        }
        return 0;
    }

    /**
     * 停止通过耳机播放麦克风录制的声音
     * @return 0   成功
     */
    private int stopPlayVoice() {

        // Without BGM, the worker exits once the flag clears, so it is joined and the track paused
        // and released. With BGM the worker keeps playing music; the sleep gives its microphone
        // read loop time to see the cleared flag before the native reader stops.
        synchronized (mSync) {
            if (mIsPlayingVoice) {
                mIsPlayingVoice = false;
                if (!mIsPlayingBGM) {
                    try {
                        mPlayThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        mPlayTrack.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mPlayTrack.release();
                    mPlayTrack = null;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                _stopReadPCM();
            }
        }
        return 0;
    }

    /**
     * 音频SDK采集到PCM采样后呼叫该函数
     * @param samples 音频采样数据
     * @param len     数据的字节数
     */
    public void onAudioSamplesComes(byte[] samples, int len) {

        // Runs on the caller's thread. The local copy keeps the check and write on one object even
        // if a stop path nulls the field in between.
        if (mIsPlayingVoice) {
            AudioTrack playTrack = mPlayTrack;
            if (playTrack != null) {
                playTrack.write(samples, 0, len);
            }
        }
    }

    public void setBGMMixOffset(int offset_ms) {

        // Passed straight to the native mixer in milliseconds.
        _nativeSetBGMMixOffset(offset_ms);
    }

    public boolean isPlayingVoice() {
        return mIsPlayingVoice;
    }

    public boolean isPlayingBGM() {
        return mIsPlayingBGM;
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inputBufferIndex = -1;
        int outputBufferIndex = -1;
        // Both 8192-byte buffers are replaced by larger ones when a frame or chunk exceeds them;
        // firstFrameSize and secondFrameSize track their current sizes.
        byte[] bAudioSamples = new byte[8192];
        byte[] bBGMSamples = new byte[8192];
        byte[] bReSampleBuffer = null;

        long curFramePts = 0;
        long startFramePts = -1;
        // With these starting values, the first progress report fires as soon as the play position
        // passes 0.
        long lastProgressPts = -1000000;
        long curPlayPts = -1000000;
        long lastFramePts = -1;

        int readBytes = 0;
        int firstFrameSize = 8192;
        int secondFrameSize = 8192;
        // Starts non-zero, so the first pass only feeds the decoder; the chunking below drops it
        // to 0 and output is dequeued from the next pass on.
        int sampleSize = maxBGMFrameSize;
        int resampleSize = 0;

        boolean haveBGMData = false;
        boolean haveVoiceData = false;

        int len = 0;
        byte[] bSrcBuffer = null;

        mCurPlayIndex = 0;

        if (mIsPlayingBGM) {
            // 跳转到指定的位置
            if (mBGMPlayOffset > 0) {
                // Moves to the sync sample before the start offset, then the loop advances to the
                // first sample at or after it.
                mMediaExtractor.seekTo(mBGMPlayOffset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            long sampleTime = mMediaExtractor.getSampleTime();
            while (sampleTime < mBGMPlayOffset) {
                if (mMediaExtractor.advance()) {
                    sampleTime = mMediaExtractor.getSampleTime();
                } else {
                    break;
                }
            }
            // Starts the microphone reader at the music's rate and channel count so both buffers
            // share one format for mixing.
            _startReadPCM(mAudioSampleRate, mAudioChannels);
        }
        while (mIsPlayingVoice || mIsPlayingBGM) {
            // 0 means the previous frame has been fully written, so no music is pending until a
            // new frame is decoded.
            if (sampleSize == 0) {
                haveBGMData = false;
            }
            if (mIsPlayingBGM && !mBGMPaused) {
                inputBufferIndex = mMediaDecoder.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mDecoderInputBuffers[inputBufferIndex];
                    readBytes = mMediaExtractor.readSampleData(inputBuffer, 0);
                    if (readBytes > 0) {
                        // Timestamps are rebased so the first sample after the start offset is
                        // near 0.
                        mMediaDecoder.queueInputBuffer(inputBufferIndex, 0, readBytes, mMediaExtractor.getSampleTime() - mBGMPlayOffset, 0);
                    }
                    // At end of stream only the BGM flag clears; the loop keeps running while
                    // voice is on.
                    if (!mMediaExtractor.advance()) {
                        Log.e(logTag, "read all bgm frame, stop bgm play");
                        mIsPlayingBGM = false;
                        if (mListener != null) {
                            mListener.BGMPlayFinished(mContext);
                        }
                    }
                }
                // New output is taken only after the leftover bytes of the last frame have been
                // written.
                if (sampleSize <= 0) {
                    outputBufferIndex = mMediaDecoder.dequeueOutputBuffer(info, 0);
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Log.i(logTag, "media codec out format changed.");
                        // The output buffer array is replaced after a format change, so later
                        // indexes use the refreshed array.
                        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                    } else if (outputBufferIndex >= 0) {
                        ByteBuffer outputBuffer = mDecoderOutputBuffers[outputBufferIndex];
                        if (info.size > 0) {
                            try {
                                if (info.size > firstFrameSize) {
                                    bAudioSamples = new byte[info.size];
                                    firstFrameSize = info.size;
                                }
                                outputBuffer.get(bAudioSamples,  0, info.size);
                                haveBGMData = true;
                            } catch (BufferUnderflowException e) {
                                Log.e(logTag, "buffer underflow occurs, buffer size:" + info.size);
                            }
                            outputBuffer.position(0);
                            mMediaDecoder.releaseOutputBuffer(outputBufferIndex, false);
                            sampleSize = info.size;
                            if (mBGMPlaySpeed != 1.0f && sampleSize > 0) {
                                // Grows the resample buffer to sampleSize / speed + 1; for
                                // example, 4096 bytes at speed 2.0 need 2049, and at 0.5 need
                                // 8193.
                                if (resampleSize < (float)sampleSize / mBGMPlaySpeed + 1.0f) {
                                    resampleSize = (int)((float)sampleSize / mBGMPlaySpeed) + 1;
                                    bReSampleBuffer = new byte[resampleSize];
                                }
                                // The native call returns the resampled byte count, which replaces
                                // the frame size for chunking.
                                sampleSize = _resampleBGMFromSpeed(bAudioSamples, bReSampleBuffer, sampleSize, mBGMPlaySpeed, mAudioChannels);
                                bSrcBuffer = bReSampleBuffer;
                            } else {
                                bSrcBuffer = bAudioSamples;
                            }
                        }
                        // The first decoded timestamp anchors the progress clock for the whole
                        // session.
                        if (startFramePts < 0) {
                            startFramePts = info.presentationTimeUs;
                        }
                    }
                }
            } else if (mIsPlayingBGM && mBGMPaused) {
                // While paused, nothing is written from the music buffer, and the data flag clears
                // on the next pass.
                sampleSize = 0;
            }
            // Splits the pending bytes; for example, 8192 gives len 4608 and leaves 3584, and the
            // next pass gives len 3584 and leaves 0.
            if (sampleSize > maxBGMFrameSize) {
                len = maxBGMFrameSize;
                sampleSize -= maxBGMFrameSize;
            } else {
                len = sampleSize;
                sampleSize = 0;
            }
            if (mIsPlayingVoice) {
                if (mIsPlayingBGM) {
                    haveVoiceData = false;
                    if (haveBGMData) {
                        // Waits for exactly len microphone bytes to match the music chunk, trying
                        // every 1 ms, and gives up on pause or when voice stops.
                        do {
                            if (len > secondFrameSize) {
                                bBGMSamples = new byte[len];
                                secondFrameSize = len;
                            }
                            readBytes = _readPCM(bBGMSamples, len, false);
                            if (readBytes == len) {
                                haveVoiceData = true;
                                break;
                            } else {
                                if (mBGMPaused) {
                                    haveBGMData = false;
                                    break;
                                }
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!mIsPlayingVoice) {
                                break;
                            }
                        } while (true);
                    }
                } else {
                    // Voice alone: a blocking read of up to 8192 bytes into bBGMSamples, which
                    // here holds only microphone data.
                    readBytes = _readPCM(bBGMSamples, 8192, true);
                    if (readBytes > 0) {
                        haveVoiceData = true;
                    } else {
                        haveVoiceData = false;
                    }
                }
            } else {
                haveVoiceData = false;
            }
            if (haveBGMData && haveVoiceData) {
                // Later chunks of one frame share its timestamp, so time advances by bytes / (rate
                // * channels * 2); for example, 4608 bytes at 44100 Hz stereo add 4608 * 1,000,000
                // / 176,400 = 26,122 us.
                curFramePts = info.presentationTimeUs - startFramePts;
                if (curFramePts == lastFramePts) {
                    curPlayPts += len * 1000000L / (mAudioSampleRate * mAudioChannels * 2);
                } else {
                    curPlayPts = curFramePts;
                    lastFramePts = curFramePts;
                }
                // Absolute position kept for the current slot, read by resumeBGM(int) when
                // rewinding.
                mPosOffset[mCurPlayIndex] = curPlayPts + mBGMPlayOffset;
                // At most one report per second of played music, in ms from the frame timestamp;
                // for example, timestamp 3,000,000 with start 0 and offset 30,000,000 reports
                // 33,000.
                if (curPlayPts - lastProgressPts > 1000000) {
                    if (mListener != null) {
                        mListener.BGMPlayProgress(mContext, (info.presentationTimeUs - startFramePts + mBGMPlayOffset) / 1000);
                    }
                    lastProgressPts = curPlayPts;
                }
                // With a headset the two buffers are mixed natively; the track then plays
                // bBGMSamples with ear return on, and the music buffer alone otherwise.
                if (mIsHeadsetPlugin) {
                    _mixPCM(bSrcBuffer, bBGMSamples, len, mBGMVolume, mVoiceVolume);
                }
                if (mIsHeadsetPlugin && mErasBack) {
                    mPlayTrack.write(bBGMSamples, 0, len);
                } else {
                    mPlayTrack.write(bSrcBuffer, 0, len);
                }
                if (sampleSize > 0) {
                    // Moves the unwritten tail to the front of a new array; for example, after
                    // 4608 of 8192 bytes, the remaining 3584 start at index 0.
                    bSrcBuffer = Arrays.copyOfRange(bSrcBuffer, len, len + sampleSize);
                }
            } else if (haveVoiceData) {
                // Microphone audio is heard only with a headset and ear return. In BGM mode
                // exactly len bytes were read; otherwise readBytes holds the amount.
                if (mIsHeadsetPlugin && mErasBack) {
                    if (mIsPlayingBGM) {
                        mPlayTrack.write(bBGMSamples, 0, len);
                    } else {
                        mPlayTrack.write(bBGMSamples, 0, readBytes);
                    }
                }
            } else if (haveBGMData) {
                mPlayTrack.write(bSrcBuffer, 0, len);
                if (sampleSize > 0) {
                    bSrcBuffer = Arrays.copyOfRange(bSrcBuffer, len, len + sampleSize);
                }
            } else {
                // Nothing to write this pass, so the loop waits 1 ms instead of spinning.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e(logTag, "pcm player thread exit.");
        // Cleared on exit so the next start path builds a new track and thread.
        mInternalStarted = false;
    }

    private native int _startReadPCM(int sampleRate, int channelCount);

    private native void _stopReadPCM();

    /**
     * The Java side compares the result with len, or with 0, as the number of bytes copied into
     * data; block selects the waiting read used in voice-only mode.
     */
    private native int _readPCM(byte[] data, int len, boolean block);

    private native void _nativeSetBGMMixOffset(int offset);

    private native void _mixPCM(byte[] voice, byte[] bgm, int len, float wVoice, float wbgm);

    /**
     * The returned length becomes the new pending byte count for the resampled buffer.
     */
    private native int _resampleBGMFromSpeed(byte[] bgm, byte[] resampleBuffer, int len, float speed,
                                             int channel);
}
