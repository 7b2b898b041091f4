/*
 * Runs one recording or streaming session through a MediaLiveContext. startWrite configures the
 * context: video encoder and color space, audio format, reconnect settings and container. After
 * that, camera frames from MLImageContext (YUV bytes or GL texture ids), microphone PCM from
 * EMLiveAudioSource and PCM pulled from added music tracks all flow into it. The microphone is
 * opened, and mStarted set, only when the context posts message 8. Audio frames also start video
 * capture and set the first timestamp that both audio and video subtract. Pause, resume and push
 * rate act differently for write type 0 and for other write types, and mLock orders stopWrite
 * against the message 8 handler.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.velvavia.IMediaLibAudioTrackHandler;
import com.velvavia.MediaLiveContext;
import com.velvavia.MediaLiveMessageHandler;
import com.velvavia.image.IMLImageContextDataOutputListener;
import com.velvavia.image.MLImageContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class EMLiveVideoWriter2 implements IEMLiveAudioSourceListener, IMediaLibAudioTrackHandler, MediaLiveMessageHandler, IMLImageContextDataOutputListener {

    public static final String logTag = "EMLiveVideoWriter2";

    /**
     * Public video encoder choices. startWrite maps them to the context's encode types: x264 to 2,
     * surface to 3, MediaCodec to 4, and any other value to 1.
     */
    public static final int MEDIA_VIDEO_ENCODER_X264 = 0;
    public static final int MEDIA_VIDEO_ENCODER_SURFACE_ENCODER = 1;
    public static final int MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;
    public static final int MEDIA_VIDEO_ENCODER_NONE = -1;

    /**
     * Audio encoder choices. Only FDK_AAC makes startWrite pass enableEncode true to
     * setAudioParams, and onMessageCallback reports encoder failure value 17 under this constant.
     */
    public static final int MEDIA_AUDIO_ENCODER_FDK_AAC = 10;
    public static final int MEDIA_AUDIO_ENCODER_MEDIACODEC = 11;

    // user config video encoder type.
    private int mVideoEncoderType = MEDIA_VIDEO_ENCODER_SURFACE_ENCODER;
    private int mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;
    // user config encoder resolution.
    private int mEncodeWidth = 0, mEncodeHeight = 0, mEncodeBitrate = 0;
    // user config home orientation.
    private int mHomeOritation = 0;
    // user config gop and fps.
    private int mEncodeGop = 2, mVideoFPS = 25;
    // user audio capture params
    private int mAudioChannels, mAudioSampleBits, mAudioSamplerate, mAudioBitrate;
    /**
     * Base timestamp shared by the audio and video paths, with 0 meaning unset. encodeAudioFrame
     * sets it from ptsUs / 1000, while the video callbacks set it from their raw ptsUs. Each path
     * subtracts it and clamps negative results to 0.
     */
    private volatile long mFirstPTS = 0;
    private int mVideoFrameComes = 0;
    /**
     * Holds the result of startCaptureVideoData in encodeAudioFrame. While this is false and
     * mFirstPTS is 0, each audio frame retries the start and is dropped.
     */
    private volatile boolean mVideoCaptureStarted = false;
    private String mWritePath;
    private MediaLiveContext mMediaContext;
    private Context mContext;
    private MLImageContext mImageContext;
    private volatile long mLastVideoPTS = 0;
    /**
     * Microseconds per frame at the default 25 fps: 1000000 / 25 = 40000. It is computed once in
     * the constructor and is not recomputed by setVideoFPS.
     */
    private long mVideoFrameDuration = 0;
    private long mAudioFrameDuration = 0;
    private IEMVideoWriterListener mListener;
    /**
     * Set by startWrite and not cleared anywhere here, so a second startWrite call on the same
     * instance logs and returns.
     */
    private boolean mStarting = false;
    /**
     * Set only under mLock by the message 8 handler after the microphone opens, and cleared by
     * stopWrite. Both video callbacks write frames only while it is true.
     */
    private boolean mStarted = false;
    /**
     * Set by stopWrite under mLock so that a message 8 arriving later returns without opening the
     * microphone.
     */
    private boolean mStoped = false;
    private EMLiveAudioSource mAudioCaptureSource;
    /**
     * A value of 0 makes startWrite use context write type 3 with reconnect params. Any other
     * value uses write type 1 and enables the mPaused-based pause and resume and setPushRate.
     */
    private int mWriteType = 0;
    /**
     * Container type chosen by startWrite from the path suffix: 1 flv, 2 ts, 3 mp4. resumeWrite
     * reads it.
     */
    private int mFileType = 0;
    private int mDropVideoFrame;
    private boolean mOutputVideoMirror = false;
    /**
     * Output type requested from MLImageContext. onVideoDataOutput also derives its codec id from
     * it: YUV420P gives 0 and anything else gives 5.
     */
    private int mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;
    private byte[] mBackVideoFrame;
    private int mBackVideoFrameLength;

    // rtmp reconnect params.
    private int mRtmpReconnectCount = 3;
    private int mRtmpReconnectInterval = 3;
    private boolean mEnableANS = false;
    private EMLiveAudioNS mANSHandle = null;
    /**
     * Destination for noise-suppressed PCM; processAudioNS output is written from here with the
     * size it returns.
     */
    private byte[] mAnsBuffer = new byte[1024 * 10];

    private volatile boolean mPaused = false;
    private float mPushRate = 1.0f;
    /**
     * Starts as EGL_NO_CONTEXT. startWrite stores the image context thread's current EGL context
     * here for the surface encoder.
     */
    private EGLContext mSurfaceCodecSharedContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Music tracks keyed by the track number that _addAudioTrack returned. stopWrite closes and
     * clears them all.
     */
    private Map<Integer, EMLiveMusicTrack> mAudioTracks = new HashMap<>();

    private Bundle mStatisticInfo = null;

    // video source type, 0 to 2.
    private int mVideoSourceType = 0;


    /**
     * Guards mStarted, mStoped and mAudioCaptureSource between stopWrite and the message 8
     * handler.
     */
    private Object mLock = new Object();

    /**
     * Stores the output size and encoder choices and applies defaults: 500000 bps video, 2
     * channels of 16-bit 44100 Hz audio at 128000 bps, GOP 2 and 25 fps. The setters can change
     * these before startWrite reads them.
     */
    public EMLiveVideoWriter2(Context ctx, MLImageContext imageContext, int outWidth, int outHeight, int writeType, int encoderType, int audioEncoderType) {
        mEncodeWidth = outWidth;
        mEncodeHeight = outHeight;
        // default encode config.
        mEncodeBitrate = 500000;
        mAudioChannels = 2;
        mAudioSampleBits = 16;
        mAudioSamplerate = 44100;
        mAudioBitrate = 128000;
        mEncodeGop = 2;
        mVideoFPS = 25;
        mFirstPTS = 0;
        mStarted = false;
        mVideoFrameDuration = 1000000 / mVideoFPS;
        mPaused = false;
        mVideoEncoderType = encoderType;
        mAudioEncoderType = audioEncoderType;
        mWriteType = writeType;
        mImageContext = imageContext;
        mContext = ctx;
    }

    /**
     * Creates a temporary "video/avc" encoder only to read its capabilities, and returns true on
     * the first exact match in colorFormats. It returns false if creation throws or nothing
     * matches. Each call creates a new encoder, so probing a list creates one per entry until a
     * match is found.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isMediaCodecColorFormatSupported(int colorFormat) {

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (codec == null) return false;

        try {
        MediaCodecInfo.CodecCapabilities capabilities = codec.getCodecInfo().getCapabilitiesForType("video/avc");

        for (int i = 0; i < capabilities.colorFormats.length; ++i) {
            Log.e(logTag,"support color format:" + capabilities.colorFormats[i]);
            if (colorFormat == capabilities.colorFormats[i]) {
                Log.e(logTag,"ok, support this colorformat");
                return true;
            }
        }
        } finally {
            // Release runs on every exit from the try, including the early return on a match.
            codec.release();
        }
        return false;
    }

    /**
     * Creates the context for filePath and configures it in this order: video encode params and
     * color space, audio params, reconnect params, then InitMediaContext. Bitrate, fps, GOP,
     * audio, reconnect and source type setters take effect only if called before this.
     */
    public void startWrite(String filePath) {
        if (mStarting) {
            Log.e(logTag,"startting media writer now");
            return;
        }

        mStarting = true;
        mStoped = false;
        mWritePath = filePath;

        // For example, MEDIA_VIDEO_ENCODER_MEDIACODEC (2) becomes 4. MEDIA_VIDEO_ENCODER_NONE (-1)
        // becomes 1, but the video branch below is then skipped.
        int encodeType;
        switch (mVideoEncoderType) {
            case MEDIA_VIDEO_ENCODER_X264:
                encodeType = 2;
                break;
            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER:
                encodeType = 3;
                break;
            case MEDIA_VIDEO_ENCODER_MEDIACODEC:
                encodeType = 4;
                break;
            default:
                encodeType = 1;
                break;
        }

        // The writer registers itself as message handler and audio track handler, so this context
        // calls onMessageCallback and fetchAudioTrackPCM.
        mMediaContext = new MediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);
        if (mVideoEncoderType != MEDIA_VIDEO_ENCODER_NONE) {
            mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS,
                    mEncodeGop, encodeType);

            // The surface encoder takes GL textures. eglGetCurrentContext is read inside
            // runOnImageContext because the current EGL context is per thread. The field is read
            // below with whatever value the runnable has stored by then.
            if (encodeType == 3) {
                mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;
                // set shared opengles render context for surface media codec.
                mImageContext.runOnImageContext(new Runnable() {
                    @Override
                    public void run() {
                        mSurfaceCodecSharedContext = EGL14.eglGetCurrentContext();
                    }
                });

                // getNativeHandle exists from API 21; earlier versions use the int getHandle
                // widened to long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mMediaContext.setVideoRenderSharedEGLContext(mSurfaceCodecSharedContext.getNativeHandle());
                else
                    mMediaContext.setVideoRenderSharedEGLContext((long)mSurfaceCodecSharedContext.getHandle());
            }

            // The surface encoder gets one fixed color space constant. MediaCodec buffer input
            // probes candidate formats in order and takes the first one the device encoder lists.
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER)
                    mMediaContext.setVideoColorSpace(2130708361);
                else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                    // Parallel arrays: index i pairs an encoder color format with the capture
                    // output type requested for it. For example, if the first format is
                    // unsupported but the second is supported, the loop stops at i = 1 and capture
                    // type becomes YUV420P.
                    int [] surportFormats = new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 2130706688};
                    int [] corspondTypes = new int[]{MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21};

                    int i = 0;
                    for (i = 0; i < surportFormats.length; ++i) {
                        if (isMediaCodecColorFormatSupported(surportFormats[i])) {
                            mVideoCaptureType = corspondTypes[i];
                            mMediaContext.setVideoColorSpace(surportFormats[i]);
                            break;
                        }
                        else {
                            Log.i(logTag,"set failed, try next.");
                        }
                    }

                    // i equals the array length only when no format matched. startWrite then
                    // returns before the audio params are set and before InitMediaContext runs.
                    if (i == surportFormats.length) {
                        Log.e(logTag,"mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                        return;
                    }
                }
            } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
                // The x264 path captures NV21 bytes. The value 5 set here is the same codec id
                // onVideoDataOutput passes for non-YUV420P frames.
                mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21;
                mMediaContext.setVideoColorSpace(5);
            }
        }

        boolean enableEncode = false;
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC)
            enableEncode = true;

        mMediaContext.setAudioParams(mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, enableEncode);

        // Write type 0 becomes context type 3 and is the only mode that receives the reconnect
        // count and interval. Any other mWriteType becomes 1.
        int writeType = 0;
        if (mWriteType == 0) {
            writeType = 3;
            mMediaContext.setReconnectParams(mRtmpReconnectCount, mRtmpReconnectInterval);
        }
        else {
            writeType = 1;
        }

        // The suffix match is case sensitive. "a.mp4" gives 3 and "a.ts" gives 2, while "a.MP4" or
        // any other name falls back to 1 with a warning.
        int containerType = 1;
        if (mWritePath.endsWith(".mp4")) {
            containerType = 3;
        }
        else if (mWritePath.endsWith(".ts")) {
            containerType = 2;
        }
        else {
            Log.w(logTag,"not support this file format, use flv container.");
        }
        mMediaContext.InitMediaContext(writeType, containerType, mVideoSourceType);
        // mFileType decides how resumeWrite resumes music tracks. getPushStatistics refills and
        // returns the Bundle created here.
        mFileType = containerType;
        mStatisticInfo = new Bundle();
    }

    // this must be called before startWrite.
    public void setVideoSourceType(int type) {
        // Values outside 0 to 2 are ignored and leave the previous type.
        if (type < 0 || type > 2)
            return;
        mVideoSourceType = type;
    }

    public void setWriteBitrate(int bitrate) {
        mEncodeBitrate = bitrate;
    }

    public void setHomeOritation(int oritation) {
        mHomeOritation = oritation;
    }

    public void setOutputVideoMirror(boolean mirror) {
        mOutputVideoMirror = mirror;
    }

    /**
     * Rejects 0 or more than 2 channels, bitrates up to and including 24000, sample sizes other
     * than 8 or 16, and rates other than 16000, 22050, 44100 or 48000. On success, with ANS
     * enabled, it replaces the noise suppressor with one built for the new rate and channels. No
     * other method creates mANSHandle, so setEnableANS(true) must come before this call for
     * suppression to happen.
     */
    public boolean setWriteAudioParam(int channels, int sampleRate, int simpleBits, int bitrate) {
        if (channels < 1 || channels > 2
                || bitrate <= 24000
                || !(sampleRate == 22050 || sampleRate == 44100 || sampleRate == 48000 || sampleRate == 16000)
                || !(simpleBits == 8 || simpleBits == 16)
            ) {
            Log.e(logTag,"check audio param failed.");
            return false;
        }
        mAudioChannels = channels;
        mAudioSamplerate = sampleRate;
        mAudioSampleBits = simpleBits;
        mAudioBitrate = bitrate;


        if (mEnableANS) {
            if (mANSHandle != null)
                mANSHandle.destroy();
            mANSHandle = new EMLiveAudioNS(sampleRate, channels);
        }
        return true;
    }

    /**
     * Only stores the flag. encodeAudioFrame denoises only when this flag is set and
     * setWriteAudioParam has also created a handle.
     */
    public void setEnableANS(boolean ans) {
        mEnableANS = ans;
    }

    public boolean setVideoEncodeGOP(int gop) {
        if (gop > 0) {
            mEncodeGop = gop;
            return true;
        }
        return false;
    }

    /**
     * Accepts 1 to 30 inclusive; for example, 60 returns false and keeps the previous rate.
     */
    public boolean setVideoFPS(int fps) {
        if (fps > 0 && fps <= 30) {
            mVideoFPS = fps;
            return true;
        }
        return false;
    }

    /**
     * Stored without checks and passed to the context only in startWrite, and only for write type
     * 0.
     */
    public void setRtmpReconnectParam(int count, int interval) {
        mRtmpReconnectCount = count;
        mRtmpReconnectInterval = interval;
    }

    public void setVideoWriterListener(IEMVideoWriterListener listener) {
        mListener = listener;
    }

    /**
     * Music tracks pause in every mode. In write type 0, mPaused is not touched; with the surface
     * encoder, input switches from textures to the first YUV buffer format the encoder supports.
     * Other write types set mPaused, close the microphone, and call _refreshVideoGOP before
     * _setPause(1).
     */
    public void pauseWrite() {
        Log.i(logTag,"pause video writer");

        for (Map.Entry<Integer, EMLiveMusicTrack> item : mAudioTracks.entrySet()) {
            item.getValue().pauseGetMusicSample();
        }

        if (mWriteType == 0) {
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null) {
                int [] surportFormats = new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 2130706688, 2135033992};
                int [] corspondTypes = new int[]{MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21, MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21};

                int i = 0;
                // Capture stops before each changeInputColorSpace attempt and restarts only when
                // that call returns 0. A supported format that the context rejects therefore
                // leaves capture stopped while the loop tries the next entry.
                for (i = 0; i < surportFormats.length; ++i) {
                    if (isMediaCodecColorFormatSupported(surportFormats[i])) {
                        mVideoCaptureType = corspondTypes[i];
                        mImageContext.stopCaptureVideoData();
                        if (mMediaContext.changeInputColorSpace(surportFormats[i]) == 0) {
                            mImageContext.startCaptureVideoData(
                                    corspondTypes[i],
                                    this, mOutputVideoMirror
                            );
                            break;
                        }
                    }
                    else {
                        Log.i(logTag,"set failed, try next.");
                    }
                }

                if (i == surportFormats.length) {
                    Log.e(logTag,"mediacodec not support yuv420 input.");

                    return;
                }
            }
        }
        else {
            if (mPaused) {
                Log.e(logTag,"video writer is already paused.");
                return;
            }
            // Setting this first makes both video callbacks and encodeAudioFrame stop writing
            // before the microphone closes.
            mPaused = true;

            if (mAudioCaptureSource != null)
                mAudioCaptureSource.close();

            if (mMediaContext != null) {
                mMediaContext._refreshVideoGOP();
                mMediaContext._setPause(1);
            }
        }
    }

    /**
     * Only stores the size. getPushStatistics and the next startWrite read it; the running context
     * is not told.
     */
    public boolean resetVideoResolution(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
        return true;
    }

    // set push rate, 1 means normal.
    public boolean setPushRate(float rate) {
        if (mWriteType != 0) {
            if (mMediaContext != null) {

                for (Map.Entry<Integer, EMLiveMusicTrack> item : mAudioTracks.entrySet()) {
                    EMLiveMusicTrack track = item.getValue();
                    if (rate != 1.0) {
                        track.enablePlayAudioSamples(false);
                    } else {
                        track.enablePlayAudioSamples(true);
                    }
                    track.resumeGetMusicSample(mMediaContext._getSegmentCount());
                }

                if (mMediaContext.setPushRate(rate)){
                    mPushRate = rate;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In write type 0 this resumes the music tracks and, with the surface encoder, restores
     * texture input with the same color space startWrite set. Otherwise it undoes pauseWrite: music tracks, microphone, then the
     * media context.
     */
    public void resumeWrite() {
        Log.e(logTag,"resume video writer.");
        if (mWriteType == 0) {
            for (Map.Entry<Integer, EMLiveMusicTrack> item : mAudioTracks.entrySet()) {
                item.getValue().resumeGetMusicSample();
            }
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null && mImageContext != null) {
                mImageContext.stopCaptureVideoData();
                mMediaContext.changeInputColorSpace(2130708361);
                mImageContext.startCaptureVideoData(
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE,
                        this, mOutputVideoMirror
                );
            }
        }
        else {
            if (!mPaused) {
                Log.e(logTag,"is not paused now, could not resume write.");
                return;
            }

            for (Map.Entry<Integer, EMLiveMusicTrack> item : mAudioTracks.entrySet()) {
                EMLiveMusicTrack track = item.getValue();
                // For the flv container (type 1), tracks resume at the current segment count, as
                // in setPushRate; ts and mp4 tracks resume without one.
                if (mFileType == 1)
                    track.resumeGetMusicSample(mMediaContext._getSegmentCount());
                else
                    track.resumeGetMusicSample();
            }

            if (mAudioCaptureSource != null)
                if (!mAudioCaptureSource.openAudioInput())
                    Log.e(logTag, "Error, open audio input failed.");

            if (mMediaContext != null)
                mMediaContext._setPause(0);
            // Cleared after _setPause(0), so audio and video writes resume only once the context
            // is unpaused.
            mPaused = false;
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * A negative status from _deleteSegment gives false, as does a missing context.
     */
    public boolean deleteVideoSegment(int seq) {
        if (mMediaContext != null) {
            if (mMediaContext._deleteSegment(seq) < 0)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when startWrite has not run or stopWrite has cleared the context.
     */
    public int getVideoSegmentCount() {
        if (mMediaContext != null) {
            return mMediaContext._getSegmentCount();
        }
        return -1;
    }

    public int getVideoSegmentDuration(int seq) {
        if (mMediaContext != null) {
            return mMediaContext._getSegmentDuration(seq);
        }
        return -1;
    }

    /**
     * The flags and the microphone are handled under mLock first so a concurrent connect-success
     * message sees mStoped and returns. Then video capture, the media context, the music tracks
     * and the noise suppressor are released in that order.
     */
    public void stopWrite() {

        synchronized (mLock) {
            mStarted = false;
            mStoped = true;
            if (mAudioCaptureSource != null) {
                mAudioCaptureSource.close();
                mAudioCaptureSource = null;
            }
        }

        if (mImageContext != null) {
            mImageContext.stopCaptureVideoData();
        }

        if (mMediaContext != null) {
            mMediaContext.close();
            mMediaContext = null;
        }

        // The context is closed and set to null first, so fetchAudioTrackPCM returns 0 from then
        // on, before the tracks are closed and the map cleared.
        for (Map.Entry<Integer, EMLiveMusicTrack> item : mAudioTracks.entrySet()) {
            item.getValue().close();
        }
        mAudioTracks.clear();

        if (mANSHandle != null) {
            mANSHandle.destroy();
            mANSHandle = null;
        }
    }

    private String getCpuUsageStatistic() {

        String tempString = executeTop();

        return tempString;
    }

    /**
     * Has an effect only while a microphone source exists, which is from message 8 until
     * stopWrite.
     */
    public void muteAudio(boolean mute) {
        if (mAudioCaptureSource != null)
            mAudioCaptureSource.mute(mute);
    }

    /**
     * Runs "top -n 1" and reads lines until one is non-empty, then returns it. The reader and
     * process are closed in finally.
     */
    private String executeTop() {
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnString = null;
        try {
            p = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (returnString == null || returnString.contentEquals("")) {
                returnString = in.readLine();
            }
        } catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        } finally {
            try {
                in.close();
                p.destroy();
            } catch (IOException e) {
                Log.e("executeTop",
                        "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return returnString;
    }

    private String ipN2A(int hl) {
        String str = "";
        str += String.format("%d.", hl >>> 24 & 0xff) ;
        str += String.format("%d.", hl >>> 16 & 0xff);
        str += String.format("%d.", hl >>> 8 & 0xff);
        str += String.format("%d", hl & 0xff);
        return str;
    }

    /**
     * Reads 12 counters from the context and returns null if there is no context or the status is
     * nonzero. Byte counts become kbit/s via *8/1000, so 125000 gives 1000. Cache counts come from
     * slots 1 and 2 in write type 0, otherwise from slots 10 and 11. The same Bundle is cleared
     * and refilled on each call, so an earlier result changes too.
     */
    public Bundle getPushStatistics() {
        if (mMediaContext != null) {
            long[] statistics = new long[12];
            if (mMediaContext._getStatistics(statistics, statistics.length) == 0) {
                mStatisticInfo.clear();
                mStatisticInfo.putInt("DROP_SIZE", (int)statistics[5]);
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int)statistics[4] + (int)statistics[3]);
                mStatisticInfo.putInt("VIDEO_FPS", (int) statistics[9]);
                mStatisticInfo.putInt("VIDEO_BITRATE", (int) statistics[7] * 8 / 1000);
                mStatisticInfo.putInt("AUDIO_BITRATE", (int) statistics[8] * 8 / 1000);
                mStatisticInfo.putInt("NET_SPEED", (int)statistics[0] * 8 / 1000);
                if (mWriteType == 0) {
                    mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) statistics[1]);
                    mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) statistics[2]);
                }
                else {
                    mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) statistics[10]);
                    mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) statistics[11]);
                }
                mStatisticInfo.putString("SERVER_IP", ipN2A((int) statistics[6]));
                mStatisticInfo.putString("CPU_USAGE", "User 20%, System 18%");
                mStatisticInfo.putInt("VIDEO_WIDTH", mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT", mEncodeHeight);
                return mStatisticInfo;
            }
        }
        return null;
    }

    /**
     * Maps context message codes to listener calls: 1 and -4 mean connect failure, 2 disconnect, 7
     * dropped frames, 8 connect success, -2 encoder open failure, and 14 record progress. Other
     * codes are ignored.
     */
    @Override
    public void onMessageCallback(int what, int val) {
        switch(what) {
            case 1:
            case -4:
                if (mListener != null)
                    mListener.onRtmpConnectFailed();
                break;
            case 2:
                Log.e(logTag,"error, rtmp disconnect.\n");
                if (mListener != null)
                    mListener.onRtmpDisconnected();
                break;
            case 7:
                Log.e(logTag,"drop video frames.");
                if (mListener != null)
                    mListener.onRtmpDropFrames();
                break;
            // The listener hears of success before the stop check, so it is told even after
            // stopWrite. Under mLock, any previous microphone source is closed and replaced.
            // mStarted is set only if the new source opens; on failure it stays false and no video
            // frames are written.
            case 8:
                if (mListener != null)
                    mListener.onRtmpConnectSuccess();

                synchronized (mLock) {
                    if (mStoped) {
                        Log.d(logTag, "user has stop write");
                        return;
                    }

                    if (mAudioCaptureSource != null) {
                        mAudioCaptureSource.close();
                        mAudioCaptureSource = null;
                    }
                    mAudioCaptureSource = new EMLiveAudioSource(mAudioChannels, mAudioSamplerate, mAudioSampleBits);
                    if (!mAudioCaptureSource.openAudioInput()) {
                        Log.e(logTag, "open audio input failed.");
                        if (mListener != null)
                            mListener.onOpenAudioInputFailed();
                        return;
                    }
                    mAudioCaptureSource.setAudioTarget(EMLiveVideoWriter2.this);
                    mStarted = true;
                }
                break;
            // A val of 17 is reported as FDK_AAC and 2 as x264; other values reach the listener
            // unchanged.
            case -2:
                Log.e(logTag,"set media lib encoder failed.");
                if (mListener != null) {
                    if (val == 17)
                        mListener.onOpenEncoderFailed(MEDIA_AUDIO_ENCODER_FDK_AAC);
                    else if (val == 2)
                        mListener.onOpenEncoderFailed(MEDIA_VIDEO_ENCODER_X264);
                    else
                        mListener.onOpenEncoderFailed(val);
                }
                break;
            case 14:
                if (mListener != null)
                    mListener.onVideoRecordProcess(val);
                break;
            default:
                break;
        }
    }

    /**
     * True only when the context exists and returns status 0.
     */
    public boolean pauseAudioTrack(int track) {
        if (mMediaContext != null) {
            if (mMediaContext._pauseAudioTrack(track) == 0)
                return true;
        }
        return false;
    }

    public boolean resumeAudioTrack(int track) {
        if (mMediaContext != null) {
            if (mMediaContext._resumeAudioTrack(track) == 0)
                return true;
        }
        return false;
    }

    /**
     * Opens the file at offsetms, then asks the context for a track number using the file's rate
     * and channels at 16 bits. A non-negative number registers the track under that key; otherwise
     * the track is closed and that number returned. It returns -1 without a context or if
     * initialisation fails.
     */
    public int addAudioTrack(String file, long offsetms) {

        if (mMediaContext != null) {

            EMLiveMusicTrack track = new EMLiveMusicTrack(mContext, file, true);
            if (!track.initAtOffsetMs(offsetms)) {
                return -1;
            }

            int trackNo = mMediaContext._addAudioTrack(track.getSourceSampleRate(), track.getSourceChannels(), 16);
            if (trackNo >= 0)
                mAudioTracks.put(trackNo, track);
            else
                track.close();
            return trackNo;
        }
        return -1;
    }

    /**
     * Acts only on tracks in the map. It deletes the track from the context before closing its
     * reader.
     */
    public void removeAudioTrack(int trackNo) {

        if (mMediaContext != null) {
            if (mAudioTracks.containsKey(trackNo)) {
                mMediaContext._deleteAudioTrack(trackNo);
                EMLiveMusicTrack track = mAudioTracks.remove(trackNo);
                if (track != null)
                    track.close();
            }
        }
    }

    /**
     * Requires both a context and a registered track; true only on status 0.
     */
    public boolean setTrackVolume(int trackNo, float vol) {
        if (mMediaContext != null && mAudioTracks.containsKey(trackNo)) {
            if (mMediaContext._setAudioTrackVolume(trackNo, vol) == 0)
                return true;
        }
        return false;
    }

    public boolean setMicSourceVolume(float vol) {
        if (mMediaContext != null) {
            if (mMediaContext._setMixedMicSourceVolume(vol) == 0)
                return true;
        }
        return false;
    }

    /**
     * Called by the context to pull music PCM. It returns the track's read result, or 0 for an
     * unknown track or after stopWrite.
     */
    @Override
    public int fetchAudioTrackPCM(int trackNo, byte[] buffer, int size, long pts) {
        if (mMediaContext != null && mAudioTracks.containsKey(trackNo)) {
            EMLiveMusicTrack musicTrack = mAudioTracks.get(trackNo);
            if (musicTrack != null)
                return musicTrack.readMusicTrackSample(buffer, size, pts);
        }
        return 0;
    }

    /**
     * Sets mFirstPTS from the first frame if unset, then makes ptsUs relative and clamps it at 0.
     * Frames are written only after message 8 and while not paused. The size passed is
     * width*height*3/2, not the size argument: 640x480 gives 460800.
     */
    @Override
    public void onVideoDataOutput(byte[] yuvData, int width, int height, int size, long ptsUs) {
        if (mFirstPTS == 0) {
            mFirstPTS = ptsUs;
        }

        ptsUs -= mFirstPTS;
        if (ptsUs < 0)
            ptsUs = 0;

        if (mMediaContext != null && mStarted && !mPaused) {
            int codecId = (mVideoCaptureType == MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P) ? 0 : 5;
            mMediaContext.writeVideoFrame(
                    yuvData, codecId, width * height * 3 / 2,
                    false, false, ptsUs, ptsUs
            );
        }
    }

    /**
     * Same timestamp handling as onVideoDataOutput. The frame sent is the texture id as four bytes
     * with codec id 6; for example, texture 5 becomes {0,0,0,5}.
     */
    @Override
    public void onTextureOutput(int texture, int width, int height, long ptsUs) {
        if (mFirstPTS == 0) {
            mFirstPTS = ptsUs;
        }

        ptsUs -= mFirstPTS;
        if (ptsUs < 0) {
            ptsUs = 0;
        }
        byte [] data = new byte[4];

        // pass the texture id as 4 big-endian bytes.
        data[0] = (byte)((texture >>> 24) & 0xff);
        data[1] = (byte)((texture >>> 16) & 0xff);
        data[2] = (byte)((texture >>> 8) & 0xff);
        data[3] = (byte)(texture & 0xff);
        if (mMediaContext != null && mStarted && !mPaused) {
            long start = System.nanoTime();
            mMediaContext.writeVideoFrame(
                    data, 6, 4,
                    false, false, ptsUs, ptsUs
            );
        }
    }

    /**
     * Bitmap output is not written to the context.
     */
    @Override
    public void onBitmapOutput(Bitmap bitmap) {

    }

    /**
     * Any microphone error reaches the listener as an audio input open failure; err is not passed
     * on.
     */
    @Override
    public void audioCaptureError(int err) {
        if (mListener != null)
            mListener.onOpenAudioInputFailed();
    }

    /**
     * Microphone PCM path. The listener gets every frame first, even while paused or without a
     * context. While mFirstPTS is 0 and video is enabled, each frame tries to start capture and is
     * dropped until it starts. Then the first frame with the base still unset sets it from ptsUs /
     * 1000: 5000000 gives 5000, and a later 5040000 becomes 40.
     */
    @Override
    public void encodeAudioFrame(byte[] data, int offset, int size, long ptsUs) {

        if (mListener != null)
            mListener.encodeAudioFrame(data, offset, size, ptsUs);

        if (mMediaContext == null || mImageContext == null || mPaused)
            return;

        if (mFirstPTS == 0) {
            // start video capture before the first pts is set.
            if (mVideoEncoderType != MEDIA_VIDEO_ENCODER_NONE && !mVideoCaptureStarted) {

                long start = System.nanoTime();
                mVideoCaptureStarted = mImageContext.startCaptureVideoData(
                        mVideoCaptureType,
                        this, mOutputVideoMirror
                );
                long end = System.nanoTime();
                Log.d(logTag, "start capture video data takes time:" + (end - start) / 1000000);

                return;
            }
            mFirstPTS = ptsUs / 1000;
            Log.d(logTag,"set first video pts to" + mFirstPTS);
        }

        ptsUs = ptsUs / 1000 - mFirstPTS;
        if (ptsUs < 0)
            ptsUs = 0;

        // When suppressing, only the processed bytes in mAnsBuffer are written, and only if size2
        // > 0; the raw data is not written in this branch.
        if (mEnableANS && mANSHandle != null) {
            int size2 = mANSHandle.processAudioNS(data, size, mAnsBuffer);
            if (size2 > 0) {
                mMediaContext.writeAudioFrame(mAnsBuffer, size2, false, ptsUs);
            }
        }
        else
            mMediaContext.writeAudioFrame(data, size, false, ptsUs);
    }

    /**
     * ByteBuffer frames are ignored; only the byte array overload writes audio.
     */
    @Override
    public void encodeAudioFrame(ByteBuffer buffer, int size, long ptsUs) {
    }

}
