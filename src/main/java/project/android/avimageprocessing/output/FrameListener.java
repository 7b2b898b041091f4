package project.android.avimageprocessing.output;

public interface FrameListener {

    void onSurfaceTextureCreated(int width, int height);

    void onSurfaceTextureUpdated(int width, int height);

    void onSurfaceTextureDestroyed();

    void onFirstDrawFrame();

    boolean onSurfaceTextureViewTouched(int eventId, float x, float y);

    void outputFrameProcessTooSlow();
}
