package eastmoney.p2pchat;

import java.nio.ByteBuffer;

/**
 * The side that uses a call session (p2pChat): it is told how the room goes and gets the remote
 * pictures and sound, and the local sound, to play, mix or record. An image type is 0 for I420
 * planes and 1 for any other layout.
 */
public interface IRoomObject {

    void roomCreated(int status);

    void roomConnected();

    void roomClosed();

    void createOrEnterRoomFailed();

    void internalPcmParam(int sampleRate, int channels, int bitsPerSample);

    void sendOutPcmData(ByteBuffer pcm, int size);

    void sendLocalPcmData(ByteBuffer pcm);

    void sendOutputImageBuffer(byte[] image, int size, int width, int height, int type);

    void sendOutputImageBuffer(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int type);
}
