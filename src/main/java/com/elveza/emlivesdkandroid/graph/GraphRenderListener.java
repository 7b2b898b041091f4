/*
 * Callback for a render graph: receives a TextureReceiver and an AudioReceiver, reports readiness,
 * and signals release.
 */
package com.elveza.emlivesdkandroid.graph;

import project.android.imageprocessing.output.TextureReceiver;
import project.android.imageprocessing.output.AudioReceiver;

public interface GraphRenderListener {
    void onFrameReady(TextureReceiver frame);

    void onTextureReady(AudioReceiver recorder);

    boolean isReady();

    void onRelease();
}
