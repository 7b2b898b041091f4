package project.android.avimageprocessing.thread;

import project.android.avimageprocessing.pipeline.GlTaskQueue;
import android.opengl.EGLContext;

public class GlTaskQueue {
    private static final GlTaskQueue INSTANCE = new GlTaskQueue();
    private Object state;
    private EGLContext sharedContext;

    public static GlTaskQueue getInstance() {
        return INSTANCE;
    }

    public GlTaskQueue(int arg0) {
    }

    public void setSharedContext(EGLContext sharedContext) {
        this.sharedContext = sharedContext;
    }

    public Object getState() {
        return state;
    }

    public boolean initialize() {
        return false;
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
