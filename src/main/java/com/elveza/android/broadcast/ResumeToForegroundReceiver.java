package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 回到前台刷新: registered by a screen for ACTION (sent when the user returns to the app), it
 * runs the screen's refresh.
 */
public class ResumeToForegroundReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP";

    /** Called when the app comes back to the foreground. */
    public interface OnResumeListener {
        void onResumeToForeground();
    }

    private final RefreshListener refreshListener;
    private final OnResumeListener resumeListener;

    public ResumeToForegroundReceiver(RefreshListener listener) {
        this.refreshListener = listener;
        this.resumeListener = null;
    }

    public ResumeToForegroundReceiver(OnResumeListener listener) {
        this.refreshListener = null;
        this.resumeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.refresh();
        }
        if (resumeListener != null) {
            resumeListener.onResumeToForeground();
        }
    }
}
