package com.elveza.android.imessage.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.imessage.ImApi;
import com.elveza.android.imessage.R;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.socket.protocol.ImProtocol;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;
import com.elveza.android.imessage.socket.protocol.handshake.ImP_HandShake;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The one-to-one chat over an IM server on this machine that speaks the client's frames: the
 * messages a user writes after signing in reach the server from that user, and the server's OK
 * marks them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatSocketTest {

    private ServerSocket server;
    private final LinkedBlockingQueue<MapData> asks = new LinkedBlockingQueue<>();

    /** Answers the handshake and the user binding, takes chat messages and answers each with OK. */
    @Before
    public void startServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        System.setProperty("emim.socket.host", "127.0.0.1");
        System.setProperty("emim.socket.port", String.valueOf(server.getLocalPort()));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(server.accept());
                    }
                } catch (IOException e) {
                    // server closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(final Socket socket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        byte[] frame = new byte[in.readInt()];
                        in.readFully(frame);
                        ByteBuffer buffer = ByteBuffer.wrap(frame);
                        Cmd cmd = Cmd.fromValue(buffer.getShort());
                        short version = buffer.getShort();
                        long uuid = buffer.getLong();
                        buffer.get();
                        byte[] body = new byte[buffer.remaining()];
                        buffer.get(body);
                        if (cmd == Cmd.HEARTBEAT) {
                            continue;
                        }
                        MapData reply = new MapData();
                        if (cmd == Cmd.HANDSHAKE) {
                            reply.set(ImP_HandShake.$sessionId, "s1");
                            reply.set(ImP_HandShake.$heartbeat, 30000L);
                        } else if (cmd == Cmd.ASK) {
                            asks.add(ImProtocol.decode(body));
                        }
                        out.write(ImPack.pack(cmd == Cmd.HANDSHAKE ? cmd : Cmd.OK, version, uuid, (byte) 0, ImProtocol.encode(reply)));
                        out.flush();
                    }
                } catch (Exception e) {
                    // connection closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stop() throws IOException {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
        server.close();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesSentAfterSigningInCarryTheUser() throws Exception {
        AccountManager.accountInfo.setUID("7001");
        AccountManager.setLoginState(true);
        ImApi.jumpToChatActivity(RuntimeEnvironment.getApplication(), "c-8003", "8003");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EmIMChatActivity chat = Robolectric.buildActivity(EmIMChatActivity.class, open).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.emim_chat_input);
        for (String text : new String[]{"hello", "  ", "how are you"}) { // blank text is not sent
            input.setText(text);
            chat.findViewById(R.id.emim_chat_send).performClick();
        }

        // Both wait for the handshake, so they may reach the server in either order.
        Map<String, MapData> sent = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            MapData ask = asks.poll(20, TimeUnit.SECONDS);
            assertNotNull(ask);
            sent.put(ask.get(ImP_Ask.$askAnswerContent), ask);
        }
        assertEquals("7001", sent.get("hello").get(ImP_Ask.$from));
        assertEquals("7001", sent.get("how are you").get(ImP_Ask.$from));
        assertEquals("c-8003", sent.get("hello").get(ImP_Ask.$chatId));
        assertEquals("8003", sent.get("hello").get(ImP_Ask.$to));
        assertNull(asks.poll(500, TimeUnit.MILLISECONDS));

        // The server's OK marks both as sent by me.
        ListView list = (ListView) chat.findViewById(R.id.emim_chat_messages);
        String me = chat.getString(R.string.emim_chat_me);
        for (int i = 0; i < 100 && !(me.equals(row(list, 0, android.R.id.text2)) && me.equals(row(list, 1, android.R.id.text2))); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(me, row(list, 0, android.R.id.text2));
        assertEquals(me, row(list, 1, android.R.id.text2));
    }
}
