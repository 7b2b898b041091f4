/*
 * Follows a ProgressController's pending-show flag over a delay: starting sets the flag and
 * schedules a check that posts 400 with true if the flag is still set after delayMs. onTick then
 * posts 400 with false once the flag clears, and reportStart posts 401 while the flag is set.
 */
package com.elveza.lkvideo.detector;

import android.os.Handler;

import com.elveza.lkvideo.api.MessageSender;
import com.elveza.lkvideo.feature.ProgressController;

public class TimerDetector extends BaseDetector {
    private ProgressController checker;
    private boolean reported;
    private long delayMs;

    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            if (shouldSkip()) {
                return;
            }
            if (checker.isPendingShow()) {
                sender.postMessage(400, true, -1, getState());
                // Kept so that onTick posts the false message once, and only after a true one.
                reported = true;
            }
        }
    };

    private boolean shouldSkip() {
        return checker == null || !started || sender == null || paused;
    }

    public TimerDetector(MessageSender sender, ProgressController checker, long delayMs) {
        super(sender);
        this.checker = checker;
        this.delayMs = delayMs;
    }

    @Override
    protected int getType() {
        return 30;
    }

    @Override
    protected boolean shouldReportStart() {
        return false;
    }

    @Override
    protected boolean shouldReportStop() {
        return false;
    }

    @Override
    protected void onStart() {
        // The flag is set before the check is scheduled, so the check sees it set unless something
        // clears it first; the cast below needs the sender to be a Handler.
        resetAndActivate();
        ((Handler) sender).postDelayed(delayedTask, delayMs);
    }

    private void resetAndActivate() {
        reported = false;
        if (checker != null) {
            checker.setPendingShow(true);
        }
    }

    @Override
    protected void onStop() {
        ((Handler) sender).removeCallbacks(delayedTask);
    }

    /**
     * 进度条控制
     */
    public void onTick(int progress) {
        if (reported && !shouldSkip() && !checker.isPendingShow()) {
            sender.postMessage(400, false, -1, getState());
            reported = false;
        }
    }

    /**
     * Public and separate from BaseDetector's private reportStart, so start2 and resume never call
     * it; callers must call it themselves.
     */
    public void reportStart() {
        if (sender == null || checker == null) {
            return;
        }
        if (checker.isPendingShow()) {
            sender.postMessage(401, null, -1, getState());
        }
    }
}
