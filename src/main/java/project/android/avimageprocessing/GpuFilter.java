package project.android.avimageprocessing;

public abstract class GpuFilter {

    public static void setClientRender(boolean arg0) {
    }

    public void drawFrame() {
    }

    public void destroy() {
    }

    public void init() {
    }

    public void setInputSize(int width,int height) {
    }

    public void reset() {
    }
}
