package project.android.avimageprocessing.filter.beauty;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * The skin smoothing step of the camera pipeline.
 */
public class BeautyFilter extends FilterBase {

    /** After a pause the GL objects are made again with the next frame. */
    public void resume() {
        reset();
    }
}
