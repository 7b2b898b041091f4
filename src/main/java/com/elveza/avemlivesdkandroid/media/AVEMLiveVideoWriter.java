/*
 * Drives an AVMediaLiveContext that encodes and then writes or streams audio and video, and acts
 * as the callback sink for frames, PCM, music tracks and native messages. The constructor picks
 * the video output: TextureOutput for the surface encoder, AVFastImageYUVOutput for the YUV
 * encoders. bindSourceGraphManager attaches that output to an IAVAvWriter source graph, startWrite
 * or startP2pWrite builds and initialises the context, and native message 8 opens audio input,
 * attaches the audio target and marks the writer started. Frames then arrive through textureOut,
 * outputBitmap, onPCMFrame and sendLocalPcmData, which share mFirstPTS as their timestamp origin
 * and hold mSync around every frame write. pauseWrite and resumeWrite either swap the surface
 * encoder's input or pause the context and music tracks, and stopWrite closes the context under
 * mSync before releasing the source graph.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvevel.AVMediaLiveContext;
import com.syvevel.AVMediaLiveH264Output;
import com.syvevel.AVMediaLiveMessageHandler;
import com.syvevel.IAVMediaLibAudioTrackHandler;
import com.elveza.avemlivesdkandroid.graph.IAVAvWriter;
import com.elveza.avemlivesdkandroid.util.ByteRingBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import project.android.avimageprocessing.filter.draw.PaintFilter;
import project.android.avimageprocessing.thread.GlTaskQueue;
import project.android.avimageprocessing.output.AVFastImageYUVOutput;
import project.android.avimageprocessing.output.AudioEncoder;
import project.android.avimageprocessing.output.FrameOutput;
import project.android.avimageprocessing.output.PassthroughAudioTarget;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.avimageprocessing.output.TextureTarget;

/**
 * Implements six callback interfaces, so one instance receives native messages, track-PCM
 * requests, PCM frames, music-track events, YUV frames and texture frames, and every such callback
 * reads the shared state below.
 */
public class AVEMLiveVideoWriter implements AVMediaLiveMessageHandler, IAVMediaLibAudioTrackHandler, AVEMLiveAudioPCMTransfer.PCMOutputHandler,
    IAVEMLiveMusicTrackListener, AVFastImageYUVOutput.OutputListener, TextureOutput.TextureOutputListener {

    /**
     * Lock held around every frame write and around closing the context, so stopWrite can close
     * and null mMediaContext without a frame callback using it mid-call; the track map is also
     * cleared under it.
     */
    private Object mSync;
    public static final String logTag = "EMLiveVideoWriter";

    private String mWritePath;
    private AVMediaLiveContext mMediaContext;
    private IAVAvWriter mAVWriter;
    private EMLiveVideoWriterListener mListener;

    private Context mContext;

    /**
     * One of the MEDIA_VIDEO_ENCODER_* constants; it decides in the constructor which output
     * object exists and in the start methods which color space is set.
     */
    private int mVideoEncoderType ;
    /**
     * Forced to MEDIA_AUDIO_ENCODER_FDK_AAC by the constructor for every video encoder except the
     * surface encoder; only the FDK value creates mPCMReader and an audio target.
     */
    private int mAudioEncoderType ;
    private int mEncodeWidth = 0;
    private int mEncodeHeight = 0;
    private int mEncodeBitrate = 0;


    /**
     * Mapped in bindSourceGraphManager to an output rotation: 1 gives 2, 2 gives 1, 3 gives 3,
     * anything else 0.
     */
    private int mHomeOritation = 0;


    /**
     * Values 0 to 2 are the caller-facing video encoder choices; the start methods map them to the
     * codes 2, 3 and 4 passed to setVideoEncodeParams.
     */
    public final static int MEDIA_VIDEO_ENCODER_X264 = 0;
    public final static int MEDIA_VIDEO_ENCODER_SURFACE_ENCODER = 1;     //opengl ES
    public final static int MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;      //yuv420 encoder
    /**
     * Audio encoder choices; 10 is also the mediaType reported through onOpenEncoderFailed when
     * the native side reports code 6.
     */
    public final static int MEDIA_AUDIO_ENCODER_FDK_AAC = 10;
    public final static int MEDIA_AUDIO_ENCODER_MEDIACODEC = 11;

    private int mEncodeGop = 2;
    private int mVideoFPS = 25;

    /**
     * Timestamp origin shared by the audio and video paths: whichever callback sees zero first
     * stores its timestamp, and later frames are written as (timestamp - mFirstPTS) / 1000.
     * Volatile because several callbacks read and set it; an incoming timestamp of 0 leaves the
     * origin unset.
     */
    private volatile long mFirstPTS = 0;       //us
    private volatile long mLastVideoPTS = 0;
    private long mVideoFrameDuration = 0;
    private long mAudioFrameDuration = 0;

    /**
     * mStarting is set by the start methods; mStarted is set only on native message 8 and cleared
     * by stopWrite, and it gates X264 frames and texture frames.
     */
    private boolean mStarting = false;
    private boolean mHardStarting = false;
    private boolean mStarted = false;
    private boolean mHardStarted = false;

    /**
     * 0 selects the mode that gets reconnect parameters and, on pause, the encoder-input swap
     * instead of a real pause; other values are mapped in the start methods.
     */
    private int mWriteType = 0;

    /**
     * Container code chosen from the path suffix in startWrite, 1 being the flv fallback;
     * resumeWrite passes the segment count to music tracks only when it is 1.
     */
    private int mFileType = 0;

    /**
     * Created lazily by the double-record and signature methods and by setMediaVideoTarget; with
     * double-record mode on it sits between the source graph and the real video target.
     */
    private PaintFilter mDoubleRecordFilter = null;
    private boolean mDoubleRecordMode = false;

    private int mRtmpReconnectCount = 3;
    private int mRtmpReconnectInterval = 3;

    private volatile boolean mPaused = false;
    private float mPushRate = 1.0f;

    private AVMediaLiveH264Output mH264Output = null;

    /**
     * Stage set by setOpenAccountStage: 2 swaps encode width and height, forces rotation 3 and
     * skips opening audio input on connect; 4 routes the double-record filter through
     * setMediaDoubleRecordTarget.
     */
    private int mOpenAccountValue = 1;


    /**
     * Both chosen in bindSourceGraphManager; the video target is attached at bind time, the audio
     * target only after the connection succeeds on message 8.
     */
    private AudioEncoder mAudioTarget;
    private TextureTarget mVideoTarget;

    //for music bgm track
    private Map<Integer, AVEMLiveMusicTrack> mAudioTracks = new HashMap<Integer, AVEMLiveMusicTrack>();


    /**
     * Created by each start method and refilled in place by getPushStatistics, so every caller
     * receives the same Bundle instance.
     */
    private Bundle mStatisticInfo = null;

    private byte[] mBackVideoFrame;
    private int mBackVideoFrameLength;
    private int mDropVideoFrame;

    private int mVideoSourceType = 0;

    private int mSetHlsSaveFile = 0;


    private TextureOutput mTextureOut;
    /**
     * Besides the YUV encoders, the surface encoder also gets a temporary reader here between
     * pauseWrite and resumeWrite in write type 0.
     */
    private AVFastImageYUVOutput mYUVReader;
    private AVEMLiveAudioPCMTransfer mPCMReader;


    /**
     * Holds remote PCM from sendOutPcmData until sendLocalPcmData mixes it into the next local
     * frame.
     */
    private ByteRingBuffer mRemoteAudioBuffers = new ByteRingBuffer(10240); //1024*10 bytes

    /**
     * Scratch array in which sendLocalPcmData builds the mixed frame, so local PCM frames are
     * expected to fit in its 10240 bytes.
     */
    private byte[] mTempByteArray = new byte[10240];

    private byte[] remoteAudioBuffer = new byte[10240];
    private byte[] localAudioBuffer = new byte[10240];
    /**
     * Set by the first local PCM frame; textureOut drops every texture until then, so video does
     * not reach the context before audio.
     */
    private boolean audioDataComeIn = false;


    /**
     * Creates a throwaway AVC encoder, scans its capability color formats for clrFmt and releases
     * it; an IOException from creation counts as unsupported. Each call builds a new codec, so one
     * three-format probe may create up to three encoders.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isMediaCodecColorFormatSupported(int clrFmt) {
        MediaCodec testCodec = null;
        boolean found = false;
        try {
            testCodec = MediaCodec.createEncoderByType("video/avc");
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(testCodec != null){
            MediaCodecInfo codecInfo = testCodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/avc");
            int[] tmp = cap.colorFormats;
            for (int i = 0; i < tmp.length; ++i)
            {
                Log.e(logTag, "support color format:"+tmp[i]);
                if (clrFmt == tmp[i]) {
                    Log.e(logTag, "ok, support this colorformat");
                    found = true;
                    break;
                }
            }
            testCodec.release();
        }
        return found;
    }



    /**
     * Defaults: 500000 bps video, 2-channel 16-bit 44100 Hz audio at 128000 bps, GOP 2 at 25 fps,
     * so mVideoFrameDuration is 1000000 / 25 = 40000 us. These assignments run after the field
     * initializers, so they are the values that hold.
     */
    public AVEMLiveVideoWriter(Context context, int width, int height, int writeType, int videoEncoderType, int audioEncoderType){
        mSync = new Object();

        mEncodeWidth = width;
        mEncodeHeight = height;

        mEncodeBitrate = 500000;
        mAudioChannels = 2;
        mAudioSampleBits = 16;
        mAudioSamplerate = 44100;
        mAudioBitrate = 128000;

        mEncodeGop = 2;
        mVideoFPS = 25;
        mFirstPTS = 0;
        mStarted  = false;
        mVideoFrameDuration = 1000000 / mVideoFPS;

        mPaused = false;

        mVideoEncoderType = videoEncoderType;
        mAudioEncoderType = audioEncoderType;

        mWriteType = writeType;

        // Only the surface encoder may keep a non-FDK audio encoder; every other video encoder is
        // switched to FDK AAC here.
        if(mVideoEncoderType != MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;
        }


        // The surface encoder reads GL textures through TextureOutput, which calls textureOut;
        // both YUV encoders read pixels through AVFastImageYUVOutput, which calls outputBitmap.
        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mTextureOut = new TextureOutput();
            mTextureOut.setOutputListener(this);
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            mYUVReader = new AVFastImageYUVOutput(this);
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            mYUVReader = new AVFastImageYUVOutput(this);
        }

        // The PCM transfer feeds onPCMFrame; without it (MediaCodec audio) mAudioTarget stays null
        // after binding.
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            mPCMReader = new AVEMLiveAudioPCMTransfer(this);
        }

        mContext = context;

        mSetHlsSaveFile = 0;

    }



    /**
     * Ignored once a start method has set mStarting or the writer is started, so the mode must be
     * chosen before starting.
     */
    public void enableDoubleRecordMode(boolean enableDoubleRecord){
        if(mStarting || mStarted) {
            return;
        }

        mDoubleRecordMode = enableDoubleRecord;
    }



    /**
     * Stored so startWrite can apply it to a new context, and forwarded at once when a context
     * already exists.
     */
    public void setHlsSaveFileValue(final int value){
        mSetHlsSaveFile = value;
        if(mMediaContext != null ){
            mMediaContext.setHlsSaveFileValue(mSetHlsSaveFile);
        }
    }





    /**
     * Does nothing outside double-record mode; otherwise creates the filter at the current encode
     * size if needed and sets its overlay.
     */
    public void setDoubleRecordBGImage(Bitmap bitmap){
        if(mDoubleRecordMode) {
            if(mDoubleRecordFilter == null) {
                mDoubleRecordFilter = new PaintFilter(mEncodeWidth, mEncodeHeight);
            }

            mDoubleRecordFilter.setOverlayBitmap(bitmap);
        }
    }


    /**
     * In double-record mode, sets the signature region and calls setBrush with 2 and the given
     * brush, creating the filter on demand.
     */
    public void enableSignature(Rect region, int brush){
        if(mDoubleRecordMode) {
            if(mDoubleRecordFilter == null) {
                mDoubleRecordFilter = new PaintFilter(mEncodeWidth, mEncodeHeight);
            }

            mDoubleRecordFilter.setRegion(region);
            mDoubleRecordFilter.setBrush(2, brush);
        }
    }

    /**
     * Turns the signature off by shrinking the region to an empty 0,0,0,0 rectangle rather than
     * removing the filter.
     */
    public void disableSignature(){
        if(mDoubleRecordMode) {
            if (mDoubleRecordFilter == null) {
                mDoubleRecordFilter = new PaintFilter(mEncodeWidth, mEncodeHeight);
            }

            mDoubleRecordFilter.setRegion(new Rect(0, 0, 0, 0));
        }
    }

    /**
     * The stroke methods need the filter to exist already, made by a setter above or by
     * setMediaVideoTarget; otherwise they are silently ignored.
     */
    public void beginSignatureAtPoint(PointF pointOriginArea){
        if(mDoubleRecordMode && mDoubleRecordFilter != null) {
            mDoubleRecordFilter.startStroke(pointOriginArea);
        }

    }

    public void continueSignatureAtPoint(PointF pointOriginArea){
        if(mDoubleRecordMode && mDoubleRecordFilter != null) {
            mDoubleRecordFilter.continueStroke(pointOriginArea);
        }
    }

    public void clearSignature(){
        if(mDoubleRecordMode && mDoubleRecordFilter != null) {
            mDoubleRecordFilter.refreshBrush();
        }
    }



    /**
     * Builds and initialises a new AVMediaLiveContext for writePath; encode, color-space and audio
     * parameters must all be set before InitMediaContext. A call while mStarting is set is
     * refused. Audio input is not opened here but in onMessageCallback on message 8.
     */
    public void startWrite(String writePath) {
        if(mStarting == true) {
            Log.e(logTag, "startting media writer now");
            return;
        }

        mStarting = true;
        mWritePath = writePath;


        // Maps the public encoder constant to the context's encoder code: X264 0 to 2, surface 1
        // to 3, MediaCodec 2 to 4, anything else to 1.
        int videoEncoder = 1;
        switch (mVideoEncoderType) {
            case MEDIA_VIDEO_ENCODER_X264:         videoEncoder = 2; break;

            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER: videoEncoder = 3; break;

            case MEDIA_VIDEO_ENCODER_MEDIACODEC: videoEncoder = 4; break;

            default:                                 videoEncoder = 1; break;
        }

        mMediaContext = new AVMediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);
        mMediaContext.setHlsSaveFileValue(mSetHlsSaveFile);


        // Stage 2 passes height before width, so a 640x480 writer is configured as 480x640.
        if(mOpenAccountValue == 2){
            mMediaContext.setVideoEncodeParams(mEncodeHeight, mEncodeWidth, mEncodeBitrate, mVideoFPS, mEncodeGop, videoEncoder);
        }else{
            mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS, mEncodeGop, videoEncoder);
        }

        // Code 3 is the surface encoder, which renders from GL textures and so is given the shared
        // EGL context of the GL task queue.
        if(videoEncoder == 3) {
            mMediaContext.setVideoRenderSharedEGLContext(GlTaskQueue.getInstance().getSharedEglContext());
        }

        if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setVideoColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);  //opengl es2 surface mode
            }else if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {

                // Candidate YUV formats in order of preference; rgbMode is parallel and gives the
                // YUV reader mode for each, 1 for the planar entry and 0 for the others. The first
                // format the AVC encoder supports wins.
                int colorFormat[] = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,};


                int rgbMode[] = {0, 1, 0};

                int i = 0;

                for(i = 0; i < colorFormat.length; i++) {
                    if(isMediaCodecColorFormatSupported(colorFormat[i])) {
                        if(mYUVReader != null)
                            mYUVReader.setMode(rgbMode[i]);

                        mMediaContext.setVideoColorSpace(colorFormat[i]);
                        break;
                    }
                    else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                // No candidate supported: the method returns before the audio parameters and
                // InitMediaContext, so the context exists but is never initialised.
                if(i == colorFormat.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    return;
                }

            }

        }else if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264)
        {
            mMediaContext.setVideoColorSpace(3);
        }

        boolean doAACEncode = (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) ? true : false;
        mMediaContext.setAudioParams(mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, doAACEncode);


        int writeType = 0;

        // Write type 0 becomes context type 3 and is the only one given the reconnect count and
        // interval; 3 becomes 5; everything else becomes 1.
        if(mWriteType == 0) {
            writeType = 3;
            mMediaContext.setReconnectParams(this.mRtmpReconnectCount, this.mRtmpReconnectInterval);
        }
        else if(mWriteType == 3){
            writeType = 5;

        }
        else
            writeType = 1;

        int writeVideoType = 1;
        // Container chosen by suffix: .mp4 gives 3, .ts 2, .m3u8 4 with the write type forced to
        // 5, anything else 1, the flv fallback. endsWith is case-sensitive, so .MP4 also falls
        // back.
        if(mWritePath.endsWith(".mp4")) {
            writeVideoType = 3;

        } else if(mWritePath.endsWith(".ts")) {
            writeVideoType = 2;

        } else if(mWritePath.endsWith(".m3u8")) {
            writeType = 5;//hls type
            writeVideoType = 4;

        } else {
            Log.w(logTag, "not support this file format, use flv container.");
        }

        mMediaContext.InitMediaContext(writeType, writeVideoType, mVideoSourceType);


        // Kept for resumeWrite, which treats code 1 specially when resuming music tracks.
        mFileType = writeVideoType;

        mStatisticInfo = new Bundle();

    }



    /**
     * Values outside 0 to 2 are ignored; the value is read only by InitMediaContext, so it must be
     * set before starting.
     */
    public void setVideoSourceType(int videoSourceType){
        if(videoSourceType >= 0 && videoSourceType <= 2) {
            mVideoSourceType = videoSourceType;
        }
    }

    /**
     * Read only by the start methods; a change after starting does not reach the running context.
     */
    public void setWriteBitrate(int bitrate){
        mEncodeBitrate = bitrate;
    }

    public void setHomeOritation(int homeOritation){
        mHomeOritation = homeOritation;
    }


    /**
     * Declared here, but the constructor overwrites them with the same defaults.
     */
    private int mAudioChannels =2;
    private int mAudioSampleBits = 16;
    private int mAudioSamplerate = 44100;
    private int mAudioBitrate = 128000;
    /**
     * Rejects channels outside 1 to 2, a bitrate of 24000 or less, sample rates other than 22050,
     * 44100 or 48000, and bit depths other than 8 or 16; for example 2, 44100, 16, 24000 fails on
     * the bitrate alone. Accepted values take effect at the next start method.
     */
    public boolean setWriteAudioParam(int channel, int sampleRate, int samplebits, int bitrate) {
        if(channel < 1 || channel > 2 || bitrate <=24000 || (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000)  || (samplebits != 8 && samplebits != 16) )   {
            Log.e(logTag, "check audio param failed.");
            return false;
        }

        mAudioChannels = channel;
        mAudioSamplerate = sampleRate;
        mAudioSampleBits = samplebits;
        mAudioBitrate = bitrate;

        return true;
    }



    public boolean setVideoEncodeGOP(int gopCount){
        if(gopCount > 0) {
            mEncodeGop = gopCount;
            return true;
        }

        return false;
    }

    /**
     * Accepts 1 to 30; mVideoFrameDuration keeps the 40000 us computed from 25 fps in the
     * constructor.
     */
    public boolean setVideoFPS(int fps){
        if(fps > 0 && fps <= 30) {
            mVideoFPS = fps;
            return true;
        }

        return false;
    }


    /**
     * Used only when mWriteType is 0, when the start methods pass both values to
     * setReconnectParams; no range check is made.
     */
    public void setRtmpReconnectParam(int reconnect_count, int reconnect_interval){
        mRtmpReconnectCount = reconnect_count;
        mRtmpReconnectInterval = reconnect_interval;
    }



    /**
     * Configures the chosen output (source type, rotation, size, reader mode) and attaches it as
     * the video target of sourceManager; the audio target is only chosen here and is attached
     * later on message 8. Stage 2 overrides the rotation with 3 for the surface and MediaCodec
     * outputs but not for X264. A null manager changes nothing.
     */
    public void bindSourceGraphManager(IAVAvWriter sourceManager) {

        if(sourceManager == null)
            return;

        int rotate = 0;

        switch(mHomeOritation){
            case 1:rotate = 2; break;
            case 2:rotate = 1;  break;
            case 3:rotate = 3;  break;
            default: break;
        }

        // mTextureOut exists for this type because the constructor created it.
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            mTextureOut.setSourceType(0);
            if(mOpenAccountValue == 2)
                mTextureOut.setRotation(3);
            else
                mTextureOut.setRotation(rotate);
            mTextureOut.setSize(mEncodeWidth, mEncodeHeight);
            mVideoTarget = mTextureOut;
        }
        else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
            if(mYUVReader != null){
                mYUVReader.setSourceType(2);
                mYUVReader.setSize(mEncodeWidth, mEncodeHeight);
                mYUVReader.setRotation(rotate);
                mYUVReader.setMode(0);
                mVideoTarget = mYUVReader;
            }
        }
        else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            if(mYUVReader != null) {
                mYUVReader.setSourceType(2);
                if(mOpenAccountValue == 2)
                    mYUVReader.setRotation(3);
                else
                    mYUVReader.setRotation(rotate);
                mYUVReader.setSize(mEncodeWidth, mEncodeHeight);
                mYUVReader.setMode(0);
                mVideoTarget = mYUVReader;
            }
        }


        // MediaCodec audio leaves mAudioTarget null, so message 8 attaches no audio target.
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC)
            mAudioTarget = mPCMReader;



        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            if(this.mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC){

            }else if(this.mAudioEncoderType == MEDIA_AUDIO_ENCODER_MEDIACODEC){

            }
        }


        // Stored before setMediaVideoTarget, which does nothing while mAVWriter is null.
        mAVWriter = sourceManager;

        setMediaVideoTarget(mVideoTarget);

    }

    /**
     * Detaches both targets but keeps the mAVWriter reference; stopWrite clears it.
     */
    public void unbindSourceGraphManager() {
        if(mAVWriter == null)
            return;

        setMediaVideoTarget(null);

        mAVWriter.setMediaWriterAudioTarget(null);
    }

    public void setVideoWriterListener(EMLiveVideoWriterListener listener){
        mListener = listener;
    }



    /**
     * Has two modes. For write type 0 the stream keeps running and mPaused is not set; with the
     * surface encoder the input moves from GL textures to a YUV reader and the context's color
     * space changes to the first format that is both supported and accepted. For other write types
     * the music tracks, audio input and context are paused and the GOP is refreshed.
     */
    public void pauseWrite(){
        Log.i(logTag, "pause video writer");
        if(mWriteType == 0){

            // switch the surface encoder to yuv input while paused
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null && mAVWriter != null){

                // Created on demand because the surface-encoder path of the constructor made only
                // a TextureOutput.
                if(mYUVReader == null)
                    mYUVReader = new AVFastImageYUVOutput(this);

                mYUVReader.setSize(mEncodeWidth, mEncodeHeight);
                // Attached before the color space change; outputBitmap writes frames for the
                // surface type even while mStarted is false, so this reader feeds the context
                // directly.
                setMediaVideoTarget(mYUVReader);


                int colorFormat[] = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar, };

                int rgbMode[] = {0, 1, 0};

                int i = 0;

                // Unlike startWrite, a supported format is kept only if _avchangeInputColorSpace
                // also returns 0; otherwise the next candidate is tried.
                for(i = 0; i < colorFormat.length; i++) {
                    if(isMediaCodecColorFormatSupported(colorFormat[i])) {
                        if(mYUVReader != null)
                            mYUVReader.setMode(rgbMode[i]);
                        if(mMediaContext._avchangeInputColorSpace(colorFormat[i]) == 0)
                            break;
                    }
                    else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                // No format worked: the texture output is reattached and the temporary reader
                // destroyed, leaving the surface input as before.
                if(i == colorFormat.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input.");
                    setMediaVideoTarget(mTextureOut);
                    mYUVReader.destroy();
                    mYUVReader = null;
                    return;
                }
            }

            return;
        }

        // A second pause is refused, so tracks and audio input are not paused twice.
        if (mPaused) {
            Log.e(logTag, "video writer is already paused.");
            return;
        }


        Iterator<HashMap.Entry<Integer, AVEMLiveMusicTrack>> iter = mAudioTracks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            AVEMLiveMusicTrack trackInFor = (AVEMLiveMusicTrack)entry.getValue();
            trackInFor.pauseGetMusicSample();
        }

        // Set before audio input is closed; onPCMFrame checks it under mSync and stops writing
        // frames.
        mPaused = true;

        if(mAVWriter != null){
            mAVWriter.closeAudioInput();

        }

        // _avsetPause takes 1 here and 0 in resumeWrite.
        if(mMediaContext != null){
            mMediaContext._avsetPause(1);
            mMediaContext._avrefreshVideoGOP();
        }
    }



    /**
     * Only stores the new size and detaches the video target; the outputs pick the size up at the
     * next bindSourceGraphManager, and the running context is not told. Returns true in every
     * case.
     */
    public boolean resetVideoResolution(final int width, final int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;

        setMediaVideoTarget(null);

        if(mVideoEncoderType != MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            return true;
        }

        return true;
    }

    /**
     * Refused in write type 0 and before a context exists. Each music track stops playing samples
     * at any rate other than 1.0 and resumes from the current segment count; mPushRate changes
     * only if the context accepts the rate, after the tracks are already updated.
     */
    public boolean setPushRate(float rate){
        if(mWriteType == 0 || mMediaContext == null ) {
            return false;
        }

        for (Map.Entry<Integer, AVEMLiveMusicTrack> entry : mAudioTracks.entrySet()) {
            AVEMLiveMusicTrack trackInFor = entry.getValue();

            if(rate != 1.0)
                trackInFor.enablePlayAudioSamples(false);
            else
                trackInFor.enablePlayAudioSamples(true);

            trackInFor.resumeGetMusicSample(mMediaContext._avgetSegmentCount());
        }

        if(mMediaContext.setPushRate(rate) == true) {
            mPushRate = rate;
            return true;
        }else{
            return false;
        }

    }

    /**
     * Mirrors pauseWrite. In write type 0 with the surface encoder and a temporary reader, the
     * video target is detached first so no more YUV frames reach the context, the color space goes
     * back to surface input, the texture output is reattached and the reader destroyed. Otherwise
     * it refuses when not paused, resumes tracks, reopens audio input, unpauses the context and
     * clears mPaused last.
     */
    public void resumeWrite(){
        Log.e(logTag, "resume video writer.");
        if(mWriteType == 0){

            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mYUVReader != null && mMediaContext != null && mAVWriter != null){
                setMediaVideoTarget(null);
                mMediaContext._avchangeInputColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);  //opengl es2 surface mode
                setMediaVideoTarget(mTextureOut);
                mYUVReader.destroy();
                mYUVReader = null;
            }

            return;
        }


        if (!mPaused) {
            Log.e(logTag, "is not paused now, could not resume write.");
            return;
        }


        Iterator<HashMap.Entry<Integer, AVEMLiveMusicTrack>> iter = mAudioTracks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            AVEMLiveMusicTrack trackInFor = (AVEMLiveMusicTrack)entry.getValue();

            // Tracks get the segment count only for container code 1.
            if(mFileType == 1)
                trackInFor.resumeGetMusicSample(mMediaContext._avgetSegmentCount());
            else
                trackInFor.resumeGetMusicSample();
        }



        if(mAVWriter != null){
            boolean bOk = mAVWriter.openAudioInput();
            // A failed reopen is only logged; the writer still unpauses.
            if(bOk == false)
                Log.e(logTag, "Error, open audio input failed.");
        }


        if(mMediaContext != null){
            mMediaContext._avsetPause(0);
        }

        mPaused = false;
    }


    public boolean isPaused(){
        return mPaused;
    }

    /**
     * Any non-negative result from _avdeleteSegment counts as success; without a context it
     * returns false.
     */
    public boolean deleteVideoSegment(int segmentIndex){

        if(mMediaContext != null) {
            int ret = mMediaContext._avdeleteSegment(segmentIndex);
            if(ret >= 0){
                return true;
            }
        }

        return false;
    }

    /**
     * -1 signals that no context exists; otherwise the context's count is returned as is.
     */
    public int getVideoSegmentCount() {
        if(mMediaContext != null)
            return mMediaContext._avgetSegmentCount();

        return -1;
    }

    public int getVideoSegmentDuration(int segmentIndex) {
        if(mMediaContext != null)
            return mMediaContext._avgetSegmentDuration(segmentIndex);


        return -1;
    }


    /**
     * Order matters: mStarted is cleared first so X264 and texture frames stop being written; the
     * context is closed and nulled under mSync so a frame callback holding the lock sees either
     * the open context or null. Then audio input is closed, targets detached and the writer
     * reference dropped, and the double-record filter is removed from the GL task queue.
     */
    public void stopWrite(){


        mStarted = false;

        if(mYUVReader != null){
            mYUVReader.destroy();
            mYUVReader = null;
        }


        synchronized (mSync) {
            if (mMediaContext != null) {
                mMediaContext.close();
                mMediaContext = null;
            }
            for (AVEMLiveMusicTrack track : mAudioTracks.values())
                track.close();
            mAudioTracks.clear();
        }


        if(mAVWriter != null) {
            mAVWriter.closeAudioInput();
            unbindSourceGraphManager();
            mAVWriter = null;
        }

        if(mDoubleRecordFilter != null)
            GlTaskQueue.getInstance().removeFilter(mDoubleRecordFilter);
    }




    private String getCpuUsageStatistic() {

        String tempString = executeTop();

        return tempString;
    }

    // returns the first non-empty line printed by "top -n 1"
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
                Log.e("executeTop", "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return returnString;
    }

    /**
     * Formats the int as four dot-separated parts, most significant byte first; the unsigned shift
     * and 0xFF mask keep each part in 0 to 255, so a top byte of 0xFF prints as 255 even though
     * the int is negative.
     */
    private String ipN2A(int ip){
        String ipString = "";

        ipString += String.format("%d.", (ip>>>24)&0xFF);
        ipString += String.format("%d.", (ip>>>16)&0xFF);
        ipString += String.format("%d.", (ip>>>8)&0xFF);
        ipString += String.format("%d", (ip)&0xFF);

        return ipString;

    }

    /**
     * Fills the shared Bundle from ten statistic slots returned by the context, and returns null
     * without a context or when that call returns non-zero. Bitrate and speed slots are cast to
     * int, multiplied by 8 and divided by 1000, so 62500 becomes 500. CODEC_DROP_CNT is the sum of
     * slots 3 and 4.
     */
    public Bundle getPushStatistics(){

        if(mMediaContext != null) {

            long[] statistics = new long[10];
            int ret = mMediaContext._avgetStatistics(statistics, 10);
            if ( ret == 0) {
                mStatisticInfo.clear();

                mStatisticInfo.putInt("DROP_SIZE",  (int)statistics[5]);
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int)statistics[4] + (int)statistics[3]);
                mStatisticInfo.putInt("VIDEO_FPS",          (int)statistics[9]);
                mStatisticInfo.putInt("VIDEO_BITRATE",      (int)statistics[7] * 8/1000);
                mStatisticInfo.putInt("AUDIO_BITRATE",      (int)statistics[8] * 8/1000);
                mStatisticInfo.putInt("NET_SPEED",          (int)statistics[0] * 8/1000);
                mStatisticInfo.putInt("VIDEO_CACHE_CNT",    (int)statistics[1]);
                mStatisticInfo.putInt("AUDIO_CACHE_CNT",    (int)statistics[2]);
                mStatisticInfo.putString("SERVER_IP",ipN2A((int)statistics[6]) );
                mStatisticInfo.putString("CPU_USAGE",    "User 20%, System 18%");
                mStatisticInfo.putInt("VIDEO_WIDTH", mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT", mEncodeHeight);
                return mStatisticInfo;

            }

        }

        return null;
    }




    /**
     * Dispatches native messages to the listener: 2 disconnect, 7 dropped frames, 8 connected, 14
     * record progress in what2, 16 file name in bodyString, -2 encoder failure, 1 and -4 connect
     * failure; 10 and unknown codes are ignored. Each listener call is skipped while no listener
     * is set.
     */
    @Override
    public void onMessageCallback(int what, int what2, String bodyString)
    {
        switch (what)
        {
            case 10:
                break;

            case 2:
                Log.e(logTag, "error, rtmp disconnect.\n");

                if(mListener != null)
                    mListener.onRtmpDisconnected();
                break;

            case 7:
            {
                Log.e(logTag, "drop video frames." );
                if(mListener != null)
                    mListener.onRtmpDropFrames();
                break;
            }

            // Connection success is where audio starts: the listener is told first, then audio
            // input is opened and the audio target attached, skipped at stage 2. If opening fails,
            // the method returns before mStarted is set, so X264 and texture frames are never
            // written.
            case 8:
            {

                if(mListener != null)
                    mListener.onRtmpConnectSuccess();

                if(mAVWriter != null && mOpenAccountValue != 2){
                    boolean bOk = mAVWriter.openAudioInput();
                    if(bOk == false) {
                        Log.e(logTag, "open audio input failed.");
                        if(this.mListener != null)
                            mListener.onOpenAudioInputFailed();

                        return;
                    }

                    // Only an exact PassthroughAudioTarget (getClass does not match subclasses)
                    // causes the video target to be reattached before audio is attached.
                    if(mAudioTarget != null && mAudioTarget.getClass() == PassthroughAudioTarget.class) {
                        if(mVideoTarget != null)
                            setMediaVideoTarget(mVideoTarget);
                    }


                    if(mAudioTarget != null)
                        mAVWriter.setMediaWriterAudioTarget(mAudioTarget);

                }


                mStarted = true;
                break;
            }

            case 14:
            {
                //file record process.
                if(mListener != null)
                    mListener.onVideoRecordProcess(what2);
                break;
            }

            case 16:  //file name
            {
                if(mListener != null)
                    mListener.onVideoRecordFileName(bodyString);
                break;
            }


            case -2:
            {
                Log.e(logTag, "set media lib encoder failed.");
                if(mListener != null){
                    // Native code 6 is reported as the FDK AAC constant and 2 as the X264
                    // constant; other codes pass through unchanged.
                    if(what2 == 6)
                        mListener.onOpenEncoderFailed(MEDIA_AUDIO_ENCODER_FDK_AAC);
                    else if(what2 == 2)
                        mListener.onOpenEncoderFailed(MEDIA_VIDEO_ENCODER_X264);
                    else
                        mListener.onOpenEncoderFailed(what2);
                }

                break;
            }

            case 1:
            case -4:
            {
                if(mListener != null)
                    mListener.onRtmpConnectFailed();

                break;
            }


            default:
                break;
        }
    }



    /**
     * Receives YUV420 frames of width * height * 3 / 2 bytes, so 640x480 gives 460800. For the
     * surface or MediaCodec encoder a frame is written whenever a context exists, which lets the
     * temporary reader from pauseWrite feed a surface encoder; X264 frames also need mStarted and
     * no pause. The second writeVideoFrame argument is 0 for the former and 3 for X264.
     */
    @Override
    public int outputBitmap(byte[] data, int width, int height, long ts){

        long relativePTS = 0;

        if(mFirstPTS == 0)
            mFirstPTS = ts;

        // Dividing by 1000 gives the relative value passed to the context: ts 5040000 after an
        // origin of 5000000 gives 40. A frame older than the origin would go negative and is
        // clamped to 0.
        relativePTS = (ts - mFirstPTS) / 1000;

        if(relativePTS < 0)
            relativePTS = 0;

        synchronized (mSync) {
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
                if(mMediaContext != null)
                    mMediaContext.writeVideoFrame(data, 0, width * height * 3/2, false, false, relativePTS, relativePTS);
            }else if(mMediaContext != null && mStarted && !mPaused) {
                mMediaContext.writeVideoFrame(data, 3, width * height * 3/2, false, false, relativePTS, relativePTS);
            }
        }

        return 0;
    }

    @Override
    public void outputFrameProcessTooSlow(){
        if(mListener != null) {
            mListener.onEncodeVideoFrameTooSlow();
        }
    }


    /**
     * Any capture error is reported as onOpenAudioInputFailed; the code itself is dropped.
     */
    @Override
    public void onPCMCaptureError(int errorCode) {
        if(mListener != null)
            mListener.onOpenAudioInputFailed();
    }


    /**
     * Marks audio as present, then writes the frame unless paused or stopped. The frame that sets
     * the origin also gives the video target the same timestamp, so both streams start from one
     * point; the cast assumes mVideoTarget is a FrameOutput.
     */
    @Override
    public void onPCMFrame(byte[] pcm, int pcmLen, long timestamp){
        audioDataComeIn = true;
        synchronized (mSync){
            if(mMediaContext != null && !mPaused) {
                if(mFirstPTS == 0){
                    mFirstPTS = timestamp;
                    if(mAVWriter != null && mVideoTarget != null)
                        ((FrameOutput)mVideoTarget).setTimestamp(timestamp);
                }
                long relativePTS = (timestamp - mFirstPTS) / 1000;

                if(relativePTS < 0)
                    relativePTS = 0;

                mMediaContext.writeAudioFrame(pcm, pcmLen, false, relativePTS);
            }
        }
    }



    /**
     * Copies encodedSize bytes from the buffer's current position, advancing it, into the staging
     * array and then into the ring; encodedSize must not exceed 10240 nor the bytes remaining in
     * encoded, or ByteBuffer.get throws.
     */
    public void sendOutPcmData(ByteBuffer encoded, int encodedSize){
        if(remoteAudioBuffer != null){
            encoded.get(remoteAudioBuffer, 0, encodedSize);
            mRemoteAudioBuffers.write(remoteAudioBuffer,0, encodedSize);
        }
    }

    /**
     * Writes a local PCM frame with any buffered remote PCM mixed in. Unlike onPCMFrame, it does
     * not check mPaused and does not set the video target's timestamp.
     */
    public void sendLocalPcmData(byte[] pcm, long timestamp){
        audioDataComeIn = true;
        synchronized (mSync){

            if(mMediaContext != null && mRemoteAudioBuffers != null ) {
                if(mFirstPTS == 0) {
                    mFirstPTS = timestamp;
                }
                long relativePTS = (timestamp - mFirstPTS) / 1000;


                if(relativePTS < 0)
                    relativePTS = 0;

                // Takes up to pcm.length remote bytes. With a 4096-byte local frame and 1024
                // remote bytes, the first 1024 bytes go to _avmix16bitPCM with mTempByteArray as
                // the third argument, the other 3072 local bytes are copied after them, and
                // mTempByteArray is written at the full 4096 length.
                int dataSize = mRemoteAudioBuffers.read(mTempByteArray, 0, pcm.length);

                // mix the buffered remote pcm into the local pcm
                if(dataSize > 0){
                    mMediaContext._avmix16bitPCM(pcm, mTempByteArray, mTempByteArray, dataSize);
                    System.arraycopy(pcm, dataSize, mTempByteArray, dataSize, pcm.length - dataSize);
                    mMediaContext.writeAudioFrame(mTempByteArray, pcm.length, false, relativePTS);
                }else {

                    mMediaContext.writeAudioFrame(pcm, pcm.length, false, relativePTS);
                }




            }
        }
    }




    public void textureDestroyed(){

    }

    /**
     * Forwards a GL texture only after local audio has arrived, and only while started and not
     * paused. It ignores the timestamp argument and uses getPTSUs, so the relative value is in
     * milliseconds when mFirstPTS was also set in microseconds.
     */
    @Override
    public void textureOut(int textureId, int width, int height, long timestamp) {

        if(!audioDataComeIn)
            return;

        long relativePTS = 0;
        long timestampUs = getPTSUs();

        if(mFirstPTS == 0)
            mFirstPTS = timestampUs;


        relativePTS = (timestampUs - mFirstPTS) / 1000;

        if(relativePTS < 0)
            relativePTS = 0;

        // texture id is passed big-endian as a 4-byte frame
        byte[] textureIdArray = new byte[4];
        // For example, id 5 becomes 0, 0, 0, 5 and id 258 becomes 0, 0, 1, 2.
        textureIdArray[0] = (byte)((textureId >>> 24) & 0xFF);
        textureIdArray[1] = (byte)((textureId >>> 16) & 0xFF);
        textureIdArray[2] = (byte)((textureId >>>  8) & 0xFF);
        textureIdArray[3] = (byte) (textureId         & 0xFF);

        synchronized (mSync) {
            if(mMediaContext != null && mStarted && !mPaused) {
                long start = System.nanoTime();

                mMediaContext.writeVideoFrame(textureIdArray, 6, 4, false, false, relativePTS, relativePTS);
            }
        }
    }



    /////////////////////////// for music audio bgm track
    public boolean pauseAudioTrack(final int trackId){
        // Both return true only when the context reports 0; neither checks that trackId is in
        // mAudioTracks.
        if(mMediaContext != null){
            int errorcode =  mMediaContext._avpauseAudioTrack(trackId);
            if(errorcode == 0)
                return true;
        }
        return false;
    }

    public boolean resumeAudioTrack(final int trackId){
        if(mMediaContext != null){
            int errorcode =  mMediaContext._avresumeAudioTrack(trackId);
            if(errorcode == 0)
                return true;
        }
        return false;
    }


    /**
     * Opens the music file at offsetMs, registers a 16-bit track with the context at the file's
     * own sample rate and channel count, and stores the track under the id the context returns.
     * Returns -1 without a context or when init fails, and returns any negative id from the
     * context unchanged, in which case the track is not stored.
     */
    public int addAudioTrack(final String trackFilePath, final long offsetMs){
        if(mMediaContext != null){

            AVEMLiveMusicTrack musicTrack = new AVEMLiveMusicTrack(mContext, trackFilePath, true);

            musicTrack.setEMLiveMusicLisenter(this);

            if(musicTrack.initAtOffsetMs(offsetMs) == false)
                return -1;

            int trackId = mMediaContext._avaddAudioTrack(musicTrack.getSourceSampleRate(), musicTrack.getSourceChannels(), 16);
            if(trackId < 0)
                return trackId;

            mAudioTracks.put(trackId, musicTrack);

            return trackId;
        }


        return -1;
    }


    /**
     * Unknown ids are ignored; a known id is deleted from the context before its track is removed
     * from the map and closed.
     */
    public void removeAudioTrack(final int trackId){
        if(mMediaContext != null){
            if(mAudioTracks.containsKey(trackId)) {
                mMediaContext._avdeleteAudioTrack(trackId);
                AVEMLiveMusicTrack track = mAudioTracks.remove(trackId);
                if(track != null)
                    track.close();
            }

        }
    }


    /**
     * Only ids in mAudioTracks are forwarded; success means the context returned 0.
     */
    public boolean setTrackVolume(final int trackId, float volume){
        if(mMediaContext != null) {
            if(mAudioTracks.containsKey(trackId)) {
                int errorCode = mMediaContext._avsetAudioTrackVolume(trackId, volume);
                if(errorCode == 0)
                    return true;
            }
        }

        return false;
    }

    public boolean setMicSourceVolume(float volume) {
        if(mMediaContext != null){
            int errorCode = mMediaContext._avsetMixedMicSourceVolume(volume);
            if(errorCode == 0)
                return true;
        }
        return false;
    }




    /**
     * Pull callback from the context: fills buffer from the track's samples, passing timeoutMs
     * through, and returns 0 when the context is gone or the id is unknown.
     */
    @Override
    public int fetchAudioTrackPCM(final int trackId, byte[] buffer, int bufferSize, long timeoutMs) {
        if (mMediaContext != null) {
            if(mAudioTracks.containsKey(trackId)) {
                AVEMLiveMusicTrack track = mAudioTracks.get(trackId);

                if(track != null)
                    return track.readMusicTrackSample(buffer, bufferSize, timeoutMs);
            }
        }

        return 0;
    }


    /**
     * Only tracks still in the map are reported, and the listener receives 0 as the track id;
     * progress below works the same way.
     */
    @Override
    public void onMusicPlayFinished(AVEMLiveMusicTrack whichTrack) {
        if(mListener != null && mAudioTracks.containsValue(whichTrack))
            mListener.onMusicTrackRecordFinished(0);

    }

    @Override
    public void onMusicPlayProgress(AVEMLiveMusicTrack whichTrack, long timeMs) {
        if(mListener != null && mAudioTracks.containsValue(whichTrack))
            mListener.onMusicTrackRecordProgress(0, timeMs);
    }



    /**
     * Variant of startWrite that opens audio input first, so bindSourceGraphManager must have run
     * or mAVWriter is null. It reuses mWritePath from an earlier startWrite, tolerates a null path
     * (flv fallback), never swaps width and height, applies no HLS save value, keeps the write
     * type for .m3u8 and leaves mFileType unchanged.
     */
    public void startP2pWrite(final boolean videoOnly) {
        if(mStarting == true) {
            Log.e(logTag, "startting media writer now");
            return;
        }

        mStarting = true;

        boolean bOk = mAVWriter.openAudioInput();
        if(bOk == false) {
            Log.e(logTag, "open audio input failed.");
            if(this.mListener != null)
                mListener.onOpenAudioInputFailed();
            return;
        }

        int videoEncoder = 1;
        switch (mVideoEncoderType) {
            case MEDIA_VIDEO_ENCODER_X264:         videoEncoder = 2; break;

            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER: videoEncoder = 3; break;

            case MEDIA_VIDEO_ENCODER_MEDIACODEC: videoEncoder = 4; break;

            default:                                 videoEncoder = 1; break;
        }

        mMediaContext = new AVMediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);


        mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS, mEncodeGop, videoEncoder);

        if(videoEncoder == 3) {
            mMediaContext.setVideoRenderSharedEGLContext(GlTaskQueue.getInstance().getSharedEglContext());
        }

        if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){


            if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setVideoColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);  //opengl es2 surface mode
            }else if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {

                int colorFormat[] = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,};


                int rgbMode[] = {0, 1, 0};

                int i = 0;

                for(i = 0; i < colorFormat.length; i++) {
                    if(isMediaCodecColorFormatSupported(colorFormat[i])) {
                        if(mYUVReader != null)
                            mYUVReader.setMode(rgbMode[i]);

                        mMediaContext.setVideoColorSpace(colorFormat[i]);
                        break;
                    }
                    else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                if(i == colorFormat.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    return;
                }

            }

        }else if(this.mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264)
        {
            mMediaContext.setVideoColorSpace(3);
        }

        boolean doAACEncode = (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) ? true : false;
        mMediaContext.setAudioParams(mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, doAACEncode);


        int writeType = 0;

        if(mWriteType == 0) {
            writeType = 3;
            mMediaContext.setReconnectParams(this.mRtmpReconnectCount, this.mRtmpReconnectInterval);
        }
        else if(mWriteType == 3){
            writeType = 5;

        }
        else
            writeType = 1;

        int writeVideoType = 1;
        if(mWritePath != null) {
            if(mWritePath.endsWith(".mp4")) {
                writeVideoType = 3;

            } else if(mWritePath.endsWith(".ts")) {
                writeVideoType = 2;

            } else if(mWritePath.endsWith(".m3u8")) {
                writeVideoType = 4;

            } else {
                Log.w(logTag, "not support this file format, use flv container.");
            }
        }

        mMediaContext.InitMediaContext(writeType, writeVideoType, mVideoSourceType);


        mStatisticInfo = new Bundle();
    }



    /**
     * Reattaches the bound video target after stamping it with the current time in microseconds
     * (nanoTime / 1000), the same clock as getPTSUs; the cast assumes the target is a FrameOutput.
     */
    public void addVideoTarget(){
        if(mAVWriter != null && mVideoTarget != null){
            long now_time = System.nanoTime()/ 1000;
            ((FrameOutput)mVideoTarget).setTimestamp(now_time);
            setMediaVideoTarget(mVideoTarget);
        }
    }


    /**
     * All attach and detach calls go through here. In double-record mode a non-null target is
     * placed behind the PaintFilter, created on demand, and the filter is attached instead: to the
     * double-record slot at stage 4, otherwise to the normal video slot. A null target goes
     * straight to the writer, so detaching bypasses the filter; without a bound writer nothing
     * happens.
     */
    private void setMediaVideoTarget(TextureTarget target) {
        if(mAVWriter == null) {
            return;
        }

        if(mDoubleRecordMode && target != null) {

            if(mDoubleRecordFilter == null)
                mDoubleRecordFilter = new PaintFilter(mEncodeWidth, mEncodeHeight);
            mDoubleRecordFilter.hasFrame();
            mDoubleRecordFilter.setTarget(target);

            if(mOpenAccountValue == 4)
                mAVWriter.setMediaDoubleRecordTarget(mDoubleRecordFilter);
            else
                mAVWriter.setMediaWriterVideoTarget(mDoubleRecordFilter);

        } else
            mAVWriter.setMediaWriterVideoTarget(target);
    }

    /**
     * Read by startWrite, bindSourceGraphManager, message 8 and setMediaVideoTarget, so it takes
     * effect only for those calls made after it.
     */
    public void setOpenAccountStage(int stage){
        mOpenAccountValue = stage;
    }


    /**
     * get next encoding presentationTimeUs
     */
    protected long getPTSUs() {
        // System.nanoTime is monotonic but has no fixed epoch, so these values only mean something
        // as differences against mFirstPTS.
        return System.nanoTime() / 1000L;
    }




    /**
     * Called from onMessageCallback, the PCM error and slow-frame callbacks and the music-track
     * events; onOpenAudioInputFailed can come from message 8, startP2pWrite or a PCM capture
     * error.
     */
    public interface EMLiveVideoWriterListener{

        void  onRtmpConnectFailed();
        void  onRtmpConnectSuccess();
        void  onRtmpDisconnected();
        void  onRtmpDropFrames();

        void  onOpenEncoderFailed(int mediaType);
        void  onOpenAudioInputFailed();

        void  onVideoRecordProcess(int curPeriod);
        void  onVideoRecordFileName(String fileName);

        void  onMusicTrackRecordProgress(int trackId, long timeMs);
        void  onMusicTrackRecordFinished(int trackId);

        void onEncodeVideoFrameTooSlow();

    }



}
