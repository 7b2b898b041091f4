package project.android.imageprocessing.egl;

public class EglContextHolder {
    private Object sharedEglContext;

    private static final EglContextHolder INSTANCE = new EglContextHolder();

    public static EglContextHolder getInstance() {
        return INSTANCE;
    }

    public Object getSharedEglContext() {
        return sharedEglContext;
    }
}
