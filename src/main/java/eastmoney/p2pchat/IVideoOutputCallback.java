package eastmoney.p2pchat;

import java.nio.ByteBuffer;

public interface IVideoOutputCallback {

    /** How an output picture is laid out: three I420 planes, or one RGBA buffer. */
    public enum VideoOutputType {
        VideoTypeYUV420,
        VideoTypeRGBA
    }

    void sendOutputImageBuffer(byte[] imgBuffer, int buffersize,int iW,int iH,IVideoOutputCallback.VideoOutputType type);

    void sendOutputImageBuffer(ByteBuffer srcY,ByteBuffer stru,ByteBuffer strv,int iW,int iH,IVideoOutputCallback.VideoOutputType type);
}
