/*
 * Shows a countdown as days, hours, minutes and seconds in four TextViews inflated from one
 * layout, driven by an Android CountDownTimer that ticks once a second. startCountDown builds the
 * current moment from a date integer and a time integer, parses it with the start and end values,
 * and counts either to the start or to the end of that window. Each tick goes through
 * refreshTimeText, which splits milliseconds into zero-padded units. The single countDownTimer
 * field is shared by start, stop and detach. A new start cancels the old timer, and detaching
 * cancels it and clears the reference.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.log.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CountDownTimerView extends FrameLayout {
	private TextView daysView;
	private TextView hoursView;
	private TextView minutesView;
	private TextView secondsView;
    /**
     * Holds the one live timer. startCountDown replaces it, stopCountDown cancels it but keeps the
     * reference, and onDetachedFromWindow cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Called from the timer's onFinish after the display has been reset to zero, and only when a
     * non-null listener was passed to startCountDown.
     */
    public interface OnCountDownFinishListener{
        void onCountDownFinish();
    }
	
	public CountDownTimerView(Context context) {
		super(context);
		initViews(context);
	}
	
	public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
	
	/**
	 * The layout is attached to this view. If any of the four ids is missing, its field stays
	 * null, and refreshTimeText skips null fields.
	 */
	private void initViews(Context context) {
		View view = inflate(context, R.layout.layout_count_down_timer, this);
		daysView = (TextView) view.findViewById(R.id.tv_days);
		hoursView = (TextView) view.findViewById(R.id.tv_hours);
		minutesView = (TextView) view.findViewById(R.id.tv_minutes);
		secondsView = (TextView) view.findViewById(R.id.tv_seconds);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

    /**
     *开始计时
     * @param today 当前日期（年月日）
     * @param now 当前时间（时分秒）
     * @param START_RED_ENVELOPE_AT 开始时间
     * @param END_RED_ENVELOPE_AT 结束时间
     */
	public void startCountDown(int today, int now, long START_RED_ENVELOPE_AT, long END_RED_ENVELOPE_AT, final OnCountDownFinishListener listener) {
        AppLog.log("CountDownTimerView","startCountDown() -> currentDate = "+today+", currentTime = "+now+", startDateTime = "+START_RED_ENVELOPE_AT+", endDateTime = "+END_RED_ENVELOPE_AT);
        // A zero date or time is treated as unknown. The display shows zeros and no new timer is
        // started.
        if (today == 0 || now == 0) {
            refreshTimeText(0);
            return;
        }
        // pad the time part to six digits (HHmmss)
        String nowTime = String.valueOf(now);
        // Left-pads the time so the string always has six HHmmss digits. For example, now = 93005
        // becomes "093005". Today's digits are then put in front to make the fourteen-digit
        // yyyyMMddHHmmss string.
        while (nowTime.length() < 6) {
            nowTime = "0" + nowTime;
        }
        nowTime = today + nowTime;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            long nowDate = sd.parse(nowTime).getTime();
            // The start and end values must already be written in the same fourteen-digit
            // yyyyMMddHHmmss form. If parsing fails, control jumps to the catch block, which shows
            // zeros.
            long start = sd.parse(START_RED_ENVELOPE_AT+"").getTime();
            long end = sd.parse(END_RED_ENVELOPE_AT+"").getTime();
            final long countDownTime;
            // Before the start, the countdown runs to the start. From the start to the end, with
            // the end included, it runs to the end. After the end it is zero. For example, 10
            // minutes before the start gives 600000 ms, which displays 00 00 10 00.
            if (nowDate < start) {
                countDownTime = start-nowDate;
            } else if (nowDate <= end) {
                countDownTime = end-nowDate;
            } else {
                countDownTime = 0;
            }
            // Cancels the previous timer before replacing it, so two timers never write to the
            // same TextViews.
            if (countDownTimer != null) countDownTimer.cancel();
            // Uses a 1000 ms interval. onTick receives the remaining milliseconds, which go
            // straight to the display.
            countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    refreshTimeText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    refreshTimeText(0);
                    if (listener != null) {
                        listener.onCountDownFinish();
                    }
                }
            };
            countDownTimer.start();
        } catch (ParseException e) {
            refreshTimeText(0);
        }
    }

    /**
     * Any exception thrown while cancelling is swallowed. The reference is kept, so a later
     * startCountDown cancels it again before replacing it.
     */
    public void stopCountDown() {
        try {
            if (countDownTimer != null) {
                AppLog.log("CountDownTimerView","stopCountDown()");
                countDownTimer.cancel();
            }
        } catch (Exception e) {
        }
    }
 
    /**
     * Splits milliseconds by successive division and remainder, and clamps negative input to 0.
     * For example, 90061000 ms gives 1 day (86400000), then 3661000 left gives 1 hour, then 61000
     * gives 1 minute, then 1000 gives 1 second. This shows as 01 01 01 01, and leftover
     * milliseconds below a second are dropped.
     */
    private void refreshTimeText(long l) {
        l = l < 0 ? 0 : l;
        long oneDay = 24*60*60*1000;
        long temp;
        //天
        long days = l/oneDay;
        temp = l%oneDay;
        //时
        long hours = temp/(60*60*1000);
        temp = temp%(60*60*1000);
        //分
        long minutes = temp/(60*1000);
        temp = temp%(60*1000);
        //秒
        long seconds = temp/1000;
 
        // Pads single digits with a leading zero. Values of 100 or more, which only days can
        // reach, are shown with all their digits.
        String refreshDays = String.valueOf(days).length() < 2 ? "0" + days : days + "";
        String refreshHours = String.valueOf(hours).length() < 2 ? "0" + hours : hours + "";
        String refreshMinutes = String.valueOf(minutes).length() < 2 ? "0" + minutes : minutes + "";
        String refreshSeconds = String.valueOf(seconds).length() < 2 ? "0" + seconds : seconds + "";

        if (daysView != null) {
            daysView.setText(refreshDays);
        }
        if (hoursView != null) {
            hoursView.setText(refreshHours);
        }
        if (minutesView != null) {
            minutesView.setText(refreshMinutes);
        }
        if (secondsView != null) {
            secondsView.setText(refreshSeconds);
        }
    }
 
	/**
	 * Stops the timer and drops it so it does not keep ticking after the view leaves the window. A
	 * later startCountDown creates a fresh timer.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
