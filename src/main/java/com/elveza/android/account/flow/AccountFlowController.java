package com.elveza.android.account.flow;

import android.app.Activity;
import android.os.Handler;

/**
 * Drives the steps of the account flow shown by AccountFrameActivity: each step is a message
 * (0 to 5 a page, 16 the end) that the screen's handler turns into its page.
 */
public class AccountFlowController {

    private final Activity activity;
    private final Handler handler;

    public AccountFlowController(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Shows the first step.
     */
    public void start() {
        goToStep(0);
    }

    public void goToStep(int step) {
        if (activity.isFinishing()) {
            return;
        }
        handler.sendEmptyMessage(step);
    }
}
