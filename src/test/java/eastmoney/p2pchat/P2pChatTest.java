package eastmoney.p2pchat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.appspot.apprtc.PeerConnectionClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/** A call session: the parameters it sets the peer connection up with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2pChatTest {

    private final IRoomObject room = new IRoomObject() {
        @Override public void roomCreated(int status) { }
        @Override public void roomConnected() { }
        @Override public void roomClosed() { }
        @Override public void createOrEnterRoomFailed() { }
        @Override public void internalPcmParam(int sampleRate, int channels, int bitsPerSample) { }
        @Override public void sendOutPcmData(ByteBuffer pcm, int size) { }
        @Override public void sendLocalPcmData(ByteBuffer pcm) { }
        @Override public void sendOutputImageBuffer(byte[] image, int size, int width, int height, int type) { }
        @Override public void sendOutputImageBuffer(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int type) { }
    };

    @Test
    public void enterRoomUsesTheEncodeSizeSetBeforeAnyFrame() throws Exception {
        p2pChat.setRoomServer("https://rooms.example.org");
        p2pChat chat = new p2pChat(RuntimeEnvironment.getApplication(), room);
        chat.setWebrtcEncodeParam(true, 480, 848, 15);

        chat.enterRoom("1001", true);

        Field field = p2pChat.class.getDeclaredField("peerConnectionParameters");
        field.setAccessible(true);
        PeerConnectionClient.PeerConnectionParameters parameters =
                (PeerConnectionClient.PeerConnectionParameters) field.get(chat);
        assertEquals(480, parameters.videoWidth);
        assertEquals(848, parameters.videoHeight);
        assertEquals(15, parameters.videoFps);
        chat.leaveRoom();
    }
}
