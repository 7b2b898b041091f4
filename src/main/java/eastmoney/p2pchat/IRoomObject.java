package eastmoney.p2pchat;

import java.nio.ByteBuffer;

public interface IRoomObject {

    void roomConnected();

    void roomClosed();

    void createOrEnterRoomFailed();

    void roomCreated(int arg0);

    void sendOutPcmData(ByteBuffer arg0, int arg1);

    void internalPcmParam(int arg0, int arg1, int arg2);

    void sendOutputImageBuffer(byte[] arg0, int arg1, int arg2, int arg3, int arg4);

    void sendOutputImageBuffer(ByteBuffer arg0, ByteBuffer arg1, ByteBuffer arg2, int arg3, int arg4, int arg5);

    void sendLocalPcmData(ByteBuffer arg0);

    void sendPcmBuffer(byte[] data, int len);

    byte[] mixPcmBuffer(byte[] src, int size);
}
