// Stand-in for the video SDK's shared GL task queue (the image pipeline, served by no registry): this build has no GL context, so it never initializes and runs no GL task.
package project.android.avimageprocessing.thread;

import android.opengl.EGLContext;

public class GlTaskQueue {
    /** getState: 0 is ready for initialize(); this queue stays uninitialized. */
    public static final int STATE_IDLE = 0;

    private static GlTaskQueue instance;

    private EGLContext sharedContext;

    /** capacity: how many tasks may wait; none ever wait here. */
    public GlTaskQueue(int capacity) {
    }

    public static synchronized GlTaskQueue getInstance() {
        if (instance == null) {
            instance = new GlTaskQueue(0);
        }
        return instance;
    }

    public void setSharedContext(EGLContext context) {
        sharedContext = context;
    }

    public int getState() {
        return STATE_IDLE;
    }

    /** No GL context can be made in this build: the queue does not start. */
    public boolean initialize() {
        return false;
    }

    /** GL work is not run: there is no context to run it in. */
    public void postTask(TaskQueueThread.Task task) {
    }

    /** GL work is not run: there is no context to run it in. */
    public void runTask(TaskQueueThread.Task task) {
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void releaseSurface(Object surface) {
    }

    /** Frees a source's GL objects: the stand-in source holds none, so its targets are let go. */
    public void enqueueRelease(project.android.avimageprocessing.input.TextureSource source) {
        if (source != null) {
            source.release();
        }
    }

    /** Frees a filter's GL objects: the stand-in filters hold none. */
    public void removeFilter(Object filter) {
    }

    /** The native handle of the shared EGL context: 0, there is none. */
    public long getSharedEglContext() {
        return 0L;
    }

    public void release() {
        sharedContext = null;
    }
}
