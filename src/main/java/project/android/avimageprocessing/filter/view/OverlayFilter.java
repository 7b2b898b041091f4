package project.android.avimageprocessing.filter.view;

import android.content.Context;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * The last step of the camera pipeline, the one the preview view and the writers hang off.
 */
public class OverlayFilter extends FilterBase {

    private final Context context;

    public OverlayFilter(Context context) {
        this.context = context;
    }

    /** After a pause the GL objects are made again with the next frame. */
    public void resume() {
        reset();
    }
}
