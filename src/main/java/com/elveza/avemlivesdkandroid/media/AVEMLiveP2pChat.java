/*
 * Connects local capture to a p2pChat room session and hands what the session delivers to a
 * listener. Encoded H.264 frames from the writer and PCM from the graph manager pass to the
 * session only while connected. SPS, PPS and the latest key frame are cached even while
 * disconnected and replayed when the room connects. Remote image and PCM callbacks are forwarded
 * to the listener, with PCM resampled whenever the internal audio format is not 48 kHz mono.
 * Parameters and listener should be set before enterRoom, and leaveRoom ends use of the instance.
 */
package com.elveza.avemlivesdkandroid.media;

import android.content.Context;

import com.syvevel.AVMediaLiveH264Output;
import com.elveza.avemlivesdkandroid.graph.AVEMLiveGraphManager;

import eastmoney.p2pchat.IRoomObject;
import eastmoney.p2pchat.p2pChat;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.input.DecimalStrings;

public class AVEMLiveP2pChat implements IRoomObject, AVMediaLiveH264Output,DecimalStrings {
	
	public static final String	logTag = "EMLiveP2pChat";
	
	/**
	 * Receives room state changes and media from the session. Remote PCM arrives through the
	 * byte[] form of sendPcmData after resampling and through the ByteBuffer form otherwise;
	 * sendLocalPcmData carries a copy of the local buffer.
	 */
	public interface AVEMLiveP2pChatListener{
		void p2pEnterRoomFailed();
		void p2pRoomCreated(int success);
		void p2pRoomConnected();
		void p2pRoomClosed();
		
		//recv data
		void recvRemoteImageBuffer(byte[] data, int width, int height, int planeIndex);
		void recvRemoteImageBuffer(ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int ywidth, int uwidth, int vwidth);
		void sendPcmData(byte[] encodeData);
		void sendPcmData(ByteBuffer buffer,int len);
		
		void sendLocalPcmData(byte[] encodeData,int len);
	}
	
	private boolean							mConnected = false;
	private p2pChat							mP2pchat = null;
	private boolean							mP2pMaster = false;
	/**
	 * Set by the first remote PCM delivery and never cleared; while it is false, a master sends no
	 * local PCM.
	 */
	private boolean							mRecvRemotePcm = false;
	/**
	 * True while the internal PCM format differs from 48 kHz mono; it decides whether PCM is
	 * resampled in both directions.
	 */
	private boolean                         mNeedReamplePcm = false;
	private int                             mOutPcmLength = 0;
	private AVEMLiveP2pChatListener         mP2pChatLister = null;
	private AVEMLiveP2pMixPCM               mP2pMixPcm = null;
	/**
	 * Internal sample rate and channel count passed to the resampler; these are updated only when
	 * resampling is turned on.
	 */
	private int                             mInterSampleRate = 48000;
	private int                             mInterChannels = 1;
	
	/**
	 * Latest SPS, PPS and key frame, kept while disconnected so roomConnected can replay them to a
	 * new peer.
	 */
	private byte[]	        				mSps = null;
	private byte[]	        				mPps = null;
	private byte[]	        				mCurrentKeyFrame = null;
	private int                             mVideoWidth = 368;
	private int                             mVideoHeight = 640;
	private boolean                         mVideoCodecHwAcceleration = true;
	private int                             mFps = 15;
	//------------------------------------------------------------------
	public AVEMLiveP2pChat(Context context,boolean master) {
		mP2pMaster = master;
		mP2pchat = new p2pChat(context,this);
	}
	
	public void setP2pChatObject(AVEMLiveP2pChatListener listener)
	{
		mP2pChatLister = listener;
	}
	
	public void setVideoWriter(AVEMLiveP2pWriter videoWriter) {
		if (videoWriter!= null) {
			videoWriter.setH264OutputObject(this);
		}
	}
	
	public void setAudioWriter(AVEMLiveGraphManager audioWriter) {
		audioWriter.setPcmOutputObject(this);
	}
	
	public void enterRoom(String roomName) {
		if (mP2pchat != null) {
			// Encode parameters are pushed just before entering, so changes from
			// setP2PVideoEncodeParam reach the session only on a later enterRoom.
			mP2pchat.setWebrtcEncodeParam(mVideoCodecHwAcceleration,mVideoWidth,mVideoHeight,mFps);
			mP2pchat.enterRoom(roomName, mP2pMaster);
		}
	}
	
	public void leaveRoom(){
		if (mP2pchat != null) {
			mP2pchat.leaveRoom();
			// Once the session is dropped, enterRoom and every send method find it null and do
			// nothing, so this instance cannot rejoin.
			mP2pchat = null;
		}
	}

	
	public void setP2PVideoEncodeParam(boolean codecHwAcceleration,int w,int h,int fps)
	{
		mVideoHeight = h;
		mVideoWidth = w;
		mVideoCodecHwAcceleration = codecHwAcceleration;
		mFps = fps;
	}
	
	public static void setRoomServer(String server){
		p2pChat.setRoomServer(server);
	}

	@Override
	public void sendH264Buffer(byte[] data, int len, int width, int height,
			int frameType) {
		// Every frame updates the dimensions, so cached frames are replayed with the latest size.
		mVideoWidth = width;
		mVideoHeight = height;
		
		if (frameType == 7) { // send sps data when reconnected
			mSps = null;
			mSps = new byte[len];
			System.arraycopy(data, 0, mSps, 0, mSps.length);
		}
		if (frameType == 8) {
			mPps = new byte[len];
			System.arraycopy(data, 0, mPps, 0, mPps.length);
		}
		if (frameType == 5) {
			mCurrentKeyFrame = null;
			mCurrentKeyFrame = new byte[len];
			System.arraycopy(data, 0, mCurrentKeyFrame, 0, mCurrentKeyFrame.length);
		}
		
		// Caching happens before this check, so frames produced before the connection are still
		// kept for replay.
		if (mConnected && mP2pchat != null) {
			mP2pchat.putEncodedData(data, len, width, height, frameType);
		}
	}

	@Override
	public void sendYUVBuffer(byte[] data, int width, int height) {
		if (mConnected && mP2pchat != null) {
			mP2pchat.sendYUVBuffer(data, width, height);
		}
	}

	@Override
	public void sendPcmBuffer(byte[] data, int len) {
		// A master waits until remote PCM has arrived before sending its own, while a non-master
		// sends as soon as it is connected.
		if (mConnected && mP2pchat != null && ((mRecvRemotePcm && mP2pMaster) || !mP2pMaster)) {
			if (data != null) {
				if (mNeedReamplePcm && mOutPcmLength > 0) {
					// Resampled output lands in a fixed 2048-byte scratch buffer and is copied
					// into an array of exactly outSize bytes before it is queued.
					byte[] buffer48k = new byte[2048];
					if (mP2pMixPcm != null) {
						int outSize = mP2pMixPcm.resamplePcm48kIn(data, buffer48k,  mInterSampleRate, mInterChannels);
						byte[] outPcm = new byte[outSize];
						System.arraycopy(buffer48k, 0, outPcm, 0, outPcm.length);
						mP2pchat.putPcmData(outPcm);
					}
				}
				else{
					mP2pchat.putPcmData(data);
				}
				
			}
		}
	}

	@Override
	public void roomClosed() {
		mConnected = false;
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomClosed();
		}
		// The listener is notified first, and leaveRoom then drops the session.
		leaveRoom();
	}

	@Override
	public void roomCreated(int success) {
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomCreated(success);
		}
	}

	@Override
	public void roomConnected() {
		mConnected = true;
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pRoomConnected();
		}
		
		// Replaying in the order SPS, PPS, key frame lets the peer start decoding from the cached
		// key frame instead of waiting for the encoder's next one.
		if (mP2pchat != null) {
			if (mSps != null) {
				mP2pchat.putEncodedData(mSps, mSps.length, mVideoWidth, mVideoHeight, 7);
			}
			if (mPps != null) {
				mP2pchat.putEncodedData(mPps, mPps.length, mVideoWidth, mVideoHeight, 8);
			}
			if (mCurrentKeyFrame != null) {
				mP2pchat.putEncodedData(mCurrentKeyFrame, mCurrentKeyFrame.length, mVideoWidth, mVideoHeight, 5);
			}
		}
	}

	@Override
	public byte[] mixPcmBuffer(byte[] src, int size) {
		return null;
	}

	@Override
	public void internalPcmParam(int sampleRate, int channels, int pcmSize) {
		// Any format other than 48 kHz mono turns resampling on. A later 48 kHz mono call turns it
		// off again.
		if(!(sampleRate == 48000 && channels == 1)){
			mNeedReamplePcm = true;
			mOutPcmLength = pcmSize;
			if (mP2pMixPcm == null) {
				mP2pMixPcm = new AVEMLiveP2pMixPCM();
			}
			mInterSampleRate = sampleRate;
			mInterChannels = channels;
		}
		else {
			mNeedReamplePcm = false;
		}
	}

	@Override
	public void createOrEnterRoomFailed() {
		if (mP2pChatLister != null) {
			mP2pChatLister.p2pEnterRoomFailed();
		}
	}

	@Override
	public void sendOutputImageBuffer(byte[] data, int offset, int width, int height, int planeIndex) {
		if (mP2pChatLister != null) {
			mP2pChatLister.recvRemoteImageBuffer(data, width, height, planeIndex);
		}
	}

	@Override
	public void sendOutPcmData(ByteBuffer buffer, int size) {
		if (!mRecvRemotePcm) {
			mRecvRemotePcm = true;
		}
		if (mP2pChatLister != null) {
			if (mNeedReamplePcm) {
				// Remote PCM is copied out of the ByteBuffer, which advances its position by size,
				// then passed to resamplePcm48kOut with the internal rate and channels.
				byte[] outBuffer = new byte[2048];
				if (mP2pMixPcm != null) {
					byte[] inBuffer = new byte[size];
					buffer.get(inBuffer,0,inBuffer.length);
					int outSize = mP2pMixPcm.resamplePcm48kOut(inBuffer, outBuffer, mInterSampleRate, mInterChannels);
					byte[] outPcm = new byte[outSize];
					System.arraycopy(outBuffer, 0, outPcm, 0, outPcm.length);
					mP2pChatLister.sendPcmData(outPcm);
				}
			}
			else{
				mP2pChatLister.sendPcmData(buffer,size);
			}
		}
	}

	@Override
	public void sendLocalPcmData(ByteBuffer buffer) {
		if (mP2pChatLister != null) {
			// The array is ten bytes longer than the buffer's capacity, and only capacity bytes
			// are filled and reported as the length. Reading starts at the buffer's current
			// position, and rewind resets it so the caller can reuse the buffer.
			byte[] inBuffer = new byte[buffer.capacity()+10];
			buffer.get(inBuffer,0,inBuffer.length - 10);
			buffer.rewind();
			mP2pChatLister.sendLocalPcmData(inBuffer,inBuffer.length - 10);
		}
	}

	@Override
	public void sendOutputImageBuffer(ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int ywidth, int uwidth,
			int vwidth) {
		if (mP2pChatLister != null) {
			mP2pChatLister.recvRemoteImageBuffer(yPlane, uPlane, vPlane, ywidth, uwidth, vwidth);
		}
	}

}
