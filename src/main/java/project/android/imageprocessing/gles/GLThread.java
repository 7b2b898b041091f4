package project.android.imageprocessing.gles;

public class GLThread {

    public interface Task {
    }
}
