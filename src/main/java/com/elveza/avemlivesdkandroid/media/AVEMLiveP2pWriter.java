/*
 * Supplies local video to a P2P chat output. A YUVFormatReader, registered as the graph's P2P
 * video target, delivers frames to outputYuvData, which forwards raw YUV to the object set by
 * setH264OutputObject. When built with the MediaCodec option, it also holds an H264Encoder whose
 * callback splits the config frame into SPS and PPS and forwards them with types 7 and 8, key
 * frames as 5 and other frames as 0. Encode settings are read only in startWrite, so bitrate and
 * GOP must be set before it. bindSourceGraphManager starts frame delivery, and stopWrite releases
 * the encoder.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.util.Log;

import com.syvevel.AVMediaLiveH264Output;
import com.elveza.avemlivesdkandroid.graph.IAVAvWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import project.android.avimageprocessing.IEncodeDataCallback;
import project.android.avimageprocessing.H264Encoder;
import project.android.avimageprocessing.output.YUVFormatReader;
import project.android.avimageprocessing.output.MediaCodecH264Encoder;
import project.android.avimageprocessing.output.TextureTarget;

@SuppressWarnings("unused")
public class AVEMLiveP2pWriter implements AVMediaLiveH264Output,IEncodeDataCallback,YUVFormatReader.OnYuvDataListener{
	public static final String logTag = "AVEMLiveP2pWriter";

	/**
	 * The constructor checks only MEDIA_VIDEO_ENCODER_MEDIACODEC; any other value leaves the
	 * encoder null, so only raw YUV is produced.
	 */
	public final static int MEDIA_VIDEO_ENCODER_X264 = 0;
	public final static int MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;
	
	private int mEncodeWidth = 0;            
	private int mEncodeHeight = 0;           
	private int mEncodeBitrate = 0;          
	private int mEncodeGop = 2;             
	private int mVideoFPS = 25;             
	
	private boolean            					 mStarted = false;
	
	private IAVAvWriter                       mAVWriter = null;
	private YUVFormatReader                   mYUVFormatReader;                    
    private TextureTarget                         mVideoTarget;  
    private AVMediaLiveH264Output                 mH264Output = null;  

    private H264Encoder      mH264EncodeHandle = null;  
	
	public AVEMLiveP2pWriter(int videoWidth,int videoHeight, int recorderType,int mediacodec) {
		mEncodeWidth = videoWidth;
		mEncodeHeight = videoHeight;
		mEncodeBitrate = 500*1000;
		mEncodeGop = 2;
		mVideoFPS = 25;
		
		mYUVFormatReader = new YUVFormatReader(this);  
		mYUVFormatReader.setFps(mVideoFPS); 
		
		if (mediacodec == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
			mH264EncodeHandle = new MediaCodecH264Encoder();
		}
	}
	
	public boolean startWrite(String mediaUrl) {
		if (mH264EncodeHandle != null) {
			mH264EncodeHandle.setEncodeParam(mEncodeWidth, mEncodeHeight, mVideoFPS, mEncodeBitrate, mEncodeGop);
        	mH264EncodeHandle.setEncodeDataCallback(this);  
		}
		
		// Candidate formats are tried in this order, and the first one the device's AVC encoder
		// lists wins. If none is listed, neither the reader nor the encoder gets a color format.
		int[] types = new int[]{
					MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
					MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
			};
		
		// reader allocation type matching each color format above
		int[] typesToReader = new int[]{
					0,
					1,
					0
			};
		
		for (int iformat = 0; iformat < types.length; iformat++) {
			if (!isMediaCodecColorFormatSupported(types[iformat])) {
				Log.i(logTag, "set failed, try next.");
				continue;
			}else{
				if (mYUVFormatReader != null) {
					mYUVFormatReader.setAllocateType(typesToReader[iformat]);
				}
				if (mH264EncodeHandle != null) {
					mH264EncodeHandle.setColorFormat(types[iformat]);
				}
				break;
			}
		}
		
		return true;
	}
	
	public void setWriteBitrate(int max_bitrate) {
		this.mEncodeBitrate = max_bitrate;
	}
	public boolean setVideoEncodeGOP(int gop) {
		if (gop > 0) {
			this.mEncodeGop = gop;
			return true;
		}
		return false;
	}
	
	public boolean setVideoFPS(int videofps) {
		// Accepts 1 to 30. The reader takes the new rate at once, while the encoder sees it only
		// on the next startWrite.
		if (videofps > 0 && videofps <= 30) {
			this.mVideoFPS = videofps;	
			if (mYUVFormatReader != null) {
				mYUVFormatReader.setFps(mVideoFPS); 
			}
			return true;
		}
		return false;
	}
		
	public void bindSourceGraphManager(IAVAvWriter manager) {
		if (manager != null) {
			// The reader is configured before it is registered, so the first frame it receives
			// already has the encode size.
			mYUVFormatReader.setYuvImageFormat(2);  
		    mYUVFormatReader.setOutputSize(mEncodeWidth, mEncodeHeight);  
		    mYUVFormatReader.setReadSourceType(0);
		    mVideoTarget = mYUVFormatReader;

			mAVWriter = manager;
			mAVWriter.setMediaP2pVideoTarget(mVideoTarget);
			
			mStarted = true;
		}
	}
	
	public void unbindSourceGraphManager() {
		if (mAVWriter != null) {
			mAVWriter.setMediaP2pVideoTarget(null);
		}
	}
	
	public void stopWrite() {		
		mStarted = false;
		
		if (mAVWriter != null) {
			this.mAVWriter = null;
		}
		
		// After release the handle is null, so a later startWrite configures no encoder.
		if (this.mH264EncodeHandle != null) {
			this.mH264EncodeHandle.release();
			this.mH264EncodeHandle = null;
		}
	}
	
	private String getCpuUsageStatistic() {
	    return executeTop();
	}
	
	/**
	 * Runs top once and returns the first non-empty line it prints; the finally block closes the
	 * reader and destroys the process.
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
	
	/**
	 * Formats a 32-bit address with the most significant byte first, so 0x0A000001 gives 10.0.0.1.
	 * Unsigned shifts and masking keep bytes above 127 from turning negative.
	 */
	private String ipN2A(int ip) {
	    String ipText = "";
	    ipText += String.format("%d.", ((ip >>> 24) & 0xFF));
	    ipText += String.format("%d.", ((ip >>> 16) & 0xFF));
	    ipText += String.format("%d.", ((ip >>> 8) & 0xFF));
	    ipText += String.format("%d", (ip & 0xFF));
	    return ipText;
	}

	@Override
	public int outputYuvData(byte[] data, int width, int height, long index,
			int stride) {
		// Raw frames from the reader bypass the encoder and go straight to the output; the return
		// value is always 0.
		sendYUVBuffer(data, width, height);
		return 0;
	}

	@Override
	public void onEncodeFrame(byte[] data, int len,
			EncodeFrameType frameType, long timestap) {
		if (mH264Output == null) {
			return;
		}
		// The config frame holds SPS then PPS, each behind a four-byte 00 00 00 01 start code.
		// With a leading start code, spsLength starts at 4 and grows by one for each byte before
		// the next start code. For len 30 with the second code at index 18, it ends at 18 and
		// leaves 12 bytes of PPS, and both parts keep their start codes.
		if (frameType == EncodeFrameType.EncodeFrameConfig) {
			int spsLength = 0, ppsLength = 0;
			if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
				spsLength = 4;
			} else {
				spsLength = 0;
			}
			for (int iloop = 4; iloop <= (len - 4); iloop++) {
				if(data[iloop] == 0 && data[iloop+1] == 0 && data[iloop+2] == 0 && data[iloop+3] == 1) {
					break;
				} else {
					spsLength++;
				}
			}
			ppsLength = len - spsLength;
			byte[] spsBuf = new byte[spsLength];
			byte[] ppsBuf = new byte[ppsLength];
			System.arraycopy(data, 0, spsBuf, 0, spsLength);
			System.arraycopy(data, spsLength, ppsBuf, 0, ppsLength);
			
			// Frames are tagged with the configured encode size, not a size reported by the
			// encoder.
			mH264Output.sendH264Buffer(spsBuf, spsLength, mEncodeWidth, mEncodeHeight, 7);
			mH264Output.sendH264Buffer(ppsBuf, ppsLength, mEncodeWidth, mEncodeHeight, 8);
		}
		else if(frameType == EncodeFrameType.EncodeFrameKeyFrame) {
			mH264Output.sendH264Buffer(data, len, mEncodeWidth, mEncodeHeight, 5);
		} else if (frameType == EncodeFrameType.EncodeFrameNormalFram) {
			mH264Output.sendH264Buffer(data, len, mEncodeWidth, mEncodeHeight, 0);
		}
	}

	/**
	 * Pass-through, so this writer can sit in front of another H.264 output.
	 */
	@Override
	public void sendH264Buffer(byte[] data, int len,int width,int height,int frameType) {
		if(mH264Output != null){
			mH264Output.sendH264Buffer(data, len, width, height, frameType);
		}
	}

	@Override
	public void sendYUVBuffer(byte[] data, int width, int height) {
		if (mH264Output != null) {
			mH264Output.sendYUVBuffer(data, width, height);
		}
	}
	
	
	public void setH264OutputObject(AVMediaLiveH264Output h264Output){
		mH264Output = h264Output;
	}
	
	//find codec is support common color format
		@TargetApi(18)
		private boolean isMediaCodecColorFormatSupported(int colorFormat){
			MediaCodec  codec = null;
			try {
				codec = MediaCodec.createEncoderByType("video/avc");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			if (codec != null) {
				try {
				MediaCodecInfo.CodecCapabilities capabilities = codec.getCodecInfo().getCapabilitiesForType("video/avc");
				for (int i = 0; i < capabilities.colorFormats.length; i++) {
					Log.e(logTag, "support color format:" + capabilities.colorFormats[i]);
					if (colorFormat == capabilities.colorFormats[i]) {
						Log.e(logTag, "ok, support this colorformat");
						return true;
					}
				}
				} finally {
					codec.release();
				}
			}
			return false;
		}
}
