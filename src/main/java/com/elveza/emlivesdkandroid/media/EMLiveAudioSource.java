/*
 * Captures microphone PCM on a dedicated urgent-audio thread and hands 1024-sample frames with
 * generated microsecond timestamps to an IEMLiveAudioSourceListener. openAudioInput() tries
 * several audio sources until one initializes, then starts run(), and close() clears mRecAudio and
 * joins the thread. In mute mode run() emits zero-filled frames paced by the timestamp clock
 * instead. getPTSUs() steps a fixed frame duration with remainder carry and resyncs to a timestamp
 * given through setTimestamp() or to the monotonic clock when the drift grows too large.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class EMLiveAudioSource implements Runnable {

    public static final String logTag = "EMLiveAudioSource";

    /**
     * Tried in this order by openAudioInput(); the first source that yields an initialized
     * AudioRecord is kept.
     */
    private static final int AUDIO_SOURCES[] = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };

    private int mAudioChannels = 1;    //声道1、左右声道均为1
    private int mAudioSampleBits = 16;
    private int mAudioSamplerate = 48000;

    /**
     * Volatile because run() polls it on the capture thread while close() and mute() change it
     * from the caller's thread.
     */
    private volatile boolean mRecAudio;
    private boolean mMute = false;

    private IEMLiveAudioSourceListener mAudioEncodeTarget;

    // 音频采集对象
    private AudioRecord audioRecord = null;
    private Thread mAudioThread = null;

    /**
     * 8192 zero bytes cover the largest mute frame: 1024 samples × 2 channels × 2 bytes = 4096.
     */
    private byte[] mMutePcmBuffer = new byte[8192];
    private Object mSync = new Object();

    public EMLiveAudioSource(int audioChannels,int audioSamplerate,int audioBit) {
        // Accepts 0 to 2 channels, rates 16000, 22050, 44100 or 48000, and 8- or 16-bit samples;
        // anything else throws.
        if (!(audioChannels >= 0 && audioChannels <= 2) || (audioSamplerate != 22050
                && audioSamplerate != 44100 && audioSamplerate != 48000 && audioSamplerate != 16000)
                || (audioBit != 8 && audioBit != 16)) {
            throw new InvalidParameterException("audio parameter is invalid");
        }
        mAudioChannels = audioChannels;
        mAudioSamplerate = audioSamplerate;
        mAudioSampleBits = audioBit;

        // Frame duration in microseconds as an integer part and a remainder: at 48000 Hz,
        // 1024000000 / 48000 = 21333 with remainder 16000.
        frameInterval = (1024 * 1000000) / mAudioSamplerate;
        residual_single = (1024 * 1000000) % mAudioSamplerate;

        Arrays.fill(mMutePcmBuffer, (byte) 0);
    }

    public boolean openAudioInput() {
        if (audioRecord != null)
            return false;
        if (!mMute) {
            // This variable holds the input channel mask passed to AudioRecord, not a byte count.
            int bufferSize = mAudioChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int nBitAudioFormat = mAudioSampleBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            int min_buffer_size = AudioRecord.getMinBufferSize(mAudioSamplerate, bufferSize, nBitAudioFormat);
            // The default is 1024 × channels × bits, e.g. 1024 × 1 × 16 = 16384 bytes. If the
            // platform minimum is larger, it is rounded up to a multiple of 1024 and scaled by
            // channels × bytes per sample.
            int buffer_size = 1024 * mAudioChannels * mAudioSampleBits;
            if (buffer_size < min_buffer_size) {
                buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * mAudioChannels * mAudioSampleBits / 8;
            }
            Log.e(logTag, "buffer_size:" + buffer_size + "min buffer size:" + min_buffer_size);
            // A source that fails is released and nulled, so the loop ends with either a working
            // recorder or null.
            for (final int source : AUDIO_SOURCES) {
                try {
                    audioRecord = new AudioRecord(source, mAudioSamplerate, bufferSize, nBitAudioFormat, buffer_size);
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        audioRecord.release();
                        audioRecord = null;
                    } else {
                        break;
                    }
                } catch (final Exception ex) {
                    audioRecord = null;
                    Log.e(logTag, "open audio record failed.");
                }
            }
        }
        // In mute mode no recorder is needed, and the thread still starts and emits silence.
        if (!mMute && audioRecord == null) {
            return false;
        }
        Log.e(logTag, "open audio record success.");
        mRecAudio = true;
        // A thread that is already running is kept; only mRecAudio is set.
        if (mAudioThread == null) {
            mAudioThread = new Thread(this);
            mAudioThread.start();
        }
        return true;
    }

    private long mCurTimestampus = 0;

    /**
     * Guarded by the same lock as getPTSUs(). A value within 1 s of the last output is overwritten
     * by the next step, and a larger jump makes the next timestamp resync from it.
     */
    public void setTimestamp(long timestampus) {
        synchronized (this) {
            mCurTimestampus = timestampus;
        }
    }

    public void close() {
        // Blocks until run() returns; in capture mode run() stops and releases the recorder on its
        // way out, so audioRecord is null afterwards.
        mRecAudio = false;
        if (mAudioThread != null) {
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mAudioThread = null;
    }

    /**
     * If a thread is running, switching mode restarts it: the old loop is stopped and joined, then
     * either a silence thread starts or openAudioInput() reopens the microphone. With no thread
     * running, only the flag changes, and it takes effect at the next openAudioInput().
     */
    public void mute(boolean bMute) {
        this.mMute = bMute;
        if (mAudioThread != null) {
            mRecAudio = false;
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioThread = null;
            mRecAudio = true;
            if (mMute) {
                mAudioThread = new Thread(this);
                mAudioThread.start();
            } else {
                openAudioInput();
            }
        }
    }

    public void setAudioTarget(IEMLiveAudioSourceListener audioTarget) {
        // mSync guards the target so a swap cannot interleave with a frame delivery in run().
        synchronized (mSync) {
            this.mAudioEncodeTarget = audioTarget;
            if (mAudioEncodeTarget != null) {
                Log.e(logTag, "set audio encode target to " + mAudioEncodeTarget.getClass().getName());
            }
        }
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (!mMute) {
            if (audioRecord != null) {
                try {
                    Log.e(logTag, "start audio recording");
                    // One frame in bytes, e.g. 1024 × 2 channels × 16 / 8 = 4096.
                    final int buf_sz = 1024 * mAudioChannels * mAudioSampleBits / 8; // 1024 samples per frame
                    byte[] audioFrame = new byte[buf_sz];
                    audioRecord.startRecording();
                    try {
                        for (; mRecAudio; ) {
                            int audioPcmNum = 0;
                            int readTimes = 3;
                            // At most three read() calls fill one frame, and their return values
                            // (bytes read or a negative error code) are summed as they are. The
                            // loop exits early once the frame is full, or at once if the recorder
                            // has left the recording state.
                            while (audioPcmNum < buf_sz && readTimes > 0) {
                                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                    Log.e(logTag, "recording state changed.");
                                } else {
                                    //非阻塞模式，尝试读三次数据，若结束录音，读到0个字节    然后再去判断是否正在录音
                                    audioPcmNum = audioPcmNum + audioRecord.read(audioFrame, audioPcmNum, buf_sz - audioPcmNum);
                                    readTimes--;    //尝试三次读取，若录音被结束，则不去读取录音
                                    continue;
                                }
                                break;
                            }
                            // Only a complete frame is delivered; a short one reports -1 and ends
                            // capture.
                            if (audioPcmNum == buf_sz) {
                                synchronized (mSync) {
                                    if (mAudioEncodeTarget != null) {
                                        mAudioEncodeTarget.encodeAudioFrame(audioFrame, 0, audioPcmNum, getPTSUs());
                                    }
                                }
                            } else {
                                Log.e(logTag, "Error, read audio pcm failed.");
                                if (mAudioEncodeTarget != null) {
                                    mAudioEncodeTarget.audioCaptureError(-1);
                                    break;
                                } else {
                                    Log.e(logTag, "Error, mAudioEncodeTarget is null.");
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(logTag, "Error, read audio pcm failed.");
                        if (mAudioEncodeTarget != null) {
                            mAudioEncodeTarget.audioCaptureError(-1);
                        } else {
                            Log.e(logTag, "Error, mAudioEncodeTarget is null.");
                        }
                    } finally {
                        Log.i(logTag, "stop audio record");
                        // This stop() runs on normal exit, on a short read or after an exception,
                        // always before the outer finally releases the recorder.
                        audioRecord.stop();
                        Log.i(logTag, "audio record stopped");
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (mAudioEncodeTarget != null) {
                        mAudioEncodeTarget.audioCaptureError(-1);
                    } else {
                        Log.e(logTag, "Error, mAudioEncodeTarget is null.");
                    }
                } finally {
                    // Releasing and nulling the recorder let a later openAudioInput() build a new
                    // one.
                    audioRecord.release();
                    audioRecord = null;
                    Log.i(logTag, "audio record release");
                }
            }
        } else {
            Log.e(logTag, "start encode audio mute buffer");

            final int buf_sz = 1024 * mAudioChannels * mAudioSampleBits / 8; // 1024 samples per frame

            // delta maps the timestamp clock onto the monotonic clock, so the loop can sleep until
            // the next frame's timestamp falls due.
            long curTimestamp = getPTSUs();

            long delta = curTimestamp - System.nanoTime() / 1000;

            while (mRecAudio) {
                if (mAudioEncodeTarget != null) {
                    mAudioEncodeTarget.encodeAudioFrame(mMutePcmBuffer, 0, buf_sz, curTimestamp);
                }
                curTimestamp = getPTSUs();
                // Sleeps in whole milliseconds; with less than 1 ms of lead there is no sleep, so
                // timestamps that lag real time make frames go out back to back.
                long sleepDuration = curTimestamp - (System.nanoTime() / 1000 + delta);
                if (sleepDuration / 1000 > 0) {
                    try {
                        Thread.sleep(sleepDuration / 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.i(logTag, "encode mute buffer finished.");
        }
        Log.e(logTag, "AudioThread:finished");
    }

    private long prevOutputPTSUs = 0;
    private long frameInterval = 0;
    //小数点余数
    private long residual = 0;
    private long residual_single = 0;

    //调节timestamp的基准
    private long mFixRefTimestamp = 0;

    /**
     * Returns the next frame timestamp in microseconds. Each steady step adds frameInterval plus
     * residual / rate and then carries the remainder. At 48000 Hz each step adds 21333 µs and
     * 16000 to residual, so once residual reaches 48000 an extra 1 µs is added, once every three
     * frames, keeping three frames at 64000 µs.
     */
    private long getPTSUs() {
        long result = 0;
        synchronized (this) {
            // This is the steady branch: a previous timestamp exists and mCurTimestampus, normally
            // the last result, is within 1 s of it.
            if (prevOutputPTSUs != 0 && Math.abs(mCurTimestampus - prevOutputPTSUs) <= 1000000) {
                result = prevOutputPTSUs + frameInterval + residual / mAudioSamplerate;
                residual = (residual % mAudioSamplerate) + residual_single;
                prevOutputPTSUs = result;
                mCurTimestampus = result;
                long curSystemNanoTime = System.nanoTime() / 1000;
                // mFixRefTimestamp is the offset between the monotonic clock and the stream
                // timebase; drift over 500 ms snaps the timestamp to that clock and drops the
                // carried remainder.
                if (Math.abs(curSystemNanoTime - mFixRefTimestamp - result) > 500000) {
                    mCurTimestampus = curSystemNanoTime - mFixRefTimestamp;
                    prevOutputPTSUs = mCurTimestampus;
                    result = prevOutputPTSUs;
                    residual = 0;
                }
            } else {
                // Resync on the first call or after a jump of more than 1 s. An external timestamp
                // ahead of the last output is adopted and its offset from the monotonic clock
                // recorded; otherwise the monotonic clock itself is used with a zero offset.
                mFixRefTimestamp = 0;
                if (mCurTimestampus > prevOutputPTSUs) {
                    prevOutputPTSUs = mCurTimestampus;
                    mFixRefTimestamp = (System.nanoTime() / 1000) - mCurTimestampus;
                } else {
                    prevOutputPTSUs = System.nanoTime() / 1000;
                    mCurTimestampus = prevOutputPTSUs;
                }
                result = prevOutputPTSUs;
            }
        }
        return result;
    }
}
