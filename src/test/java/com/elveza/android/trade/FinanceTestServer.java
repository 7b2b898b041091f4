package com.elveza.android.trade;

import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.finance.tcp.protocol.FinanceProtocolUtils;
import com.elveza.android.trade.finance.tcp.protocol.codec.FinancePackCodec;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getRsaPublicKey;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

/**
 * A positions (finance) server on this machine for the job tests, speaking the app's {@link FinancePackCodec} frames:
 * it gives its RSA public key (getRsaPublicKey), takes the DES key sealed with it (addDesKey), and answers each later
 * request by its JSON Type with the JSON a test gives (a bare success when none), enciphered as the request was, under
 * the request's package id. {@link TradeTestServer#TradeTestServer(FinanceTestServer)} names it in the trade config;
 * its port fits in a short, as the app reads it.
 */
public class FinanceTestServer implements Closeable {

    private static final FinanceCommand PLAIN = FinanceProtocolUtils.getCommand(FP_getRsaPublicKey.INSTANCE);
    private static final FinanceCommand SEALED = FinanceProtocolUtils.getCommand(FP_queryNewPos.INSTANCE);

    public final int port;
    private final ServerSocket socket;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile boolean closed;

    public FinanceTestServer() throws IOException {
        ServerSocket bound = null;
        for (int p = 20000 + new Random().nextInt(10000); bound == null; p++) {
            try {
                bound = new ServerSocket(p, 5, InetAddress.getByName("127.0.0.1"));
            } catch (IOException inUse) {
                // the next port
            }
        }
        socket = bound;
        port = bound.getLocalPort();
        Thread accept = new Thread(() -> {
            while (!closed) {
                try {
                    final Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s), "finance-test-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "finance-test-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers requests of this Type with this JSON. */
    public FinanceTestServer on(String type, String json) {
        answers.put(type, json);
        return this;
    }

    private void serve(Socket s) {
        byte[] key = null;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (!closed) {
                byte[] frame = FinancePackCodec.readPackage(in);
                byte[] body = FinancePackCodec.INSTANCE.decode(new SocketPacket().put(FinancePackCodec.cryptoDataKey, key), frame);
                JsonObject request = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
                String type = request.has("Type") ? request.get("Type").getAsString() : "";
                String reply = answers.get(type);
                if (type.equals("getRsaPublicKey")) {
                    reply = "{\"Status\":0,\"Message\":\"\",\"Data\":[{\"rsaPublicKey\":\""
                            + Base64.getEncoder().encodeToString(TradeTestServer.RSA.getPublic().getEncoded()) + "\"}]}";
                } else if (type.equals("addDesKey")) {
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.DECRYPT_MODE, TradeTestServer.RSA.getPrivate());
                    key = rsa.doFinal(Base64.getMimeDecoder().decode(request.get("desKey").getAsString()));
                }
                byte[] wire = FinancePackCodec.INSTANCE.encode(new SocketPacket()
                        .put(FinanceCommand.NATURE, frame[42] == 1 ? SEALED : PLAIN).put(FinancePackCodec.cryptoDataKey, key),
                        (reply == null ? "{\"Status\":0,\"Message\":\"\"}" : reply).getBytes("UTF-8"));
                // the request's package id (the head's first 33 bytes), and the head's CRC32 over it
                System.arraycopy(frame, 0, wire, 0, 33);
                CRC32 crc = new CRC32();
                crc.update(wire, 0, 44);
                ByteArrayOutputStream crcBytes = new ByteArrayOutputStream();
                FinancePackCodec.crc32.codec().write(crc.getValue(), crcBytes);
                System.arraycopy(crcBytes.toByteArray(), 0, wire, 44, 4);
                out.write(wire);
                out.flush();
            }
        } catch (java.io.EOFException | java.net.SocketException e) {
            // the app closed the connection
        } catch (Exception e) {
            if (!closed) {
                e.printStackTrace();
            }
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
