/*
 * Draws a white square outline that marks a touch point. show positions and sizes it through
 * FrameLayout margins, plays a 200 ms shrink from 1.3x to normal scale about its centre, and hides
 * it after one second. Calling show again cancels the pending hide and restarts the animation.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public final class AVEMTouchFocusView extends View {

	private ScaleAnimation mAnimation;
	private Paint mPaint = new Paint();
	private int radius = 0;
	private int borderWidth = 2;
	private Runnable disappear = new Disappear(this);

	public AVEMTouchFocusView(Context context) {
		super(context);

		// 设置边框宽度
		borderWidth = (int) (1.0f * getContext().getResources().getDisplayMetrics().density + 0.5f);

		mAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(200);
	}

	public final void show(int x, int y, int radius) {
		removeCallbacks(disappear);
		mAnimation.cancel();

		this.radius = radius;
		// The cast needs FrameLayout layout params, so the view must already be added to a
		// FrameLayout before show is called.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();

		param.setMargins(x, y, 0, 0);
		param.height = param.width = this.radius;

		setVisibility(View.VISIBLE);
		requestLayout();

		mAnimation.reset();

		startAnimation(mAnimation);

		postDelayed(disappear, 1000);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.save();
		Rect rec = new Rect(0, 0, radius, radius);
		// 设置边框颜色
		mPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		// 设置为空心矩形
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		canvas.drawRect(rec, mPaint);
		canvas.restore();
		super.onDraw(canvas);
	}

	/**
	 * Holds a reference to the view and hides it with GONE, so it also stops taking layout space.
	 */
	private static class Disappear implements Runnable {
		private View mView = null;

		Disappear(View view) {
			mView = view;
		}

		@Override
		public final void run() {
			mView.setVisibility(View.GONE);
		}
	}
}
