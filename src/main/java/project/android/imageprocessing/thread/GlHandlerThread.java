package project.android.imageprocessing.thread;

public interface GlHandlerThread {

    public interface GlTask {
    }

    void startThread();

    void postTask(GlTask arg0);

    void postFrameTask(GlTask arg0);

    Object postTask(Object arg0);

    void stopThread();
}
