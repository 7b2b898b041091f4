package project.android.avimageprocessing.gl;

public class GlTaskQueue {
}
