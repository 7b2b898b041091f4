/*
 * Wraps a native media library for Android live streaming, recording and P2P H.264 output behind
 * one Java object. Callers first store video, audio, reconnect, colour-space and EGL settings
 * through the setters. InitMediaContext then runs the native setup on a background thread in a
 * fixed order: library init, encode-data callback, output, muxer, video encoder, audio encoder,
 * push rate, start. A failure along that path is reported through onMsgCallback to the message
 * handler and ends the setup. Frames go in through the write methods, encoded P2P H.264 comes back
 * through onEncodeCallBack, and close waits for the setup thread before shutting the library down.
 */
package com.syvevel;

import android.util.Log;

/**
 * Constructing an instance loads the native library and makes that instance the one getInstance
 * returns.
 */
public class AVMediaLiveContext {

  /*
   * 推流统计项
   * */
  public static final int ML_RTMP_OUTPUT_NET_SPEED = 0; // 网络速度
  public static final int ML_RTMP_OUTPUT_VIDEO_CACHE_COUNT = 1; // 视频缓存包数
  public static final int ML_RTMP_OUTPUT_AUDIO_CACHE_COUNT = 2; // 音频缓存包数
  public static final int ML_RTMP_OUTPUT_VIDEO_DROP_COUNT = 3; // 丢弃的视频包数
  public static final int ML_RTMP_OUTPUT_AUDIO_DROP_COUNT = 4; // 丢弃的音频包数
  public static final int ML_RTMP_OUTPUT_DROP_SIZE = 5; // 待发送的总数据大小
  public static final int ML_RTMP_OUTPUT_SERVER_IP = 6; // 服务器IP
  /**
   * The key count is larger than the highest index defined above (6), so slots 7 to 9 have no
   * named constant here.
   */
  public static final int ML_STATISTIC_KEY_COUNT = 10; // 统计的key总数

  /*
   * 音视频输入类型
   * */
  public static final int ML_VIDEO_I420_DATA = 0; // 视频类型为I420
  public static final int ML_VIDEO_RGB24_DATA = 1; // 视频类型为RGB24
  public static final int ML_VIDEO_BGRA32_DATA = 2; // 视频类型为BGRA32
  public static final int ML_VIDEO_NV12_DATA = 3; // 视频类型为NV12
  public static final int ML_VIDEO_H264_DATA = 4; // 视频类型为H264
  public static final int ML_VIDEO_NV21_DATA = 5; // 视频类型为NV21
  public static final int ML_VIDEO_OPENGL_TEXTURE_ID = 6; // 视频类型为OpenGL纹理ID

  public static final int ML_AUDIO_PCM_DATA = 10; // 音频类型为PCM
  public static final int ML_AUDIO_AAC_DATA = 11; // 音频类型为AAC

  public static final int ML_SOURCE_TYPE_CAMERA = 0; // 视频源为摄像头
  public static final int ML_SOURCE_TYPE_SCREEN = 1; // 视频源为屏幕

  /*
   * 视频编码器类型
   * */
  public static final int ML_VENCODER_None = 1; // 不编码
  public static final int ML_VENCODER_X264 = 2; // X264编码
  public static final int ML_VENCODER_SURFACE_MEDIACODEC = 3; // SurfaceMediaCodec硬编码
  public static final int ML_VENCODER_MEDIACODEC = 4; // MediaCodec硬编码

  public static final int ML_P2P_VENCODER_X264 = 7; // P2P的X264编码
  public static final int ML_P2P_VENCODER_SURFACE_MEDIACODEC = 8; // P2P的Surface硬编码
  public static final int ML_P2P_VENCODER_MEDIACODEC = 9; // P2P的普通H264硬编码

    /*
     * 音频编码器类型
     * */
  public static final int ML_AENCODER_None = 5; // 没有音频轨道
  public static final int ML_AENCODER_FDK_AAC = 6; // FDK AAC编码

  /*
   * 音频工作模式
   */
  public static final int ML_ACODEC_AAC_LC = 1;
  public static final int ML_ACODEC_AAC_HE = 2;
  public static final int ML_ACODEC_AAC_HEv2 = 3;
  public static final int ML_ACODEC_MP1_LAYER1 = 4;
  public static final int ML_ACODEC_MP1_LAYER2 = 5;

  /*
   * 视频编码类型
   * */
  public static final int ML_VCODEC_H264 = 6; // H264编码
  public static final int ML_VCODEC_X264 = 7; // X264编码

/*
 * 内部封装类型
 * */
  public static final int ML_CONTAINER_FLV = 1; // FLV封装
  public static final int ML_CONTAINER_TS = 2; // TS封装
  public static final int ML_CONTAINER_MP4 = 3; // MP4封装
  public static final int ML_CONTAINER_HLS = 4; // HLS封装

  public static final int ML_CONTAINER_MUX_VIDEO_BITRATE = 7;
  public static final int ML_CONTAINER_MUX_AUDIO_BITRATE = 8;
  public static final int ML_CONTAINER_MUX_VIDEO_FPS = 9;

  /*
   * 推流工作模式
   * */
  public static final int ML_OUTPUT_FILE = 1; // 录像
  public static final int ML_OUTPUT_TCP = 2; // TCP推流
  public static final int ML_OUTPUT_RTMP = 3; // RTMP推流
  public static final int ML_OUTPUT_FILE_MAP = 4; // 回写文件映射
  public static final int ML_OUTPUT_P2P = 5; // P2P模式

  public static final String version = "anychat-media-0.2.18";
  public static final String logTag = "MediaLiveContext";

  /**
   * Holds the last constructed context, because each constructor call overwrites it; getInstance
   * returns the newest one, or null before any construction.
   */
  private static AVMediaLiveContext instance;
  private Thread mInitThread;
  private AVMediaLiveMessageHandler mMsgHandler;
  private String mWritePath;
  /**
   * Set once _avInit has run; read and written only under this object's lock, which is shared by
   * the init thread and convertFLV2Mp4.
   */
  private volatile boolean isInit = false;
  private boolean mHasVideo = false; // 是否有视频
  private boolean mHasAudio = false; // 是否有音频
  private int mVideoWidth = 0;
  private int mVideoHeight = 0;
  private int mP2pVideoWidth = 0;
  private int mP2pVideoHeight = 0;
  private int mVideoBitrate = 0;
  private int mVideoEncodeGOP = 2;
  private int mVideoEncodeFPS = 25;
  private int mAudioSamplerate = 44100;
  private int mAudioSampleBits = 16;
  private int mAudioBitrate = 128000;
  private int mAudioChannels = 2;

  private int mReconnectCount = 3;
  private int mReconnectInterval = 3;
  /**
   * The constructor defaults both to no encoder; setVideoEncodeParams and setAudioParams replace
   * them.
   */
  private int mVideoEncodeType;
  private int mAudioEncodeType;

  private int mVideoColorSpace = 0;
  private int mP2pVideoColorSpace = 0;
  private long mSharedEGLContext = 0;
  private long mP2pSharedEGLContext = 0;
  private float mPushRate = 1.0f;
  /**
   * True once _avmedialibStart has run; it shares the object lock with mPushRate, so setPushRate
   * can tell whether to apply a rate now or leave it for start.
   */
  private volatile boolean mStarted = false;
  private IAVMediaLibAudioTrackHandler mAudioTrackHandler = null;
  /**
   * Gates P2P frame writes and closing of the P2P encoder; it is set only after the native P2P
   * encoder setup succeeds.
   */
  private boolean mP2pInited = false;
  private AVMediaLiveH264Output mH264Output = null;
  /**
   * Latest SPS and PPS, each stored with a four-byte start code 00 00 00 01 in front and sent
   * ahead of each IDR frame that onEncodeCallBack forwards.
   */
  private byte[] mSps = null;
  private byte[] mPps = null;
  private boolean bSendSpsPps = false;
  private int mSetHlsSaveFile = 0;

  public AVMediaLiveContext(String writePath, AVMediaLiveMessageHandler hdl) {
    mWritePath = writePath;
    mMsgHandler = hdl;
    mHasVideo = false;
    mHasAudio = false;
    mVideoWidth = 0;
    mVideoHeight = 0;
    mVideoBitrate = 0;
    //默认值
    mVideoEncodeType = ML_VENCODER_None;
    mAudioEncodeType = ML_AENCODER_None;
    // Only the first construction loads the native library, since instance is non-null afterwards;
    // every construction still replaces instance.
    if (instance == null) {
      System.loadLibrary("anychat-medialib");
    }
    instance = this;
  }

  public static AVMediaLiveContext getInstance() {
    return instance;
  }

  /*
  * 参数：h264Output    H264数据输出对象
  * */
  public void setH264OutputObject(AVMediaLiveH264Output h264output) {
    mH264Output = h264output;
  }

  /*
  * 参数：videoWidth      视频宽
  *      videoHeight     视频高
  *      videoBitrate    视频码率
  *      videoEncodeFPS  视频帧率
  *      gop             因子
  *      videoEncodeType  视频编码器类型
  * */
  public boolean setVideoEncodeParams(int videoWidth, int videoHeight, int videoBitrate, int videoEncodeFPS, int gop, int videoEncodeType) {
    // The bitrate must be strictly above 100000, so exactly 100000 is rejected; on rejection no
    // field changes and the video track stays as it was.
    if (videoWidth <= 0 || videoHeight <= 0 || videoBitrate <= 100000 || videoEncodeFPS <= 0 || gop <= 0) {
      return false;
    } else {
      // mHasVideo makes InitMediaContext set up a video encoder and lets writeVideoFrame pass
      // frames on.
      mHasVideo = true;
      mVideoWidth = videoWidth;
      mVideoHeight = videoHeight;
      mVideoBitrate = videoBitrate;
      mVideoEncodeFPS = videoEncodeFPS;
      mVideoEncodeGOP = gop;
      mVideoEncodeType = videoEncodeType;
      return true;
    }
  }

  public void setVideoColorSpace(int colorSpace) {
    mVideoColorSpace = colorSpace;
  }

  public void setP2pVideoColorSpace(int colorSpace) {
    mP2pVideoColorSpace = colorSpace;
  }

  /*
  * 输入外部EGL环境glContext
  * */
  public void setVideoRenderSharedEGLContext(long sharedEGLContext) {
    mSharedEGLContext = sharedEGLContext;
  }

  public void setP2pVideoRenderSharedEGLContext(long sharedEGLContext) {
    mP2pSharedEGLContext = sharedEGLContext;
  }

  /*
  * 参数：audioChannel    音频采样通道
  *      audioSamplerate  采样率
  *      audioSampleBits  采样位数
  *      audioBitrate     声音码率
  *      bUseFdkAac       是否使用FdkAAc编码
  * */
  public boolean setAudioParams(int audioChannel, int audioSamplerate, int audioSampleBits, int audioBitrate, boolean bUseFdkAac) {
    // Accepts 1 or 2 channels, a bitrate of at least 24000, a sample rate of 22050, 44100 or
    // 48000, and 8 or 16 bits; for example 2, 44100, 16, 128000 passes, while 32000 Hz fails.
    if (audioChannel < 1 || audioChannel > 2
        || audioBitrate < 24000
        || !(audioSamplerate == 22050
        || audioSamplerate == 44100
        || audioSamplerate == 48000)
        || !(audioSampleBits == 8 || audioSampleBits == 16)) {
      return false;
    } else {
      mHasAudio = true;
      mAudioChannels = audioChannel;
      mAudioSamplerate = audioSamplerate;
      mAudioSampleBits = audioSampleBits;
      mAudioBitrate = audioBitrate;
      // With the flag false, the encoder type is left as it was: ML_AENCODER_None unless an
      // earlier call chose FDK AAC, which makes writeAudioFrame treat input as AAC.
      if (bUseFdkAac) {
        mAudioEncodeType = ML_AENCODER_FDK_AAC;
      }
      return true;
    }
  }

  /**
   * Only stored here; InitMediaContext reads these values when it builds the RTMP parameters, so
   * they must be set before that call.
   */
  public void setReconnectParams(int reconnectCount, int reconnectInterval) {
    mReconnectCount = reconnectCount;
    mReconnectInterval = reconnectInterval;
  }

  /**
   * Unlike the main video path, this sets up the P2P encoder at once on the caller's thread, so
   * the P2P colour space and shared EGL context must be set before calling.
   */
  public boolean setP2pVideoEncodeParams(
      int videoWidth,
      int videoHeight,
      int videoBitrate,
      int videoEncodeFPS,
      int gop,
      int videoEncodeType
  ) {
    if (videoWidth <= 0 || videoHeight <= 0 || videoBitrate <= 100000 || videoEncodeFPS <= 0 || gop <= 0) {
      return false;
    } else {
      AVMLVCodecPara avmlvCodecPara = new AVMLVCodecPara(ML_VCODEC_H264, videoWidth, videoHeight, videoBitrate);
      avmlvCodecPara.fpsDen = 1;
      avmlvCodecPara.fpsNum = videoEncodeFPS;
      avmlvCodecPara.gop = gop;
      avmlvCodecPara.sharedEGLContext = mP2pSharedEGLContext;
      // The comparison here uses ML_VCODEC_X264 (7) and maps it to ML_P2P_VENCODER_X264, also 7;
      // the main path instead maps ML_VENCODER_X264 (2) to ML_VCODEC_X264.
      if (videoEncodeType == ML_VCODEC_X264) {
        avmlvCodecPara.codecType = ML_P2P_VENCODER_X264;
      }
      avmlvCodecPara.colorsp = mP2pVideoColorSpace;
      // On a negative native result the P2P size and flag stay unchanged, so P2P writes remain
      // ignored.
      int ret = _avsetupVideoEncoder(videoEncodeType, avmlvCodecPara);
      if (ret < 0) {
        return false;
      }
      // These are the width and height onEncodeCallBack passes along with every H.264 buffer it
      // sends.
      mP2pVideoWidth = videoWidth;
      mP2pVideoHeight = videoHeight;
      mP2pInited = true;
      return true;
    }
  }

  /**
   * The value goes straight to the native layer without being stored on this object.
   */
  public void setHlsSaveFileValue(int isSave) {
    _avsetHlsSaveFile(isSave);
  }

  // 初始化音视频等信息
  public void InitMediaContext(final int outputType, final int muxType, final int sourceType) {
    mInitThread = new Thread(new Runnable() {
      @Override
      public void run() {
        Log.d(logTag, "enter _initThread");

        // The same lock guards init in convertFLV2Mp4, so _avInit runs once even if a conversion
        // already initialised the library.
        synchronized (AVMediaLiveContext.this) {
          if (!isInit) {
            _avInit();
            isInit = true;
          }
        }
        // Called once with a null buffer and zero sizes; with no handler registered it just
        // returns 0.
        fetchAudioTrackPCM(null, 0, 0, 0);

        _avsetupEncDataCallBack();

        int result = 0;
        if (outputType == ML_OUTPUT_RTMP) {
          int videoType;
          if (sourceType == ML_SOURCE_TYPE_CAMERA) {
            // 0 | 3 evaluates to 3, so camera sources pass the same value as ML_VIDEO_NV12_DATA.
            videoType = ML_VIDEO_I420_DATA | ML_VIDEO_NV12_DATA;
          } else {
            videoType = ML_VIDEO_NV21_DATA;
          }
          // Reconnect count and interval come from setReconnectParams and the bitrate from
          // setVideoEncodeParams; the other numbers are fixed here.
          AVMLRtmpPara rtmpPara = new AVMLRtmpPara(mVideoBitrate, 0, 0, mReconnectCount, mReconnectInterval, 3, videoType);
          result = _avsetupRtmpOutputWithParam(mWritePath, rtmpPara);
          Log.w(logTag, mWritePath);
          if (result < 0) {
            Log.w(logTag, "--->rtmp start failed!!!.\n");
            // RTMP输出启动失败
            onMsgCallback(1, 0, "");
            return;
          } else {
            Log.w(logTag, "--->rtmp start success!!.\n");
          }
        } else if (outputType == ML_OUTPUT_FILE || outputType == ML_OUTPUT_FILE_MAP) {
          result = _avsetupFileOutput(mWritePath);
        } else if (outputType == ML_OUTPUT_P2P) {
          // For P2P the file output result is ignored; only the P2P output result decides success.
          _avsetupFileOutput(mWritePath);
          result = _avsetupP2pOutput();
        }

        // An output type that matches none of the branches, such as ML_OUTPUT_TCP, leaves result
        // at 0 and goes on to the muxer.
        if (result < 0) {
          // 输出设置失败
          onMsgCallback(-4, 0, "");
          return;
        }

        // The muxer is set up only after the output succeeded; failures report -4 for output, -3
        // for the muxer and -2 for encoders, with the encoder type as status.
        int iRet = _avsetupMuxer(muxType, true);
        if (iRet < 0) {
          // 封装器设置失败
          onMsgCallback(-3, 0, "");
          return;
        }

        if (mHasVideo) {
          AVMLVCodecPara avmlvCodecPara = new AVMLVCodecPara(ML_VCODEC_H264, mVideoWidth, mVideoHeight, mVideoBitrate);
          avmlvCodecPara.fpsDen = 1;
          avmlvCodecPara.fpsNum = mVideoEncodeFPS;
          avmlvCodecPara.gop = mVideoEncodeGOP;
          avmlvCodecPara.sharedEGLContext = mSharedEGLContext;
          // Only the X264 choice changes codecType; otherwise codecType keeps the value the
          // parameter object was built with.
          if (mVideoEncodeType == ML_VENCODER_X264) {
            avmlvCodecPara.codecType = ML_VCODEC_X264;
          }
          avmlvCodecPara.colorsp = mVideoColorSpace;
          int ret = _avsetupVideoEncoder(mVideoEncodeType, avmlvCodecPara);
          if (ret < 0) {
            // 编码器设置失败
            onMsgCallback(-2, mVideoEncodeType, new String(""));
            return;
          } else {
            Log.w(logTag, "has video!!");
          }
        }

        if (mHasAudio) {
          AVMLACodecPara avmlaCodecPara = new AVMLACodecPara(1, mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, 0);
          int ret = _avsetupAudioEncoder(mAudioEncodeType, avmlaCodecPara);
          if (ret < 0) {
            // 编码器设置失败
            onMsgCallback(-2, mAudioEncodeType, new String(""));
            return;
          } else {
            Log.w(logTag, "has audio!!");
          }
        }

        // Setting the rate and starting share the lock with setPushRate, so a rate set before
        // start is applied here and a later one goes straight to the native layer; a failed rate
        // is only logged and start still proceeds.
        synchronized (AVMediaLiveContext.this) {
          if (_avsetPushRate(mPushRate) < 0) {
            Log.w(logTag, "set media push rate failed, use default rate.\n");
          }

          _avmedialibStart();
          mStarted = true;
        }

        Log.d(logTag, "exit _initThread");
      }
    }, "init thread");

    if (mInitThread != null) {
      try {
        mInitThread.start();
      } catch (IllegalStateException e) {
        Log.e(logTag, "start init thread failed:" + e.getMessage());
      }
    }
  }

  /**
   * With an encoder configured, the data is tagged as PCM for encoding; otherwise it is tagged as
   * ready AAC, and bIsAacData is forwarded either way. Without an audio setup the frame is dropped
   * with an error log.
   */
  public void writeAudioFrame(byte[] buffer, int length, boolean bIsAacData, long ts) {
    if (mHasAudio) {
      if (mAudioEncodeType != ML_AENCODER_None) {
        _avwriteAudioFrame(buffer, ML_AUDIO_PCM_DATA, length, bIsAacData, ts);
      } else {
        _avwriteAudioFrame(buffer, ML_AUDIO_AAC_DATA, length, bIsAacData, ts);
      }

    } else {
      Log.e(logTag, "don't has audio track, but write audio frame.");
    }
  }

  /*
  * 参数：width    图像宽
  *      height   图像高
  *      bDiscardable  是否可以丢弃
  *      bIsH264  是否为H264数据
  *      ts       图像时间戳
  *      dataType 视频数据名称
  * */
  public void writeVideoFrame(byte[] buffer, int width, int height, boolean bDiscardable, boolean bIsH264, long ts, long dataType) {
    if (mHasVideo) {
      // The native call takes bIsH264 before bDiscardable, the reverse of this method's parameter
      // order.
      _avwriteVideoFrame(buffer, width, height, bIsH264, bDiscardable, dataType, ts);
    } else {
      Log.e(logTag, "don't has video track, but write video frame");
    }
  }

  /*
  * 参数：width    图像宽
  *      height   图像高
  *      bDiscardable  是否可以丢弃
  *      bIsH264  是否为H264数据
  *      ts       图像时间戳
  *      dataType 视频数据名称
  * */
  public void writeP2pVideoFrame(byte[] buffer, int width, int height, boolean bDiscardable, boolean bIsH264, long ts, long dataType) {
    // Frames are silently dropped until setP2pVideoEncodeParams succeeds, and again after
    // closeP2pVideoEncoder.
    if (mP2pInited) {
      _avwriteP2pVideoFrame(buffer, width, height, bIsH264, bDiscardable, dataType, ts);
    }
  }

  public void closeP2pVideoEncoder() {
    // Clearing the flag means a second call does nothing and later P2P frames are ignored.
    if (mP2pInited) {
      _avcloseP2pVideoEncoder();
      mP2pInited = false;
    }
  }

  /**
   * Logs a few known codes, then forwards every code, unknown ones included, to the message
   * handler if one was given.
   */
  private void onMsgCallback(int type, int status, String hlsName) {
    switch (type) {
      case 4:
        Log.i(logTag, "connect rtmp server success.\n");
        break;
      case -4:
        Log.e(logTag, "connect rtmp server failed.\n");
        break;
      case 8:
        Log.i(logTag, "start success");
        break;
      case 16:
        Log.i(logTag, "recv hls file success,the file name is " + hlsName);
      default:
        break;
    }

    if (mMsgHandler != null) {
      mMsgHandler.onMessageCallback(type, status, hlsName);
    }
  }

  /**
   * Forwards to the registered audio track handler, which receives time first; the handler's
   * return value becomes the length, and with no handler the length is 0.
   */
  private int fetchAudioTrackPCM(byte[] buffer, int length, int time, long ts) {
    if (mAudioTrackHandler != null) {
      length = mAudioTrackHandler.fetchAudioTrackPCM(time, buffer, length, ts);
    } else {
      length = 0;
    }
    return length;
  }

  // type: 7为SPS, 8为PPS, 48和32为视频帧数据
  public void onEncodeCallBack(byte[] data, int size, int type) {
    if (type == 7) {
      if (mSps != null) {
        mSps = null;
      }
      // Data without a leading 00 00 00 01 gets one prepended, so a 10-byte SPS becomes a 14-byte
      // array with the payload at offset 4; indexes 0 to 3 are read, so data must hold at least
      // four bytes.
      if (!(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1)) {
        mSps = new byte[size + 4];
        mSps[0] = 0;
        mSps[1] = 0;
        mSps[2] = 0;
        mSps[3] = 1;
        System.arraycopy(data, 0, mSps, 4, size);
      } else {
        mSps = new byte[size];
        System.arraycopy(data, 0, mSps, 0, size);
      }
      bSendSpsPps = false;
    } else if (type == 8) {
      if (mPps != null) {
        mPps = null;
      }
      if (!(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1)) {
        mPps = new byte[size + 4];
        mPps[0] = 0;
        mPps[1] = 0;
        mPps[2] = 0;
        mPps[3] = 1;
        System.arraycopy(data, 0, mPps, 4, size);
      } else {
        mPps = new byte[size];
        System.arraycopy(data, 0, mPps, 0, size);
      }
      bSendSpsPps = false;
    } else {
      if (mH264Output != null) {
        if (type == 48) {
          byte[] naluInternal = new byte[size];
          // With no start code the first four bytes are overwritten rather than prefixed, so the
          // buffer keeps its size; for a frame with a four-byte length prefix, the prefix becomes
          // a start code.
          if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
            System.arraycopy(data, 0, naluInternal, 0, size);
          } else {
            // 将前4字节替换为起始码
            naluInternal[0] = 0;
            naluInternal[1] = 0;
            naluInternal[2] = 0;
            naluInternal[3] = 1;
            System.arraycopy(data, 4, naluInternal, 4, size - 4);
          }
          // The low five bits of the first byte after the start code give the NAL unit type; for
          // example 0x65 & 0x1F is 5, an IDR slice, which makes SPS and PPS go out first with
          // types 7 and 8.
          int videoType = (naluInternal[4] & 0x1F);
          if (videoType == 5) {
            mH264Output.sendH264Buffer(mSps, mSps.length, mP2pVideoWidth, mP2pVideoHeight, 7);
            mH264Output.sendH264Buffer(mPps, mPps.length, mP2pVideoWidth, mP2pVideoHeight, 8);
          }
          // Sent with the parsed NAL type, not the callback type, and with the P2P dimensions.
          mH264Output.sendH264Buffer(naluInternal, naluInternal.length, mP2pVideoWidth, mP2pVideoHeight, videoType);
        } else if (type == 32) {
          byte[] naluInternal = new byte[size];
          if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
            System.arraycopy(data, 0, naluInternal, 0, size);
          } else {
            naluInternal[0] = 0;
            naluInternal[1] = 0;
            naluInternal[2] = 0;
            naluInternal[3] = 1;
            System.arraycopy(data, 4, naluInternal, 4, size - 4);
          }
          // Same type parsing as the 48 branch, so IDR slices arriving with type 32 also get SPS
          // and PPS sent first.
          int videoType = (naluInternal[4] & 0x1F);
          if (videoType == 5) {
            mH264Output.sendH264Buffer(mSps, mSps.length, mP2pVideoWidth, mP2pVideoHeight, 7);
            mH264Output.sendH264Buffer(mPps, mPps.length, mP2pVideoWidth, mP2pVideoHeight, 8);
          }
          mH264Output.sendH264Buffer(naluInternal, naluInternal.length, mP2pVideoWidth, mP2pVideoHeight, videoType);
        }
      }
    }
  }

  /**
   * Waits for the init thread so the native library is not closed while setup is still running.
   */
  public void close() {
    if (mInitThread != null) {
      boolean interrupted = false;
      // The join is retried after each interrupt so the wait always completes, and the interrupt
      // status is restored afterward for the caller.
      while (true) {
        try {
          mInitThread.join();
          break;
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
    if (mSps != null) {
      mSps = null;
    }
    if (mPps != null) {
      mPps = null;
    }
    _avcloseMediaLib();
  }

  /**
   * Accepts 0.25 to 4 inclusive. Before start the rate is only stored and true is returned; after
   * start the native result decides, though the new rate is stored either way.
   */
  public boolean setPushRate(float rate) {
    if (rate < 0.25f || rate > 4f) {
      return false;
    }

    synchronized (this) {
      mPushRate = rate;

      return !mStarted || _avsetPushRate(rate) >= 0;
    }
  }

  public void registerAudioTrackHandler(IAVMediaLibAudioTrackHandler handler) {
    mAudioTrackHandler = handler;
  }


  /*
  * 参数：videoMode     视频编码模式
  *      audioMode     音频编码模式
  *      containerType 转换类型
  *      muxMode       封装类型
  *      modifyMode    修改模式值
  *      videoBitrate  视频码率值
  *      audioBitrate  音频码率值
  *      inputFile     输入文件路径
  *      outputFile    输出文件路径
  * */
  public int convertFLV2Mp4(
      int videoMode,
      int audioMode,
      int containerType,
      int muxMode,
      int modifyMode,
      int videoBitrate,
      int audioBitrate,
      String inputFile,
      String outputFile) {
    // Shares the init guard with the init thread, so the library is initialised once, whichever of
    // the two runs first.
    synchronized (this) {
      if (!isInit) {
        _avInit();
        isInit = true;
      }
    }
    return _avconvertFLV2Mp4(videoMode, audioMode, containerType, muxMode, modifyMode, videoBitrate, audioBitrate, inputFile, outputFile);
  }

  /**
   * Runs at most once per context, under the isInit guard.
   */
  private native void _avInit();

  private native int _avsetupRtmpOutput(String mWritePath, int maxVideoFrameCacheCount, boolean muxer, int retryInterval, int retryCount, int videoWidth, int videoHeight);

  private native int _avsetupRtmpOutputWithParam(String mWritePath, AVMLRtmpPara param);

  private native int _avsetupFileOutput(String filePath);

  private native int _avsetupP2pOutput();

  private native void _avwriteVideoFrame(byte[] data, int width, int height, boolean bIsH264, boolean discardable, long dataType, long ts);

  private native void _avwriteP2pVideoFrame(byte[] data, int width, int height, boolean bIsH264, boolean discardable, long dataType, long ts);

  private native void _avwriteAudioFrame(byte[] data, int dataType, int length, boolean bIsAacData, long ts);

  public native void _avmix16bitPCM(byte[] pcm_data1, byte[] pcm_data2, byte[] output, int pcm_size);

  /**
   * Used both by the main setup on the init thread and by setP2pVideoEncodeParams on the caller's
   * thread; a negative return counts as failure.
   */
  private native int _avsetupVideoEncoder(int encodeType, AVMLVCodecPara avmlvCodecPara);

  private native int _avsetupAudioEncoder(int audioEncodeType, AVMLACodecPara avmlaCodecPara);

  private native int _avsetupMuxer(int muxerType, boolean videoTsUseSeconds);

  private native void _avmedialibStart();

  public native int _avsetMixedMicSourceVolume(float volume);

  public native int _avaddAudioTrack(int nSampleRate, int nChannels, int volume);

  public native int _avdeleteAudioTrack(int nTrackIndex);

  public native int _avpauseAudioTrack(int nTrackIndex);

  public native int _avresumeAudioTrack(int nTrackIndex);

  public native int _avsetAudioTrackVolume(int nTrackIndex, float volume);

  /**
   * close calls this only after the init thread has finished.
   */
  private native void _avcloseMediaLib();

  private native void _avcloseP2pVideoEncoder();

  public native void _avsetupEncDataCallBack();

  private native void _avmsgGetThread();

  public native int _avsetPause(int val);

  /**
   * Called from setPushRate and from the init thread, both under the object lock; a negative
   * result means failure.
   */
  public native int _avsetPushRate(float pushRate);

  public native int _avchangeInputColorSpace(int videoType);

  public native int _avgetStatistics(long[] statistics, int length);

  public native int _avsetHlsSaveFile(int saveFile);

  public native int _avrefreshVideoGOP();

  public native int _avgetSegmentCount();

  public native int _avgetSegmentDuration(int index);

  public native int _avdeleteSegment(int index);

  private native int _avconvertFLV2Mp4(
      int videoMode,
      int audioMode,
      int containerType,
      int muxMode,
      int modifyMode,
      int videoBitrate,
      int audioBitrate,
      String inputFile,
      String outputFile);
}
