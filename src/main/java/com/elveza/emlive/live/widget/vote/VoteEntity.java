/*
 * Runs a vote button overlay inside the given RelativeLayout as a repeating cycle. A circular
 * progress fills, then the ripple and shine button come alive, and after a click the progress
 * drains and filling starts again. show() resets everything and starts the fill. A Timer task
 * posts one message per tick of its 1 ms period to MyHandler, which either updates the progress or
 * switches phase on the handler's thread. Ripple callbacks enable or disable the button, and the
 * button's end-of-click callback starts the drain.
 */
package com.elveza.emlive.live.widget.vote;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.CircleProgress;
import com.elribex.android.util.haitunutil.DensityUtil;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

public class VoteEntity implements RippleView.RippleStateListener, ShineButton.OnEndClick {
    /**
     * Phase codes are carried boxed in Message.obj and unboxed in MyHandler.handleMessage; the
     * progress value travels separately in Message.what.
     */
    private static final int TIMER_COMPLETED_NSTART = 1;
    private static final int TIMER_COMPLETED_CONTINUE = 2;
    private static final int TIMER_COMPLETED_STOP = 3;

    private Activity mParaActivity;
    private RelativeLayout mRelativeLayout;
    private View mRootView;
    private CircleProgress mCircleProgress;
    private RippleView mRippleView;
    private ShineButton mShineBtn;
    private int mCount = 0;
    private Handler handler;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Length of one fill in ticks and also the progress maximum; show() replaces the 5000 default.
     */
    private int mTimeDelay = 5000;

    public VoteEntity(Activity activity, RelativeLayout relativeLayout) {
        mParaActivity = activity;
        mRelativeLayout = relativeLayout;
        initViews();
        initListener();
    }

    private void initViews() {
        // Inflated without a parent and then added to the container, which stays invisible until
        // show() is called.
        mRootView = LayoutInflater.from(mParaActivity).inflate(R.layout.partial_vote_layout, null, false);
        mRootView.setEnabled(false);
        mCircleProgress = (CircleProgress) mRootView.findViewById(R.id.progress);
        mCircleProgress.setType(0);
        mCircleProgress.setPaintColor(R.color.gold);
        mCircleProgress.setText(" ");
        mRippleView = (RippleView) mRootView.findViewById(R.id.root_rv);
        mRippleView.setRadius(DensityUtil.dpToPx(20.0f));
        mShineBtn = (ShineButton) mRootView.findViewById(R.id.shine_btn);

        if (mShineBtn != null) {
            mShineBtn.init(mParaActivity);
            mShineBtn.setEnabled(false);
            mShineBtn.setAllowRandomColor(true);
            mShineBtn.setShineSize(45);
            mShineBtn.setShineDistanceMultiple(2.0f);
        }

        mRelativeLayout.addView(mRootView);
        mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the ripple, cancels the current task and timer and drops any queued tick messages. show() calls
     * this to reset before every run, so it must stay safe to call repeatedly.
     */
    public void onDestroy() {
        if (mRippleView.isRipping()) {
            mRippleView.stopRipple();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled java.util.Timer cannot take new tasks, so the field is cleared and the
            // next startTimer or stopTimer builds a fresh one.
            mTimer = null;
        }

        if (handler != null) {
            // Removing every queued message keeps a pending NSTART or STOP from the previous run
            // from restarting the cycle after the reset.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initListener() {
        mShineBtn.setOnEndListener(this);
        mRippleView.setRippleStateListener(this);
    }

    public void setVoteListener(ShineButton.OnVoteClick listener) {
        mShineBtn.setVoteListener(listener);
    }

    @Override
    public void onClickEnd() {
        // After a vote click the ripple stops and the progress drains, and the drain in turn
        // starts a new fill.
        mRippleView.stopRipple();
        stopTimer();
    }

    private void startTimer() {
        mCount = 0;
        if (handler == null) {
            handler = new MyHandler(this);
        }

        mTimerTask = new TimerTask() {
            public void run() {
                try {
                    // With mTimeDelay 5000, the ticks send progress 0 through 5000 (5001
                    // messages), then the tick at mCount 5001 sends NSTART so the handler starts
                    // the ripple; cancelling only this task leaves the shared Timer usable by
                    // stopTimer.
                    if (mCount > mTimeDelay) {
                        Message message = new Message();
                        message.obj = TIMER_COMPLETED_NSTART;
                        handler.sendMessage(message);
                        this.cancel();
                    } else {
                        Message message = new Message();
                        message.obj = TIMER_COMPLETED_CONTINUE;
                        message.what = mCount++;
                        handler.sendMessage(message);
                    }
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
        };

        // All runs share one daemon Timer, so a pending timer never keeps the process alive.
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mCircleProgress.setVisibility(View.VISIBLE);
        mTimer.schedule(mTimerTask, 300, 1);
    }

    private void stopTimer() {
        // Drains from full in steps of mTimeDelay/250: for 5000 that is 20 per tick, so 250
        // progress messages reach 0, then STOP, which the handler turns into a fresh startTimer.
        mCount = mTimeDelay;
        if (handler == null) {
            handler = new MyHandler(this);
        }

        mTimerTask = new TimerTask() {
            public void run() {
                try {
                    if (mCount <= 0) {
                        Message message = new Message();
                        message.obj = TIMER_COMPLETED_STOP;
                        handler.sendMessage(message);
                        this.cancel();
                    } else {
                        Message message = new Message();
                        message.obj = TIMER_COMPLETED_CONTINUE;
                        mCount -= mTimeDelay / 250;
                        message.what = mCount;
                        handler.sendMessage(message);
                    }
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
        };

        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mCircleProgress.setVisibility(View.VISIBLE);
        mTimer.schedule(mTimerTask, 200, 1);
    }

    /**
     * Holds the entity through a SoftReference so queued messages don't hold it strongly; if it
     * has been cleared, all pending messages are dropped.
     */
    private static class MyHandler extends Handler {
        private SoftReference<VoteEntity> mVoteRef;

        private MyHandler(VoteEntity entity) {
            mVoteRef = new SoftReference<>(entity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoteEntity voteEntity = mVoteRef.get();
            if (voteEntity == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }

            switch ((int) msg.obj) {
                case TIMER_COMPLETED_NSTART:
                    voteEntity.mRippleView.startRipple();
                    break;
                case TIMER_COMPLETED_STOP:
                    voteEntity.startTimer();
                    break;
                // CONTINUE and any other code feed msg.what into the progress.
                default:
                    voteEntity.mCircleProgress.setSubCurProgress(msg.what);
                    voteEntity.mCircleProgress.invalidate();
                    break;
            }
        }
    }

    /**
     * Makes the container visible, clears any running cycle, then sizes the progress to duration
     * before filling from zero.
     */
    public void show(int duration) {
        mRelativeLayout.setVisibility(View.VISIBLE);
        onDestroy();
        mTimeDelay = duration;
        mCircleProgress.setMaxProgress(mTimeDelay);
        startTimer();
    }

    /**
     * Only stops the ripple; a running timer task keeps ticking.
     */
    public void stop() {
        mRippleView.stopRipple();
    }

    @Override
    public void onRippleUpdate(ValueAnimator valueAnimator) {
    }

    @Override
    public void startRipple() {
        // Called back by RippleView when the ripple starts: it enables the view and the button and
        // shows the button filled, so clicks are accepted while rippling.
        mRootView.setEnabled(true);
        mShineBtn.setEnabled(true);
        mShineBtn.setBtnFilled(true, true);
    }

    @Override
    public void stopRipple() {
        // Disables the button again once the ripple stops.
        mShineBtn.setEnabled(false);
    }
}
