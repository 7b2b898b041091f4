/*
 * Describes a bar with a progress value, a maximum and a marker position that reports user changes
 * to a ProgressCallback; BaseController registers it on construction and unregisters it on
 * release.
 */
package com.elveza.lkvideo.api;

import android.content.Context;

public interface SeekBarView {
    Context getEMContext();

    int getProgress();

    void setProgress(int progress);

    void setMaxProgress(int progress);

    int getMaxProgress();

    float getIndexPosition();

    void setIndexPosition(float indexPosition);

    void setCallback(ProgressCallback callback);

    void register();

    void unRegister();

    public interface ProgressCallback {
        void onProgress(int progress);
    }
}
