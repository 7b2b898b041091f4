package project.android.avimageprocessing;

public interface IEncodeDataCallback {

    void onEncodeFrame(byte[] data, int len, EncodeFrameType frameType, long timestap);
}
