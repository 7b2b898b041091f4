/*
 * Wraps one SeekBarView, registering it in the constructor. release clears its callback,
 * unregisters it and drops the reference, so every later setter call does nothing because each one
 * checks view for null. onShow, onHide and onVolume are empty hooks for subclasses.
 */
package com.elveza.lkvideo.feature;

import com.elveza.lkvideo.api.SeekBarView;

public class BaseController {
    protected SeekBarView view;

    public BaseController(SeekBarView seekBarView) {
        this.view = seekBarView;
        this.view.register();
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void release() {
        if (view != null) {
            view.setCallback((SeekBarView.ProgressCallback) null);
            view.unRegister();
            // From here on, view is null and all the guarded setters return without effect.
            view = null;
        }
    }

    public void applyMaxProgress(int maxProgress) {
        if (view != null) {
            view.setMaxProgress(maxProgress);
        }
    }

    public void applyIndexPosition(float hitProgress) {
        if (view != null) {
            view.setIndexPosition(hitProgress);
        }
    }

    public void updateProgress(int progress) {
        // Skips the call when the bar already shows this value.
        if (view != null && progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }


    public void onVolume(int up) {
    }
}
