package eastmoney.p2pchat;

import java.nio.ByteBuffer;

public interface IVideoOutputCallback {

    public static class VideoOutputType {
    }

    void sendOutputImageBuffer(byte[] imgBuffer, int buffersize,int iW,int iH,IVideoOutputCallback.VideoOutputType type);

    void sendOutputImageBuffer(ByteBuffer srcY,ByteBuffer stru,ByteBuffer strv,int iW,int iH,IVideoOutputCallback.VideoOutputType type);
}
