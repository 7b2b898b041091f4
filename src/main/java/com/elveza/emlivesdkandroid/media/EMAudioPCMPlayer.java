/*
 * Plays raw 16-bit PCM through a streaming AudioTrack. start() builds the track for one or two
 * channels and begins playback, writePCM() pushes bytes into it, and stop() tears it down. The
 * single track field is the only state: start() refuses while a track exists, and writes made
 * while there is no track are dropped.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class EMAudioPCMPlayer {

    private AudioTrack mAudioPlay = null;
    private static String TAG = "EMAudioPCMPlayer";

    public EMAudioPCMPlayer() {
    }

    /**
     * 开始播放
     *
     * @param nChannelCount 声道　
     * @param nSampleRate   采样率
     * @param nBitCount     采样精度
     */
    public boolean start(int nChannelCount, int nSampleRate, int nBitCount) {
        // Only one track at a time; while a track exists this returns false and leaves it
        // untouched, so stop() must come first.
        if (mAudioPlay != null) {
            return false;
        }
        int nChannel;
        if (nChannelCount == 1) {
            nChannel = AudioFormat.CHANNEL_OUT_MONO;
        } else if (nChannelCount == 2) {
            nChannel = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            Log.e(TAG, "not support this channel count");
            return false;
        }

        // The buffer is the platform minimum for this rate and layout but never below 10240 bytes;
        // a minimum of 3840 gives 10240, and a negative error code from getMinBufferSize also
        // yields 10240.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(nSampleRate,
                nChannel,
                AudioFormat.ENCODING_PCM_16BIT),
                10240);

        mAudioPlay = new AudioTrack(AudioManager.STREAM_MUSIC,
                nSampleRate,
                nChannel,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);

        if (mAudioPlay == null) {
            return false;
        }

        // Playback rate is set to the same value as the sample rate, so audio plays at normal
        // speed.
        mAudioPlay.setPlaybackRate(nSampleRate);
        try {
            mAudioPlay.play();
            return true;
        } catch (IllegalStateException e) {
            Log.w(TAG, "start pcm track player failed.\n");
            e.printStackTrace();
            // After a failed play() the track is released and the field cleared, so a later
            // start() can build a new one.
            mAudioPlay.release();
            mAudioPlay = null;
            return false;
        }

    }


    /**
     * 播放声音
     *
     * @param audioData
     * @param offsetSize
     * @param size
     */
    public void writePCM(byte[] audioData, int offsetSize, int size) {
        // Before a successful start() or after stop(), the data is silently discarded.
        if (mAudioPlay != null) {
            mAudioPlay.write(audioData, offsetSize, size);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {

        if (mAudioPlay != null) {
            try {
                // Playback is stopped before the native track is released and the field cleared.
                mAudioPlay.stop();
                mAudioPlay.release();
                mAudioPlay = null;
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop pcm track player failed.\n");
                e.printStackTrace();
            }
        }
    }
}
