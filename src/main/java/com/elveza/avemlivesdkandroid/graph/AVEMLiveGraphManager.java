/*
 * Builds and drives a GPU video filter graph and an audio capture path for live streaming and
 * two-party calls. Camera frames flow from a camera source into an effect-switch filter. From
 * there they go to a record-mix filter and then either straight into an overlay adapter bound to
 * the preview view or through a split-screen output that draws local and remote frames into two
 * viewports. Writer, remote and capture targets are attached to the nodes at runtime, and remote
 * RGBA or YUV frames are pushed into the split and record nodes. For audio, a capture source feeds
 * either an encoder or this class as a PCM mixer, which forwards buffers and, on the master side
 * only, mixes in remote PCM.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.media.AVEMAudioCodecService;
import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pMixPCM;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.avemlivesdkandroid.ui.IAVRenderView;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;

import project.android.avimageprocessing.filter.view.OverlayFilter;
import project.android.avimageprocessing.filter.effect.BrushFilter;
import project.android.avimageprocessing.filter.effect.EffectSwitchFilter;
import project.android.avimageprocessing.filter.draw.PaintFilter;
import project.android.avimageprocessing.filter.beauty.BeautyFilter;
import project.android.avimageprocessing.thread.GlTaskQueue;
import project.android.avimageprocessing.input.AudioCaptureSource;
import project.android.avimageprocessing.input.Camera2Source;
import project.android.avimageprocessing.input.CameraControl;
import project.android.avimageprocessing.input.CameraPreviewListener;
import project.android.avimageprocessing.input.FastCameraSource;
import project.android.avimageprocessing.input.PcmMixer;
import project.android.avimageprocessing.input.TextureSource;
import project.android.avimageprocessing.output.AudioEncoder;
import project.android.avimageprocessing.output.CaptureImageOutput;
import project.android.avimageprocessing.output.FastImageOutput;
import project.android.avimageprocessing.output.RecordMixFilter;
import project.android.avimageprocessing.output.RemoteFilter;
import project.android.avimageprocessing.output.TextureTarget;

/**
 * Implements the writer interface so encoders and remote senders attach as targets here, and
 * implements PcmMixer so the audio capture source can call back into sendPcmBuffer and
 * mixPcmBuffer.
 */
public class AVEMLiveGraphManager implements IAVAvWriter, PcmMixer {
	public static final String logTag = "EMLiveGraphManager";
	/**
	 * Static, so setP2pStatus affects every instance; nothing in this class sets bSetP2p back to
	 * false once it becomes true.
	 */
	private static boolean bSetP2p = false;
	private static boolean bP2pMaster = false;
	private EffectSwitchFilter mVideoEffectFilter = null;
	private OverlayFilter mAdapter;
	private Context mContext;
	private EMLiveGraphManagerListener mListener;
	private AVEMLiveVideoView mVideoView;
	private AVEMLiveVideoView mRemoteVideoView;
	private IAVEMLiveTakePictureListener mTakePictureListener = null;
	private CaptureImageOutput mImageOutput;
	private PcmMixer mPcmOutput = null;
	/**
	 * Created only for the master side in startP2pChat and set to null in stopP2pChat, so remote
	 * PCM is dropped and nothing is mixed on the slave side or outside a chat.
	 */
	private AVEMLiveP2pMixPCM p2pMixPcm = null;
	private RecordMixFilter mRecordMixFilter = null;
	private FastImageOutput mShowLocalAndRemoteFilter = null;
	private RemoteFilter remoteFilter = null;
	/**
	 * Gates mixPcmBuffer; setRoomConnected(false) also detaches this object as the capture
	 * source's mixer.
	 */
	private boolean bConnected = false;
	/**
	 * Not reassigned anywhere in this class, so every remote filter created in
	 * setMediaP2pVideoTarget gets output format 2.
	 */
	private boolean mSetYuvFormatOut = true;
	private Rect mP2PLocalImageShowPos = null;
	private Rect mP2PRemoteImageShowPos = null;
	/**
	 * Read only when the chain is built or rebuilt, and when routing targets and remote frames.
	 * Values 2 and 4 insert the split-screen output before the adapter, and any other value links
	 * the adapter directly. Only 2 also routes the writer target through the record-mix filter.
	 */
	private int mOpenAccountValue = 1;
	private PaintFilter mDoubleRecordFilter = null;
	private boolean mEnableRecord = true;
	private boolean mUseNewCameraApi;
	private int mVideoSourceType;

	public interface EMLiveGraphManagerListener {
		public void onStartCameraPreviewed(boolean success);

		public void onStartScreenCaptureResult(boolean success);

		public void onFaceDetected(int faceCount, Object object);
	}

	/**
	 * The only action this preview callback takes is on destroy: it stops camera preview so the
	 * camera stops delivering frames once the surface is gone. Touches are reported as handled.
	 */
	private IAVRenderView.IAVEMViewCallback mPreviewCallback = new IAVRenderView.IAVEMViewCallback() {

		@Override
		public void EMViewFirstDrawFrame() {

		}

		@Override
		public boolean onViewTouched(int touchID, float x, float y) {
			return true;
		}

		@Override
		public void EMViewCreated(int width, int height) {

		}

		@Override
		public void EMViewDestroyed() {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		}

		@Override
		public void EMViewUpdated(int width, int height) {

		}
	};

	private IAVRenderView.IAVEMViewCallback mRemoteViewCallback = new IAVRenderView.IAVEMViewCallback() {

		@Override
		public void EMViewFirstDrawFrame() {

		}

		@Override
		public boolean onViewTouched(int touchID, float x, float y) {
			return true;
		}

		@Override
		public void EMViewCreated(int width, int height) {

		}

		@Override
		public void EMViewUpdated(int width, int height) {

		}

		@Override
		public void EMViewDestroyed() {
		}
	};

	private boolean mEnableHandleDraw; // 是否开启手绘
	/** 是否在拍照 */
	private boolean mRunTakePhoto = false;

	private int mVideoWidth;
	private int mVideoHeight;
	private int mFps;
	private int mAudioChannels;
	private int mAudioSampleRate;
	private int mAudioSampleBits;
	private boolean mMuteVideo;

	/**
	 * Volatile, so writes from one thread are visible to other threads that read these flags.
	 */
	private volatile boolean mMuteAudio;
	private volatile boolean mPaused;

	private CameraControl mCamera = null;
	private boolean mEnableTouchFocus;
	private boolean mEnableAutoFocus;

	private AudioCaptureSource mAudioSource;

	private BeautyFilter mBeautyFilter = null;
	private AudioEncoder mAudioEncodeTarget;
	private BrushFilter mHandeDrawFilter;
	private TextureTarget mWriteTarget = null;
	private TextureTarget mHardWriteTarget = null;

	/**
	 * Set to true just before startPreview and cleared by either preview callback; stopPreview
	 * does nothing while it is true.
	 */
	private volatile boolean mWaitPreviewSuccess = false;

	private int mCameraPos = 0;
	private int mOritation = 1;

	/**
	 * Defaults to 1-channel, 48000 Hz, 16-bit audio and the older camera API. The two rectangles
	 * are applied only when the split-screen output is first created.
	 */
	public AVEMLiveGraphManager(Context context, int width, int height, int videoFps, Rect leftRect, Rect rightRect) {
		mVideoWidth = width;
		mVideoHeight = height;
		mFps = videoFps;
		mVideoView = null;
		mContext = context;
		mAudioChannels = 1;
		mAudioSampleRate = 48000;
		mAudioSampleBits = 16;
		mMuteVideo = false;
		mMuteAudio = false;
		mPaused = false;
		mEnableHandleDraw = false;
		mUseNewCameraApi = false;
		this.mVideoSourceType = 0;
		mP2PLocalImageShowPos = leftRect;
		mP2PRemoteImageShowPos = rightRect;
	}

	public boolean setCameraExposureCompensation(float value) {
		// Uses an exact class match, so a Camera2Source, or any subclass of FastCameraSource,
		// returns false.
		if (mCamera != null && mCamera.getClass() == FastCameraSource.class) {
			return ((FastCameraSource) mCamera).setExposureCompensation(value);
		}
		return false;
	}

	/**
	 * The first call builds the graph. Camera position and orientation from setupCamera are used
	 * only when the camera object is created, while size, fps and focus are reapplied on every
	 * call.
	 */
	public void startPreview(AVEMLiveVideoView videoView) {
		if (mCamera == null) {
			setupGraphInternal();
		}
		// The view is rebound only when it changes, so calling again with the same view keeps its
		// binding and just restarts the camera.
		if (mVideoView != videoView) {
			if (mVideoView != null) {
				mVideoView.setEMLiveViewCallback(null);
				mVideoView.bindToFastImageSource(null);
			}
			if (videoView != null) {
				videoView.bindToFastImageSource(mAdapter);
				videoView.setEMLiveViewCallback(mPreviewCallback);
				videoView.useAsCurrentView();
			}
		}

		mVideoView = videoView;
		AVEMAudioCodecService.start();

		mCamera.setContinuousFocus(mEnableAutoFocus);
		mCamera.setPreviewSize(mVideoWidth, mVideoHeight);
		mCamera.setPreviewFps(mFps);
		// The flag is raised before preview starts, so a success or failure callback that fires
		// during startPreview still clears it.
		mWaitPreviewSuccess = true;
		mCamera.startPreview();
	}

	/**
	 * Unlike startPreview, this rebinds and reactivates the view even when it is the current one,
	 * and it never touches the camera.
	 */
	public void setPreviewView(AVEMLiveVideoView videoView) {
		if (mVideoView != videoView) {
			if (mVideoView != null) {
				mVideoView.setEMLiveViewCallback(null);
				mVideoView.bindToFastImageSource(null);
			}
		}
		mVideoView = videoView;
		if (videoView != null) {
			videoView.bindToFastImageSource(mAdapter);
			videoView.setEMLiveViewCallback(mPreviewCallback);
			videoView.useAsCurrentView();
		}
	}

	/**
	 * 设置闪光灯。
	 *
	 * @param enable
	 *            是否开启闪光灯。
	 */
	public boolean setFlashLight(boolean enable) {
		// mVideoSourceType is assigned only in the constructor, where it is set to 0, so the torch
		// depends only on a camera existing.
		if (mVideoSourceType == 0 && mCamera != null) {
			return mCamera.setTorch(enable);
		}
		return false;
	}

	public int getVideoSourceType() {
		return mVideoSourceType;
	}

	/**
	 * Clears the paused flag before replaceFilter, because replaceFilter stops after releasing the
	 * nodes when mPaused is still true.
	 */
	public void resume() {
		mPaused = false;
		if (mBeautyFilter != null)
			mBeautyFilter.resume();
		if (mAdapter != null)
			mAdapter.resume();
		if (mCamera != null)
			mCamera.onStart();

		if (mVideoSourceType == 0 && mAdapter != null)
			replaceFilter();
	}

	public void stopPreview() {
		// Leaves the camera object in place after release, so a later resume or startPreview
		// reuses it instead of creating a new one.
		if (mWaitPreviewSuccess || mVideoSourceType != 0) {
			return;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			((TextureSource) mCamera).release();
		}
		if (mVideoView != null) {
			mVideoView.bindToFastImageSource(null);
			mVideoView = null;
		}
	}

	/**
	 * Requires the adapter to exist, which happens once startPreview has built the graph.
	 */
	public void addTartget(TextureTarget textureTarget) {
		mAdapter.addTarget(textureTarget);
	}

	/**
	 * Releases the camera and every filter node, then relinks camera to effect to record-mix, and
	 * then either to split output and adapter or directly to the adapter. The record-mix link is
	 * made regardless of mEnableRecord, and the beauty and hand-draw filters are released but not
	 * linked back in.
	 */
	private void replaceFilter() {
		if (mCamera != null)
			((TextureSource) mCamera).release();
		if (mBeautyFilter != null)
			mBeautyFilter.release();
		if (mHandeDrawFilter != null)
			mHandeDrawFilter.release();
		// 切后台，展示远程，本地，换回前台，清空filter
		if (mShowLocalAndRemoteFilter != null)
			mShowLocalAndRemoteFilter.release();
		if (mRecordMixFilter != null)
			mRecordMixFilter.release();
		if (mRecordMixFilter != null)
			mRecordMixFilter.release();
		if (mShowLocalAndRemoteFilter != null)
			mShowLocalAndRemoteFilter.release();
		if (remoteFilter != null)
			remoteFilter.release();
		if (mVideoEffectFilter != null)
			mVideoEffectFilter.release();

		// With video muted or the graph paused, the nodes stay released and unlinked until the
		// next rebuild after both flags are clear.
		if (mMuteVideo || mPaused) {
			return;
		}

		// The camera is null only after destroy, so it is recreated with the stored position and
		// orientation.
		if (mCamera == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi)
				mCamera = new Camera2Source(mContext, mCameraPos, mOritation, null);
			else {
				mCamera = new FastCameraSource(mCameraPos, mOritation);
			}
		}
		TextureSource last = (TextureSource) mCamera;
		if (mVideoEffectFilter == null)
			mVideoEffectFilter = new EffectSwitchFilter(-1);
		last.addTarget(mVideoEffectFilter);
		last = mVideoEffectFilter;
		// 录屏准备
		if (mRecordMixFilter == null)
			mRecordMixFilter = new RecordMixFilter();
		last.addTarget(mRecordMixFilter);

		// 区分单人还是双人直播
		if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
			if (mShowLocalAndRemoteFilter == null) {
				mShowLocalAndRemoteFilter = new FastImageOutput();
				mShowLocalAndRemoteFilter.setDrawMode(mOpenAccountValue);
				mShowLocalAndRemoteFilter.setViewports(mP2PLocalImageShowPos, mP2PRemoteImageShowPos);
			}
			last.addTarget(mShowLocalAndRemoteFilter);
			mShowLocalAndRemoteFilter.addTarget(mAdapter);
		} else
			last.addTarget(mAdapter);
	}

	/**
	 * Passes width as the brush size and size as the brush mode. Nothing happens while the
	 * hand-draw filter is null.
	 */
	public void setHandDrawProperty(float[] color, int width, int size) {
		if (mHandeDrawFilter != null) {
			mHandeDrawFilter.setBrushColor(color);
			mHandeDrawFilter.setBrushSize(width);
			mHandeDrawFilter.setBrushMode(size);
		}
	}

	/**
	 * Rebuilds the chain only when the value actually changes and a camera exists.
	 */
	public void enableHandDraw(boolean enable) {
		if (mEnableHandleDraw != enable) {
			mEnableHandleDraw = enable;
			if (mCamera != null) {
				replaceFilter();
			}
		}
	}

	public void clearHandDraw() {
		if (mHandeDrawFilter != null) {
			mHandeDrawFilter.clearBrushTexture();
		}
	}

	public void setupVideoEffect(int filterType) {
		if (mVideoEffectFilter != null) {
			mVideoEffectFilter.setEffectType(filterType);
		}
	}

	/**
	 * Only stores the values; they take effect the next time a camera object is created.
	 */
	public void setupCamera(int cameraPos, int oritation) {
		mCameraPos = cameraPos;
		mOritation = oritation;
	}

	/**
	 * Creates the camera on first use, or releases and reuses an existing one. It sets size, fps
	 * and a preview listener, then links the same chain as replaceFilter. The record-mix link here
	 * is made only when recording is enabled.
	 */
	private void setupGraphInternal() {
		TextureSource last;
		if (mCamera == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi)
				mCamera = new Camera2Source(mContext, mCameraPos, mOritation, null);
			else
				mCamera = new FastCameraSource(mCameraPos, mOritation);
			mCamera.setContinuousFocus(mEnableAutoFocus);
		} else {
			((TextureSource) mCamera).release();
		}
		mCamera.setPreviewSize(mVideoWidth, mVideoHeight);
		mCamera.setPreviewFps(mFps);

		// Success and failure both clear the waiting flag so stopPreview can proceed. An
		// audio-record failure is reported as a preview failure but leaves the flag unchanged.
		mCamera.setCameraListener(new CameraPreviewListener() {

			@Override
			public void onCameraPreviewFailedListener() {
				mWaitPreviewSuccess = false;
				if (mListener != null) {
					mListener.onStartCameraPreviewed(false);
				}
			}

			@Override
			public void onCameraPreviewSuccessListener() {
				mWaitPreviewSuccess = false;
				if (mListener != null) {
					mListener.onStartCameraPreviewed(true);
				}
			}

			public void onAudioRecordFailedListener() {
				if (mListener != null) {
					mListener.onStartCameraPreviewed(false);
				}
			}
		});
		last = (TextureSource) mCamera;
		if (mVideoEffectFilter == null)
			mVideoEffectFilter = new EffectSwitchFilter(-1);
		last.addTarget(mVideoEffectFilter);
		last = mVideoEffectFilter;
		// 录屏准备
		if (mEnableRecord) {
			if (mRecordMixFilter == null)
				mRecordMixFilter = new RecordMixFilter();
			last.addTarget(mRecordMixFilter);
		}

		// The adapter is created once and kept across rebuilds, so any view already bound to it
		// stays valid.
		if (mAdapter == null) {
			mAdapter = new OverlayFilter(mContext);
		}

		// 区分单人还是双人直播
		if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
			if (mShowLocalAndRemoteFilter == null) {
				mShowLocalAndRemoteFilter = new FastImageOutput();
				mShowLocalAndRemoteFilter.setDrawMode(mOpenAccountValue);
				mShowLocalAndRemoteFilter.setViewports(mP2PLocalImageShowPos, mP2PRemoteImageShowPos);
			}
			last.addTarget(mShowLocalAndRemoteFilter);
			mShowLocalAndRemoteFilter.addTarget(mAdapter);
		} else {
			last.addTarget(mAdapter);
		}

	}

	public void enableAutoFocus(boolean enabled) {
		mEnableAutoFocus = enabled;
		if (mCamera != null)
			mCamera.setContinuousFocus(mEnableAutoFocus);
	}

	public void enableTouchFocus(boolean enabled) {
		mEnableTouchFocus = enabled;
	}

	public void setVideoParams(int width, int height, int fps) {
		mVideoWidth = width;
		mVideoHeight = height;
		mFps = fps;
	}

	/**
	 * Accepts only 1 or 2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits. For example, (2,
	 * 44100, 16) is stored, while (3, 44100, 16) returns false and keeps the old values. The
	 * values affect only capture sources created afterward.
	 */
	public boolean setAudioParams(int channels, int sampleRatio, int sampleBits) {
		if (!(channels >= 1 && channels <= 2)) {
			return false;
		}
		if (!(sampleRatio == 22050 || sampleRatio == 44100 || sampleRatio == 48000)) {
			return false;
		}
		if (!(sampleBits == 8 || sampleBits == 16)) {
			return false;
		}
		mAudioChannels = channels;
		mAudioSampleRate = sampleRatio;
		mAudioSampleBits = sampleBits;
		return true;
	}

	public void switchCamera() {
		if (mCamera != null) {
			mCamera.switchCamera();
			// Flips between 0 and 1: 1 - 0 gives 1 and 1 - 1 gives 0. The remote and record
			// filters are told, so their rendering follows the new camera.
			mCameraPos = 1 - mCameraPos;
			if (remoteFilter != null) {
				remoteFilter.setCameraPosition(mCameraPos);
			}
			if (mRecordMixFilter != null) {
				mRecordMixFilter.setCameraPosition(mCameraPos);
			}
		}
	}

	/**
	 * Each GL node is released and then queued on the GL task queue for release, and its field is
	 * nulled. With the camera null afterwards, a later startPreview builds a fresh graph. The
	 * capture output is destroyed, but its field is kept.
	 */
	public void destroy() {
		if (mCamera != null) {
			((TextureSource) mCamera).release();
			GlTaskQueue.getInstance().enqueueRelease((TextureSource) mCamera);
			mCamera = null;
		}
		if (mAdapter != null) {
			mAdapter.release();
			GlTaskQueue.getInstance().enqueueRelease(mAdapter);
			mAdapter = null;
		}
		if (mBeautyFilter != null) {
			mBeautyFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(mBeautyFilter);
			mBeautyFilter = null;
		}
		if (mVideoEffectFilter != null) {
			mVideoEffectFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(mVideoEffectFilter);
			mVideoEffectFilter = null;
		}
		if (mAudioSource != null) {
			mAudioSource.stop();
			mAudioSource = null;
		}
		if (mVideoView != null) {
			mVideoView = null;
		}
		if (mWriteTarget != null) {
			mWriteTarget = null;
		}
		if (remoteFilter != null) {
			remoteFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(remoteFilter);
			remoteFilter = null;
		}
		if (mRecordMixFilter != null) {
			mRecordMixFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(mRecordMixFilter);
			mRecordMixFilter = null;
		}

		if (mHandeDrawFilter != null) {
			mHandeDrawFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(mHandeDrawFilter);
			mHandeDrawFilter = null;
		}
		if (mHardWriteTarget != null) {
			mHardWriteTarget = null;
		}
		if (mShowLocalAndRemoteFilter != null) {
			mShowLocalAndRemoteFilter.release();
			GlTaskQueue.getInstance().enqueueRelease(mShowLocalAndRemoteFilter);
			mShowLocalAndRemoteFilter = null;
		}
		if (mImageOutput != null) {
			mImageOutput.destroy();
		}
		mTakePictureListener = null;
		mListener = null;
	}

	public void setGraphManagerListener(EMLiveGraphManagerListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean openAudioInput() {
		// Once setP2pStatus has been called, every capture source opened here asks for small
		// buffers.
		if (bSetP2p) {
			AudioCaptureSource.enableSmallBuffer(bSetP2p);
		}
		if (mAudioSource == null) {
			try {
				mAudioSource = new AudioCaptureSource(mAudioChannels, mAudioSampleRate, mAudioSampleBits);
			} catch (InvalidParameterException e) {
				e.printStackTrace();
				return false;
			}
		}
		// An existing source is reused; the current mute flag and encoder are reapplied before it
		// starts.
		mAudioSource.setMute(mMuteAudio);
		mAudioSource.setEncoder(mAudioEncodeTarget);
		return mAudioSource.start();
	}

	@Override
	public boolean muteAudio(boolean bMuted) {
		mMuteAudio = bMuted;
		if (mAudioSource != null) {
			mAudioSource.setMute(bMuted);
		}
		return true;
	}

	@Override
	public void closeAudioInput() {
		if (mAudioSource != null) {
			mAudioSource.stop();
			mAudioSource = null;
		}
	}

	/**
	 * Only records the flag; the type, logo and offset arguments are ignored. The flag takes
	 * effect at the next replaceFilter, which then leaves the chain unlinked.
	 */
	@Override
	public boolean muteVideo(boolean bMuted, int type, Bitmap logo, int offset) {
		mMuteVideo = bMuted;
		return true;
	}

	@Override
	public void setMediaWriterVideoTarget(TextureTarget target) {
		// Tracks a single writer target. In mode 2 it hangs off the record-mix filter, and in
		// other modes off the adapter. A non-null target replaces the previous one, and null
		// detaches it.
		if (mOpenAccountValue == 2) {

			// Also passes the static master flag and the current camera position to the record-mix
			// filter before attaching.
			if (target != null && mVideoEffectFilter != null && mRecordMixFilter != null) {
				mRecordMixFilter.setP2pEnabled(bP2pMaster);
				mRecordMixFilter.setCameraPosition(mCameraPos);
				if (mWriteTarget != null) {
					mRecordMixFilter.removeTarget(mWriteTarget);
					mWriteTarget = null;
				}
				mRecordMixFilter.addTarget(target);
				mWriteTarget = target;
			} else if (mRecordMixFilter != null) {
				if (mWriteTarget != null) {
					mRecordMixFilter.removeTarget(mWriteTarget);
					Log.i(logTag, "remove video target:" + mWriteTarget.getClass().getName());
					mWriteTarget = null;
				}
			}

		} else { 
				if (target != null && mAdapter != null) {
					if (mWriteTarget != null) {
						mAdapter.removeTarget(mWriteTarget);
						mWriteTarget = null;
					}
					mAdapter.addTarget(target);
					mWriteTarget = target;
				} else if (mAdapter != null) {
					if (mWriteTarget != null) {
						mAdapter.removeTarget(mWriteTarget);
						Log.i(logTag, "remove video target:" + mWriteTarget.getClass().getName());
						mWriteTarget = null;
					}
				}
			}


	}
	
	public void setRecycleValue(int recvValue) {
		if (remoteFilter != null) {
			remoteFilter.setRecycleValue(recvValue);
		}
	}

	// 名称没改，实际为p2p远程视频
	@Override
	public void setMediaP2pVideoTarget(TextureTarget target) {
		// The remote filter is created lazily with the current camera position. Any previous
		// hardware target is removed before the new one is added, so only one is attached through
		// this method.
		if (target != null && mVideoEffectFilter != null) {
			if (remoteFilter == null) {
				remoteFilter = new RemoteFilter();
				remoteFilter.setCameraPosition(mCameraPos);
			}
			if (mSetYuvFormatOut) {
				remoteFilter.setOutputFormat(2);
			}
			mVideoEffectFilter.addTarget(remoteFilter);
			if (mHardWriteTarget != null) {
				remoteFilter.removeTarget(mHardWriteTarget);
			}
			remoteFilter.addTarget(target);
			mHardWriteTarget = target;
		} else if (remoteFilter != null) {
			if (mHardWriteTarget != null) {
				remoteFilter.removeTarget(mHardWriteTarget);
				Log.i(logTag, "remove video target:" + mHardWriteTarget.getClass().getName());
				mHardWriteTarget = null;
			}
		}
	}

	@Override
	public void setMediaDoubleRecordTarget(PaintFilter filter) {

		// Stores the filter that receives remote frames in mode 4. A null filter, or a missing
		// effect filter, is ignored.
		if (mVideoEffectFilter != null && filter != null) {
			mVideoEffectFilter.addTarget(filter);
			mDoubleRecordFilter = filter;
		}

	}

	@Override
	public synchronized Bitmap captureVideoFrame(int width, int height, int matrixQuality, IAVEMLiveTakePictureListener listener) {
		if (mRunTakePhoto) {
			return null;
		}
		if (mImageOutput != null) {
			mImageOutput.destroy();
			mImageOutput = null;
		}
		if (mImageOutput == null) {
			mImageOutput = new CaptureImageOutput(0, new CaptureImageOutput.ImageOutputCallback() {

				@Override
				public void imageOutput(int buffer_type, int w, int h, Object bm) {
					// Detaches the output and clears the pending flag before notifying, so the
					// listener can start another capture from inside its callback.
					mVideoEffectFilter.removeTarget(mImageOutput);
					mRunTakePhoto = false;
					if (mTakePictureListener != null)
						mTakePictureListener.onPictureTaked((Bitmap) bm, w, h);
				}
			});
			mVideoEffectFilter.addTarget(mImageOutput);
		}

		// Output size is set only when both dimensions are positive.
		if (width > 0 && height > 0) {
			mImageOutput.setOutputSize(width, height);
		}
		mRunTakePhoto = true;
		mTakePictureListener = listener;
		mImageOutput.setCaptureLimits(1, 0);
		// The count is reset after the limits are set, so the new capture starts counting from
		// zero.
		mImageOutput.resetCaptureCount();
		return null;
	}

	@Override
	public void setMediaWriterAudioTarget(AudioEncoder target) {
		mAudioEncodeTarget = target;
		if (mAudioSource != null) {
			mAudioSource.setEncoder(mAudioEncodeTarget);
			// 停止录制视频，
			if (target == null) {
				mAudioSource.stop();
				mAudioSource = null;
			}
		}
	}

	@Override
	public boolean openP2pAudioInput() {
		if (mAudioSource == null) {
			try {
				mAudioSource = new AudioCaptureSource(mAudioChannels, mAudioSampleRate, mAudioSampleBits);
			} catch (InvalidParameterException e) {
				e.printStackTrace();
				return false;
			}
		}
		mAudioSource.setMute(mMuteAudio);
		mAudioSource.setEncoder(null);
		mAudioSource.setPcmMixer(this, bP2pMaster);
		return mAudioSource.start();
	}

	/**
	 * Sets the flags for every instance. Call it before openAudioInput for the small-buffer
	 * setting to apply.
	 */
	public static void setP2pStatus(boolean bMaster) {
		bSetP2p = true;
		bP2pMaster = bMaster;
	}

	@Override
	public void sendPcmBuffer(byte[] bytes, int size) {
		if (mPcmOutput != null) {
			mPcmOutput.sendPcmBuffer(bytes, size);
		}
	}

	@Override
	public byte[] mixPcmBuffer(byte[] bytes, int size) {

		if (bConnected && p2pMixPcm != null) {
			return p2pMixPcm.mixPcmDirectAndOut(bytes, size);
		}
		return null;
	}

	/**
	 * Attaches this object as the capture source's mixer when an output is given, and detaches it
	 * when null. If no source is open, only the output is stored.
	 */
	public void setPcmOutputObject(PcmMixer object) {
		mPcmOutput = object;
		if (mAudioSource != null) {
			if (object == null) {
				mAudioSource.setPcmMixer(null, bP2pMaster);
			} else {
				mAudioSource.setPcmMixer(this, bP2pMaster);
			}
		}
	}

	/**
	 * Remote PCM is discarded while no mixer exists.
	 */
	public void putRemotePcmBuffer(byte[] data, int size) {
		if (p2pMixPcm != null) {
			p2pMixPcm.setRecvData(data, size);
		}
	}

	/**
	 * In mode 2, RGBA frames go to the split output and the record-mix filter. In mode 4 they go
	 * to the split output and the double-record filter. Other modes ignore them.
	 */
	public void updateRemoteBytes(byte[] rgbaBytes, int width, int height, int oritation) {
		if (mOpenAccountValue == 2) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.updateFrame(rgbaBytes, width, height, oritation);
			}
			if (mRecordMixFilter != null) {
				mRecordMixFilter.updateFrame(rgbaBytes, width, height, oritation);
			}
		} else if (mOpenAccountValue == 4) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.updateFrame(rgbaBytes, width, height, oritation);
			}
			if (mDoubleRecordFilter != null) {
				mDoubleRecordFilter.setFrame(rgbaBytes, width, height);

			}
		}
	}

	/**
	 * YUV frames are handled only in mode 2.
	 */
	public void updateRemoteBytes(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int oritation) {
		if (mOpenAccountValue == 2) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.updateYuvFrame(y, u, v, width, height, oritation);
			}
			if (mRecordMixFilter != null) {
				mRecordMixFilter.updateYuvFrame(y, u, v, width, height, oritation);
			}
		}

	}

	/**
	 * Connecting only sets the flag; the mixer is reattached through setPcmOutputObject or
	 * openP2pAudioInput.
	 */
	public void setRoomConnected(boolean p2pConnect) {
		bConnected = p2pConnect;
		if (!p2pConnect) {
			if (mAudioSource != null) {
				mAudioSource.setPcmMixer(null, bP2pMaster);
			}
		}
	}

	/**
	 * Only the master creates a mixer, using the audio rate and channels set at that moment. Both
	 * modes keep remote frames on the split output.
	 */
	public void startP2pChat(boolean masterOrSlave) {
		bP2pMaster = masterOrSlave;
		if (bP2pMaster) {
			p2pMixPcm = new AVEMLiveP2pMixPCM();
			p2pMixPcm.startP2pMixPcm(mAudioSampleRate, mAudioChannels);
		}
		if (mOpenAccountValue == 2) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.setRetainData(true);
			}
			if (mRecordMixFilter != null) {
				mRecordMixFilter.setP2pEnabled(true);
				Log.w(logTag, "****rotateFilter.setP2pStatus*****");
			} else {
				Log.w(logTag, "*****rotateFilter null ******");
			}
		} else if (mOpenAccountValue == 4) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.setRetainData(true);
			}
			if (mDoubleRecordFilter != null) {
				mDoubleRecordFilter.setHasFrame(true);
			}
		}

	}

	/**
	 * Dropping the mixer makes mixPcmBuffer return null and putRemotePcmBuffer ignore remote data.
	 */
	public void stopP2pChat() {
		p2pMixPcm = null;
		if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
			if (mShowLocalAndRemoteFilter != null) {
				mShowLocalAndRemoteFilter.setRetainData(false);
			}
			if (mRecordMixFilter != null) {
				mRecordMixFilter.setP2pEnabled(false);
			}
		}
	}

	public void startRemoteView(AVEMLiveVideoView remoteVideoView) {

	}

	/**
	 * Read when the graph is built or rebuilt, so set it before startPreview or before a rebuild.
	 */
	public void setOpenAccountStage(int val) {
		mOpenAccountValue = val;
	}

	/**
	 * Checked only in setupGraphInternal; replaceFilter links the record-mix filter whatever this
	 * value is.
	 */
	public void enableRecord(boolean enable) {
		mEnableRecord = enable;
	}
}
