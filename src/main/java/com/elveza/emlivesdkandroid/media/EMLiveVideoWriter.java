/*
 * Encodes rendered video and captured or mixed audio into a file path or a live-push target
 * through a MediaLiveContext. The constructor picks the video input path: a TextureOutput for
 * surface encoding, or a FastImageYUVOutput for x264 and MediaCodec. It also creates a PCM reader
 * when FDK AAC audio is used. startWrite then configures and initialises the context, and
 * bindSourceGraphManager prepares receivers that are attached to the render graph later. Frame
 * callbacks rebase timestamps on a first timestamp shared by audio and video and write into the
 * context, while pause, resume, push-rate and music-track calls act on the same context until
 * stopWrite tears it down.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.GraphRenderListener;
import com.velvavia.IMediaLibAudioTrackHandler;
import com.velvavia.MediaLiveContext;
import com.velvavia.MediaLiveMessageHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import project.android.imageprocessing.egl.EglContextHolder;
import project.android.imageprocessing.output.AudioReceiver;
import project.android.imageprocessing.output.BaseTableAdapter;
import project.android.imageprocessing.output.FastImageYUVOutput;
import project.android.imageprocessing.output.TextureOutput;
import project.android.imageprocessing.output.TextureReceiver;
import project.android.imageprocessing.output.TimedStartable;

/**
 * 媒体文件编码输出相关
 */
public class EMLiveVideoWriter
        implements EMLiveAudioPCMTransfer.PCMOutputHandler, IMediaLibAudioTrackHandler, MediaLiveMessageHandler, FastImageYUVOutput.FrameListener, TextureOutput.TextureOutListener {
    public final static String logTag = "EMLiveVideoWriter";

    /**
     * Video encoder kinds fixed at construction; startWrite maps x264, surface and MediaCodec to
     * codec ids 2, 3 and 4, and NONE falls through to the default id 1.
     */
    public final static int MEDIA_VIDEO_ENCODER_NONE = -1;
    public final static int MEDIA_VIDEO_ENCODER_X264 = 0;
    public final static int MEDIA_VIDEO_ENCODER_SURFACE_ENCODER = 1;
    public final static int MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;
    /**
     * Audio encoder kinds; FDK AAC is the only one that creates a PCM reader and the only one for
     * which startWrite asks the context to encode AAC itself.
     */
    public final static int MEDIA_AUDIO_ENCODER_FDK_AAC = 10;
    public final static int MEDIA_AUDIO_ENCODER_MEDIACODEC = 11;

    /**
     * Render graph that receives the video and audio receivers; set by bindSourceGraphManager and
     * dropped by stopWrite.
     */
    private GraphRenderListener mAVWriter;

    private Context mContext;

    /**
     * Chosen in bindSourceGraphManager but attached to the graph only on the connect-success
     * message or when the first PCM frame sets the time base.
     */
    private TextureReceiver mVideoTarget;
    private AudioReceiver mAudioTarget;

    /**
     * Both are overwritten by the constructor, where any video encoder other than the surface one
     * forces the audio encoder to FDK AAC.
     */
    private int mVideoEncoderType = MEDIA_VIDEO_ENCODER_SURFACE_ENCODER;
    private int mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;

    private EMLiveAudioPCMTransfer mPCMReader;
    private FastImageYUVOutput mYUVReader;
    private MediaLiveContext mMediaContext;

    private TextureOutput mTextureOut;

    /**
     * Read by startWrite and bindSourceGraphManager and reported by getPushStatistics.
     */
    private int mEncodeWidth = 0;
    private int mEncodeHeight = 0;
    private int mEncodeBitrate = 0;
    /**
     * Orientation 0 to 3, turned into a rotate mode in bindSourceGraphManager.
     */
    private int mHomeOritation = 0;
    private int mEncodeGop = 2;

    private int mVideoFPS = 25;
    /**
     * Base timestamp shared by the audio and video callbacks; 0 means unset, so whichever callback
     * runs first defines time zero for both streams. Volatile so a value set by one callback is
     * seen by the others.
     */
    private volatile long mFirstPTS = 0;
    private volatile long mLastVideoPTS = 0;

    private long mVideoFrameDuration = 0;   //us
    private long mAudioFrameDuration = 0;   //us

    /**
     * mStarting blocks repeated startWrite calls; mStarted is set only by the connect-success
     * message and gates texture writes and the non-MediaCodec YUV writes.
     */
    private boolean mStarting = false;
    private boolean mStarted = false;
    private String mWritePath;
    /**
     * Write type 0 is the only one given reconnect parameters and it switches input format instead
     * of pausing; mFileType keeps the container id chosen in startWrite.
     */
    private int mWriteType = 0;
    private int mFileType = 0;
    private int mRtmpReconnectCount = 3;
    private int mRtmpReconnectInterval = 3;

    private byte[] mBackVideoFrame;
    private int mBackVideoFrameLength;

    private int mDropVideoFrame;
    /**
     * Set and cleared only by pauseWrite and resumeWrite for write types other than 0; checked
     * before audio, texture and x264 frames are written.
     */
    private volatile boolean mPaused = false;
    private float mPushRate = 1.0f;

    /**
     * Music tracks keyed by the id the media context returned from _addAudioTrack.
     */
    private Map<Integer, EMLiveMusicTrack> mAudioTracks = new HashMap<>();
    /**
     * Created by startWrite and reused by every getPushStatistics call.
     */
    private Bundle mStatisticInfo = null;

    /**
     * Kept within 0 to 2 by its setter and passed to InitMediaContext.
     */
    private int mVideoSourceType = 0;

    private IEMVideoWriterListener mListener;

    private int mAudioChannels;
    private int mAudioSampleBits;
    private int mAudioSamplerate;
    private int mAudioBitrate;


    /**
     * Sets defaults of 500,000 bit/s video, stereo 16-bit 44100 Hz audio at 128,000 bit/s, GOP 2
     * and 25 fps, so the frame duration is 1,000,000 / 25 = 40,000 us.
     */
    public EMLiveVideoWriter(Context context, int videoWidth, int videoHeight, int writeType, int videoEncoderType, int audioEncoderType) {
        mEncodeWidth = videoWidth;
        mEncodeHeight = videoHeight;
        mEncodeBitrate = 500 * 1000;
        mAudioChannels = 2;
        mAudioSampleBits = 16;
        mAudioSamplerate = 44100;
        mAudioBitrate = 128 * 1000;
        mEncodeGop = 2;
        mVideoFPS = 25;
        mFirstPTS = 0;
        mStarted = false;
        mVideoFrameDuration = 1000 * 1000 / mVideoFPS;
        mPaused = false;

        mVideoEncoderType = videoEncoderType;
        mAudioEncoderType = audioEncoderType;
        mWriteType = writeType;

        // Only the surface encoder may keep MediaCodec audio; this override runs before the
        // readers below are chosen.
        if (mVideoEncoderType != MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;
        }

        // Surface encoding receives GL textures through textureOut, x264 and MediaCodec receive
        // YUV buffers through outputBitmap, and NONE gets neither reader.
        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mTextureOut = new TextureOutput();
            mTextureOut.setTextureListener(this);
        } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
            mYUVReader = new FastImageYUVOutput(this);
        } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            mYUVReader = new FastImageYUVOutput(this);
        }

        // Without FDK AAC no PCM reader exists, so bindSourceGraphManager leaves the audio target
        // null.
        if (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            mPCMReader = new EMLiveAudioPCMTransfer(this);
        }

        mContext = context;
    }

    /**
     * Creates a throwaway AVC encoder, lists the color formats it accepts and returns true when
     * the given one is among them. The finally block releases it on every path, including the
     * early return. Each call builds a new encoder, so probing three candidates may create three
     * in turn, and an IOException from creation gives false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isMediaCodecColorFormatSupported(int format) {
        try {
            MediaCodec test = MediaCodec.createEncoderByType("video/avc");
            if (test != null) {
                try {
                    MediaCodecInfo codecInfo = test.getCodecInfo();
                    MediaCodecInfo.CodecCapabilities capsForTypes = codecInfo.getCapabilitiesForType("video/avc");
                    for (int k = 0;k < capsForTypes.colorFormats.length;k++) {
                        Log.e(logTag, "support color format:" + capsForTypes.colorFormats[k]);
                        if (format == capsForTypes.colorFormats[k]) {
                            Log.e(logTag, "ok, support this colorformat");
                            return true;
                        }
                    }
                } finally {
                    // the probe encoder is only used to query capabilities
                    test.release();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Builds and initialises the media context from the parameters gathered so far; once mStarting
     * is set, later calls only log and return.
     */
    public void startWrite(String writePath) {
        if (mStarting) {
            Log.e(logTag, "startting media writer now");
            return;
        }

        mStarting = true;
        mWritePath = writePath;

        // x264 maps to 2, MediaCodec to 4, surface to 3, and any other type keeps 1.
        int codecId = 1;
        switch (mVideoEncoderType) {
            case MEDIA_VIDEO_ENCODER_X264:
                codecId = 2;
                break;
            case MEDIA_VIDEO_ENCODER_MEDIACODEC:
                codecId = 4;
                break;
            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER:
                codecId = 3;
                break;
        }

        mMediaContext = new MediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);
        mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS, mEncodeGop, codecId);

        // Only the surface encoder renders through GL, so it alone gets the shared EGL context
        // from the holder.
        if (codecId == 3) {
            mMediaContext.setVideoRenderSharedEGLContext(EglContextHolder.getInstance().getSharedEglContext());
        }


        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setVideoColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                // Parallel arrays in which index i pairs a MediaCodec input format with the output
                // format the YUV reader must produce for it. For example, if the encoder lacks
                // semi-planar but lists planar, the loop stops at i = 1 and the reader is set to
                // format 1.
                int supportedColorFormat[] = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
                int fastYUVOutputColorFormat[] = {0, 1, 0};

                int i = 0;
                while (i < supportedColorFormat.length) {
                    if (!isMediaCodecColorFormatSupported(supportedColorFormat[i])) {
                        Log.i(logTag, "set failed, try next.");
                    } else {
                        if (mYUVReader != null) {
                            mYUVReader.setOutputColorFormat(fastYUVOutputColorFormat[i]);
                        }

                        mMediaContext.setVideoColorSpace(supportedColorFormat[i]);
                        break;
                    }

                    i++;
                }

                // No candidate matched, so startWrite returns before audio parameters,
                // InitMediaContext and the statistics bundle are set up.
                if (i == supportedColorFormat.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    return;
                }
            }
        } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
            mMediaContext.setVideoColorSpace(3);
        }

        boolean encodeAudioAAC = false;
        if (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            encodeAudioAAC = true;
        }

        // The context is asked to encode AAC only when FDK AAC was chosen.
        mMediaContext.setAudioParams(mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, encodeAudioAAC);

        // Write type 0 alone gets the reconnect count and interval and write mode 3; all other
        // types use mode 1.
        int writeTypeDefine = 1;
        if (mWriteType == 0) {
            mMediaContext.setReconnectParams(mRtmpReconnectCount, mRtmpReconnectInterval);
            writeTypeDefine = 3;
        }

        // The container is picked by a case-sensitive suffix test: ".mp4" gives 3 and ".ts" gives
        // 2. Anything else, such as "clip.MP4", gives 1 with a warning.
        int fileFormat = 1;
        if (mWritePath.endsWith(".mp4")) {
            fileFormat = 3;
        } else if (mWritePath.endsWith(".ts")) {
            fileFormat = 2;
        } else {
            Log.w(logTag, "not support this file format, use flv container.");
        }

        mMediaContext.InitMediaContext(writeTypeDefine, fileFormat, mVideoSourceType);
        // Kept so resumeWrite can decide whether music tracks resume at the current segment count.
        mFileType = fileFormat;
        mStatisticInfo = new Bundle();
    }

    /**
     * Values outside 0 to 2 are ignored, and the value only matters if set before startWrite.
     */
    public void setVideoSourceType(int videoType) {
        if (videoType >= 0 && videoType <= 2) {
            mVideoSourceType = videoType;
        }
    }

    /**
     * Read only by startWrite, so calls after it do not reach the running encoder.
     */
    public void setWriteBitrate(int bitrate) {
        mEncodeBitrate = bitrate;
    }


    public void setHomeOritation(int ori) {
        mHomeOritation = ori;
    }

    /**
     * Accepts 1 or 2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits, with a bitrate strictly
     * above 24000, so 24000 itself is rejected. Nothing changes on rejection, and the values reach
     * the context only in startWrite.
     */
    public boolean setWriteAudioParam(int channels, int sampleRate, int sampleBits, int bitrate) {
        if (channels < 1 || channels > 2 || bitrate <= 24000 || (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000)
                || (sampleBits != 8 && sampleBits != 16)) {
            Log.e(logTag, "check audio param failed.");
            return false;
        }

        mAudioChannels = channels;
        mAudioSamplerate = sampleRate;
        mAudioSampleBits = sampleBits;
        mAudioBitrate = bitrate;
        return true;
    }

    /**
     * The GOP must be positive; it is read by startWrite.
     */
    public boolean setVideoEncodeGOP(int gop) {
        if (gop > 0) {
            mEncodeGop = gop;
            return true;
        }

        return false;
    }

    /**
     * Accepts 1 to 30 fps; the value is read by startWrite.
     */
    public boolean setVideoFPS(int fps) {
        if (fps > 0 && fps <= 30) {
            mVideoFPS = fps;
            return true;
        }

        return false;
    }

    /**
     * Used only for write type 0 and passed on in startWrite, with no range checks.
     */
    public void setRtmpReconnectParam(int count, int interval) {
        mRtmpReconnectCount = count;
        mRtmpReconnectInterval = interval;
    }

    /**
     * Prepares the video and audio receivers without attaching them; onMessageCallback or
     * onPCMFrame attaches them later. A null graph leaves all state untouched.
     */
    public void bindSourceGraphManager(GraphRenderListener AVPathRenderer) {
        if (AVPathRenderer != null) {
            int rotateMode = 0;
            // Maps orientation 0 to mode 0, 1 to 2, 2 to 1 and 3 to 3; any other value keeps mode
            // 0.
            switch (mHomeOritation) {
                case 0:
                    rotateMode = 0;
                    break;
                case 1:
                    rotateMode = 2;
                    break;
                case 2:
                    rotateMode = 1;
                    break;
                case 3:
                    rotateMode = 3;
                    break;
            }

            // The texture output starts from rotation 0 while the YUV readers start from rotation
            // 2, and then the same rotate mode is applied.
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mTextureOut.setCurRotation(0);
                mTextureOut.setRenderSize(mEncodeWidth, mEncodeHeight);
                mTextureOut.rotateClockwise90Degrees(rotateMode);
                mVideoTarget = mTextureOut;
            } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
                if (mYUVReader != null) {
                    mYUVReader.setCurRotation(2);
                    mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
                    mYUVReader.rotateClockwise90Degrees(rotateMode);
                    mYUVReader.setOutputColorFormat(0);
                    mVideoTarget = mYUVReader;
                }
            } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                if (mYUVReader != null) {
                    mYUVReader.setCurRotation(2);
                    mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
                    mYUVReader.rotateClockwise90Degrees(rotateMode);
                    mYUVReader.setOutputColorFormat(0);
                    mVideoTarget = mYUVReader;
                }
            }

            // With MediaCodec audio the audio target stays null.
            if (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
                mAudioTarget = mPCMReader;
            } else if (mAudioEncoderType == MEDIA_AUDIO_ENCODER_MEDIACODEC) {

            }

            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mAudioEncoderType == MEDIA_AUDIO_ENCODER_MEDIACODEC) {

            } else {

            }

            mAVWriter = AVPathRenderer;
        }
    }

    /**
     * Detaches both receivers from the graph, using the casts to select the receiver overloads;
     * the graph reference itself is kept.
     */
    public void unbindSourceGraphManager() {
        if (mAVWriter != null) {
            mAVWriter.onFrameReady((TextureReceiver) null);
            mAVWriter.onTextureReady((AudioReceiver) null);
        }
    }

    public void setVideoWriterListener(IEMVideoWriterListener listener) {
        mListener = listener;
    }

    /**
     * Music tracks stop supplying samples in every case. For write type 0 the stream keeps running
     * while video input switches from GL textures to YUV buffers; for other write types the
     * context itself is paused.
     */
    public void pauseWrite() {
        Log.i(logTag, "pause video writer");

        for (Map.Entry<Integer, EMLiveMusicTrack> track : mAudioTracks.entrySet()) {
            EMLiveMusicTrack musicTrack = track.getValue();
            musicTrack.pauseGetMusicSample();
        }

        if (mWriteType == 0) {
            // Only a surface-encoder writer with a context and a bound graph switches. The YUV
            // reader is created on demand and attached to the graph before the encoder's color
            // space is changed.
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null && mAVWriter != null) {
                if (mYUVReader == null) {
                    mYUVReader = new FastImageYUVOutput(this);
                }

                mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
                mAVWriter.onFrameReady(mYUVReader);
                // Uses the same candidate pairing as startWrite, but a candidate counts only if
                // the running context also accepts it by returning 0 from changeInputColorSpace.
                int supportedColorFormat[] = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
                int fastYUVOutputColorFormat[] = {0, 1, 0};

                int i = 0;
                while (i < supportedColorFormat.length) {
                    if (!isMediaCodecColorFormatSupported(supportedColorFormat[i])) {
                        Log.i(logTag, "set failed, try next.");
                    } else {
                        if (mYUVReader != null) {
                            mYUVReader.setOutputColorFormat(fastYUVOutputColorFormat[i]);
                        }

                        if (mMediaContext.changeInputColorSpace(supportedColorFormat[i]) == 0) {
                            break;
                        }
                    }

                    i++;
                }

                // No candidate worked, so the texture output is put back and the temporary reader
                // destroyed, leaving the surface path as it was.
                if (i == supportedColorFormat.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input.");
                    mAVWriter.onFrameReady(mTextureOut);
                    mYUVReader.destroy();
                    mYUVReader = null;
                    return;
                }
            }
        } else {
            // A repeated pause is rejected, so the graph is released and the context paused only
            // once.
            if (mPaused) {
                Log.e(logTag, "video writer is already paused.");
                return;
            }

            mPaused = true;

            if (mAVWriter != null) {
                mAVWriter.onRelease();
            }

            if (mMediaContext != null) {
                mMediaContext._setPause(1);
                mMediaContext._refreshVideoGOP();
            }
        }
    }

    /**
     * Stores the new size and detaches the video receiver from the graph; the size is used by
     * later receiver setup and statistics, and the method returns true.
     */
    public boolean resetVideoResolution(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
        mAVWriter.onFrameReady((TextureReceiver) null);
        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {

        }

        return true;
    }

    /**
     * Refused for write type 0 and when there is no context. Music tracks are reconfigured before
     * the context is asked, so they change even if the rate is rejected, while mPushRate records
     * the rate only on success.
     */
    public boolean setPushRate(float rate) {
        if (mWriteType == 0 || mMediaContext == null) {
            return false;
        }

        for (Map.Entry<Integer, EMLiveMusicTrack> track : mAudioTracks.entrySet()) {
            EMLiveMusicTrack musicTrack = track.getValue();
            // A track plays its samples only at a rate of exactly 1, so rates such as 0.5 or 2
            // turn playback off, and each track resumes from the current segment count.
            if (rate != 1) {
                musicTrack.enablePlayAudioSamples(false);
            } else {
                musicTrack.enablePlayAudioSamples(true);
            }

            musicTrack.resumeGetMusicSample(mMediaContext._getSegmentCount());
        }

        boolean ret = mMediaContext.setPushRate(rate);
        if (ret) {
            mPushRate = rate;
            return true;
        }

        return false;
    }

    /**
     * Reverses pauseWrite: write type 0 switches back from YUV to texture input, and other types
     * unpause the context.
     */
    public void resumeWrite() {
        Log.e(logTag, "resume video writer.");

        if (mWriteType == 0) {
            for (Map.Entry<Integer, EMLiveMusicTrack> track : mAudioTracks.entrySet()) {
                track.getValue().resumeGetMusicSample();
            }

            // Runs only when pauseWrite left a YUV reader in place. The graph receiver is cleared
            // before the color space goes back to surface, then the texture output is reattached
            // and the reader destroyed.
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mYUVReader != null && mMediaContext != null) {
                if (mAVWriter != null) {
                    mAVWriter.onFrameReady((TextureReceiver) null);
                    mMediaContext.changeInputColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    mAVWriter.onFrameReady(mTextureOut);
                    mYUVReader.destroy();
                    mYUVReader = null;
                }
            }
        } else {
            // A resume without a prior pause is rejected.
            if (!mPaused) {
                Log.e(logTag, "is not paused now, could not resume write.");
                return;
            }

            for (Map.Entry<Integer, EMLiveMusicTrack> track : mAudioTracks.entrySet()) {
                EMLiveMusicTrack musicTrack = track.getValue();
                // For container id 1, tracks resume at the current segment count; for other
                // containers they resume without it.
                if (mFileType == 1) {
                    musicTrack.resumeGetMusicSample(mMediaContext._getSegmentCount());
                } else {
                    musicTrack.resumeGetMusicSample();
                }
            }

            // A graph that is not ready is only logged, and resuming continues.
            if (mAVWriter != null && !mAVWriter.isReady()) {
                Log.e(logTag, "Error, open audio input failed.");
            }

            if (mMediaContext != null) {
                mMediaContext._setPause(0);
            }

            mPaused = false;
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * True when the context reports 0 or more; false when there is no context, either before
     * startWrite or after stopWrite.
     */
    public boolean deleteVideoSegment(int index) {
        if (mMediaContext != null) {
            if (mMediaContext._deleteSegment(index) >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns -1 when there is no context.
     */
    public int getVideoSegmentCount() {
        int segments = -1;

        if (mMediaContext != null) {
            segments = mMediaContext._getSegmentCount();
        }

        return segments;
    }

    /**
     * Returns -1 when there is no context; otherwise returns whatever the context reports for the
     * index.
     */
    public int getVideoSegmentDuration(int index) {
        int duration = -1;
        if (mMediaContext != null) {
            duration = mMediaContext._getSegmentDuration(index);
        }

        return duration;
    }

    /**
     * Tears down in order: the YUV reader, the media context, then every music track, after which
     * the map is emptied. The graph reference is dropped without detaching receivers, which is
     * left to unbindSourceGraphManager.
     */
    public void stopWrite() {
        mStarted = false;

        if (mYUVReader != null) {
            mYUVReader.destroy();
            mYUVReader = null;
        }

        if (mMediaContext != null) {
            mMediaContext.close();
            mMediaContext = null;
        }

        for (Map.Entry<Integer, EMLiveMusicTrack> track : mAudioTracks.entrySet()) {
            track.getValue().close();
        }
        mAudioTracks.clear();

        if (mAVWriter != null) {
            mAVWriter = null;
        }
    }

    private String getCpuUsageStatistic() {
        return executeTop();
    }

    /**
     * Runs top once and reads lines until one is non-empty, then returns it. An IOException is
     * logged and the last value read, initially null, is returned, and the finally block closes
     * the reader and destroys the process.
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

    private String ipN2A(int ip) {
        int l = 0;
        String str = "";

        l = (ip >>> 24) & 0xFF;
        str += String.format("%d.", l);
        l = (ip >>> 16) & 0xFF;
        str += String.format("%d.", l);
        l = (ip >>> 8) & 0xFF;
        str += String.format("%d.", l);
        l = ip & 0xFF;
        str += String.format("%d", l);

        return str;
    }

    /**
     * Fills twelve slots from the context and maps them into the shared bundle. It returns null
     * when there is no context or the call does not return 0. The same bundle object is cleared
     * and refilled on each call, so a bundle returned earlier changes too.
     */
    public Bundle getPushStatistics() {
        if (mMediaContext != null) {
            long[] info = new long[12];
            int ret = mMediaContext._getStatistics(info, info.length);
            if (ret == 0) {
                mStatisticInfo.clear();

                mStatisticInfo.putInt("DROP_SIZE", (int) info[5]);
                // Two drop counters are summed into one value.
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int) info[3] + (int) info[4]);
                mStatisticInfo.putInt("VIDEO_FPS", (int) info[9]);
                // Byte counts become kilobits, so 62,500 gives 62,500 × 8 / 1000 = 500. The (int)
                // cast applies to the array value before the multiplication.
                mStatisticInfo.putInt("VIDEO_BITRATE", (int) info[7] * 8 / 1000);
                mStatisticInfo.putInt("AUDIO_BITRATE", (int) info[8] * 8 / 1000);
                mStatisticInfo.putInt("NET_SPEED", (int) info[0] * 8 / 1000);

                mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) info[1]);
                mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) info[2]);
                mStatisticInfo.putString("SERVER_IP", ipN2A((int) info[6]));
                mStatisticInfo.putString("CPU_USAGE", "User 20%, System 18%");
                mStatisticInfo.putInt("VIDEO_WIDTH", mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT", mEncodeHeight);
                return mStatisticInfo;
            }
        }

        return null;
    }

    /**
     * Translates media-context message codes into listener calls; unlisted codes are ignored, and
     * a null listener only skips the notification.
     */
    @Override
    public void onMessageCallback(int what, int arg1) {
        switch (what) {
            case -4:
            case 1:
                if (mListener != null) {
                    mListener.onRtmpConnectFailed();
                }
                break;
            // On connect success the receivers are attached to the graph. If the graph is not
            // ready, the audio-input failure is reported and mStarted stays false, so gated writes
            // never begin.
            case 8:
                if (mListener != null) {
                    mListener.onRtmpConnectSuccess();
                }
                if (mAVWriter != null) {
                    if (!mAVWriter.isReady()) {
                        Log.e(logTag, "open audio input failed.");
                        if (mListener != null) {
                            mListener.onOpenAudioInputFailed();
                        }
                        return;
                    }

                    // The class comparison is exact, so subclasses of BaseTableAdapter do not
                    // match; otherwise the video receiver waits for the first PCM frame in
                    // onPCMFrame.
                    if (mAudioTarget != null && mAudioTarget.getClass() == BaseTableAdapter.class) {
                        if (mVideoTarget != null) {
                            mAVWriter.onFrameReady(mVideoTarget);
                        }
                    }

                    if (mAudioTarget != null) {
                        mAVWriter.onTextureReady(mAudioTarget);
                    }
                }
                mStarted = true;
                break;
            case 2:
                Log.e(logTag, "error, rtmp disconnect.\n");

                if (mListener != null) {
                    mListener.onRtmpDisconnected();
                }

                break;
            case 7:
                Log.e(logTag, "drop video frames.");
                if (mListener != null) {
                    mListener.onRtmpDropFrames();
                }
                break;
            // Encoder failure codes are remapped: 17 becomes 10, 2 becomes 0, and others pass
            // through unchanged.
            case -2:
                Log.e(logTag, "set media lib encoder failed.");
                if (mListener != null) {
                    if (arg1 == 17) {
                        mListener.onOpenEncoderFailed(10);
                    } else if (arg1 == 2) {
                        mListener.onOpenEncoderFailed(0);
                    } else {
                        mListener.onOpenEncoderFailed(arg1);
                    }
                }
                break;
            case 14:
                if (mListener != null) {
                    mListener.onVideoRecordProcess(arg1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebases the YUV frame timestamp on the shared first one and divides it by 1000. A pts
     * 40,000,000 after the first becomes 40,000, and one before the first is clamped to 0. The
     * length assumes 4:2:0 at 1.5 bytes per pixel, so 1280×720 gives 1,382,400.
     */
    @Override
    public int outputBitmap(byte[] data, int width, int height, long pts) {
        if (mFirstPTS == 0) {
            mFirstPTS = pts;
        }

        pts -= mFirstPTS;
        pts /= 1000;

        if (pts < 0) {
            pts = 0;
        }

        // The surface and MediaCodec branch writes format 0 whenever called; the other branch
        // writes format 3 only while a context exists, writing has started and it is not paused.
        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            mMediaContext.writeVideoFrame(data, 0, width * height * 3 / 2,
                    false, false, pts, pts);
        } else {
            if (mMediaContext != null && mStarted && !mPaused) {
                mMediaContext.writeVideoFrame(data, 3, width * height * 3 / 2,
                        false, false, pts, pts);
            }
        }
        return 0;
    }

    @Override
    public void outputFrameProcessTooSlow() {
        if (mListener != null) {
            mListener.onEncodeVideoFrameTooSlow();
        }
    }

    /**
     * Every capture error code is reported as an audio-input failure.
     */
    @Override
    public void onPCMCaptureError(int errorCode) {
        if (mListener != null) {
            mListener.onOpenAudioInputFailed();
        }
    }

    /**
     * Writes PCM while a context exists and writing is not paused. If no earlier callback set the
     * base, this frame sets it and starts the video receiver at this timestamp before attaching
     * it. The video receiver must implement TimedStartable for the cast to succeed.
     */
    @Override
    public void onPCMFrame(byte pcmdata[], int pcmlen, long pts) {
        if (mMediaContext != null && !mPaused) {
            if (mFirstPTS == 0) {
                mFirstPTS = pts;
                if (mAVWriter != null) {
                    if (mVideoTarget != null) {
                        ((TimedStartable) mVideoTarget).startAtPresentTimeUs(pts);
                        mAVWriter.onFrameReady(mVideoTarget);
                    }
                }
            }

            pts -= mFirstPTS;
            pts /= 1000;

            if (pts < 0) {
                pts = 0;
            }

            // write pcm frame into media lib.
            mMediaContext.writeAudioFrame(pcmdata, pcmlen, false, pts);
        }
    }

    /**
     * Hands the encoder a GL texture id instead of pixels: the id is packed into four bytes and
     * written with format 6 only while started and not paused. The base timestamp is still set on
     * the first call even while writes are gated.
     */
    @Override
    public void textureOut(int textureID, int width, int height, long pts) {
        if (mFirstPTS == 0) {
            mFirstPTS = pts;
        }

        pts -= mFirstPTS;
        pts /= 1000;

        if (pts < 0) {
            pts = 0;
        }

        // texture id packed big-endian for the media lib
        byte[] texture = new byte[4];
        {
            // For example, id 261 (0x105) packs as 0, 0, 1, 5.
            texture[0] = (byte) ((textureID >>> 24) & 0xFF);
            texture[1] = (byte) ((textureID >>> 16) & 0xFF);
            texture[2] = (byte) ((textureID >>> 8) & 0xFF);
            texture[3] = (byte) (textureID & 0xFF);
        }

        if (mMediaContext != null && mStarted && !mPaused) {
            System.nanoTime();
            mMediaContext.writeVideoFrame(texture, 6,
                    texture.length, false, false, pts, pts);
        }
    }

    public void textureDestroyed() {
    }

    /**
     * True only when the context returns 0, and false when there is no context; resumeAudioTrack
     * follows the same rule.
     */
    public boolean pauseAudioTrack(int trackId) {
        if (mMediaContext != null) {
            if (mMediaContext._pauseAudioTrack(trackId) == 0) {
                return true;
            }
        }

        return false;
    }

    public boolean resumeAudioTrack(int trackId) {
        if (mMediaContext != null) {
            if (mMediaContext._resumeAudioTrack(trackId) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens the music source at the offset and registers it with the context as 16-bit PCM at the
     * source's own rate and channel count. The track is stored under the returned id. It returns
     * -1 when there is no context or the open fails, and a negative id from the context closes the
     * track and is returned as is.
     */
    public int addAudioTrack(String url, long offset) {
        if (mMediaContext != null) {
            EMLiveMusicTrack liveMusicTrack = new EMLiveMusicTrack(mContext, url, true);
            if (!liveMusicTrack.initAtOffsetMs(offset)) {
                return -1;
            }

            int trackId = mMediaContext._addAudioTrack(liveMusicTrack.getSourceSampleRate(), liveMusicTrack.getSourceChannels(), 16);
            if (trackId >= 0) {
                mAudioTracks.put(trackId, liveMusicTrack);
            } else {
                liveMusicTrack.close();
            }

            return trackId;
        }

        return -1;
    }

    /**
     * Ids not in the map are ignored, so the context is told only about tracks this writer added.
     */
    public void removeAudioTrack(int trackId) {
        if (mMediaContext != null) {
            if (mAudioTracks.containsKey(trackId)) {
                mMediaContext._deleteAudioTrack(trackId);
                EMLiveMusicTrack musicTrack = mAudioTracks.remove(trackId);
                if (musicTrack != null) {
                    musicTrack.close();
                }
            }
        }
    }

    /**
     * Only ids this writer holds are passed on; the result is true when the context returns 0.
     */
    public boolean setTrackVolume(int trackId, float volume) {
        if (mMediaContext != null) {
            if (mAudioTracks.containsKey(trackId)) {
                if (mMediaContext._setAudioTrackVolume(trackId, volume) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when the context accepts the mixed mic volume by returning 0; false when there is no
     * context.
     */
    public boolean setMicSourceVolume(float volume) {
        if (mMediaContext != null) {
            if (mMediaContext._setMixedMicSourceVolume(volume) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pull callback from the media context, registered in startWrite. It fills data from the
     * track's samples for the timestamp and returns the track's read length, or 0 when there is no
     * context or the id is unknown.
     */
    @Override
    public int fetchAudioTrackPCM(int trackId, byte[] data, int len, long timestamp) {
        int readLen = 0;
        if (mMediaContext != null) {
            if (mAudioTracks.containsKey(trackId)) {
                EMLiveMusicTrack musicTrack = mAudioTracks.get(trackId);
                if (musicTrack != null) {
                    readLen = musicTrack.readMusicTrackSample(data, len, timestamp);
                }
            }
        }

        return readLen;
    }
}
