package project.android.avimageprocessing.input;

public class CameraControl {
    private Object cameraListener;

    private boolean continuousFocus;
    private int previewFps;

    public void stopPreview() {
    }

    public void setContinuousFocus(boolean continuousFocus) {
        this.continuousFocus = continuousFocus;
    }

    public void setPreviewSize(int arg0, int arg1) {
    }

    public void setPreviewFps(int previewFps) {
        this.previewFps = previewFps;
    }

    public void startPreview() {
    }

    public boolean setTorch(boolean arg0) {
        return false;
    }

    public void onStart() {
    }

    public void setCameraListener(Object cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void switchCamera() {
    }
}
