package project.android.avimageprocessing.thread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A worker thread that runs the tasks offered to it one after another, in the order offered,
 * until it is stopped; tasks still waiting then are dropped.
 */
public class TaskQueueThread {

    /** One piece of work for the queue's thread. */
    public interface Task {
        void excute();
    }

    private final LinkedBlockingQueue<Task> tasks = new LinkedBlockingQueue<>();
    private final Thread thread;
    private volatile boolean running;

    public TaskQueueThread(String name) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, name);
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            thread.start();
        }
    }

    /** Queues the task; false once the queue is stopped. */
    public boolean offer(Task task) {
        return task != null && running && tasks.offer(task);
    }

    /** Stops taking tasks and ends the thread after the task under way. */
    public synchronized void stop() {
        running = false;
        tasks.clear();
        thread.interrupt();
    }

    private void loop() {
        while (running) {
            Task task;
            try {
                task = tasks.take();
            } catch (InterruptedException e) {
                break;
            }
            if (running) {
                task.excute();
            }
        }
    }
}
