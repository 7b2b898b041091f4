/*
 * A SurfaceView that hands its drawing Surface and size to a bound MLImageContext, held weakly so
 * the view does not keep the context alive. The holder callbacks forward surface creation,
 * resizing and destruction. bindImageContext, called from MLImageContext.setImageView, moves the
 * surface between contexts at any time and uses mViewCreated to know whether a surface exists.
 */
package com.velvavia.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class MLImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback2, IMediaImageView {

	private WeakReference<MLImageContext> mContext = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; volatile so that reads from other threads
	 * through viewCreated see the latest value.
	 */
	private volatile boolean mViewCreated = false;

	public MLImageSurfaceView(Context context) {
		super(context);
		init();
	}

	public MLImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MLImageSurfaceView(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MLImageSurfaceView(Context context, AttributeSet attrs,
							  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	private void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mContext != null && mContext.get() != null) {
			mContext.get().setImageSurface(holder.getSurface());
			mContext.get().viewSizeChanged(getWidth(), getHeight());
		}
		mViewCreated = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mContext == null || mContext.get() == null) {
			return;
		}
		mContext.get().viewSizeChanged(width, height);
	}

	/**
	 * The context drops the surface here, before it is torn down.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mContext != null && mContext.get() != null) {
			mContext.get().setImageSurface(null);
		}
		mViewCreated = false;
	}

	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}


	/**
	 * Binding the same context again does nothing, and any previous context first loses the
	 * surface. isCreating covers binding from inside surfaceCreated callbacks, before mViewCreated
	 * is set.
	 */
	public void bindImageContext(MLImageContext context) {
		if (mContext != null && mContext.get() == context) {
			return;
		}

		if (mContext != null && mContext.get() != null) {
			mContext.get().setImageSurface(null);
		}

		if (context != null) {
			mContext = new WeakReference<MLImageContext>(context);

			// Hand over the surface if it already exists. Otherwise the new context gets the
			// surface at the next surfaceCreated.
			if (mViewCreated || getHolder().isCreating()) {
				mContext.get().setImageSurface(getHolder().getSurface());
				mContext.get().viewSizeChanged(getWidth(), getHeight());
			}
		} else {
			mContext = null;
		}
	}

	@Override
	public boolean viewCreated() {
		return mViewCreated;
	}
}
