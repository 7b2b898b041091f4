/*
 * Animates a bar toward the latest reported progress in 100 ms steps while it is shown, and
 * applies values directly while it is hidden. onShow sets running and, 100 ms later, starts a
 * first step from 0 to pendingProgress. The end of each step starts the next one, from where it
 * stopped to the newest pendingProgress, until onHide clears running and cancels. While running,
 * updateProgress only stores the target, which the next step picks up. pendingShow starts true and
 * is cleared once progress divided by the bar maximum reaches the bar's index position.
 */
package com.elveza.lkvideo.feature;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.SeekBarView;

/**
 * 进度管理,显示期间以 100 毫秒为一段动画到最新的进度
 *
 */
public class ProgressController extends BaseController {
    /**
     * The step currently running, kept so onHide can cancel it.
     */
    private ValueAnimator animator;
    /**
     * True between onShow and onHide; it gates both the delayed start and the chaining in
     * onAnimationEnd.
     */
    private boolean running;
    /**
     * 最新的进度,默认小于 0
     */
    private int pendingProgress = -1000;
    /**
     * {@code true} 表示进度比例尚未达到 indexPosition
     */
    private boolean pendingShow = true;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 101 is the start message sent by onShow; the running check drops it if onHide came
            // first.
            if (msg.what == 101) {
                if (running && view != null) {
                    animateProgress(0, pendingProgress);
                }
            }
        }
    };

    public ProgressController(SeekBarView view) {
        super(view);
        loadConfig();
    }

    public static ProgressController create(SeekBarView view) {
        return new ProgressController(view);
    }

    private void loadConfig() {
        // The bar maximum comes from the configured frame interval and the marker from the face
        // max ratio, so the threshold is measured against those values.
        applyMaxProgress(VideoConfig.getInstance().getFrameInterval());
        applyIndexPosition(VideoConfig.getInstance().getFaceMaxRatio());

    }

    /**
     * 以{@link #pendingProgress} 为 100 毫秒内动画
     *
     * @param currentValue 第一次执行为默认的0,其他值为上次动画结束执行{@link ValueAnimator#addListener(Animator.AnimatorListener)}的
     *                     回调{@link android.animation.Animator.AnimatorListener#onAnimationEnd(Animator)}
     * @param endValue     当前最新的进度{@link #pendingProgress}
     */
    private void animateProgress(int currentValue, int endValue) {
        // Tests the larger end of the step, so the flag clears once a step heads to or past the
        // marker. Example: max 100, index 0.8, step 60 to 85 tests 85, and 0.85 >= 0.8 clears it.
        markShown(Math.max(currentValue, endValue));
        animator = ValueAnimator.ofInt(currentValue, endValue);
        animator.setDuration(100L);
        // Each frame is written through BaseController.updateProgress, which skips values the bar
        // already shows.
        animator.addUpdateListener(createUpdateListener());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            /**
             首次运行的值为[0,pendingProgress];
             之后从上次结束的值动画到最新的pendingProgress
             */
            @Override
            public void onAnimationEnd(Animator animator) {
                if (running && view != null) {
                    int animatedValue = (Integer) ((ValueAnimator) animator).getAnimatedValue();
                    // cancel in onHide also ends the animation, but running is already false by
                    // then, so the chain stops here.
                    animateProgress(animatedValue, pendingProgress);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener createUpdateListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Calls the base version directly, because this class's override only stores the
                // value while running.
                ProgressController.super.updateProgress((Integer) animation.getAnimatedValue());
            }
        };
    }

    @Override
    public void onShow() {
        if (!running) {
            // The guard keeps repeated onShow calls from queuing extra start messages.
            running = true;
            handler.sendEmptyMessageDelayed(101, 100);
        }
    }

    @Override
    public void onHide() {
        if (running) {
            running = false;
            if (handler != null) {
                // Drops a start message that has not fired yet.
                handler.removeMessages(101);
            }
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (running) {
            // Negative values become 0. Example: updates of 30 then 50 during one step leave 50 as
            // the next step's target.
            pendingProgress = Math.max(progress, 0);
        } else {
            // While hidden, the value reaches the bar at once and still counts toward the marker
            // threshold.
            markShown(progress);
            super.updateProgress(progress);
        }
    }

    /**
     * 进度比例达到 indexPosition 后清除 {@link #pendingShow}
     */
    private void markShown(int progress) {
        if (pendingShow && reachedThreshold(progress)) {
            pendingShow = false;
        }
    }

    private boolean reachedThreshold(int progress) {
        // Negative progress counts as 0. Example: progress 45 with max 50 gives 0.9, which reaches
        // an index of 0.8.
        float ratio = (float) Math.max(progress, 0) / view.getMaxProgress();
        return ratio >= view.getIndexPosition();
    }

    public boolean isPendingShow() {
        return pendingShow;
    }

    /**
     * Setting true again makes the flag wait for the threshold to be reached anew.
     */
    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }


}
