/*
 * Base View for the charts: it tracks the current size, holds an off-screen bitmap and canvas that
 * subclasses fill through paint(), and recycles that bitmap when the view is detached from the
 * window. Until the first size change, width and height keep their 320 by 480 defaults.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import skin.lib.SkinChangeable;

/**
 * @title 图基类
 * 
 */
public abstract class BaseView extends View implements SkinChangeable {
	protected int width = 320;
	protected int height = 480;

	protected Bitmap buffer;
	protected Bitmap statusBitmap;

	protected Canvas canvas = null;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	/**
	 * 重画界面
	 */
	public abstract void paint();

	/**
	 * 从窗口移除时释放内存
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseMemory();
	}

	public void releaseMemory() {
		recycleBitmap(buffer);
	}

	/**
	 * Null and already recycled entries are skipped, so repeat calls do nothing; MinuteFullView
	 * checks isRecycled before it draws into the buffer again.
	 */
	public void recycleBitmap(Bitmap... bitmaps) {
		if (bitmaps == null || bitmaps.length == 0) {
			return;
		}
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
		}
	}

}
