package com.elveza.android.sdk.net.socket;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A quote server for tests on 127.0.0.1: it reads each request frame with the app's PackageCodec and
 * answers, in a frame of the same type, the body that the test's replies write (empty for a request
 * they don't write). The app's server list points at it as the testing page's server group setting does.
 */
public final class QuoteTestServer implements Closeable {

    /** The body of the answer to one request. */
    public interface Replies {
        byte[] reply(PendingPack request);
    }

    private final ServerSocket socket;
    private final Replies replies;
    /** The app's open connections: closing the server closes them, so the app reconnects to the next one. */
    private final List<Socket> connections = new CopyOnWriteArrayList<>();

    private QuoteTestServer(ServerSocket socket, Replies replies) {
        this.socket = socket;
        this.replies = replies;
    }

    /**
     * Starts a server on a free port from firstPort up (the server list holds it as a short), and
     * applies a manual server list where the Linux group (lvs2) and the given other group are this server.
     */
    public static QuoteTestServer start(int firstPort, Replies replies, String otherGroup) throws IOException {
        for (int port = firstPort; ; port++) {
            try {
                QuoteTestServer server = new QuoteTestServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), replies);
                server.acceptAll();
                server.pointGroupsHere(otherGroup);
                return server;
            } catch (IOException busy) {
                if (port == Short.MAX_VALUE) {
                    throw busy;
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
        for (Socket connection : connections) {
            connection.close();
        }
    }

    private void pointGroupsHere(String otherGroup) {
        List<ServerInfo> all = EmSocketManager.getInstance().getServerList();
        for (Iterator<ServerInfo> it = all.iterator(); it.hasNext(); ) {
            String group = it.next().listName;
            if ("lvs2".equals(group) || otherGroup.equals(group)) {
                it.remove();
            }
        }
        short port = (short) socket.getLocalPort();
        all.add(new ServerInfo("127.0.0.1", port, "[dx_f]", "lvs2"));
        all.add(new ServerInfo("127.0.0.1", port, "[dx_p]", "lvs2"));
        all.add(new ServerInfo("127.0.0.1", port, "[dx_f]", otherGroup));
        EmSocketManager.getInstance().updateServerListSource2(new EmSocketManager.ServerListSource(
                EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, all));
    }

    private void acceptAll() {
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket connection = socket.accept();
                        connections.add(connection);
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    serve(connection);
                                } catch (Exception closed) {
                                    // the app or the test closed the connection; a request that can't be
                                    // read isn't left waiting for its answer
                                    try {
                                        connection.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        });
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
    }

    private void serve(Socket connection) throws Exception {
        InputStream in = connection.getInputStream();
        OutputStream out = connection.getOutputStream();
        while (true) {
            PendingPack request = PackageCodec.readMessage(in);
            byte[] body;
            try {
                body = replies.reply(request);
            } catch (RuntimeException notOneTheTestWrites) {
                body = new byte[0];
            }
            TypedDataMap frame = new TypedDataMap();
            frame.put2(PackageCodec.startSign, (byte) '{');
            frame.put2(PackageCodec.type, request.command);
            frame.put2(PackageCodec.attr, new PackageAttributes());
            frame.put2(PackageCodec.body, body);
            frame.put2(PackageCodec.endSign, (byte) '}');
            FieldSchema.of(PackageCodec.startSign, PackageCodec.type, PackageCodec.attr, PackageCodec.body, PackageCodec.endSign)
                    .write(frame, out);
            out.flush();
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "test-quote-server");
        thread.setDaemon(true);
        thread.start();
    }
}
