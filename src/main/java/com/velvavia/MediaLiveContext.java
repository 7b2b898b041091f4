/*
 * Configures and drives a native media library for live streaming or file recording. Callers set
 * video and audio parameters; then InitMediaContext starts a thread that initializes the library
 * once and sets up output, muxer, video encoder and audio encoder in that order. The thread then
 * applies the push rate and starts the library. Any failed step sends a negative MediaLiveMessage
 * code to the handler and stops. Frames then go in through writeVideoFrame and writeAudioFrame,
 * and close waits for the init thread before shutting the library down. Volatile flags let
 * setPushRate and changeInputColorSpace act differently before and after start.
 */
package com.velvavia;

import android.util.Log;

public class MediaLiveContext {
	public static final int ML_OUTPUT_FILE = 1;
	public static final int ML_OUTPUT_TCP = 2;
	public static final int ML_OUTPUT_RTMP = 3;
	public static final int ML_OUTPUT_FILE_MAP = 4;

	public static final int ML_CONTAINER_FLV  = 1;
	public static final int ML_CONTAINER_TS   = 2;
	public static final int ML_CONTAINER_MP4  = 3;
	
	public static final int ML_ACODEC_AAC_LC = 1;   //AAC-LC
	public static final int ML_ACODEC_AAC_HE = 2;   //AAC-LC + SBR
	public static final int ML_ACODEC_AAC_HEv2 = 3; //AAC-LC + SBR + PS
	public static final int ML_ACODEC_MP1_LAYER1 = 4;
	public static final int ML_ACODEC_MP1_LAYER2 = 5;
	
	public static final int ML_VCODEC_H264 = 6;
	public static final int ML_VCODEC_X264 = 7;
	
	public static final int ML_SOURCE_TYPE_CAMERA = 0;
	public static final int ML_SOURCE_TYPE_SCREEN = 1;

	public static final int ML_VIDEO_I420_DATA = 0;
	public static final int ML_VIDEO_RGB24_DATA = 1;
	public static final int ML_VIDEO_BGRA32_DATA = 2;
	public static final int ML_VIDEO_NV12_DATA = 3;
	public static final int ML_VIDEO_H264_DATA = 4;
	public static final int ML_VIDEO_NV21_DATA = 5;
	public static final int ML_VIDEO_OPENGL_TEXTURE_ID = 6;

	public static final int ML_AUDIO_PCM_DATA = 10;
	public static final int ML_AUDIO_AAC_DATA = 11;
	
	public static final int ML_RTMP_OUTPUT_NET_SPEED = 0;
	public static final int ML_RTMP_OUTPUT_VIDEO_CACHE_COUNT = 1;
	public static final int ML_RTMP_OUTPUT_AUDIO_CACHE_COUNT = 2;
	public static final int ML_RTMP_OUTPUT_VIDEO_DROP_COUNT = 3;
	public static final int ML_RTMP_OUTPUT_AUDIO_DROP_COUNT = 4;
	public static final int ML_RTMP_OUTPUT_DROP_SIZE = 5;
	public static final int ML_RTMP_OUTPUT_SERVER_IP = 6;
	
	public static final int ML_CONTAINER_MUX_VIDEO_BITRATE = 7;
	public static final int ML_CONTAINER_MUX_AUDIO_BITRATE = 8;
	public static final int ML_CONTAINER_MUX_VIDEO_FPS     = 9;
	 
	public static final int ML_VIDEO_PUSH_PROGRESS = 14;
	public static final int ML_STATISTIC_KEY_COUNT = 12;
	public static final int ML_PUSH_VIDEO_CACHE_COUNT = 10;
	public static final int ML_PUSH_AUDIO_CACHE_COUNT = 11;
	
	public static final int ML_VENCODER_None = 1;
	public static final int ML_VENCODER_X264 = 2;
	public static final int ML_VENCODER_SURFACE_MEDIACODEC = 3;
	public static final int ML_VENCODER_MEDIACODEC = 4;
	
	public static final int ML_AENCODER_None = 16;
	public static final int ML_AENCODER_FDK_AAC = 17;

	public static final String Version = "1.5.48.24";
		
	public static final String logTag = "MediaLiveContext";
	/**
	 * Shared by all instances; onNativeLogOutput writes native log lines through it.
	 */
	private static MediaLogger logger = MediaLogger.getMediaLogger(MediaLiveContext.class.getName());

	private long mMediaLibCore = 0;
	/**
	 * Read and set only inside the synchronized ensureInit, so _Init runs at most once per
	 * instance.
	 */
	private volatile boolean isInit = false;
	private boolean mHasVideo = false;
	private boolean mHasAudio = false;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mVideoBitrate = 0;
	private int mVideoEncodeGOP = 2;
	private int mVideoEncodeFPS = 25;
	private int mAudioSamplerate = 44100;
	private int mAudioSampleBits = 16;
	private int mAudioBitrate = 128000;
	private int mAudioChannels = 2;
	private int mReconnectCount = 3;
	private int mReconnectInterval = 3;
	private int mVideoColorSpace = 0;
	private long mSharedEGLContext = 0;
	/**
	 * Written by setPushRate callers and read by the init thread, hence volatile.
	 */
	private volatile float mPushRate = 1.0f;
	/**
	 * Set by the init thread only after _medialibStart. Until then, push-rate and color-space
	 * changes are only stored for the init thread to apply.
	 */
	private volatile boolean mStarted = false;
	
	private MediaLiveMessageHandler mMsgHandler = null;
	private IMediaLibAudioTrackHandler mAudioTrackHandler = null;
	private Thread mInitThread = null;
	private String mWritePath;
	
	private int mVideoEncodeType;
	private int mAudioEncodeType;
	
	/**
	 * Neither track is enabled until its setter succeeds; the encoding fields keep their declared
	 * defaults until then.
	 */
	public MediaLiveContext(String writePath, MediaLiveMessageHandler msgHandler) {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mVideoBitrate = 0;
		
		mWritePath = writePath;
		
		mMsgHandler = msgHandler;
		mHasVideo = false;
		mHasAudio = false;
		
		mVideoEncodeType = ML_VENCODER_None;
		mAudioEncodeType = ML_AENCODER_None;
	}
	
	public boolean setVideoEncodeParams(int width, int height, int bitrate, int fps, int gop, int encodeType) {
		
		// The bitrate must exceed 100000, so 100000 is rejected and 100001 accepted. A rejected
		// call changes nothing and leaves video disabled if it was not already set.
		if (width <= 0 || height <= 0 || bitrate <= 100000 || fps <= 0 || gop <= 0) {
			return false;
		}
		
		mHasVideo = true;
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoBitrate = bitrate;
		mVideoEncodeFPS = fps;
		mVideoEncodeGOP = gop;
		mVideoEncodeType = encodeType;
		
		return true;
	}
	
	public void setVideoColorSpace(int colorSpace) {
		mVideoColorSpace = colorSpace;
	}
	
	public void setVideoRenderSharedEGLContext(long sharedEGLContext) {
		mSharedEGLContext = sharedEGLContext;
	}
	
	public boolean setAudioParams(int channels, int sampleRate,	int sampleBit, int bitrate, boolean useFDKAAC) {
		
		// Accepted values: 1 or 2 channels, a bitrate of at least 24000, a sample rate of 16000,
		// 22050, 44100 or 48000, and 8- or 16-bit samples. For example (2, 44100, 16, 128000)
		// passes, and 32000 Hz fails.
		if (channels < 1 || channels > 2 
				|| bitrate < 24000
				|| (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000 && sampleRate != 16000)
				|| (sampleBit != 8 && sampleBit != 16)) {
			return false;
		}
		
		mHasAudio = true;
		mAudioChannels = channels;
		mAudioSamplerate = sampleRate;
		mAudioSampleBits = sampleBit;
		mAudioBitrate = bitrate;
		
		// Without FDK AAC the encoder type stays ML_AENCODER_None, which makes writeAudioFrame tag
		// frames as AAC rather than PCM. A later call with false does not reset an earlier FDK
		// choice.
		if(useFDKAAC){
			mAudioEncodeType = ML_AENCODER_FDK_AAC;
		}
		
		return true;
	}
	
	public void setReconnectParams(int count, int interval) {
		mReconnectCount = count;
		mReconnectInterval = interval;
	}

	/**
	 * Returns at once; all setup happens on the new thread and results arrive only through the
	 * message handler. close joins mInitThread, so this must run first.
	 */
	public void InitMediaContext(final int outputType,
			final int containerType, final int videoSourceType) {

		mInitThread = new Thread(new Runnable() {

			@Override
			public void run() {
				logger.write("enter _initThread");
				ensureInit();

				// With no registered handler this returns 0 and touches nothing; with one, the
				// handler receives a null buffer of length 0.
				fetchAudioTrackPCM(null, 0, 0, 0);
				
				int opResult = 0;
				//ML_SETUP_OUTPUT_FAILED
				if (ML_OUTPUT_RTMP == outputType) {
					int v_bitrate = mVideoBitrate;
					int video_source = videoSourceType == ML_SOURCE_TYPE_CAMERA ? 5 : 8;
					
					opResult = _setupRtmpOutput(mWritePath, v_bitrate,
							false, mReconnectCount, mReconnectInterval, 3, video_source,
							mHasVideo == true ? 1 : 0);
				} else if (outputType == ML_OUTPUT_FILE
						|| outputType == ML_OUTPUT_FILE_MAP) {
					
					opResult = _setupFileOutput(mWritePath);
				}
				
				// Setup stops at the first negative result: later steps never run, the library is
				// not started and mStarted stays false.
				if (opResult < 0) {
					logger.write(Log.ERROR, "ML_SETUP_OUTPUT_FAILED:" + mWritePath);
					onMsgCallback(MediaLiveMessage.ML_SETUP_OUTPUT_FAILED, 0);
					return;
				}

				//ML_SETUP_CONTAINER_FAILED
				opResult = _setupMuxer(containerType);
				if (opResult < 0) {
					logger.write(Log.ERROR, "ML_SETUP_CONTAINER_FAILED");
					onMsgCallback(MediaLiveMessage.ML_SETUP_CONTAINER_FAILED, 0);
					return;
				}
				
				//ML_SETUP_CODEC_FAILED
				if (mHasVideo) {
					// 6 equals ML_VCODEC_H264, and the X264 encoder switches it to 7,
					// ML_VCODEC_X264. The frame rate goes in as fpsNum/fpsDen, so 25 fps becomes
					// 25/1.
					MLVCodecPara videoPara = new MLVCodecPara(6, mVideoWidth,
							mVideoHeight, mVideoBitrate);
					videoPara.fpsDen = 1;
					videoPara.fpsNum = mVideoEncodeFPS;
					videoPara.gop = mVideoEncodeGOP;
					videoPara.sharedEGLContext = mSharedEGLContext;
					if (mVideoEncodeType == ML_VENCODER_X264) {
						videoPara.codecType = 7; 
					}
					videoPara.colorsp = mVideoColorSpace;
					opResult = _setupVideoEncoder(mVideoEncodeType, videoPara);
					if (opResult < 0) {
						logger.write(Log.ERROR, "video ML_SETUP_CODEC_FAILED");
						onMsgCallback(MediaLiveMessage.ML_SETUP_CODEC_FAILED, mVideoEncodeType);
						return;
					}
				}
				
				if (mHasAudio) {
					// The audio codec is always given as AAC-LC, whichever encoder type is chosen.
					opResult = _setupAudioEncoder(mAudioEncodeType, new MLACodecPara(
							ML_ACODEC_AAC_LC, mAudioChannels, mAudioSamplerate,
							mAudioSampleBits, mAudioBitrate, 0));
					if (opResult < 0) {
						logger.write(Log.ERROR, "audio ML_SETUP_CODEC_FAILED");
						onMsgCallback(MediaLiveMessage.ML_SETUP_CODEC_FAILED, mAudioEncodeType);
						return;
					}
				}
				
				// Takes a snapshot of the rate that is applied before start.
				float appliedRate = mPushRate;
				opResult = _setPushRate(appliedRate);
				if (opResult < 0) {
					logger.write(Log.ERROR,
							"set media push rate failed, use default rate.\n");
				}
				
				_medialibStart();
				mStarted = true;
				// A setPushRate call between the snapshot and mStarted = true only stored its
				// value, because mStarted was still false. Comparing again here applies that value
				// so it is not lost.
				if (mPushRate != appliedRate) {
					_setPushRate(mPushRate);
				}
				
				logger.write("exit _initThread");
			}
		}, "init thread");

		// mInitThread was just assigned, so this is always true; a failed start is only logged,
		// and no message reaches the handler.
		if (mInitThread != null) {
			try {
				mInitThread.start();
			} catch (IllegalStateException e) {
				Log.e(logTag, "start init thread failed:" + e.getMessage());
			}
		}
	}
	
	public void writeAudioFrame(byte[] pData, int dataLen, boolean beKey, long timeStamp) {
		if (mHasAudio) {
			if (mAudioEncodeType != ML_AENCODER_None) {
				// With an audio encoder configured, frames are raw PCM to be encoded; otherwise
				// they are passed as already-encoded AAC. The data-kind constant goes ahead of the
				// length.
				_writeAudioFrame(pData, ML_AUDIO_PCM_DATA, dataLen, beKey, timeStamp);
			} else {
				_writeAudioFrame(pData, ML_AUDIO_AAC_DATA, dataLen, beKey, timeStamp);
			}
		} else {
			Log.e(logTag, "don't has audio track, but write audio frame.");
		}
	}

	public void writeVideoFrame(byte[] data, int dataFmt, int dataType, boolean needEncode, boolean beKey, long pts, long dts) {
		if (mHasVideo) {
			// The arguments are reordered to the native signature: key flag before needEncode, and
			// dts before pts.
			_writeVideoFrame(data, dataFmt, dataType, beKey, needEncode, dts, pts);
		} else {
			Log.e(logTag, "don't has video track, but write video frame");
		}
	}
	
	/**
	 * Logs two events locally, then forwards every event to the handler on the calling thread,
	 * which is the init thread for setup failures.
	 */
	private void onMsgCallback(int event, int param) {
		switch (event) {
		case MediaLiveMessage.ML_RTMP_RECONNECT_SUCCESS:
			Log.i(logTag, "connect rtmp server success.\n");
			break;
		case MediaLiveMessage.ML_SETUP_OUTPUT_FAILED:
			Log.e(logTag, "connect rtmp server failed.\n");
			break;
		}
		
		if (mMsgHandler != null) {
			mMsgHandler.onMessageCallback(event, param);
		}
	}
	
	@SuppressWarnings("unused")
	private static void onNativeLogOutput(int iLevel, String strMsg) {
		logger.write(iLevel, strMsg);
	}
	
	@SuppressWarnings("unused")
	private int fetchAudioTrackPCM(byte[] pBuffer, int bufferLen, int trackIndex, long presentationTimeUs) {
		int readed = 0;
		if (mAudioTrackHandler != null) {
			readed = mAudioTrackHandler.fetchAudioTrackPCM(trackIndex, pBuffer, bufferLen, presentationTimeUs);
		} 
		
		return readed;
	}
	
	public void close() {
		
		boolean interrupted = false;
		// Keeps joining until the init thread ends, even when interrupted, then restores the
		// interrupt flag so the caller still sees it. _closeMediaLib therefore never runs while
		// setup is in progress.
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
		
		_closeMediaLib();
	}

	public boolean setPushRate(float rate) {
		// The range is 0.25 to 4.0 inclusive; 5.0, for example, returns false and leaves the
		// stored rate unchanged.
		if (rate < 0.25f || rate > 4.0f) {
			return false;
		}

		mPushRate = rate;
		// Before start the value is only stored and true is returned, and the init thread applies
		// it. After start a native failure returns false, but the new rate stays stored.
		if (mStarted && _setPushRate(mPushRate) < 0) {
			return false;
		}

		return true;
	}
	
	public void registerAudioTrackHandler(IMediaLibAudioTrackHandler handler) {
		mAudioTrackHandler = handler;
	}

	public int convertFLV2Mp4(int videoCodec, int v_source, int v_width, int v_height, int v_bitrate,
							  int fpsNum, int gop, String inputFilePath, String outputFilePath){
		// Lets a conversion run without InitMediaContext, sharing the same one-time native init.
		ensureInit();
		return _convertFLV2Mp4(videoCodec, v_source, v_width, v_height, v_bitrate,
				fpsNum, gop, inputFilePath, outputFilePath);
	}

	/**
	 * Synchronized so that the init thread and convertFLV2Mp4 callers can't both run _Init.
	 */
	private synchronized void ensureInit() {
		if (!isInit) {
			_Init();
			isInit = true;
		}
	}

	public int changeInputColorSpace(int newColorSpace) {
		int res = _changeInputColorSpace(newColorSpace);
		// Before start a native failure is not reported: the value is stored, later goes to the
		// video encoder as colorsp, and 0 is returned. After start the negative result is returned
		// unchanged.
		if (res < 0) {
			if (!mStarted) {
				mVideoColorSpace = newColorSpace;
				res = 0;
			}
		}
		return res;
	}
	
	private native void _closeMediaLib();
	private native void _msgGetThread();
	private native void _Init();
	private native int _setupFileOutput(String strFile);
	private native int _setupRtmpOutput(String strUrl,int bRealTime, boolean bWriteFile,int reconnInterval,int reconnMaxCount,int chunksize, int source_size, int not_malloc_pbuffer);
	private native int _setupAudioEncoder(int nAudioCodec, MLACodecPara acodecPara);
	private native int _setupVideoEncoder(int nVideoCodec, MLVCodecPara vcodecPara);
	private native int _setupMuxer(int muxerType);
	private native void _medialibStart();
	private native void _writeAudioFrame(byte[] data, int bufferSize,  int bufferLen, boolean isKeyFrame, long pts);
	private native void _writeVideoFrame(byte[] data, int dataFmt, int bufferLen, boolean isKeyFrame, boolean needEncode, long dts, long pts);
	public native int _getStatistics(long[] vupstats, int nCount);
	public native int _setPause(int bPause);
	public native int _setMixedMicSourceVolume(float volume);
	private native int _convertFLV2Mp4(int videoCodec, int v_source, int v_width, int v_height, int v_bitrate,
									   int fpsNum, int gop, String inputFilePath, String outputFilePath);
	
	public native int _addAudioTrack(int trackIndex, int sampleRate, int bitRate);
	public native int _deleteAudioTrack(int trackIndex);
	public native int _pauseAudioTrack(int trackIndex);
	public native int _resumeAudioTrack(int trackIndex);
	public native int _setAudioTrackVolume(int track_index, float volume);
	public native int _setPushRate(float fRate);
	public native int _refreshVideoGOP();
	public native int _getSegmentCount();
	public native int _getSegmentDuration(int segments);
	public native int _deleteSegment(int segnum);
	public native void _mix16bitPCM(byte[] bytes, byte[] bytes1, byte[] bytes2, int len);
	private native int _changeInputColorSpace(int newColorSpace);

}
