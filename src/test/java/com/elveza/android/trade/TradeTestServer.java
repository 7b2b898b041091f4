package com.elveza.android.trade;

import com.elveza.android.Taps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A trade server on this machine for the job tests: a socket speaking the app's trade frames (RSA public key 96,
 * DES key 97, then DES-sealed requests each answered under its own message id, the login 100226 under 2002), and
 * an HTTP server that serves the trade global config naming that socket (and itself as the message center), which
 * the test points {@link TradeGlobalConfig#globalConfig} at. A test gives the answer of each message id it needs; any other
 * request gets a reply that carries only a successful head.
 */
public class TradeTestServer implements Closeable {

    /** Answers one request: the plain reply body (head and fields), or null for the default reply. */
    public interface Answer {
        byte[] answer(byte[] request) throws Exception;
    }

    /** Answers one account-opening API call (a path under /api/): the JSON reply, or null for a bare success. */
    public interface HttpAnswer {
        String answer(String query, String body) throws Exception;
    }

    static final Charset GBK = Charset.forName("GB2312");
    /** Where the fields of a request of the common head (AbstractTradeReq + 10-byte branch code) start. */
    public static final int BODY = 4 + 4 + 1 + 32 + 128 + 32 + 4 * 64 + 64 + 32 + 64 + 32 + 128 + 128 + 4 + 4 + 10;
    /** Where the trade password of the common head starts. */
    public static final int PASSWORD = 4 + 4 + 1 + 32 + 128;

    static final KeyPair RSA;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            RSA = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final HttpServer http;
    private final ServerSocket socket;
    private final Map<Integer, Answer> answers = new ConcurrentHashMap<>();
    private final Map<String, HttpAnswer> httpAnswers = new ConcurrentHashMap<>();
    /** The API paths asked, in order. */
    public final List<String> httpAsked = new CopyOnWriteArrayList<>();
    /** The message ids asked, in order. */
    public final List<Integer> asked = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    /** The session cookie the account API sets. */
    public volatile String cookie = "kh_session=1";

    public TradeTestServer() throws IOException {
        this(null, "");
    }

    /** With a positions server named in the config (financetcpserver-1, under the "" prefix key the app reads). */
    public TradeTestServer(FinanceTestServer finance) throws IOException {
        this(finance, "");
    }

    /** @param moreConfig more members of the trade global config, each led by a comma */
    public TradeTestServer(String moreConfig) throws IOException {
        this(null, moreConfig);
    }

    private TradeTestServer(FinanceTestServer finance, String moreConfig) throws IOException {
        socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/trade_global_config_android_md5.txt", text(Long.toHexString(System.nanoTime())));
        http.createContext("/trade_global_config_android.txt", text("{\"trade_base_info\":{\"nativeorh5\":1,"
                + "\"trade_message_center_url\":\"" + httpUrl() + "\","
                + "\"trade_base\":\"" + httpUrl() + "\",\"trade_base_resource\":\"" + httpUrl() + "\"},"
                + "\"tradelogin\":{\"kaihu_base_url\":\"" + httpUrl() + "/\"},"
                + "\"yybdm_server_mapping\":[{\"Yybdm\":\"0000\","
                + (finance == null ? "" : "\"\":\"0000\",") + "\"ServerList\":[{\"tradeserver-1\":\"127.0.0.1:"
                + socket.getLocalPort() + "\",\"h5server-1\":\"" + httpUrl() + "\",\"financeserver-1\":\"\""
                + (finance == null ? "" : ",\"financetcpserver-1\":\"127.0.0.1:" + finance.port + "\"") + "}]}],"
                + "\"AStock_Account_Info\":{\"Account_Api_Url\":\"" + httpUrl() + "/\",\"Kaihu_h5_Url\":\"http://promo.example/\"}" + moreConfig + "}"));
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                httpAsked.add(path);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                HttpAnswer answer = httpAnswers.get(path);
                String json = null;
                try {
                    json = answer == null ? null : answer.answer(exchange.getRequestURI().getRawQuery(), body.toString("UTF-8"));
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] out = (json == null ? "{\"Status\":0,\"Message\":\"\",\"Result\":null}" : json).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        http.start();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!closed) {
                    try {
                        final Socket s = socket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }, "trade-test-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "trade-test-server");
        accept.setDaemon(true);
        accept.start();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's trade global config at this server; the app loads it on its next refresh. */
    public void pointConfig() {
        TradeGlobalConfig.globalConfig.updateCurrentConfig(httpUrl() + "/trade_global_config_android.txt");
    }

    /** Whether the app has read this server's trade global config. */
    public boolean configLoaded() {
        List<TradeGlobalConfigManager.YybServerGroup> groups = TradeGlobalConfigManager.getInstance().serverMappingList;
        synchronized (groups) {
            return !groups.isEmpty() && String.valueOf(groups.get(0).serverList.get(0).get("tradeserver-1"))
                    .endsWith(":" + socket.getLocalPort());
        }
    }

    /**
     * The app's start as a user who agreed to the privacy policy and lets the app read the phone state: the trade
     * global config comes from this server, loaded by the refresh the app starts with.
     */
    public void loadConfig() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        pointConfig();
        TradeGlobalConfigManager.getInstance().requestRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return configLoaded();
            }
        });
    }

    /** Answers the login (100226, under 2002): the account's name and one holder, or the wrong-password message. */
    public TradeTestServer answerLogin(final String password) {
        return on(100226 & 0xffff, new Answer() {
            @Override
            public byte[] answer(byte[] request) {
                if (!password.equals(field(request, PASSWORD, 32))) {
                    return head("", "交易密码错误", -1);
                }
                return new Record().head("S-1", "登录成功", 0).int32(0).text(32, "张三").text(32, "5406")
                        .text(64, "").text(64, "").int32(30).int32(1)
                        .text(32, "张三").text(16, "A123456789").text(4, "1").text(4, "1").text(32, "").text(32, "")
                        .text(4, "0").bytes();
            }
        });
    }

    /** Opens home's trade tab and logs in from its login button; the trade tab's home screen. */
    public HomeActivity logIn(final String account, String password) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Taps.tap(home.findViewById(com.elveza.android.berlin.R.id.btn5));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Taps.tap(home.findViewById(R.id.note));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity login = startNext();
        ((EditText) login.findViewById(R.id.account_tv)).setText(account);
        ((EditText) login.findViewById(R.id.password_tv)).setText(password);
        Taps.tap(login.findViewById(R.id.trade_login_btn));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfo.getInstance().isLogin(account);
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** Builds the screen the app started last. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until done, for at most a minute (a loaded machine runs the app and its servers slowly). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !done.call()) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** The shown texts under a view, each in brackets. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public TradeTestServer onHttp(String path, HttpAnswer answer) {
        httpAnswers.put(path, answer);
        return this;
    }

    public TradeTestServer on(int msgId, Answer answer) {
        answers.put(msgId, answer);
        return this;
    }

    public static HttpHandler text(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        };
    }

    private void serve(Socket s) {
        byte[] key = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (!closed) {
                int type = Short.reverseBytes(in.readShort()) & 0xffff;
                byte[] body = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(body);
                asked.add(type);
                if (type == 96) {
                    byte[] pub = Base64.getEncoder().encodeToString(RSA.getPublic().getEncoded()).getBytes(GBK);
                    write(out, 96, concat(new byte[]{1}, pub), null);
                } else if (type == 97) {
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.DECRYPT_MODE, RSA.getPrivate());
                    int length = Integer.reverseBytes(java.nio.ByteBuffer.wrap(body, 0, 4).getInt());
                    key = rsa.doFinal(body, 4, length);
                    write(out, 97, new byte[]{0}, null);
                } else {
                    byte[] plain = body;
                    if (key != null && body.length > 0) {
                        byte[] opened = ProtocolUtils.DesCipher.decrypt(body, key);
                        plain = opened != null ? opened : body;
                    }
                    Answer answer = answers.get(type);
                    byte[] reply = answer == null ? null : answer.answer(plain);
                    write(out, type == (100226 & 0xffff) ? 2002 : type, reply == null ? head("", "", 0) : reply, key);
                }
            }
        } catch (java.io.EOFException e) {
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

    private static void write(OutputStream out, int msgId, byte[] body, byte[] key) throws IOException {
        byte[] wire = key == null ? body : ProtocolUtils.DesCipher.encrypt(body, key);
        Record frame = new Record().shortLE(msgId).int32(wire.length + 10).int32(body.length).shortLE(0).int32(wire.length);
        out.write(concat(frame.bytes(), wire));
        out.flush();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** The head every reply starts with: session id (64), message (255), status byte. */
    public static byte[] head(String session, String message, int status) {
        return new Record().text(64, session).text(255, message).int8(status).bytes();
    }

    /** A text field of a request, trimmed. */
    public static String field(byte[] request, int offset, int width) {
        return new String(request, offset, width, GBK).trim();
    }

    /** Builds a reply body: fixed-width GBK text and little-endian numbers. */
    public static class Record {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Record head(String session, String message, int status) {
            byte[] h = TradeTestServer.head(session, message, status);
            out.write(h, 0, h.length);
            return this;
        }

        public Record text(int width, String value) {
            byte[] field = new byte[width];
            byte[] src = value.getBytes(GBK);
            System.arraycopy(src, 0, field, 0, Math.min(width, src.length));
            out.write(field, 0, width);
            return this;
        }

        public Record int8(int v) {
            out.write(v);
            return this;
        }

        public Record shortLE(int v) {
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
            return this;
        }

        public Record int32(int v) {
            shortLE(v);
            return shortLE(v >> 16);
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    @Override
    public void close() {
        closed = true;
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

}
