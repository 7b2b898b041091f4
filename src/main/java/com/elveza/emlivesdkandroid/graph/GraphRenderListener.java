package com.elveza.emlivesdkandroid.graph;

import project.android.imageprocessing.output.e;
import project.android.imageprocessing.output.i;

/**
 * Rendering callbacks; isReady is answered by the implementing class.
 */
public interface GraphRenderListener {
    void onFrameReady(e frame);

    void onTextureReady(i recorder);

    boolean isReady();

    void onRelease();
}
