package project.android.avimageprocessing.filter.beauty;

public class BeautyFilter {

    public void resume() {
    }

    public void release() {
    }
}
