// Stand-in for the video SDK's GL filter base (the image pipeline's renderer, served by no registry): keeps the filter's state; this build has no GL context, so it draws nothing and runs no GL task.
package project.android.avimageprocessing;

import project.android.avimageprocessing.input.TextureSource;
import project.android.avimageprocessing.thread.TaskQueueThread;

public abstract class GpuFilter extends TextureSource {
    /** Whether the app draws the filters' output itself (shared by every filter). */
    private static boolean clientRender;

    protected int textureId = -1;
    /** Quarter turns. */
    protected int rotation;
    protected boolean flipped;
    protected float[] vertices = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    private float red;
    private float green;
    private float blue;
    private float alpha = 1.0F;
    private boolean initialized;

    public static void setClientRender(boolean enable) {
        clientRender = enable;
    }

    protected void init() {
        initialized = true;
    }

    public void reset() {
        initialized = false;
    }

    /** Draws textureId through the vertices: nothing is drawn without a GL context. */
    public void drawFrame() {
        if (!initialized) {
            init();
        }
    }

    protected void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public void setInputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }

    /** GL work for the filter's thread: not run, there is no GL context in this build. */
    protected void queueTask(TaskQueueThread.Task task) {
    }

    public void destroy() {
        initialized = false;
        release();
    }
}
