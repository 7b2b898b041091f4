package project.android.imageprocessing;

public abstract class FrameRenderer {

    public void setRenderSize(int width,int height) {
    }

    public void drawFrame() {
    }

    public void destroy() {
    }
}
