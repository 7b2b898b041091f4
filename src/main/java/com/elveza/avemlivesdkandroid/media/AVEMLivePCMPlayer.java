/*
 * Plays background music decoded from a file and mixes it with voice PCM read from native code,
 * writing the result to a streaming AudioTrack from its own urgent-audio thread. startPlayBGM sets
 * up the extractor and decoder, then createPlayContextInternal builds the track and starts run().
 * run() loops while the volatile mIsPlayingBGM or mIsPlayingVoice flag is set, so each stop path
 * clears those flags and joins the thread before it releases the track, decoder and native reader.
 * mSync serializes starting and stopping, and mDecoderSync keeps a seek from resumeBGM(int) away
 * from the decoder while run() is feeding or draining it. A headset broadcast receiver switches
 * audio routing and starts or stops voice-only playback, and pause and resume record play
 * positions per resume index so that a later resume can jump back to one of them.
 */
package com.elveza.avemlivesdkandroid.media;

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
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 1. 此线程是一个不断播放基础音乐的播放线程
 * 2. 此线程负责处理耳返模式和混音
 */
@TargetApi(16)
public class AVEMLivePCMPlayer implements Runnable {
    /**
     * Upper bound, in bytes, on the PCM written to the track in one pass of run(); a larger
     * decoded frame is written over several passes.
     */
    private final static int maxBGMFrameSize = 4608;

    /**
     * Handles ACTION_HEADSET_PLUG. State 0 routes audio to the speaker and stops voice-only
     * playback. State 1 routes audio to the wired headset and starts voice-only playback if ear
     * return is on and nothing is playing yet.
     */
    private BroadcastReceiver mHeadsetPluginReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing extra yields -1, which falls to the default case and only logs.
                int state = intent.getIntExtra("state", -1);
                AudioManager audioManager = (AudioManager)mContext.getSystemService(mContext.AUDIO_SERVICE);
                if (audioManager == null) {
                    return;
                }
                switch (state) {
                    case 0:
                        Log.d(logTag, "Headset is unplugged");
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                        // Voice keeps running while BGM plays, because run() still reads it for
                        // the mix path.
                        if (mIsPlayingVoice && !mIsPlayingBGM) {
                            stopPlayVoice();
                        }
                        mIsHeadsetPlugin = false;
                        break;
                    case 1:
                        Log.d(logTag, "Headset is plugged");
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                        // Needs ear return on and both flags clear; startPlayVoice then builds its
                        // own 48000 Hz mono track and thread.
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
     * Callbacks run on the play thread. The value passed to BGMPlayProgress is milliseconds,
     * obtained by dividing microsecond timestamps by 1000.
     */
    public interface PublishPCMPlayerListener {
        void BGMPlayProgress(final Context requstContext, final long playSeconds);
        void BGMPlayFinished(final Context requestContext);
        void BGMPlayErrorOccured(final Context requestContext, final Exception e);
    }
    private PublishPCMPlayerListener mListener;
    private AudioTrack                mPlayTrack;
    private Context                 mContext;
    private volatile boolean          mIsPushStarted = false;
    /**
     * mIsPlayingVoice and mIsPlayingBGM are the loop conditions of run(); once both are false the
     * thread leaves its loop, which is why every stop path clears them before join().
     */
    private volatile boolean         mIsPlayingVoice;
    /**
     * Set true only after the track is playing and the thread has started; cleared when run()
     * exits and by the stop and release paths.
     */
    private volatile boolean         mInternalStarted;
    private volatile boolean         mIsPlayingBGM;
    private volatile boolean          mBGMPaused;
    /**
     * Track duration in microseconds, taken from the extractor's track format.
     */
    private long                    mBGMDuration = 0;
    /**
     * Start offset in microseconds. run() and the seek paths use it as the first position, and it
     * is subtracted from sample times so that decoder timestamps begin near zero.
     */
    private long                    mBGMPlayOffset = 0;
    private boolean                   mIsHeadsetPlugin;
    /**
     * Ear-return switch: when it is on and a headset is in, run() plays the mixed voice rather
     * than plain BGM.
     */
    private boolean                   mErasBack;
    private Thread                    mPlayThread;
    private float                     mVoiceVolume = 1;
    private float                     mBGMVolume = 1;
    /**
     * Always kept within [0.25, 4.0] by setBGMPlaySpeed; a value other than 1 sends each decoded
     * frame through the native resampler.
     */
    private float                     mBGMPlaySpeed = 1;
    private Object                    mSync;
    /**
     * Format of the selected BGM track; run() uses it for native reading, resampling and
     * chunk-duration arithmetic.
     */
    private int                       mAudioSampleRate = 0;
    private int                       mAudioChannels = 0;
    /**
     * Positions in µs, one slot per resume index. Indexed by mCurPlayIndex; it starts with 1000
     * slots and grows when a resume reaches its end.
     */
    private long[]                    mPosOffset = new long[1000];
    /**
     * Slot in mPosOffset that run() currently writes. run() resets it to 0, and each resume either
     * increments it or sets it back to an earlier slot.
     */
    private int                       mCurPlayIndex = 0;
    /**
     * Buffer arrays from the decoder's getInputBuffers/getOutputBuffers; run() fetches the output
     * array again when the decoder reports a format or buffer change.
     */
    private ByteBuffer[]              mDecoderInputBuffers;
    private ByteBuffer[]              mDecoderOutputBuffers;
    private MediaExtractor            mMediaExtractor;
    private MediaCodec                mMediaDecoder;
    private final Object              mDecoderSync = new Object();
    /**
     * Set by seekPlayBGMTo and consumed by run(), so that the first elapsed time after a seek is
     * accepted even when it is smaller than the last one.
     */
    private volatile boolean          mBGMSeeked = false;

    public final static String logTag = "PublishPCMPlayer";

    /**
     * Registers the headset receiver, so each instance needs exactly one release() call to
     * unregister it.
     */
    public AVEMLivePCMPlayer(final Context context) {
        mContext = context;
        mIsPlayingVoice = false;
        mInternalStarted = false;
        mIsPlayingBGM = false;
        mBGMPaused = false;
        mSync = new Object();
        mContext.registerReceiver(mHeadsetPluginReciver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
    /**
     * Same setup as the single-argument constructor, with the listener also stored.
     */
    public AVEMLivePCMPlayer(final Context context, PublishPCMPlayerListener listener) {
        mContext = context;
        mIsPlayingVoice = false;
        mInternalStarted = false;
        mIsPlayingBGM = false;
        mBGMPaused = false;
        mSync = new Object();
        mListener = listener;
        mContext.registerReceiver(mHeadsetPluginReciver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void setPublishPCMPlayerListener(PublishPCMPlayerListener listener) {
        mListener = listener;
    }

    //
    // 作用: 设置BGM的播放速度
    // param:
    //            speed 变换的音调，将在[0.25, 4.0]内取值
    //
    // 当前我们只针对BGM进行音调变换，人声不做变换
    public void setBGMPlaySpeed(float speed) {
        // Example: 5.0 becomes 4.0, 0.1 becomes 0.25, and 1.5 is kept.
        mBGMPlaySpeed =  Math.min(Math.max(speed, 0.25F), 4.0F);
    }
    /*
    * 作用：设置BGM混音的偏移
    */
    public void setBGMMixOffset(int offsetMs) {
        // Passes the millisecond offset straight to the native mixer.
        _avnativeSetBGMMixOffset(offsetMs);
    }

    public void pushRtmpStarted() {
        mIsPushStarted = true;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        // Only a wired headset counts here, and it also marks the headset as present because no
        // plug broadcast may have arrived yet.
        if (mErasBack && audioManager.isWiredHeadsetOn()) {
            mIsHeadsetPlugin = true;
            startPlayVoice();
        }
    }

    /**
     * BGM is stopped first. stopPlayBGM may restart voice-only playback when a headset is in, and
     * the voice check that follows then stops that too.
     */
    public void pushRtmpStopped() {
        mIsPushStarted = false;
        if (mIsPlayingBGM) {
            stopPlayBGM();
        }

        if (mIsPlayingVoice) {
            stopPlayVoice();
        }
    }

    /**
     * Offset is in whole seconds; returns 0 on success and -1 on any failure, after releasing the
     * extractor and decoder. An earlier session is torn down first, then the first audio track is
     * picked, decoding starts, and the track and play thread are created.
     */
    @TargetApi(16)
    public int startPlayBGM(final String bgm, int offset) {

        synchronized (mSync) {

            if (mInternalStarted) {

                // Snapshots are taken before clearing the flags, because the flags decide what
                // must be released after the join.
                boolean  isBGMPlaying = mIsPlayingBGM;
                boolean  isVoicePlaying = mIsPlayingVoice;
                mIsPlayingBGM = false;
                mIsPlayingVoice = false;

                try {
                    // The join returns once run() sees both flags cleared and leaves its loop.
                    mPlayThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isBGMPlaying || mMediaExtractor != null || mMediaDecoder != null) {
                    releaseBGMPlayerContext();
                }

                if (isVoicePlaying) {
                    releaseVoicePlayerContext();
                }

                // The voice flag stays cleared, since the thread and native reading have been
                // stopped.
                mIsPlayingVoice = false;
            }
            // The new extractor replaces the field at once, so every failure path below can call
            // releaseBGMPlayerContext to free it.
            MediaExtractor me = new MediaExtractor();
            mMediaExtractor = me;
            try {
                mMediaExtractor.setDataSource(bgm);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(logTag, "unknown bgm format.");
                releaseBGMPlayerContext();
                return -1;
            }

            int trackCount = mMediaExtractor.getTrackCount();
            String mime="";
            int audioTrackIndex = -1;
            // Takes the first track whose MIME top-level type is "audio", compared
            // case-insensitively; for example "audio/mp4a-latm" matches and "video/avc" is
            // skipped.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);

                Log.e(logTag, mime);
                if (mime.split("/")[0].compareToIgnoreCase("audio") == 0) {
                    audioTrackIndex = i;
                    mMediaExtractor.selectTrack(audioTrackIndex);
                    break;
                }
            }

            if (audioTrackIndex < 0) {
                Log.e(logTag, "could not find audio track.");
                releaseBGMPlayerContext();
                return  -1;
            } else {
                MediaFormat trackFormat = mMediaExtractor.getTrackFormat(audioTrackIndex);
                mAudioSampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mAudioChannels = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mBGMDuration = trackFormat.getLong(MediaFormat.KEY_DURATION);
                Log.i(logTag, "bgm samplerate:" + mAudioSampleRate + " channel:"+ mAudioChannels+ "Duration:" + mBGMDuration / 1000);
                // Seconds to microseconds; for example, an offset of 30 becomes 30,000,000.
                mBGMPlayOffset = (long) offset * 1000 * 1000;
                // An offset at or past the end is rejected; with a 180,000,000 µs track, an offset
                // of 180 s fails.
                if (mBGMDuration <= mBGMPlayOffset) {
                    Log.i(logTag, "bgm play offset is bigger than duration");
                    releaseBGMPlayerContext();
                    return  -1;
                }
                try {
                    MediaCodec mc = MediaCodec.createDecoderByType(mime);
                    mMediaDecoder = mc;
                } catch (IOException  e) {
                    e.printStackTrace();
                    Log.e(logTag, "create audio decoder failed.");
                    releaseBGMPlayerContext();
                    return  -1;
                }
                // Configured with no surface, so decoded PCM comes back in the decoder's output
                // ByteBuffers.
                mMediaDecoder.configure(trackFormat, null, null, 0);
                mMediaDecoder.start();

                mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
                mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

                // Must be true before createPlayContextInternal starts the thread, because run()
                // checks it on entry to seek to the offset and start native reading.
                mIsPlayingBGM = true;

                if (createPlayContextInternal(mAudioSampleRate, mAudioChannels) < 0) {
                    Log.e(logTag, "create play contex internal failed.");
                    releaseBGMPlayerContext();
                    mIsPlayingBGM = false;
                    mBGMPaused = false;
                    return -1;
                }
                // Voice is marked as playing so that run() reads voice PCM for the mix alongside
                // the BGM.
                mIsPlayingVoice = true;
            }
        }

        return 0;
    }

    @TargetApi(16)
    public int startPlayBGM(final String bgm) {

        return startPlayBGM(bgm, 0);
    }

    /**
     * Turning it on starts voice only when a headset is known to be in and voice is idle. Turning
     * it off stops voice only without BGM, since during BGM the voice read feeds the mix.
     */
    public void setEarsBack(boolean enabled) {
        mErasBack =  enabled;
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

    /*
     * 作用: BGM播放时长,单位毫秒
     * 当前只有在播放BGM时，才会返回时长
     * 在其他情况下，返回-1
     */
    public long getBGMDuration() {
        // Microseconds to milliseconds; for example, 215,000,000 becomes 215,000.
        if (mIsPlayingBGM) {
            return mBGMDuration / 1000;
        }
        return  -1;
    }

    /*
     * 作用:设置BGM的音量
     * param:
     *       取值范围在[0, 2],0表示静音, 1表示原始音量
     */

    public void setBGMVolume(float volume) {
        // The negated range test also rejects NaN, because every comparison with NaN is false.
        if (!(volume >= 0 && volume <= 2.0)) return;

        mBGMVolume =  volume;
    }

    /*
     * 作用：设置人声的音量
     * param:
     *     取值范围在[0, 2]
     */
    public void setVoiceVolume(float volume) {
        // Same [0, 2] check as setBGMVolume; a rejected value leaves the previous volume in place.
        if (!(volume >= 0 && volume <= 2.0)) return;

        mVoiceVolume =  volume;
    }

    /**
     * Builds a 16-bit streaming track for 1 or 2 channels and starts it, then starts the play
     * thread. It returns -1 without starting a thread if the audio service, the channel count or
     * play() fails.
     */
    private int createPlayContextInternal(int samplerate, int channels) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        if (audioManager == null) {
            return  -1;
        }
        if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
            Log.e(logTag, "headset is not plug in and also not have bluetooth headset.");
            audioManager.setWiredHeadsetOn(false);
        } else {
            audioManager.setWiredHeadsetOn(true);
        }

        int channelConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            Log.e(logTag, "not support this channel count");
            return -1;
        }

        // The buffer is at least 10240 bytes, even when the platform minimum is smaller.
        int bufSize = Math.max(AudioTrack.getMinBufferSize(
                samplerate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT
        ),
                10240
        );
        // Any previous track is released before the new one replaces the field.
        releasePlayContext();
        mPlayTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);

        if (mPlayTrack == null) {
            return -1;
        }
        // The playback rate equals the sample rate, so the track plays at normal speed; speed
        // changes are done by resampling in run().
        mPlayTrack.setPlaybackRate(samplerate);
        try {
            mPlayTrack.play();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
        // The thread starts only after play() succeeds, so run() never writes to a track that is
        // not playing.
        mPlayThread = new Thread(this);
        mPlayThread.start();
        mInternalStarted = true;
        return 0;
    }

    /**
     * Releases the track if there is one; calling it again does nothing.
     */
    private void releasePlayContext() {
        if (mPlayTrack != null) {
            mPlayTrack.release();
            mPlayTrack = null;
        }
    }

    /**
     * Releases the extractor and decoder if present and nulls both; a second call does nothing.
     */
    private  void releaseBGMPlayerContext() {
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

    private void releaseVoicePlayerContext() {
        _avstopReadPCM();
    }

    /**
     * Stops the thread by clearing both loop flags and joining it, then frees the track, decoder
     * and native reader. It must be called at most once, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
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

    /*
     * 作用: 停止播放BGM
     * 停止播放BGM后会以耳机的状态决定是播放VOICE还是不播放
     */
    public void stopPlayBGM() {
        // Under mSync: clears both flags, joins the thread, and releases the track and decoder.
        // The native reader is stopped only if voice was being read.
        synchronized (mSync) {
            if (mIsPlayingBGM) {
                boolean needStopReadVoice = mIsPlayingVoice;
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
                releasePlayContext();
                releaseBGMPlayerContext();
                if (needStopReadVoice) {
                    _avstopReadPCM();
                }

                // 然后看是否要播放耳返
                if (mIsHeadsetPlugin) {
                    startPlayVoice();
                }
            }
        }
    }

    /*
     * 作用: 暂停播放截止目前的BGM
     * 解码线程暂停解码，但是解码器不会停止
     */
    public void pauseBGM() {
        // run() then stops feeding and draining the decoder and drops what is left of the current
        // frame. The decoder and extractor keep their position.
        mBGMPaused = true;
    }
    /**
     * Opens the next position slot without seeking. The array doubles when the index reaches its
     * length, so index 1000 grows it from 1000 to 2000 slots.
     */
    public void resumeBGM() {
        if (mBGMPaused) {
            mBGMPaused = false;
            mCurPlayIndex += 1;
            if (mCurPlayIndex >= mPosOffset.length) {
                mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
            }
        }
    }

    /**
     * Runs on the caller's thread. It is only reached from resumeBGM(int) while paused, and it
     * holds mDecoderSync so the play thread's current pass over the decoder has finished. Decoded
     * output still queued from before the seek is dropped, so it is not played after the jump.
     */
    private void seekPlayBGMTo(long offset) {
        synchronized (mDecoderSync) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int readCount = 0;
        while (true) {
            // Output buffers are dequeued with a zero timeout until none is ready, for at most 11
            // dequeues, since readCount is tested after it is incremented.
            int curIdx = mMediaDecoder.dequeueOutputBuffer(info, 0);
            if (curIdx ==  MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(logTag, "read all left pcm buffer");
                break;
            } else if (curIdx >= 0) {
                mMediaDecoder.releaseOutputBuffer(curIdx, false);
            } else {
                Log.w(logTag, "Warning, other state.");
            }
            readCount += 1;
            if (readCount > 10) {
                Log.w(logTag, "after read 10 times, can not read all pcms.");
                break;
            }
        }
        // Seeks to the sync sample at or before the target, then advances sample by sample to the
        // first one at or after it. For example, for 12,000,000 µs with a sync sample at
        // 11,800,000, the extractor steps forward until getSampleTime() is at least 12,000,000.
        mMediaExtractor.seekTo(offset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long ts = mMediaExtractor.getSampleTime();
        long maxPlayTs = offset;
        while (ts < maxPlayTs) {
            if (mMediaExtractor.advance()) {
                ts = mMediaExtractor.getSampleTime();
            } else {
                break;
            }
        }
        Log.w(logTag, "seek bgm success,cur pts:" + ts +"offset diff:"+(ts - offset));
        mBGMSeeked = true;
        }
    }
    /*
     * 作用：从指定的播放点恢复播放
     * index的取值范围
     *       如果index <= 0，从起始偏移处播放
     *       如果index > 0 && index <= 当前播放索引, 从 mPosOffset[index - 1] 处开始播放
     *       如果 index > 当前播放索引, 从暂停处继续播放，当前播放索引加一
     */
    public void resumeBGM(int index) {
        // Acts only while BGM is playing and paused; otherwise the call changes nothing.
        if (!(mIsPlayingBGM && mBGMPaused)) {
            return;
        }

        int tindex = index;
        // 大于当前播放的位置时不做seek，只将索引加一
        if (tindex > mCurPlayIndex) {
            // Example: with mCurPlayIndex at 3, index 4 or 9 both make it 4, and 9 also logs a
            // warning.
            if (tindex > mCurPlayIndex + 1) {
                Log.w(logTag, "index is error, index:" + index + "curIndex:" + mCurPlayIndex);
            }
            mCurPlayIndex += 1;
            if (mCurPlayIndex >= mPosOffset.length) {
                mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
            }
        } else if (tindex > 0) {
            // Example: with mCurPlayIndex at 3, index 2 sets it to 2 and seeks to mPosOffset[1];
            // the slots after it are overwritten as playback goes on.
            mCurPlayIndex = tindex;
            seekPlayBGMTo(mPosOffset[tindex - 1]);
        } else {
            // Index 0 or below goes back to the start offset and leaves the current slot
            // unchanged.
            seekPlayBGMTo(mBGMPlayOffset);
        }

        // Cleared only after the seek, so run() cannot decode from the old position between the
        // drain and the jump.
        mBGMPaused = false;
    }

    /**
     * Has two paths. With no thread running, it creates a 48000 Hz mono track and thread and
     * starts native reading in that format. With BGM running, it starts native reading in the
     * track's format so that voice chunks match the BGM chunks. Returns -1 on failure.
     */
    private int startPlayVoice() {
        synchronized (mSync) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
            if (audioManager == null) {
                return  -1;
            }
            // Refused when the wired headset is off and Bluetooth A2DP is on.
            if (!audioManager.isWiredHeadsetOn() && audioManager.isBluetoothA2dpOn()) {
                Log.e(logTag, "headset is not plug in and also not have bluetooth headset.");
                return  -1;
            }
            if (!mInternalStarted) {

                // Set before the thread starts, because with BGM off this flag alone keeps run()
                // in its loop.
                mIsPlayingVoice = true;
                if (createPlayContextInternal(48000, 1) < 0) {
                    Log.e(logTag, "create play contex internal failed.");
                    mIsPlayingVoice = false;
                    return -1;
                }

                // If native reading fails, clearing the flag makes the thread that was just
                // started leave its loop on its next check.
                if (_avstartReadPCM(48000, 1) < 0) {
                    Log.e(logTag, "native start read pcm failed.");
                    mIsPlayingVoice = false;
                    return -1;
                }
            } else if (mIsPlayingBGM) {
                _avstartReadPCM(mPlayTrack.getSampleRate(), mPlayTrack.getChannelCount());
                mIsPlayingVoice = true;
            }
        }
        return 0;
    }

    /**
     * Voice-only: the join ends the thread because BGM is off, and then the track is paused and
     * released. With BGM: only the flag is cleared, and the 100 ms sleep gives run() time to leave
     * its voice wait, which polls every 1 ms, before native reading stops.
     */
    private int stopPlayVoice() {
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
                    } catch (IllegalStateException  e) {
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
                _avstopReadPCM();
            }
        }
        return 0;
    }

    /**
     * Writes caller-supplied PCM straight to the track, bypassing the mix, whenever voice is on
     * and a track exists.
     */
    public void onAudioSamplesComes(byte[] pcms, int size) {
        if (mIsPlayingVoice && mPlayTrack != null) {
            mPlayTrack.write(pcms, 0, size);
        }
    }


    public  boolean isPlayingVoice() {
        return  mIsPlayingVoice;
    }

    public  boolean isPlayingBGM() {
        return  mIsPlayingBGM;
    }

    /**
     * Each pass feeds one compressed sample to the decoder. When the last frame is fully written,
     * it dequeues a new frame, optionally resampled for speed, and writes at most maxBGMFrameSize
     * bytes of it, mixed with the same number of voice bytes when voice is on.
     */
    @Override
    public  void  run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Scratch buffers that grow when a decoded frame or a chunk is larger than their current
        // size.
        byte[] bgmPcm = new byte[8192];
        byte[] mergedPcm = new byte[8192];
        int bgmPcmSize = 8192;
        int mergePcmSize = 8192;


        int index = -1;
        // Bytes of the current frame still to be written. Starting at maxBGMFrameSize means the
        // first pass only consumes that count, so the first output dequeue happens on the second
        // pass.
        int noSamplePlayed = maxBGMFrameSize;
        byte[] pcms = null;
        byte[] tpcms = null;
        long startPts = -1;
        // Starting the elapsed values at -1,000,000 makes the first real elapsed time compare as
        // an increase.
        long elapsePts = -1000000;
        long lastElapsePTs = -1000000;
        boolean isBGMSamplesComes = false;
        // With bgmPts at -1,000,000, the first progress report fires as soon as elapsed time is
        // above zero; for example, 23,000 gives a gap of 1,023,000.
        long bgmPts = -1000000;
        boolean isVoiceSampleCome = false;
        int readVoiceSize =0;
        // Each thread start writes positions from slot 0 again.
        mCurPlayIndex = 0;

        // Puts the extractor at the start offset before any decoding, using the same
        // seek-then-advance steps as seekPlayBGMTo.
        if (mIsPlayingBGM) {
            if (mBGMPlayOffset > 0) {
                mMediaExtractor.seekTo(mBGMPlayOffset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            long tms = mMediaExtractor.getSampleTime();
            while (tms < mBGMPlayOffset) {
                if (mMediaExtractor.advance()) {
                    tms = mMediaExtractor.getSampleTime();
                } else {
                    break;
                }
            }
            _avstartReadPCM(mAudioSampleRate, mAudioChannels);
        }
        while (mIsPlayingVoice || mIsPlayingBGM) {

            // 上一帧的BGM数据已全部写完
            if (noSamplePlayed ==  0) {
                isBGMSamplesComes = false;
            }

            // Feed the BGM to decoder
            synchronized (mDecoderSync) {
            // Decoder access stays inside mDecoderSync so that a seek cannot drain or move the
            // decoder mid-pass.
            if (mIsPlayingBGM && !mBGMPaused) {
                index = mMediaDecoder.dequeueInputBuffer(0);
                if (index >= 0) {

                    ByteBuffer bgmPCM = mDecoderInputBuffers[index];
                    int sampleSize = mMediaExtractor.readSampleData(bgmPCM, 0);
                    if (sampleSize > 0) {
                        // Shifted by the start offset; with an offset of 30,000,000 µs, a sample
                        // at 30,020,000 is queued at 20,000.
                        long presentationTimeUs = mMediaExtractor.getSampleTime() - mBGMPlayOffset;

                        mMediaDecoder.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0);
                    }
                    // At the end of input the BGM flag is cleared and the finish callback runs
                    // here; the loop continues only if voice is still on.
                    if (!mMediaExtractor.advance()) {
                        Log.e(logTag, "read all bgm frame, stop bgm play");
                        mIsPlayingBGM = false;
                        if (mListener != null) mListener.BGMPlayFinished(mContext);
                    }

                }

                // A new frame is taken only when the previous one is fully written, so at most one
                // decoded frame is pending.
                if (noSamplePlayed <= 0) {
                    int icurip = mMediaDecoder.dequeueOutputBuffer(info, 0);
                    if (icurip == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    }
                    else if (icurip == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || icurip == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.i(logTag, "media codec out format changed.");
                        // The output buffer array has to be fetched again after a format or buffer change.
                        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                    } else if (icurip >= 0) {
                        ByteBuffer bgmPCM = mDecoderOutputBuffers[icurip];

                        if (info.size > 0) {
                            try {
                                if (info.size > bgmPcmSize) {
                                    bgmPcm = new byte[info.size];
                                    bgmPcmSize = info.size;
                                }
                                bgmPCM.get(bgmPcm, 0, info.size);
                                isBGMSamplesComes = true;
                            } catch (BufferUnderflowException e) {
                                Log.e(logTag, "buffer underflow occurs, buffer size:" + info.size);
                            }

                            ((Buffer) bgmPCM).position(0);
                            mMediaDecoder.releaseOutputBuffer(icurip, false);
                            noSamplePlayed = info.size;
                            /* 针对BGM进行音调变换*/
                            if (mBGMPlaySpeed != 1 && noSamplePlayed > 0) {
                                // Output size estimate: 4096 bytes at speed 2.0 needs 2049 bytes,
                                // and at 0.5 it needs 8193. The native call returns the byte count
                                // it actually produced.
                                int acSize = (int)((float)noSamplePlayed / mBGMPlaySpeed) + 1;
                                if (tpcms == null || tpcms.length < acSize) {
                                    tpcms = new byte[acSize];
                                }
                                noSamplePlayed = _avresampleBGMFromSpeed(bgmPcm, tpcms, noSamplePlayed, mBGMPlaySpeed, mAudioChannels);
                                pcms = tpcms;
                            } else {
                                pcms = bgmPcm;
                            }
                        }
                        // Fixed by the first output buffer, and the base for all elapsed-time and
                        // progress values.
                        if (startPts < 0) {
                            startPts = info.presentationTimeUs;
                        }
                    }
                }
            } else {
                // While paused, the unwritten rest of the frame is dropped, so nothing is carried
                // over into the resume.
                if (mIsPlayingBGM && mBGMPaused) {
                    noSamplePlayed = 0;
                }
            }
            }

            // Example: an 8192-byte frame writes 4608 bytes and leaves 3584; the next pass writes
            // those 3584 and only then dequeues a new frame.
            int writeSize = maxBGMFrameSize;
            if (noSamplePlayed > writeSize) {
                noSamplePlayed -= writeSize;
            } else {
                writeSize = noSamplePlayed;
                noSamplePlayed  = 0;
            }

            isVoiceSampleCome = false;
            if (mIsPlayingVoice) {
                if (!mIsPlayingBGM){
                    // Voice only: reads up to 8192 bytes, with drop set to true.
                    readVoiceSize = _avreadPCM(mergedPcm, 8192, true);
                    if (readVoiceSize > 0) {
                        isVoiceSampleCome = true;
                    }
                } else {
                    // With BGM, the loop polls every 1 ms until exactly writeSize voice bytes are
                    // read, so both buffers cover the same span. It leaves early on pause or when
                    // voice stops.
                    if (isBGMSamplesComes) {
                        // 需要等待读到合适的pcm才继续
                        while (true) {
                            if (writeSize > mergePcmSize) {
                                mergedPcm = new byte[writeSize];
                                mergePcmSize = writeSize;
                            }
                            readVoiceSize = _avreadPCM(mergedPcm, writeSize, false);
                            if (readVoiceSize == writeSize) {
                                isVoiceSampleCome = true;
                                break;
                            }

                            if (mBGMPaused) {
                                isBGMSamplesComes = false;
                                break;
                            }
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!mIsPlayingVoice) {
                                break;
                            }
                        }
                    }
                }
            }

            if (isBGMSamplesComes && isVoiceSampleCome) {
                // Elapsed time comes from decoder timestamps. When it has not moved forward, as
                // for a later chunk of the same frame, it is advanced by the chunk's duration,
                // bytes * 1,000,000 / (rate * channels * 2). For example, 4608 bytes at 44100 Hz
                // stereo gives about 26,122 µs.
                elapsePts = info.presentationTimeUs - startPts;
                if (elapsePts > lastElapsePTs || mBGMSeeked) {
                    mBGMSeeked = false;
                    lastElapsePTs = elapsePts;
                } else {
                    // 此时pcm是根据帧数计算的，当前的帧不做丢帧处理
                    lastElapsePTs += (long) (1000000) * (long ) (writeSize) / (long)(mAudioSampleRate * mAudioChannels * 2);
                }
                elapsePts = lastElapsePTs;
                // Stores the absolute position, including the start offset, in the current resume
                // slot so that resumeBGM(int) can jump back to it.
                mPosOffset[mCurPlayIndex] = lastElapsePTs + mBGMPlayOffset;
                // 每隔一秒汇报一次播放点
                if (lastElapsePTs - bgmPts > 1 * 1000 * 1000) {
                    if (mListener != null) {
                        // The reported value uses the raw decoder time rather than lastElapsePTs,
                        // converted to milliseconds.
                        mListener.BGMPlayProgress(mContext, (info.presentationTimeUs - startPts + mBGMPlayOffset) / 1000);
                    }
                    bgmPts = lastElapsePTs;

                }

                // Mixing runs only while a headset is in. The track then gets mergedPcm when ear
                // return is on, and the BGM chunk otherwise.
                if (mIsHeadsetPlugin) {
                    _avmixPCM(pcms, mergedPcm, writeSize, mBGMVolume, mVoiceVolume);
                }


                if (mIsHeadsetPlugin && mErasBack) {
                    mPlayTrack.write(mergedPcm, 0, writeSize);
                } else {
                    mPlayTrack.write(pcms, 0, writeSize);
                }

                if (noSamplePlayed > 0) {
                    // Moves the unwritten rest to the front of pcms; with writeSize 4608 and 3584
                    // bytes left, pcms becomes bytes 4608 to 8191 of the old array.
                    pcms = Arrays.copyOfRange(pcms, writeSize, writeSize + noSamplePlayed);
                }
            }
            else if (isVoiceSampleCome) {

                // Voice without BGM samples is heard only with a headset in and ear return on. It
                // writes writeSize bytes when BGM is running and the count actually read
                // otherwise.
                if (mIsHeadsetPlugin && mErasBack) {
                    if (mIsPlayingBGM) {
                        mPlayTrack.write(mergedPcm, 0, writeSize);
                    } else {
                        mPlayTrack.write(mergedPcm, 0, readVoiceSize);
                    }
                }
            } else if (isBGMSamplesComes) {

                // With no voice samples, the BGM is written from bgmPcm and the pending count is
                // reset, so the next pass dequeues a new frame.
                mPlayTrack.write(bgmPcm, 0, noSamplePlayed);
                noSamplePlayed = 0;
            } else {
                try {
                    // Sleeps 1 ms on an idle pass so the loop does not spin while nothing is
                    // ready.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e(logTag, "pcm player thread exit.");
        // Cleared on exit so that a later startPlayVoice builds a new track and thread.
        mInternalStarted = false;
    }

    /**
     * run() calls it with the BGM chunk, the voice chunk of the same size, and the current
     * volumes.
     */
    private  native  void _avmixPCM(byte[] BGM, byte[] voice, int bytes, float BGMVolume, float voiceVolume);

    /**
     * run() passes drop as true in voice-only mode and false when it waits for an exact-size chunk
     * to mix; the result is the byte count read.
     */
    private native int _avreadPCM(byte[] buf, int count, boolean drop);

    private native void _avstopReadPCM();

    // 音调变换
    private native int _avresampleBGMFromSpeed(byte[] pcms, byte[] bgmDesPcm, int srcPcmSize, float speed, int channels);

    /**
     * Called with the BGM format or with 48000 Hz mono; startPlayVoice treats a negative result as
     * failure.
     */
    private native int _avstartReadPCM(int sampleRate, int channel);
    /**
     * Receives the millisecond offset from setBGMMixOffset.
     */
    private native void _avnativeSetBGMMixOffset(int offset);

}
