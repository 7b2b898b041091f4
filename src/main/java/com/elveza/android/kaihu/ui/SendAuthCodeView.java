/*
 * A TextView that serves as a send-code button with a countdown. Once started it disables itself
 * and, every second, shows countDownTips formatted with the remaining count. At the end it
 * restores defaultText, re-enables and resets. Ticks are reposted on a Handler tied to the main
 * looper; the clean methods cancel them early and report true to OnTimeOverListener, while a
 * natural end reports false.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;

public class SendAuthCodeView extends TextView {
	/**
	 * Remaining count, lowered by one per tick; it equals intervalTime when idle, which hasBegin
	 * relies on.
	 */
	private int currentMillisecond;
	private String defaultText;
	private int intervalTime = 60;

	private ColorStateList countDownTextColors;

	private String countDownTips = "";
	private boolean useBackground = true;

	private OnTimeOverListener onTimeOverListener;

	private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

	/**
	 * With intervalTime 60 the first tick shows 59 and the last shows 0; one second later the
	 * default text returns, the button re-enables and the count resets to 60.
	 */
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			currentMillisecond--;
			setText(String.format(countDownTips, currentMillisecond));
			if (currentMillisecond > 0) {
				handler.postDelayed(this, 1000);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setText(defaultText);
						setEnabled(true);
						currentMillisecond = intervalTime;
						if (onTimeOverListener != null) {
							onTimeOverListener.onTimeOver(false);
						}
					}
				}, 1000);
			}
		}
	};

	public SendAuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		currentMillisecond = intervalTime;
		countDownTips = getResources().getString(R.string.kaihu_get_auth_code_again);
	}

	public void setmIsUseBackground(boolean mIsUseBackground) {
		this.useBackground = mIsUseBackground;
		if (!useBackground) {
			setBackgroundColor(getResources().getColor(R.color.color_kaihu_transparent));
		}
	}

	public SendAuthCodeView(Context context) {
		this(context, null);
	}

	public SendAuthCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnTimeOverListener(OnTimeOverListener onTimeOverListener) {
		this.onTimeOverListener = onTimeOverListener;
	}

	public void startUpdateMill() {
		defaultText = getResources().getString(R.string.kaihu_get_auth_code_again_resend);
		AppUtil2.post(countDownTask);
		setEnabled(false);
	}

	public void startUpdateMill(String defaultText) {
		this.defaultText = defaultText;
		AppUtil2.post(countDownTask);
		setEnabled(false);
	}

	public SendAuthCodeView setmCountDownTips(String countDownTips) {
		this.countDownTips = countDownTips;
		return this;
	}

	/**
	 * Removes every pending tick and the end-of-countdown reset before restoring text and enabled
	 * state.
	 */
	public void cleanUpdateMill() {
		handler.removeCallbacksAndMessages(null);
		currentMillisecond = intervalTime;
		setText(defaultText);
		setEnabled(true);
		if (onTimeOverListener != null) {
			onTimeOverListener.onTimeOver(true);
		}
	}

	public void cleanUpdateMill(String text) {
		handler.removeCallbacksAndMessages(null);
		currentMillisecond = intervalTime;
		setText(text);
		setEnabled(true);
		if (onTimeOverListener != null) {
			onTimeOverListener.onTimeOver(true);
		}
	}

	/**
	 * Cancels pending ticks without restoring text or enabled state, and drops the listener so it
	 * is not called later.
	 */
	public void recycle() {
		handler.removeCallbacksAndMessages(null);
		onTimeOverListener = null;
	}

	public SendAuthCodeView setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
		currentMillisecond = intervalTime;
		return this;
	}

	/**
	 * Restores colors saved by setCountDownTextColor; in no-background mode those are then
	 * overridden, blue when enabled and gray when disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (countDownTextColors != null) {
			setTextColor(countDownTextColors);
		}
		super.setEnabled(enabled);

		if (!useBackground) {
			setActivate(enabled);
		}
	}

	@Override
	public void setBackgroundResource(@DrawableRes int resid) {
		if (useBackground) {
			super.setBackgroundResource(resid);
		}
	}

	private void setActivate(boolean activate) {
		if (activate) {
			setTextColor(getResources().getColor(R.color.general_blue));
		} else {
			setTextColor(getResources().getColor(R.color.general_font_color_gray));
		}
	}

	public int getCurrentMillisecond() {
		return currentMillisecond;
	}

	public boolean hasBegin() {
		return currentMillisecond < intervalTime;
	}

	/**
	 * Saves the current color state list before replacing it, so setEnabled can put it back when
	 * the button is toggled.
	 */
	public void setCountDownTextColor(@ColorInt int color) {
		countDownTextColors = getTextColors();
		setTextColor(color);
	}

	public interface OnTimeOverListener {
		/**
		 * @param isClean 是否主动清除
		 */
		void onTimeOver(boolean isClean);
	}

}
