package project.android.avimageprocessing.input;

public class FastCameraSource {
    private float exposureCompensation;

    public void setExposureCompensation(float exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public FastCameraSource(int arg0, int arg1) {
    }
}
