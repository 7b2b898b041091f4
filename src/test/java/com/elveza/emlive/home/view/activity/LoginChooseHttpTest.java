package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.user.view.activity.MyRecordActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The live login choice inside the app: opened from an H5 page with the page's tokens it signs in
 * by token on a live API server on this machine, loads the user and goes on to the page's screen;
 * opened with no page it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChooseHttpTest {

    private HttpServer server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    private void answer(final String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                sent.put(path, URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        AccountManager.clearAccount();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/account/loginbytoken", "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"u3\",\"utoken\":\"ut1\",\"ctoken\":\"ct1\","
                + "\"login\":true,\"needInit\":false,\"displayName\":\"价值老王\"}}");
        answer("/user/info", "{\"result\":1,\"message\":\"\",\"data\":{\"id\":\"u3\",\"nickname\":\"价值老王\"}}");
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        AccountManager.clearAccount();
        server.stop(0);
    }

    @Test
    public void fromAnH5PageItSignsInByTokenAndGoesOnToThePagesScreen() throws Exception {
        PageSegue segue = new PageSegue(MyRecordActivity.class.getName(), "价值老王", "ct1", "ut1", true);
        LoginChooseActivity screen = Robolectric.buildActivity(LoginChooseActivity.class,
                new Intent().putExtra("segue", segue)).setup().get();

        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !(screen.isFinishing() && sent.containsKey("/user/info"))) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String login = sent.get("/account/loginbytoken");
        assertTrue(login, login.contains("ctoken=ct1") && login.contains("utoken=ut1"));
        assertEquals("u3", AccountManager.getAccount().getUid());
        assertTrue(sent.get("/user/info"), sent.get("/user/info").contains("uid=u3"));
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNoPageItClosesAtOnce() {
        LoginChooseActivity screen = Robolectric.buildActivity(LoginChooseActivity.class, new Intent()).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(sent.isEmpty());
    }
}
