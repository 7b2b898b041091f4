package project.android.avimageprocessing;

public interface IEncodeDataCallback {

    /**
     * What an encoded H.264 buffer holds: the codec configuration (SPS/PPS), a key frame or an
     * ordinary frame.
     */
    enum EncodeFrameType {
        EncodeFrameConfig,
        EncodeFrameKeyFrame,
        EncodeFrameNormalFram
    }

    void onEncodeFrame(byte[] data, int len, EncodeFrameType frameType, long timestap);
}
