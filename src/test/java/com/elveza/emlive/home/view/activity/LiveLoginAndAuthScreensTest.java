package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live module's login forms: the first-login profile form, and the account login against a live API server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LiveLoginAndAuthScreensTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException, InterruptedException {
        Thread.sleep(2100); // EMToast updates in place a toast shown in the last 2 s
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = "{\"code\":1,\"msg\":\"账号或密码错误\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    @Test
    public void accountLoginShowsTheServersRefusal() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("  ");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.login_tip_account_password_null), ShadowToast.getTextOfLatestToast());

        Thread.sleep(2100);
        ((EditText) screen.findViewById(R.id.et_account)).setText("laozhang");
        screen.findViewById(R.id.login).performClick();
        String sent = bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(sent), sent != null && sent.contains("account=laozhang") && sent.contains("password=secret1"));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !"账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authFormStartsFromTheAccountAndRefusesABadNickname() throws InterruptedException {
        Intent open = new Intent().putExtra("displayName", "股海老张").putExtra("gender", 1)
                .putExtra("apiContext", "ctx").putExtra("registerTime", "20260101");
        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, open).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.displayName);
        assertEquals("股海老张", name.getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.radioMale)).isChecked());

        name.setText("张@");
        screen.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.nick_name_rule), ShadowToast.getTextOfLatestToast());
    }
}
