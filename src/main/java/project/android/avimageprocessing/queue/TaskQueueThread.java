package project.android.avimageprocessing.queue;

public class TaskQueueThread {

    public interface Task {
    }

    public TaskQueueThread(String arg0) {
    }

    public void start() {
    }

    public Object offer(Object arg0) {
        return null;
    }

    public void stop() {
    }
}
