/*
 * Spins and stops a refresh icon on an EMTitleBar. startRefresh and stopRefresh only post message
 * 0 or 1 to a main-looper handler, so they can be called from any thread while the view work runs
 * on the UI thread. The handler rotates the right view when there is no secondary view, and the
 * secondary view only when it is visible with empty text. A hidden secondary view, or one with
 * text, gets no rotation.
 */
package com.elveza.android.stocktable.indexblock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 刷新titleBar事件
 *
 */
public class TitleBarRefresher {

	/**
	 * May be null; every handler case checks it first and then does nothing.
	 */
	private EMTitleBar	titleBar;
	/**
	 * 在主线程上开始或停止刷新图标的转动
	 */
	private Handler		handler	= new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// 0 starts the rotation and 1 stops it; other codes are ignored.
			switch (msg.what) {
			case 0:
				if (titleBar == null) {
					return;
				}
				AppCompatCheckedTextView rightSecondaryCtv = titleBar.getRightSecondaryCtv();
				if (rightSecondaryCtv == null) {
					startRotate(titleBar.getRightCtv());
					return;
				}
				// A visible secondary view with text is treated as a text button, so nothing
				// rotates.
				if (rightSecondaryCtv.getVisibility() == View.VISIBLE) {
					if (rightSecondaryCtv.getText() == null || rightSecondaryCtv.getText().equals("")) {
						startRotate(titleBar.getRightSecondaryCtv());
					}
					return;
				}
				break;
			case 1:
				if (titleBar == null) {
					return;
				}
				rightSecondaryCtv = titleBar.getRightSecondaryCtv();
				if (rightSecondaryCtv == null) {
					stopRotate(titleBar.getRightCtv());
					return;
				}
				if (rightSecondaryCtv.getVisibility() == View.VISIBLE) {
					if (rightSecondaryCtv.getText() == null || rightSecondaryCtv.getText().equals("")) {
						stopRotate(titleBar.getRightSecondaryCtv());
					}
					return;
				}
			}
		}
	};

	private void startRotate(View v) {
		if (v == null) { return; }
		// An animation already on the view is restarted with startNow instead of creating a second
		// one.
		if (v.getAnimation() != null) {
			v.getAnimation().startNow();
		} else {
			// The rotation pivots at 0.4596354 of the view's width and half its height, turning
			// once every 700 ms and repeating endlessly.
			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.4596354f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// 恒定转动态
			rotate.setRepeatCount(Animation.INFINITE);
			// 重复时从头开始
			rotate.setRepeatMode(Animation.RESTART);
			// 设置线性变化
			rotate.setInterpolator(new LinearInterpolator());
			// 设置动画执行时间
			rotate.setDuration(700);
			v.startAnimation(rotate);
		}
	}

	public TitleBarRefresher(EMTitleBar titleBar) {
		super();
		this.titleBar = titleBar;
	}

	public void startRefresh() {
		handler.sendEmptyMessage(0);
	}

	public void stopRefresh() {
		handler.sendEmptyMessage(1);
	}

	private void stopRotate(View v) {
		if (v == null) { return; }
		// Only cancels the current animation; a view with none is left as is.
		Animation anim = v.getAnimation();
		if (anim != null) {
			anim.cancel();
		}
	}
}
