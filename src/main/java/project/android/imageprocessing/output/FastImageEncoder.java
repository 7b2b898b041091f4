/*
 * Encodes rendered OpenGL frames as H.264 with Android MediaCodec, and optionally PCM as AAC.
 * Encoded buffers go to a listener and, when the muxer is enabled, into an MP4 file through
 * MediaMuxer. Frame calls on the rendering thread capture the current EGL context and post tasks
 * to a dedicated writer thread. That thread lazily creates the codecs, then an EGL context shared
 * with the caller's and bound to the codec's input surface, and then draws and drains each frame.
 * Once every enabled track has reported its output format, encodingStarted is set, the muxer is
 * started and the status listener is told. startRecording must precede frames, and stopRecording
 * runs end-of-stream, final drain and teardown on the writer thread.
 */
package project.android.imageprocessing.output;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaMuxer.OutputFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import project.android.imageprocessing.FrameRenderer;
import project.android.imageprocessing.thread.GlHandlerThread;
import project.android.imageprocessing.input.ImageTexture;

/**
 * renderer which encodes the texture into a video
 * (optionally muxed into a file) and hands the encoded data to a listener.
 * @attention needs EGL14 window surface support.
 */
public class FastImageEncoder extends FrameRenderer 
implements TextureReceiver, TimedStartable,Destroyable {
	private final String logTag="FastImageEncoder";
	private String outputPath;	//< output path
	private int width;			//< render width
	private int height;			//< render height
	private int frameRate =25;	//< video frame rate
	/**
	 * First non-zero output pts seen after encoding started, from either track; zero means not yet
	 * set, and stop resets it to zero so the next session picks a new base.
	 */
	private volatile long ptsBase; 	//< time base of pts
	/**
	 * newTextureReady ignores frames whose timestamp is not greater than this value.
	 */
	private long startTimeUs; 	//< offset of start time
	/**
	 * Current length of outputBuffer; it only grows, so the array is reallocated just when a
	 * buffer larger than any earlier one arrives.
	 */
	private int outputBufferCapacity=0; //< capacity of the output buffer

	/**
	 * Timestamp of the latest incoming frame, passed to eglPresentationTimeANDROID in nanoseconds.
	 */
	private long timestampUs	= 0;// for frame time synchronize
	/**
	 * Used as the pts of the empty end-of-stream input buffer when the codec does not take surface
	 * input.
	 */
	private long lastTimestampUs = 0; //< last video's pts

	private MediaCodec.BufferInfo videoBufferInfo;
	private MediaCodec.BufferInfo audioBufferInfo;
	private MediaMuxer muxer;
	private MediaCodec videoCodec;
	private MediaCodec audioCodec;
	//data array for mediacodec
	private ByteBuffer[] videoInputBuffers;
	private ByteBuffer[] videoOutputBuffers;
	private ByteBuffer[] audioInputBuffers;
	private ByteBuffer[] audioOutputBuffers;
	/**
	 * -1 means no track yet; without the muxer, video is set to 1 and audio to 2 so that the >= 0
	 * checks still work.
	 */
	private int videoTrackIndex =-1;
	private int audioTrackIndex=-1;
	/**
	 * One array shared by every listener callback, so each call overwrites the bytes passed by the
	 * previous one.
	 */
	private byte[] outputBuffer;
	/**
	 * Codec input surface that the EGL window surface wraps; frames drawn to it become encoder
	 * input.
	 */
	private Surface inputSurface;
	private EGLDisplay eglDisplay=EGL14.EGL_NO_DISPLAY;
	private EGLContext eglContext=EGL14.EGL_NO_CONTEXT;
	private EGLConfig eglConfig=null;
	private EGLSurface eglSurface=EGL14.EGL_NO_SURFACE;
	/**
	 * Caller's EGL context, captured in encodeTexture so the writer context can share its
	 * textures.
	 */
	private EGLContext sharedEglContext;
	private int iFrameInterval=2;
	private int bitrate; //< output bitrate
	private int colorFormat=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
	/**
	 * Format the running codec was started with, checked at stop to choose how end of stream is
	 * signalled.
	 */
	private int codecColorFormat=colorFormat;

	// audio parameters
	private boolean   audioEnabled=true;
	private int audioChannels=2;
	private int sampleRate=44100;
	private int audioBitsPerSample=16;
	private int audioBitrate=128000;

	// media status
	private volatile boolean eglReady=false;
	/**
	 * codecReady, started, starting and stopping gate every posted task, so tasks already queued
	 * return early once a stop begins.
	 */
	private volatile boolean codecReady=false;
	private volatile boolean started=false;
	/**
	 * True from startRecording until the first output format is handled; stopRecording refuses to
	 * run while it is set.
	 */
	private volatile boolean starting=false;
	private volatile boolean stopping=false;
	private volatile boolean paused=false;
	/**
	 * Set once every enabled track is registered; non-config output produced before this is
	 * dropped.
	 */
	private volatile boolean encodingStarted=false;

	//********for output data**********//
	private EncodedDataListener dataListener; 	//< listener for encoded data
	private volatile long lastSampleTimeUs=0;	//< last audio's pts
	private boolean muxerEnabled=false; 		//< if write into file
	private EncoderStatusListener statusListener=null;
	//********tasks for message queue *************//

	private GlHandlerThread.GlTask videoWriteTask=new GlHandlerThread.GlTask() {
		@Override
		public void run() {
			if(!started||stopping)
				return;
			if(!codecReady){
				try{
					createCodecs();
					codecReady=true;
				}catch(Exception e){
					e.printStackTrace();
					started=false;
					starting=false;
					if(statusListener!=null)
						statusListener.onError(1); // codec creation failed
					return;
				}
			}
			if(!eglReady){
				try{
					initEgl();
				}catch(Exception e){
					if(statusListener!=null)
						statusListener.onError(2); // EGL preparation failed
				}
				eglReady=true;
			}
		}
	};

	/**
	 * Per-frame task that returns early after a stop has begun, so frames still queued are not
	 * drawn into a torn-down surface.
	 */
	private GlHandlerThread.GlTask drawTask=new GlHandlerThread.GlTask() {
		@Override
		public void run() {
			if(!started||stopping){
				return;
			}
			onDrawFrame();
		}
	};

	/**
	 * Copies a prepared buffer into an audio codec input buffer with the stored size and pts, then
	 * drains. Without a free input buffer (index < 0), the sample is skipped rather than waited
	 * for.
	 */
	private class EncodedAudioFeeder implements GlHandlerThread.GlTask{
		private ByteBuffer buffer;
		private int size;
		private long presentationTimeUs;
		@Override
		public void run() {
			if(stopping||!started||!codecReady)
				return;
			if(paused)
				return;
			int index=audioCodec.dequeueInputBuffer(0L);
			if(index<0){
				return;
			}
			ByteBuffer bb=audioInputBuffers[index];
			bb.clear();
			if(buffer!=null){
				bb.put(buffer);
			}
			audioCodec.queueInputBuffer(index,0,size,presentationTimeUs,0);
			if(audioEnabled){
				drainAudioCodec();
			}
			lastSampleTimeUs=presentationTimeUs;
		}

	}

	/**
	 * Audio entry for raw PCM. With audio encoding on, the slice pcmData[dataOffset, dataOffset +
	 * dataSize) is queued to the AAC encoder and drained. Otherwise the PCM goes straight to the
	 * listener with its pts rebased to milliseconds.
	 */
	private class PcmAudioFeeder implements GlHandlerThread.GlTask {

		private int dataOffset;
		private int dataSize;
		private long presentationTimeUs;
		private byte[] pcmData;

		@Override
		public void run() {
			if(!started||!codecReady||stopping)
				return;
			if(paused)
				return;
			if(audioEnabled){// feed the pcm data into the audio encoder
				int index=audioCodec.dequeueInputBuffer(0L);
				if(index<0){
					return;
				}
				ByteBuffer bb=audioInputBuffers[index];
				bb.clear();
				if(pcmData!=null){
					bb.put(pcmData,dataOffset,dataSize);
				}
				audioCodec.queueInputBuffer(index,0,dataSize,presentationTimeUs,0);
				drainAudioCodec();
				bb.clear();
				lastSampleTimeUs=presentationTimeUs;
			}else{
				// Raw PCM can set the shared pts base. For example, ptsBase 5,000,000 and
				// presentationTimeUs 5,040,000 give (40,000) / 1000 = 40 ms; values at or below
				// the base become 0.
				if(ptsBase==0&&encodingStarted){
					if(presentationTimeUs!=0)
						ptsBase=presentationTimeUs;
				}
				if(presentationTimeUs-ptsBase>0){
					presentationTimeUs=(presentationTimeUs-ptsBase)/1000;
				}else{
					presentationTimeUs=0L;
				}
				if(encodingStarted&&dataListener!=null)
					dataListener.onAudioDataOutput(
							pcmData,dataSize,
							false,
							presentationTimeUs);
			}
		}
	}

	/**
	 * Error codes used here are 1 for codec creation and 2 for EGL setup; onStopped(0) fires after
	 * teardown completes.
	 */
	public interface EncoderStatusListener{
		void onStarted();
		void onError(int code);
		void onStopped(int code);
	}

	//input audio and video data from codecs' surface and PCM data
	private EncodedAudioFeeder encodedAudioFeeder=new EncodedAudioFeeder();
	private PcmAudioFeeder pcmAudioFeeder=new PcmAudioFeeder();
	private long pendingTimestamp=0L;
	/**
	 * Every codec, muxer and EGL call runs on this single thread, so the encoder's EGL context
	 * stays bound to one thread.
	 */
	private GlHandlerThread writerThread =new GlHandlerThread("td screen video writer",3);

	public FastImageEncoder(){
		// The thread is started before any task can be posted to it.
		writerThread.startThread();
		applyDefaults();
	}

	/**
	 * set default output options
	 */
	private void applyDefaults(){
		// default output path /sdcard/temp.mp4
		outputPath="/sdcard/temp.mp4";
		// Defaults: 720x576 at 25 fps, 3 Mbps video, a keyframe every 2 seconds and audio
		// disabled.
		frameRate=25;
		bitrate=3000*1000;
		setRenderSize(720, 576);
		audioEnabled=false;
		audioChannels=2;
		sampleRate=44100;
		audioBitsPerSample=16;
		audioBitrate=128*1000;
		iFrameInterval=2;
	}

	public void setIFrameInterval(int interval){
		iFrameInterval=interval;
	}
	
	public void setDataListener(EncodedDataListener listener){
		dataListener=listener;
	}

	//encodeTexture in video recorder context
	public void encodeTexture (int texture_in) {
		// Must be called with the renderer's EGL context current, because that context is captured
		// for sharing. The texture id is stored even while paused.
		if(!started||stopping){
			return;
		}
		this.texture_in=texture_in;
		if(paused)
			return;
		// Completes the caller's GL commands so the shared context on the writer thread samples a
		// finished texture.
		GLES20.glFinish();
		// Setup is posted ahead of the draw task until both codec and EGL are ready.
		if(!codecReady||!eglReady){
			sharedEglContext=EGL14.eglGetCurrentContext();
			writerThread.postTask(videoWriteTask);
		}
		writerThread.postFrameTask(drawTask);
	}

	@Override
	public void setRenderSize (int width,int height) {
		super.setRenderSize(width, height);
		this.width=width;
		this.height=height;
	}

	public void setFrameRate(int fps){
		frameRate=fps;
	}
	
	/**
	 * set output bitrate
	 * @param bitrate
	 */
	public void setBitrate(int bitrate){
		// Rejects rates under 200,000 bps; for example, 150,000 throws, while 200,000 is accepted.
		if(bitrate<200*1000)
			throw new RuntimeException("bitrate must bigger than 200kbps");
		this.bitrate=bitrate;
	}

	private void drawBaseFrame(){
		super.drawFrame();
	}
	
	public void startRecording() {
		// Only sets flags; the codecs and EGL are created lazily when the first frame arrives.
		if(started)
			throw new RuntimeException("video writer is already started.");
		started=true;
		starting=true;
	}

	public void stopRecording() {
		// Stopping is refused until the first output format has been handled, since starting stays
		// true until then.
		if(!started||starting){
			Log.e(logTag,"is not start write or is now starting...");
			throw new RuntimeException("video writer is not started");
		}
		Log.e(logTag,"stop media write");
		// Flags are flipped on the caller thread so queued draw and audio tasks return early
		// before teardown runs. Clearing codecReady afterwards makes the next start recreate the
		// codecs.
		stopping=true;
		started=false;
		writerThread.postTask(new GlHandlerThread.GlTask() {
			@Override
			public void run() {
				if(videoCodec==null)
					Log.e(logTag,"already stopped");
				// Buffer input takes an empty buffer flagged end-of-stream and waits up to
				// 1,000,000 µs for a slot; surface input uses signalEndOfInputStream instead.
				if(codecColorFormat!=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
					int index=videoCodec.dequeueInputBuffer(1000000L);
					if(index>=0){
						videoCodec.queueInputBuffer(index,0,0,lastTimestampUs,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
				}
				else{
					videoCodec.signalEndOfInputStream();
				}
				drainCodec(videoTrackIndex,videoCodec);
				if(audioEnabled){
					int index=audioCodec.dequeueInputBuffer(0);
					if(index<0){
						Log.e(logTag,"no input buffer avalible");
						return;
					}
					ByteBuffer bb=audioInputBuffers[index];
					bb.clear();
					audioCodec.queueInputBuffer(index,0,0,lastSampleTimeUs,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
				if(audioEnabled)
					drainCodec(audioTrackIndex,audioCodec);
				// The muxer is stopped after the final drains and before the codecs are released.
				if(muxerEnabled)
					muxer.stop();
				if(audioEnabled&&audioCodec!=null){
					audioCodec.stop();
					audioCodec.release();
					audioCodec=null;
				}
				if(videoCodec!=null){
					Log.e("test","I will stop video codec");
					videoCodec.stop();
					Log.e("test","stop video codec success");
					videoCodec.release();
					videoCodec=null;
				}
				audioBufferInfo=null;
				videoBufferInfo=null;
				releaseEgl();
				eglReady=false;
				if(inputSurface!=null){
					inputSurface.release();
					inputSurface=null;
				}
				// Resetting these lets the next session register tracks again and choose a new pts
				// base.
				encodingStarted=false;
				ptsBase=0;
				videoTrackIndex=-1;
				audioTrackIndex=-1;
				if(statusListener!=null)
					statusListener.onStopped(0);
			}
		});
		stopping=false;
		codecReady=false;
	}

	//override method
	@Override
	protected void drawFrame () {
		// Draws only after both codec and EGL setup have completed.
		if(stopping||!started||!eglReady||!codecReady){
			return;
		}
		makeCurrent();
		// Converts µs to ns for the encoder surface; for example, 40,000 µs becomes 40,000,000 ns.
		EGLExt.eglPresentationTimeANDROID(this.eglDisplay, this.eglSurface, timestampUs*1000);
		drawBaseFrame();
		GLES20.glFinish();
		// The swap submits the drawn frame to the codec's input surface, so the drain that follows
		// can pick up its output.
		swapBuffers();
		lastTimestampUs =timestampUs;
		drainVideoCodec();
	}

	public void destroyEncoder() {
		super.destroy();
		releaseEgl();
		eglReady=false;
	}

	/**
	 * Order matters: configure video, create the input surface, configure audio (a failure there
	 * falls back to no audio), open the muxer, then start audio and video and fetch their buffer
	 * arrays.
	 */
	private void createCodecs() throws Exception{
		// 1. try create media codec
		Log.e(logTag,"Create media codec context.");
		videoCodec=MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		MediaFormat mf=MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width, height);
		mf.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		mf.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		mf.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				colorFormat);
		mf.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		try{
			videoCodec.configure(mf, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		}catch(Exception expe){
			Log.e(logTag,"configure video codec err, stop.");
			throw new RuntimeException("configure video codec error,stop.");
		}

		// MediaCodec allows createInputSurface only between configure and start.
		if(colorFormat==MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
			inputSurface=videoCodec.createInputSurface();

		if (audioEnabled) {
			audioCodec=MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			// An audioChannels value of 1 selects mono; any other value selects stereo.
			int channelOut= audioChannels==1 ? AudioFormat.CHANNEL_OUT_MONO 
					: AudioFormat.CHANNEL_OUT_STEREO;
			
			MediaFormat format = MediaFormat.createAudioFormat(
					MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate,audioChannels);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelOut);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannels);
			format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);

			try{
				audioCodec.configure(format, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
			}catch(Exception e){
				Log.e(logTag,"configure audio codec err:"+e.getMessage()+
						"use no audio");
				// Audio failure does not abort recording; the session continues as video only.
				audioEnabled=false;
				audioCodec.release();
			}
		}
		
		if(muxerEnabled){
			try {
				muxer=new MediaMuxer(outputPath, OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (muxer == null) {
				Log.e("test","media Muxer is null!");
				return;
			}
		}
		
		if(audioEnabled){
			audioCodec.start();
			//audio data array
			audioInputBuffers=audioCodec.getInputBuffers();
			audioOutputBuffers=audioCodec.getOutputBuffers();
			audioBufferInfo=new MediaCodec.BufferInfo();
		}

		videoCodec.start();
		codecColorFormat=colorFormat;
		videoOutputBuffers=videoCodec.getOutputBuffers();
		if(colorFormat!=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
			videoInputBuffers=videoCodec.getInputBuffers();
		videoBufferInfo=new MediaCodec.BufferInfo();
	}
	
	@Override
	public void startAtPresentTimeUs(long timestampUs) {
		startTimeUs=timestampUs;
	}

	/**
	 * Non-blocking drain loop. Track registration happens on the format change, and encoding is
	 * marked started when video is already registered. Output pts is rebased, truncated to
	 * milliseconds and scaled back to µs: base 1,000,000 and pts 1,023,219 give 23, written as
	 * 23,000.
	 */
	private void drainAudioCodec() {
		if(!audioEnabled)
			return;
		audioOutputBuffers=audioCodec.getOutputBuffers();
		while(true){
			int status=audioCodec.dequeueOutputBuffer(audioBufferInfo, 0);
			if(status==MediaCodec.INFO_TRY_AGAIN_LATER){
				break;
			}
			else if(status==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				Log.e(logTag, "output buffer changed");
				audioOutputBuffers=audioCodec.getOutputBuffers();
				break;
			}
			else if(status==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.e(logTag,"audio output format changed");
				if(muxerEnabled)
					audioTrackIndex=muxer.addTrack(audioCodec.getOutputFormat());
				else
					audioTrackIndex=2;
				if(videoTrackIndex>=0){
					encodingStarted=true;
					//try notify listener
					starting=false;
					if(statusListener!=null)
						statusListener.onStarted();
					//starting the muxer until encoding started
					if(muxerEnabled)
						muxer.start();
				}
				break;
			}
			else if(status<0){
				Log.e(logTag, "other status.");
				break;
			}
			else{
				// Codec config buffers bypass the started check and always get pts 0.
				boolean configData=(audioBufferInfo.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0;
				if(configData)
					Log.e(logTag,"config data comes");
				ByteBuffer outputBuffer=audioOutputBuffers[status];
				if (outputBuffer == null) {
					Log.e(logTag, "outputbuffer is null");
					break;
				}
				//align the timestamp for muxer
				if(ptsBase==0&&!configData&&encodingStarted){
					if(audioBufferInfo.presentationTimeUs!=0)
						ptsBase=audioBufferInfo.presentationTimeUs;
				}
				if(!encodingStarted&&!configData){
					// just drop buffer before encoding started
					Log.e(logTag,"encode not started.");
				}else{
					long pts=0L;
					
					if(!configData&&audioBufferInfo.presentationTimeUs-ptsBase>0)
						pts=(audioBufferInfo.presentationTimeUs-ptsBase)/1000;
					
					// start to write data into muxer
					audioBufferInfo.presentationTimeUs=pts*1000;
					if(dataListener!=null){
						// Grows the shared array when a larger buffer arrives, so copies never
						// overrun it.
						if(audioBufferInfo.size>outputBufferCapacity){
							this.outputBuffer=new byte[audioBufferInfo.size];
							outputBufferCapacity=audioBufferInfo.size;
						}
						outputBuffer.get(this.outputBuffer, 0, audioBufferInfo.size);
						dataListener.onAudioDataOutput(this.outputBuffer,
								audioBufferInfo.size,
								configData, audioBufferInfo.presentationTimeUs);
					}
					if (muxerEnabled&&!configData) {
						muxer.writeSampleData(audioTrackIndex, outputBuffer,
								audioBufferInfo);
						Log.e(logTag,"write one audio sample, size:"+audioBufferInfo.size+
									" pts:"+audioBufferInfo.presentationTimeUs);
					}
				}
				audioCodec.releaseOutputBuffer(status, false);
				
				// The loop stops once the end-of-stream buffer has been released.
				if((audioBufferInfo.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
					Log.e(logTag, "end of audio stream comes.");
					break;
				}
			}
		}
		
	}

	/**
	 * Same drain pattern as audio, but a buffers-changed status refreshes the array and keeps
	 * looping. The format change is handled only while starting, and marks encoding started when
	 * audio is registered or disabled.
	 */
	private void drainVideoCodec() {
		while(true){
			int status=videoCodec.dequeueOutputBuffer(videoBufferInfo, 0);
			if(status==MediaCodec.INFO_TRY_AGAIN_LATER){
				break;
			}
			else if(status==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				Log.e(logTag, "output buffer changed");
				videoOutputBuffers=videoCodec.getOutputBuffers();
			}
			else if(status==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.e(logTag,"video output format changed");
				if(starting&&!encodingStarted){
					if(muxerEnabled)
						videoTrackIndex=muxer.addTrack(videoCodec.getOutputFormat());
					else
						videoTrackIndex=1;
					// The muxer cannot start until every track has been added, so video waits for
					// audio when audio is enabled.
					if(audioTrackIndex>=0||!audioEnabled){
						encodingStarted=true;
						starting=false;
						if(muxerEnabled)
							muxer.start();
						if(statusListener!=null)
							statusListener.onStarted();
					}
				}
			}
			else if(status<0){
				Log.e(logTag, "other status.");
				break;
			}
			else{
				boolean configData=(videoBufferInfo.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0;
				if(configData)
					Log.e(logTag,"config data comes");
				ByteBuffer outputBuffer;
				outputBuffer=videoOutputBuffers[status];
				if (outputBuffer == null) {
					Log.e(logTag, "outputbuffer is null");
					break;
				}
				//align the timestamp for muxer
				if(ptsBase==0&&encodingStarted&&!configData){
					if(videoBufferInfo.presentationTimeUs!=0)
					ptsBase=videoBufferInfo.presentationTimeUs;
				}
				if(!encodingStarted&&!configData){
					//just drop buffer before encoding started
				}else{
					long pts=0L;
					if(!configData&&videoBufferInfo.presentationTimeUs-ptsBase>0)
						pts=(videoBufferInfo.presentationTimeUs-ptsBase)/1000;
					if(dataListener!=null){
						if(videoBufferInfo.size>outputBufferCapacity){
							this.outputBuffer=new byte[videoBufferInfo.size];
							outputBufferCapacity=videoBufferInfo.size;
						}
						outputBuffer.get(this.outputBuffer, 0, videoBufferInfo.size);
						// keyFrame is true only when flags equals exactly 1. The listener receives
						// the codec's raw pts for both time arguments, not the rebased value.
						dataListener.onVideoDataOutput(this.outputBuffer, videoBufferInfo.size, 
								configData, videoBufferInfo.flags==1,
								videoBufferInfo.presentationTimeUs,videoBufferInfo.presentationTimeUs);
						// Rewinds after the copy so the muxer reads the sample from its start.
						outputBuffer.position(0);
					}
					if(muxerEnabled&&!configData){
					//start to write data into muxer
						videoBufferInfo.presentationTimeUs=pts*1000;
						muxer.writeSampleData(videoTrackIndex, outputBuffer,
								videoBufferInfo);
						Log.e(logTag,"write one video sample, size:"+videoBufferInfo.size+
								" pts:"+videoBufferInfo.presentationTimeUs);
					}
				}
				//a one frame complete
				videoCodec.releaseOutputBuffer(status, false);
				if((videoBufferInfo.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
					Log.e(logTag, "end of stream comes.");
					break;
				}
			}
		}
	}
	
	/**
	 * Final drain at stop. Each empty poll sleeps 100 ms, and the method returns after three empty
	 * polls in total (about 300 ms), or sooner on an end-of-stream buffer. An interrupted sleep
	 * retries without counting. Output goes to the listener matching the track index.
	 */
	private void drainCodec(int trackIndex,MediaCodec codec){
		ByteBuffer[] outputBufs=codec.getOutputBuffers();
		MediaCodec.BufferInfo bufInfo=new MediaCodec.BufferInfo();
		int count=0;
		while(true){
			int status=codec.dequeueOutputBuffer(bufInfo, 0);
			if(status<0){
				try{ 
					Thread.sleep(100,0);
				}catch(InterruptedException ex){
					ex.printStackTrace();
					continue;
				}
				count++;
				if(count>2){
					return;
				}
			}else{
				ByteBuffer buff=outputBufs[status];
				long pts=0L;
				// Uses the same ptsBase rebasing as the live drains, so final samples stay on the
				// same timeline.
				if(bufInfo.presentationTimeUs-ptsBase>0)
					pts=(bufInfo.presentationTimeUs-ptsBase)/1000;
				if(muxerEnabled){
					bufInfo.presentationTimeUs=pts*1000;
					muxer.writeSampleData(trackIndex, buff, bufInfo);
				}
				if(dataListener!=null){
					if(trackIndex==videoTrackIndex){
						if(bufInfo.size>0){
							if(bufInfo.size>outputBufferCapacity){
								outputBuffer=new byte[bufInfo.size];
								outputBufferCapacity=bufInfo.size;
							}
							buff.get(outputBuffer, 0, bufInfo.size);
							dataListener.onVideoDataOutput(
									outputBuffer, bufInfo.size,
									false, bufInfo.flags==1,
									bufInfo.presentationTimeUs,bufInfo.presentationTimeUs);
						}
					}
					else if(trackIndex==audioTrackIndex){
						if(bufInfo.size>0){
							if(bufInfo.size>outputBufferCapacity){
								outputBuffer=new byte[bufInfo.size];
								outputBufferCapacity=bufInfo.size;
							}
							buff.get(outputBuffer, 0, bufInfo.size);
							dataListener.onAudioDataOutput(
									outputBuffer, bufInfo.size,
									false, bufInfo.presentationTimeUs);
						}
					}
				}
				codec.releaseOutputBuffer(status, false);
				if((bufInfo.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
					Log.e(logTag, "EOS comes");
					break;
				}
			}
		}
	}
	
	//********* EGL ********//
	private boolean initEgl() {
		// 2. Get Display Connection
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed.");
		}

		// 3. Init EGL
		int[] version = new int[2];
		if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
			eglDisplay = null;
			throw new RuntimeException("eglInitialize failed.");
		}
		
		// 4. Choose Config
		eglConfig=chooseEglConfig(false,true);
		if(eglConfig==null){
			throw new RuntimeException("choose config failed");
		}
		
		// 5. Create EGL Context
		eglContext = createEglContext(sharedEglContext);
		
		// 6. Make Default to free the context bindings with other thrads
		if(!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, 
				EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)){
			Log.e(logTag, "make default"+EGL14.eglGetError());
			started=false;
			starting=false;
			throw new RuntimeException("egl make default failed.");
		}

		// 7. Create EGL Window Surface
		int[] surfaceAttribs = {
			EGL14.EGL_NONE
		};
		try{
			eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface,
				surfaceAttribs, 0);
		}catch(IllegalArgumentException iae){
			Log.e(logTag, "eglCreateWindowSurface");
			starting=false;
			started=false;
			throw new RuntimeException("egl create window surface failed.");
		}
		
		// 8. Get surface's size
		int[] intARR=new int[2];
		// The queried size is only logged.
		EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, intARR, 0);
		Log.e(logTag,"width:"+intARR[0]);
		EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, intARR, 0);
		Log.e(logTag,"height:"+intARR[0]);
		
		// 9. Make Current to bind context
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
				eglContext)) {
			Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			started=false;
			starting=false;
			throw new RuntimeException("eglMake current failed.");
		}
		// Sets the first frame's presentation time before any draw.
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestampUs*1000);
		return true;
	}
	
	/**
	 * Tears down in order: context, binding, surface, display, then the thread's EGL state, and
	 * resets the handles so a later initEgl starts fresh.
	 */
	private void releaseEgl(){
		//destroy context
		if(!EGL14.eglDestroyContext(eglDisplay, eglContext))
			Log.e(logTag, "eglDestroyContext:"+EGL14.eglGetError());
		//try make default
		EGL14.eglMakeCurrent(eglDisplay, 
				EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(eglDisplay,eglSurface);
		eglSurface=EGL14.EGL_NO_SURFACE;
		eglContext=EGL14.EGL_NO_CONTEXT;
		EGL14.eglTerminate(eglDisplay);
		EGL14.eglReleaseThread();
		eglDisplay=EGL14.EGL_NO_DISPLAY;
		eglConfig=null;
	}
	
	private boolean swapBuffers(){
		// Returns false on failure after clearing the EGL error.
		if(!EGL14.eglSwapBuffers(eglDisplay,eglSurface)){
			EGL14.eglGetError();
			Log.e(logTag,"swap egl buffer failed.");
			return false;
		}
		return true;
	}
	
	private boolean makeCurrent(){
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
				eglContext)) {
			Log.e(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			return false;
		}
		return true;
	}
	
	/**
	 * The first 10 entries are fixed, and optional pairs are written from index 10 on. For
	 * example, depth24 false with recordable on API 18 or later fills entries 10 and 11 and leaves
	 * index 12. Entries from that index to the end are reset to EGL_NONE, and only one matching
	 * config is requested.
	 */
	private EGLConfig chooseEglConfig(boolean depth24,boolean flagRecordable){
		//6.Choose Config
		// optional attributes are written after the 10 fixed entries
		int[] curIndex={10};
		int[] attribList = {
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_RED_SIZE, 8,
			EGL14.EGL_GREEN_SIZE, 8,
			EGL14.EGL_BLUE_SIZE, 8,
			EGL14.EGL_ALPHA_SIZE, 8,
			
			EGL14.EGL_NONE,
			EGL14.EGL_NONE, EGL14.EGL_NONE,
			EGL14.EGL_NONE, EGL14.EGL_NONE,
			EGL14.EGL_NONE, EGL14.EGL_NONE
		};
		
		if (depth24) {
			attribList[curIndex[0]++] = EGL14.EGL_DEPTH_SIZE;
			attribList[curIndex[0]++] =16;
		}
		
		// EGL_RECORDABLE_ANDROID exists from API 18, and it asks for a config that can feed a
		// MediaCodec surface.
		if (flagRecordable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			attribList[curIndex[0]++] = EGLExt.EGL_RECORDABLE_ANDROID;
			attribList[curIndex[0]++] = 1;
		}
		for(int i=attribList.length-1;i>=curIndex[0];i--){
			attribList[i]=EGL14.EGL_NONE;
		}
		EGLConfig[] tempConfigs = new EGLConfig[1];
		int[] matchedNum = new int[1];
		if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, tempConfigs, 0, tempConfigs.length,
				matchedNum,0)) {
			Log.w(logTag, "unable to find RGBA8888 /  EGLConfig");
			return null;
		}
		return tempConfigs[0];
	}
	
	private EGLContext createEglContext(EGLContext eglShareContext){
		int[] attribList ={
				EGL14.EGL_CONTEXT_CLIENT_VERSION,2,
				EGL14.EGL_NONE
		};
		// Creates an ES 2 context that shares objects with sharedEglContext, so textures from the
		// rendering thread can be drawn here.
		return EGL14.eglCreateContext(eglDisplay, eglConfig, sharedEglContext,
				attribList, 0);
	}
	//*********** end *********//

	//*************** interfaces ****************//
	public interface EncodedDataListener{
		/**
		 * called when the encoder output audio data 
		 * @param data
		 * @param size
		 * @param isConfig
		 * @param ptsUs
		 */
		public void onAudioDataOutput(byte[] data,int size,boolean isConfig, long ptsUs);
		/**
		 * called when the encoder output video data 
		 * @param data
		 * @param size
		 * @param isConfig
		 * @param keyFrame
		 * @param timestampUs
		 * @param ptsUs
		 */
		public void onVideoDataOutput(byte[] data,int size,boolean isConfig ,
				boolean keyFrame,long timestampUs,long ptsUs
				);
	}

	@Override
	public void destroy() {
		writerThread.postTask(new GlHandlerThread.GlTask() {
			@Override
			public void run() {
				destroyEncoder();
			}
		});
		writerThread.stopThread();
	}

	@Override
	public void newTextureReady(int texturePort, ImageTexture texture, boolean needsDisplay,long timestampUs) {
		// Only surface input is handled. texturePort is passed on as the texture id, and frames at
		// or before startTimeUs are skipped; for example, with startTimeUs 1000, a frame at 1000
		// is dropped and one at 1001 is encoded.
		if(colorFormat==MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
			this.timestampUs=timestampUs;
			if(this.timestampUs>startTimeUs)
				encodeTexture(texturePort);
		}
	}

	@Override
	public int nextAvalibleTextureIndices() {
		// Always reports index 0.
		return 0;
	}

	@Override
	public void registerTextureIndices(int texturePort, ImageTexture texture) {

	}

	@Override
	public void unregisterTextureIndices(int texturePort) {

	}
}
