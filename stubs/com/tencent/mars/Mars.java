// Stand-in for the Mars network library's long link (not served by any registry; the real stack is native): one TCP connection to the given host and port, read on its own thread, frames of a 4-byte command id, a 4-byte body length (both big-endian) and the body; onDestroy closes it.
package com.tencent.mars;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Mars {

    /** What the long link tells its owner, on the link's thread. */
    public interface LinkCallback {
        /** The link is up: the owner logs in here. */
        void onConnected();

        /** One frame that the server pushed. */
        void onPush(int cmdId, byte[] body);
    }

    private static Socket socket;
    private static DataOutputStream out;

    /** Opens the long link; a link already open is closed first. */
    public static synchronized void onCreate(final String host, final int port, final LinkCallback callback) {
        onDestroy();
        final Socket link = new Socket();
        socket = link;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    link.connect(new InetSocketAddress(host, port), 10000);
                    synchronized (Mars.class) {
                        if (socket != link) {
                            return;
                        }
                        out = new DataOutputStream(link.getOutputStream());
                    }
                    callback.onConnected();
                    DataInputStream in = new DataInputStream(link.getInputStream());
                    while (true) {
                        int cmdId = in.readInt();
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        callback.onPush(cmdId, body);
                    }
                } catch (IOException e) {
                    // closed by onDestroy or by the server: the link ends
                } finally {
                    try {
                        link.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "mars-longlink").start();
    }

    /** Writes one frame; false when the link is not up. */
    public static synchronized boolean send(int cmdId, byte[] body) {
        if (out == null) {
            return false;
        }
        try {
            out.writeInt(cmdId);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the long link. */
    public static synchronized void onDestroy() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }
}
