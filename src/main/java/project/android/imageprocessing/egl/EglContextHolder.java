package project.android.imageprocessing.egl;

public class EglContextHolder {

    public static Object getInstance() {
        return null;
    }
}
