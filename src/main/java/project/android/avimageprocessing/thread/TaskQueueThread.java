package project.android.avimageprocessing.thread;

public class TaskQueueThread {

    public interface Task {
    }
}
