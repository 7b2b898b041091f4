// Stand-in for the video SDK's camera source (a device, served by no registry): opens no camera; a preview start is reported as failed to the listener.
package project.android.avimageprocessing.input;

public class FastCameraSource extends TextureSource implements CameraControl {
    /** 0 front, 1 back. */
    protected int cameraPos;
    protected int oritation;
    protected int previewFps;
    protected boolean continuousFocus;
    protected CameraPreviewListener listener;

    public FastCameraSource(int cameraPos, int oritation) {
        this.cameraPos = cameraPos;
        this.oritation = oritation;
    }

    @Override
    public void setCameraListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setContinuousFocus(boolean enable) {
        continuousFocus = enable;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setPreviewFps(int fps) {
        previewFps = fps;
    }

    /** This build has no camera: the listener hears that the preview failed. */
    @Override
    public void startPreview() {
        if (listener != null) {
            listener.onCameraPreviewFailedListener();
        }
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void onStart() {
    }

    /** No camera, no torch. */
    @Override
    public boolean setTorch(boolean enable) {
        return false;
    }

    @Override
    public void switchCamera() {
        cameraPos = 1 - cameraPos;
    }

    /** No camera to adjust. */
    public boolean setExposureCompensation(float value) {
        return false;
    }
}
