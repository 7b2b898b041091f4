package project.android.avimageprocessing.output;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface FrameListener {

    default void onSurfaceTextureCreated(int width, int height) {
    }

    default void onSurfaceTextureUpdated(int width, int height) {
    }

    default void onSurfaceTextureDestroyed() {
    }

    default void onFirstDrawFrame() {
    }

    boolean onSurfaceTextureViewTouched(int eventId, float x, float y);

    default void outputFrameProcessTooSlow() {
    }
}
