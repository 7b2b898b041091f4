package project.android.avimageprocessing.output;

public interface YUVFormatReader {

    public interface OnYuvDataListener {
    }

    void setFps(int fps);

    void setAllocateType(int allocateType);

    void setYuvImageFormat(int yuvImageFormat);

    void setOutputSize(int arg0, int arg1);

    void setReadSourceType(int readSourceType);
}
