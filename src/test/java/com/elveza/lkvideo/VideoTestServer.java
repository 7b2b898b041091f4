package com.elveza.lkvideo;

import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The video account-opening server on this machine for the job tests, on one port as the step expects it: its
 * WebSocket (the session id first, then the answer the test gives to each message id the app sends, and any
 * message the test pushes) and its HTTP uploads (/api/Media/Upload answers the stored file's address). The trade
 * global config's Elribex_Account_Info names it, see {@link #elribexInfo()}.
 */
public class VideoTestServer implements Closeable {

    private final MockWebServer server = new MockWebServer();
    private final Map<Integer, String> answers = new ConcurrentHashMap<>();
    /** The messages the app sent on the socket, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The uploads the app posted, in order. */
    public final List<RecordedRequest> uploads = new CopyOnWriteArrayList<>();
    private volatile WebSocket socket;

    public VideoTestServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            socket = webSocket;
                            webSocket.send(frame(0, "{\"SessionId\":\"s1\"}"));
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            received.add(text);
                            String answer = answers.get(id(text));
                            if (answer != null) {
                                webSocket.send(answer);
                            }
                        }
                    });
                }
                uploads.add(request);
                return new MockResponse().setBody("{\"result\":1,\"data\":\"" + httpUrl() + "/media/" + uploads.size() + "\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The step's socket address, as the native step composes it. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/WS";
    }

    /** The trade global config's member that points the video step at this server. */
    public String elribexInfo() {
        return ",\"Elribex_Account_Info\":{\"lkaddr\":\"127.0.0.1\",\"lkport\":\"" + server.getPort()
                + "\",\"lkprotocol\":\"\",\"lklowerlimit\":\"0.325\",\"video_min_time\":1,\"video_max_time\":2,\"volumeAdviceLevel\":0.1}";
    }

    /** A message of the server: its id, a success result and the data given. */
    public static String frame(int id, String data) {
        return "{\"Id\":" + id + ",\"DATA\":{\"Result\":1,\"Message\":\"\",\"DATA\":" + data + "}}";
    }

    /** Answers each message of the given id that the app sends with the given message. */
    public VideoTestServer on(int id, String answer) {
        answers.put(id, answer);
        return this;
    }

    /** Sends a message to the app on its open socket. */
    public void push(String message) {
        socket.send(message);
    }

    /** The message the app sent last with the given id, or null. */
    public String sent(int id) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (id(received.get(i)) == id) {
                return received.get(i);
            }
        }
        return null;
    }

    private static int id(String message) {
        return new JsonParser().parse(message).getAsJsonObject().get("Id").getAsInt();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
