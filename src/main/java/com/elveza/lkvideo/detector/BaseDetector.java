/*
 * Base lifecycle for detectors that report through a MessageSender: start2 runs once, pause and
 * resume switch reporting off and on, stop ends it, and each calls a subclass hook. Starting or
 * resuming sets the sender's priority to 10 unless shouldReportStart is overridden to return
 * false. Pausing always clears the sender; stopping clears it unless shouldReportStop returns
 * false.
 */
package com.elveza.lkvideo.detector;

import com.elveza.android.util.log.Logger2;
import com.elveza.lkvideo.api.MessageSender;

public abstract class BaseDetector implements Detector {
    private static final String TAG = "";
    protected MessageSender sender;

    protected boolean paused;
    protected boolean started;
    protected int state;

    public BaseDetector(MessageSender sender) {
        this.sender = sender;
        // getType runs here, before subclass fields are initialized, so overrides must return a
        // constant.
        setState(getType());
    }

    protected abstract int getType();

    @Override
    public void pause() {
        if (!paused) {
            // onPause runs while paused is still false, so the hook sees the detector as active.
            onPause();
            if (sender != null) {
                sender.clear();
            }
            if (!paused) {
                paused = true;
            }
        }
    }

    protected void onPause() {

    }

    @Override
    public void start2() {
        if (started) {
            Logger2.log(TAG, " mStarted already true");
        } else {
            reportStart();
            onStart();
            // started is set only after onStart returns, so code run inside onStart still sees it
            // as false.
            started = true;
        }
    }

    protected abstract void onStart();

    @Override
    public void resume() {
        // Both flags are needed: resume before start2, or without an earlier pause, does nothing.
        if (started && paused) {
            onResume();
            if (paused) {
                paused = false;
            }
            reportStart();
        }
    }

    protected void onResume() {

    }

    private void reportStart() {
        if (sender != null && shouldReportStart()) {
            sender.setPriority(10);
        }
    }

    @Override
    public void stop() {
        if (started) {
            onStop();
            started = false;
            if (sender != null && shouldReportStop()) {
                sender.clear();
            }
        }
    }

    protected boolean shouldReportStart() {
        return true;
    }

    protected boolean shouldReportStop() {
        return true;
    }

    protected abstract void onStop();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
