package project.android.avimageprocessing.output;

public interface AVFastImageYUVOutput {

    public interface OutputListener {
    }

    void setMode(int mode);

    void setSourceType(int sourceType);

    void setSize(int arg0, int arg1);

    void setRotation(int rotation);

    void destroy();
}
