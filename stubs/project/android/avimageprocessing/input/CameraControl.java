// Stand-in for the video SDK's camera controls (the image pipeline, served by no registry): what the live graph asks of a camera source.
package project.android.avimageprocessing.input;

public interface CameraControl {

    void setCameraListener(CameraPreviewListener listener);

    void setContinuousFocus(boolean enable);

    void setPreviewSize(int width, int height);

    void setPreviewFps(int fps);

    void startPreview();

    void stopPreview();

    void onStart();

    boolean setTorch(boolean enable);

    void switchCamera();
}
