/*
 * Hosts a GL render view inside a FrameLayout and feeds it frames from a TextureSource image
 * pipeline. It also forwards the render surface's lifecycle and touch events to an optional
 * IAVEMViewCallback. setDisplayType must run first: it builds the render view and registers this
 * object as its listener. bindToFastImageSource records the source, but it attaches the render
 * view as a target only once the surface exists. Otherwise onSurfaceTextureCreated does the
 * attaching later. onDestroy queues teardown on the main looper, and onResume can rebuild the view
 * from the stored display type.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import project.android.avimageprocessing.input.TextureSource;
import project.android.avimageprocessing.output.TextureTarget;
import project.android.avimageprocessing.output.FrameListener;
import project.android.avimageprocessing.output.RenderableView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AVEMLiveVideoView extends FrameLayout implements FrameListener {
	public static final String TAG = "EMLiveVideoView";
	/**
	 * Display types accepted by setDisplayType; any other value makes it throw.
	 */
	public static final int RENDER_MODE_FASTIMAGE_SURFACE_VIEW = 2;
	public static final int RENDER_MODE_FASTIMAGE_TEXTURE_VIEW = 3;

	private IMediaPlayer mMediaPlayer;
	private AVEMTouchFocusView mFocusIndicatorView;

	private Uri mUri;
	private Map<String, String> mHeaders;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	private int mVideoRotationDegree = 0;
	private int mVideoSarNum = 0;
	private int mVideoSarDen = 0;
	private int mCurrentAspectRatio;

	private IAVRenderView.IAVEMViewCallback mViewCallback = null;
	private Context mContext = null;
	private IAVRenderView mRenderView = null;
	private int mRenderMode = 1;
	private int mRenderRotation = 0;

	/**
	 * Starts at 0, which matches neither display constant. So the first setDisplayType call with a
	 * valid type always builds a view, and onResume builds nothing before that call.
	 */
	private int mDisplayType = 0;
	private TextureSource mTextureOutput;
	/**
	 * Set by onSurfaceTextureCreated and cleared by onSurfaceTextureDestroyed. While it is false,
	 * binding a source only records it.
	 */
	private boolean mRenderViewCreated = false;

	public AVEMLiveVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AVEMLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initVideoView(context);
	}

	public AVEMLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public AVEMLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	/**
	 * Falls back to an empty string, so the contentEquals checks below never receive null.
	 */
	public static String getDeviceModel() {
		try {
			return Build.MODEL;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Acts only when the type changes. The old view is detached and destroyed, then a new one is
	 * created, wired to this listener, given an opaque black background and attached. For example,
	 * type 2 on a device whose model is not "SM705" still gets the texture-based view.
	 */
	public void setDisplayType(int type) {
		if (type != mDisplayType) {
			if (mRenderView != null) {
				removeView(mRenderView.getView());
				((RenderableView) mRenderView).destroy();
				mRenderView = null;
			}

			IAVRenderView emView;
			if (type == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
				emView = new AVFastImageTextureRenderView(mContext);
			} else if (type == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
				if (getDeviceModel().contentEquals("SM705")) {
					emView = new AVFastImageSurfaceRenderView(mContext);
				} else {
					emView = new AVFastImageTextureRenderView(mContext);
				}
			} else {
				throw new RuntimeException("Invalid render mode.");
			}

			// This registration is what later sets mRenderViewCreated and rebinds any recorded
			// texture source.
			emView.setSurfaceTextureCallback(this);
			((RenderableView) emView).setBackGroundColor(0.0f, 0.0f, 0.0f, 1.0f);

			setRenderView(emView);
			mRenderView = emView;
			mDisplayType = type;
		}
	}

	/**
	 * The mode is stored even with no render view, so setRenderView applies it to a view created
	 * later.
	 */
	public void setRenderMode(int mode) {
		if (mRenderView != null) {
			mRenderView.setRenderMode(mode);
		}
		mRenderMode = mode;
	}

	public void useAsCurrentView() {
		if (mRenderView != null) {
			mRenderView.useAsCurrentView();
		}
	}

	public void setRenderRotation(int rotation) {
		if (mRenderView != null) {
			mRenderView.setVideoRotation(rotation);
		}
		mRenderRotation = rotation;
	}

	public void setEMLiveViewCallback(IAVRenderView.IAVEMViewCallback cb) {
		mViewCallback = cb;
	}

	public int getRenderMode() {
		return mRenderMode;
	}

	private void initVideoView(Context context) {
		mContext = context;
	}

	/**
	 * Adds the view centred at wrap_content size, then replays the stored settings.
	 * setVideoRotation receives mVideoRotationDegree first and mRenderRotation last.
	 */
	private void setRenderView(IAVRenderView surfaceView) {
		if (mRenderView != null) {
			View renderUIView = mRenderView.getView();
			mRenderView = null;
			removeView(renderUIView);
		}

		if (surfaceView == null) {
			return;
		}

		mRenderView = surfaceView;

		View renderUIView = mRenderView.getView();
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		renderUIView.setLayoutParams(lp);
		addView(renderUIView);

		mRenderView.setVideoRotation(mVideoRotationDegree);
		mRenderView.setRenderMode(mRenderMode);
		mRenderView.setVideoRotation(mRenderRotation);
	}

	/**
	 * Has no effect until the surface has been created.
	 */
	public void reInitialize() {
		if (mRenderViewCreated) {
			((RenderableView) mRenderView).reInitialize();
		}
	}

	/**
	 * Records the source even before the surface exists. When the surface exists, a different
	 * previous source is detached first, so the view is not fed by two sources. Passing null
	 * detaches the view from the current source.
	 */
	public void bindToFastImageSource(TextureSource fastImageSource) {

		// Only a warning; the method continues and still records the source.
		if (mRenderView == null) {
			Log.w(TAG, "befroe bind ,must set play type first");
		}

		if (fastImageSource != null) {
			if (mRenderViewCreated) {
				if (mTextureOutput != null && mTextureOutput != fastImageSource) {
					mTextureOutput.removeTarget((TextureTarget) mRenderView);
				}
				((RenderableView) mRenderView).reInitialize();
				fastImageSource.addTarget((TextureTarget) mRenderView);
			}
		} else {
			if (mTextureOutput != null) {
				mTextureOutput.removeTarget((TextureTarget) mRenderView);
			}
		}

		mTextureOutput = fastImageSource;
	}

	/**
	 * Uses an exact class match, so only AVFastImageTextureRenderView itself is rotated, not
	 * subclasses or the surface view.
	 */
	public void setFastImageRenderViewOritation(int rotation, boolean flipVertical) {
		if (mRenderView != null && mRenderView.getClass() == AVFastImageTextureRenderView.class) {
			((RenderableView) mRenderView).setRotation(rotation, flipVertical);
		}
	}

	/**
	 * Rebuilds the render view after onDestroy has cleared it, using the last display type, then
	 * redraws the last frame. With display type 0, nothing is built.
	 */
	public void onResume() {
		if (mRenderView == null) {
			if (mDisplayType == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
				mRenderView = new AVFastImageTextureRenderView(mContext);
				mRenderView.setSurfaceTextureCallback(this);
				setRenderView(mRenderView);
			} else if (mDisplayType == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
				if (getDeviceModel().contentEquals("SM705")) {
					mRenderView = new AVFastImageSurfaceRenderView(mContext);
				} else {
					mRenderView = new AVFastImageTextureRenderView(mContext);
				}
				mRenderView.setSurfaceTextureCallback(this);
				((RenderableView) mRenderView).setBackGroundColor(0.0f, 0.0f, 0.0f, 1.0f);
				setRenderView(mRenderView);
			}
		}
		if (mRenderView != null) {
			((RenderableView) mRenderView).refreshLastFrame();
		}
	}

	public void onPause() {
	}

	public void clearLastFrame() {
		if (mRenderView != null) {
			((RenderableView) mRenderView).clearLastFrame();
		}
	}

	/**
	 * 如果返回NULL代表失败
	 */
	public Bitmap captureViewPicture() {
		if (mRenderView != null) {
			return ((RenderableView) mRenderView).capturePicture();
		}
		return null;
	}

	/**
	 * Teardown is posted to the main looper, so it runs on the UI thread after the current
	 * message. Message code 1 is the only one handled.
	 */
	public void onDestroy() {
		if (mRenderView != null && mContext != null) {
			Handler delayHandler = new Handler(mContext.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1) {
						if (mRenderView != null) {
							((RenderableView) mRenderView).destroy();
						}
						try {
							removeAllViews();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						mRenderView = null;
					}
					return false;
				}
			});
			delayHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Notifies the callback first. If a source is bound, the view is removed and re-added as its
	 * target so it is never registered twice, and then the last frame is redrawn.
	 */
	@Override
	public void onSurfaceTextureCreated(int width, int height) {
		if (mViewCallback != null) {
			mViewCallback.EMViewCreated(width, height);
		}

		if (mRenderView != null && mTextureOutput != null) {
			((RenderableView) mRenderView).reInitialize();
			mTextureOutput.removeTarget((TextureTarget) mRenderView);
			mTextureOutput.addTarget((TextureTarget) mRenderView);
			((RenderableView) mRenderView).refreshLastFrame();
		}

		mRenderViewCreated = true;
	}

	@Override
	public void onSurfaceTextureUpdated(int width, int height) {
		if (mViewCallback != null) {
			mViewCallback.EMViewUpdated(width, height);
		}
	}

	/**
	 * Only the texture render view is detached from the source here. Clearing the flag makes later
	 * bindings wait for a new surface.
	 */
	@Override
	public void onSurfaceTextureDestroyed() {
		if (mViewCallback != null) {
			mViewCallback.EMViewDestroyed();
		}

		if (mRenderView != null) {
			if (mRenderView.getClass() == AVFastImageTextureRenderView.class) {

				if (mTextureOutput != null) {
					mTextureOutput.removeTarget((TextureTarget) mRenderView);
				}
			}
		}

		mRenderViewCreated = false;
	}

	@Override
	public void onFirstDrawFrame() {
		if (mViewCallback != null) {
			mViewCallback.EMViewFirstDrawFrame();
		}
	}

	@Override
	public boolean onSurfaceTextureViewTouched(int eventId, float x, float y) {
		if (mViewCallback != null) {
			return mViewCallback.onViewTouched(eventId, x, y);
		}
		return false;
	}

	/**
	 * x and y are fractions of the view's size, and the box side is one fifth of the width,
	 * centred on the point. Example: width 1000, height 2000, x 0.5, y 0.25 gives side 200 and a
	 * top-left corner at 500-100=400, 500-100=400.
	 */
	public void showTouchRect(float x, float y) {
		// Created and added on the first call only; later calls reuse the same indicator.
		if (mFocusIndicatorView == null) {
			mFocusIndicatorView = new AVEMTouchFocusView(getContext());
			mFocusIndicatorView.setVisibility(VISIBLE);
			addView(mFocusIndicatorView);
		}

		int viewSize = (getRight() - getLeft()) / 5;
		int xPos = (int) (x * (float) (getRight() - getLeft()));
		int yPos = (int) (y * (float) (getBottom() - getTop()));
		xPos = xPos - viewSize / 2;
		yPos = yPos - viewSize / 2;

		mFocusIndicatorView.show(xPos, yPos, viewSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The render view is re-added when this view becomes visible and removed when it becomes GONE.
	 * INVISIBLE leaves it attached.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		switch (visibility) {
		case View.VISIBLE:
			Log.i(TAG, "emlive video view visible.");
			if (mRenderView != null) {
				if (mRenderView.getView().getParent() == null) {
					addView(mRenderView.getView());
				}
			}
			break;
		case View.INVISIBLE:
			Log.i(TAG, "emlive video view invisible.");
			break;
		case View.GONE:
			Log.i(TAG, "emlive video view gone.");
			if (mRenderView != null) {
				if (mRenderView.getView().getParent() != null) {
					removeView(mRenderView.getView());
				}
			}
			break;
		}
	}
}
