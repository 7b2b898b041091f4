/*
 * Receives PCM frames as an audio source listener and writes them to a native recorder through
 * JNI. For every 100 ms of written audio it records one amplitude sample together with the current
 * record time. Each sample goes into paired lists under a lock and is also posted to an optional
 * Handler. Writing only happens while not paused and while the native handle is non-zero. Further
 * native entry points take the same kind of handle.
 */
package com.elveza.emlivesdkandroid.graph;

import android.os.Handler;
import android.os.Message;

import com.elveza.emlivesdkandroid.media.IEMLiveAudioSourceListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 音频裁剪录制管理类
 */
public class EMAudioSegmentRecordManager implements IEMLiveAudioSourceListener {

    /**
     * bytesToMs relies on these format constants: 16 kHz mono at 2 bytes per sample is 32000 bytes
     * per second.
     */
    private static int CHANNELS = 1;  // 单通道
    private static int SAMPLE_RATE = 16000;  // 音频采样频率
    private static int BITS_PER_SAMPLE = 16;  // 每个采样需要的bit数

    /**
     * 裁剪录制状态
     */
    public enum EMAudioSegmentState {
        /**
         * 无状态
         */
        EMAudioSegmentPlayStop,
        /**
         * 播放开始
         */
        EMAudioSegmentPlayStart,
        /**
         * 播放暂停
         */
        EMAudioSegmentPlayPause,
        /**
         * 合并开始
         */
        EMAudioSegmentConvertBegin,
        /**
         * 合并结束
         */
        EMAudioSegmentConvertEnd,
        /**
         * 录音开始
         */
        EMAudioSegmentRecordStart,
        /**
         * 录音暂停
         */
        EMAudioSegmentRecordPause,
    }


    /**
     * For each sample it receives a message with what=7, arg1 set to the record time in ms cast to
     * int, and arg2 set to the amplitude.
     */
    private Handler handler; // 录音进度消息的接收者

    /**
     * Parallel lists: index i in timestamps and in amplitudes belongs to the same sample. Both
     * adds happen inside one synchronized block to keep them in step.
     */
    private ArrayList timestamps; // 音量采样点时间戳（相对于录音） 单位ms
    private ArrayList amplitudes; // 音量采样点音量（相对于录音）
    private boolean paused; // 暂停时不写入录音数据

    /**
     * bytesWritten holds the last positive return of writePCMBuffer; pendingBytes counts input
     * bytes since the last amplitude sample.
     */
    private int bytesWritten;
    private int pendingBytes;

    private Object lock; // 保护采样点列表
    /**
     * Zero means there is no native recorder: getRecordTimeMs then returns -1 and encodeAudioFrame
     * drops all input.
     */
    private long nativeHandle = 0; // jni层对象指针


    public long getRecordTimeMs()
    {
        if (nativeHandle == 0) {
            return -1;
        } else {
            return getAudioRecordTimems(nativeHandle);
        }
    }

    @Override
    public void encodeAudioFrame(byte[] buffer, int mask, int size, long timestamp) {
        if (paused) {
            return;
        }
        if (nativeHandle != 0) {
            // A zero or negative return from the native write skips both the counters and the
            // sampling.
            int writeSize = writePCMBuffer(nativeHandle, buffer, size);
            if (writeSize > 0) {
                bytesWritten = writeSize;
                pendingBytes += size;
                // At 32000 bytes per second, 3200 pending bytes reach 100 ms. The amplitude is
                // computed from the current buffer only, not from all pending bytes.
                if (bytesToMs(pendingBytes) >= 100 /*ms*/) { // 每100ms采样一次
                    short amplitude = computeAmplitude(buffer, size);
                    long timems = getRecordTimeMs();
                    synchronized (lock) {
                        timestamps.add(timems);
                        amplitudes.add(amplitude);
                    }
                    // Reset after each sample, so the next sample needs another full 100 ms of
                    // audio; any excess beyond 100 ms is not carried over.
                    pendingBytes = 0;

                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 7;
                        msg.arg1 = (int) timems;
                        msg.arg2 = (int) amplitude;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public void audioCaptureError(int error) {

    }

    @Override
    public void encodeAudioFrame(ByteBuffer byteBuffer, int size, long timestamp) {

    }

    /**
     * Computes size / 32000 * 1000, so 1600 bytes gives 50 ms. Negative sizes give 0.
     */
    private long bytesToMs(long size) { // 音频数据大小转换为时长
        if (size < 0) {
            return 0;
        }
        return (long) ((double) size * 1 / (SAMPLE_RATE * CHANNELS * 2) * 1000.0);
    }

    /**
     * Reads little-endian 16-bit samples and maps values of 32768 and above to their magnitude.
     * For example, bytes 0x00,0x80 give 32768, which becomes 65536 - 32768 = 32768. The sum is
     * divided by size in bytes. size must be positive and even, since data[i + 1] is read.
     */
    private short computeAmplitude(byte[] data, int size) {
        int total = 0;
        for (int i = 0; i < size; i += 2) {
            int amplitude = (data[i] & 0xff) + ((data[i + 1] & 0xff) << 8);
            total += Math.abs((amplitude >= 32768) ? (65535 - amplitude + 1) : amplitude);
        }
        return (short) (total / size);
    }

    /**
     * JNI entry points that take a handle of the kind held in nativeHandle.
     */
    private native long getAudioRecordTimems(long nativeHandle);

    private native int writePCMBuffer(long nativeHandle, byte[] buffer, int size);

    private native int getPCMBuffer(long nativeHandle, byte[] buffer, int size);

    private native long initAudio2MP3(int sampleRate, int channelCount, String mp3File, String pcmFile);

    private native int convertMP3(long nativeHandle);

    private native void stopConvertMP3(long nativeHandle);

    private native int syncAudioEditor(long nativeHandle, long fromMs, long toMs);

    private native void audioUpdateBeginAndEndTimems(long nativeHandle, long fromMs, long toMs);

    private native void audioSeek(long nativeHandle, long timems);

    private native void closeFile(long nativeHandle);

    private native void uninitAudio2MP3(long nativeHandle);
}
