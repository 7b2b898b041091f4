/*
 * Shows a countdown in days, hours, minutes and seconds across four themed digit views inflated
 * from a layout. startCountDown parses the current date and time and the window bounds into epoch
 * milliseconds. It then picks the time left until the window opens or closes and drives an Android
 * CountDownTimer whose ticks feed displayRemaining. Only one timer is referenced at a time, and a
 * new start, stopCountDown or detaching from the window cancels it. Completion, parse errors and a
 * current time past the end are reported to the listener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OTCCountDownTimerView extends FrameLayout {

    private OTCCountDownTextView daysView;
    private OTCCountDownTextView hoursView;
    private OTCCountDownTextView minutesView;
    private OTCCountDownTextView secondsView;

    /**
     * The one referenced timer; it is replaced on each successful start and cleared on detach.
     */
    private CountDownTimer countDownTimer;

    /**
     * onCountDownFinished runs after a timer completes; onCountDownFailed runs when parsing throws
     * or the current time is past the window's end.
     */
    public interface CountDownListener {
        void onCountDownFinished();
        void onCountDownFailed();
    }

    public enum Theme {
        BLUE,
        YELLOW
    }

    private void initViews(Context context){
        View view = inflate(context, R.layout.layout_count_down_timer, this);
        daysView = view.findViewById(R.id.tv_days);
        hoursView = view.findViewById(R.id.tv_hours);
        minutesView = view.findViewById(R.id.tv_minutes);
        secondsView = view.findViewById(R.id.tv_seconds);
    }

    public OTCCountDownTimerView(Context context) {
        super(context);
        initViews(context);
    }

    public OTCCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * currentDate is yyyyMMdd and currentTime is HHmmss as ints, while both window bounds are
     * yyyyMMddHHmmss numbers.
     */
    public void startCountDown(int currentDate, int currentTime, long startDateTime, long endDateTime, final CountDownListener listener) {
        Logger3.debug("CountDownTimerView", "startCountDown() -> currentDate = " + currentDate + ", currentTime = " + currentTime + ", startDateTime = " + startDateTime + ", endDateTime = " + endDateTime);
        // A zero date or time shows 00 in every field and returns without telling the listener or
        // cancelling a running timer.
        if(currentDate == 0 || currentTime == 0){
            displayRemaining(0);
            return;
        }
        String tempString = "";
        // currentTime is HHmmss without leading zeros
        if (currentTime < 10000) {
            // Pads to six digits: 930 gives "00000930".substring(2), which is 000930, and 5 gives
            // 000005 through substring(0).
            tempString = currentDate + ("00000" + currentTime).substring(String.valueOf(currentTime).length() - 1);
        } else if (currentTime < 100000) {
            // Five digits such as 93015 need one leading zero, giving 093015.
            tempString = currentDate + "0" + currentTime;
        } else {
            tempString = "" + currentDate + currentTime;
        }
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // throwing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            Date nowDate = simpleDateFormat.parse(tempString);
            long nowDateTime = nowDate.getTime();
            Date startDate = simpleDateFormat.parse("" + startDateTime);
            startDateTime = startDate.getTime();
            Date endDate = simpleDateFormat.parse("" + endDateTime);
            endDateTime = endDate.getTime();
            long f;
            // Before the window the count runs to its start, inside it to its end, and after it f
            // is -1. For example, now at 10:00:00 with the start at 10:05:00 gives 300000 ms.
            if (nowDateTime < startDateTime) {
                f = startDateTime - nowDateTime;
            } else if (nowDateTime <= endDateTime) {
                f = endDateTime - nowDateTime;
            } else {
                f = -1;
            }

            // The old timer is cancelled only after all three values parse, so a parse failure
            // leaves it running.
            if(this.countDownTimer != null){
                this.countDownTimer.cancel();
            }

            if(f >= 0){
                // A 1000 ms interval makes onTick deliver the remaining milliseconds about once a
                // second.
                this.countDownTimer = new CountDownTimer(f, 1000){
                    @Override
                    public void onTick(long ms) {
                        displayRemaining(ms);
                    }

                    @Override
                    public void onFinish() {
                        // Zero is drawn here because CountDownTimer may skip the last tick when
                        // less than one interval remains.
                        displayRemaining(0);
                        if(listener != null){
                            listener.onCountDownFinished();
                        }
                    }
                };
                this.countDownTimer.start();
            }else {
                if(listener != null){
                    listener.onCountDownFailed();
                }
            }
        } catch (Exception e) {
            // Any exception, ParseException included, shows zeros and counts as a failed start.
            Logger3.error("CountDownTimerView", e.getMessage());
            displayRemaining(0);
            if(listener != null){
                listener.onCountDownFailed();
            }
        }
    }

    /**
     * The timer is cancelled but its reference is kept; cancelling it again on detach has no
     * further effect.
     */
    public void stopCountDown(){
        try {
            if (this.countDownTimer != null) {
                Logger3.debug("CountDownTimerView", "stopCountDown()");
                this.countDownTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    private void displayRemaining(long ms) {
        // Negative input is clamped to zero.
        if (ms < 0) {
            ms = 0;
        }

        // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01 01 01 01;
        // any remainder under a second is dropped.
        long dayNum = ms / 86400000L;
        long dayLeft = ms % 86400000L;
        long hourNum = dayLeft / 3600000L;
        long hourLeft = dayLeft % 3600000L;
        long min = hourLeft / 60000L;
        long s = hourLeft % 60000L / 1000L;

        // Values under 10 get a leading zero; 100 days or more show three digits.
        String daysTxt = String.valueOf(dayNum).length() < 2 ? "0" + dayNum : dayNum + "";
        String hoursTxt = String.valueOf(hourNum).length() < 2 ? "0" + hourNum : hourNum + "";
        String minTxt = String.valueOf(min).length() < 2 ? "0" + min : min + "";
        String secTxt = String.valueOf(s).length() < 2 ? "0" + s : s + "";

        if(daysView != null){
            daysView.setText(daysTxt);
        }
        if(hoursView != null){
            hoursView.setText(hoursTxt);
        }
        if (minutesView != null) {
            minutesView.setText(minTxt);
        }
        if (secondsView != null) {
            secondsView.setText(secTxt);
        }
    }

    public void reset() {
        // Writes 00 only when all four views exist, and it does not stop a running timer, whose
        // next tick overwrites these values.
        if(daysView != null && hoursView != null && minutesView != null && secondsView != null){
            daysView.setText("00");
            hoursView.setText("00");
            minutesView.setText("00");
            secondsView.setText("00");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps ticks from reaching a detached view; the listener is not called.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Forwards the theme to each digit view that exists.
     */
    public void setTheme(Theme theme) {
        if(daysView != null){
            daysView.setTheme(theme);
        }
        if (hoursView != null) {
            hoursView.setTheme(theme);
        }
        if(minutesView != null){
            minutesView.setTheme(theme);
        }
        if(secondsView != null){
            secondsView.setTheme(theme);
        }
    }
}
