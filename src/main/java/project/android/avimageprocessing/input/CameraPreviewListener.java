package project.android.avimageprocessing.input;

public class CameraPreviewListener {

    public void onCameraPreviewFailedListener() {
    }

    public void onCameraPreviewSuccessListener() {
    }
}
