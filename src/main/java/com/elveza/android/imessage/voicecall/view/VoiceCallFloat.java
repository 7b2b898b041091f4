package com.elveza.android.imessage.voicecall.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.imessage.voicecall.utils.VoiceCallUtils;

/**
 * 离开通话页后显示的悬浮窗: 显示"等待接听"或通话时长
 */
public class VoiceCallFloat {

	private final Context context;
	private final WindowManager windowManager;
	private final TextView view;
	private boolean added;
	private boolean available = true;

	public VoiceCallFloat(Context context) {
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		view = new TextView(this.context);
		view.setBackgroundColor(0xFF2E7D32);
		view.setTextColor(0xFFFFFFFF);
		int padding = (int) (8 * this.context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
	}

	public boolean isAvailable() {
		return available;
	}

	public void show() {
		if (added) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		try {
			windowManager.addView(view, params);
			added = true;
		} catch (Exception e) {
			// 没有悬浮窗权限
			available = false;
		}
	}

	public void showFloat() {
		if (!added) {
			show();
		} else {
			view.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * @param status 0: 连接中, 1: 通话中
	 */
	public void initStatus(int status, int during) {
		if (status == 1) {
			updateCallDuring(during);
		} else {
			view.setText("等待接听");
		}
	}

	public void updateCallDuring(int during) {
		view.setText(VoiceCallUtils.getDuringStr(during));
	}

	public void closeFloat() {
		if (added) {
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
				// 已被移除
			}
			added = false;
		}
		available = false;
	}
}
