package project.android.avimageprocessing.pipeline;

public class GlTaskQueue {

    public Object postTask(Object arg0) {
        return null;
    }

    public Object runTask(Object arg0) {
        return null;
    }

    public static void getInstance() {
    }

    public Object releaseSurface(Object arg0) {
        return null;
    }

    public Object makeCurrent() {
        return null;
    }

    public Object swapBuffers() {
        return null;
    }
}
