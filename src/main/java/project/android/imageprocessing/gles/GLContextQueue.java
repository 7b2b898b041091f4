package project.android.imageprocessing.gles;

import android.opengl.EGLContext;

public class GLContextQueue {
    private int status;
    private boolean ready;

    public static Object getDeviceModel() {
        return null;
    }

    public GLContextQueue(int arg0) {
    }

    public static Object getMainQueue() {
        return null;
    }

    public void releaseSurface(Object arg0) {
    }

    public void release() {
    }

    public void swapBuffers() {
    }

    public void setupContext(EGLContext arg0) {
    }

    public int getStatus() {
        return status;
    }

    public boolean isReady() {
        return ready;
    }

    public void makeCurrent() {
    }

    public Object post(Object arg0) {
        return null;
    }

    public Object postSync(Object arg0) {
        return null;
    }
}
