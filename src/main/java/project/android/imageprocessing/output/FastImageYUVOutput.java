package project.android.imageprocessing.output;

public interface FastImageYUVOutput {

    public interface FrameListener {
    }

    void setOutputColorFormat(int outputColorFormat);

    void setCurRotation(int curRotation);

    void setRenderSize(int arg0, int arg1);

    void rotateClockwise90Degrees(int arg0);

    void destroy();
}
