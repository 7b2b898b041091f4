package project.android.imageprocessing.gles;

public class GLThread {

    /** One piece of GL work, run on a queue's thread with its context current. */
    public interface Task {
        void run();
    }
}
