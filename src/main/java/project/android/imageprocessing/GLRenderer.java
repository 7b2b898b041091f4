package project.android.imageprocessing;

public abstract class GLRenderer {

    public void destroy() {
    }

    public void onDrawFrame() {
    }

    public void initWithGLContext() {
    }

    public void setRenderSize(int width, int height) {
    }

    public void reInitialize() {
    }
}
