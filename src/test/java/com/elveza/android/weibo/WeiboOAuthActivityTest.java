package com.elveza.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elveza.android.berlin.MyApp;
import com.sun.net.httpserver.HttpServer;
import com.vellebex.android.socialsdk.SocialConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** Binding a weibo account: the sign-in page from its setting, the token read back after the redirect. */
@RunWith(RobolectricTestRunner.class)
public class WeiboOAuthActivityTest {

    static {
        // Both platforms' hosts point at a server on this machine that answers as they do.
        if (System.getProperty("weibo.sina.host") == null) {
            Map<String, String> replies = new HashMap<>();
            replies.put("/oauth2/access_token code=s1", "{\"access_token\":\"sinaTok\",\"remind_in\":\"1\",\"uid\":\"42\"}");
            replies.put("/2/users/show.json access_token=sinaTok", "{\"id\":42,\"screen_name\":\"Alice\"}");
            replies.put("/cgi-bin/oauth2/access_token code=t1", "access_token=txTok&expires_in=1&refresh_token=txRef&openid=o1&");
            replies.put("/api/user/info scope=all", "{\"data\":{\"nick\":\"Bob\"}}");
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> {
                    String query = exchange.getRequestURI().getQuery();
                    String body = replies.get(exchange.getRequestURI().getPath() + " " + query.substring(query.lastIndexOf('&') + 1));
                    byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                });
                server.start();
                String host = "http://localhost:" + server.getAddress().getPort();
                System.setProperty("weibo.sina.host", host);
                System.setProperty("weibo.tx.host", host);
            } catch (java.io.IOException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    @Before
    public void keysAsTheAppSetsThemAtStart() {
        // The built app's keys are placeholders; these stand for real ones, before the addresses are made.
        SocialConfig.setWeiboCredentials("2001", WeiboApi.CALLBACK_URL);
        SocialConfig.setQqAppId("1001");
        MyApp.weiboAccount.clearAuth();
    }

    private static void redirect(WeiboOAuthActivity screen, String query) {
        shadowOf(screen.webView).getWebViewClient().onPageStarted(screen.webView, WeiboApi.CALLBACK_URL + query, null);
    }

    @Test
    public void sinaLoadsItsSignInPageAndReadsTheTokenAfterTheRedirect() {
        SinaWeiboOAuthActivity screen = Robolectric.buildActivity(SinaWeiboOAuthActivity.class).setup().get();
        String page = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("weibo.sina.host") + "/oauth2/authorize?client_id="));

        redirect(screen, "?state=x");
        assertFalse(screen.isFinishing());
        redirect(screen, "?code=bad");
        assertEquals("绑定失败请再试一次", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.weiboAccount.isSinaBound());

        redirect(screen, "?code=s1");
        assertTrue(screen.isFinishing());
        assertEquals("sinaTok", MyApp.weiboAccount.accessToken);
        assertEquals("Alice", MyApp.weiboAccount.nickName);
    }

    @Test
    public void tencentReadsTheTokenAndNickAfterTheRedirect() throws InterruptedException {
        TXWeiboOAuthActivity screen = Robolectric.buildActivity(TXWeiboOAuthActivity.class).setup().get();
        assertEquals(WeiboApi.txAuthUrl, shadowOf(screen.webView).getLastLoadedUrl());
        redirect(screen, "?code=t1&openid=o1&openkey=k1");
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        assertEquals("txTok", MyApp.weiboAccount.accessToken);
        assertEquals("Bob", MyApp.weiboAccount.nickName);
        assertEquals("k1", MyApp.weiboAccount.openKey);
    }
}
