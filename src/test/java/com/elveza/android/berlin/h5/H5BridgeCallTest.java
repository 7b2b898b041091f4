package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.router.Router;
import com.elveza.config.H5Config;
import com.elveza.home.config.TradeServerManager;
import com.elveza.library.cache.db.CommonCache;
import com.sun.net.httpserver.Headers;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A page in the app's web screen calls the native bridge through prompt(), as the bridge script
 * the app injects does: a call with a number argument reaches its method.
 */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeCallTest {

    private HttpServer server;
    private final BlockingQueue<Headers> dataHeaders = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/data")) {
                    dataHeaders.offer(exchange.getRequestHeaders());
                }
                byte[] out = "<html><head><title>Notes</title></head><body>notes</body></html>".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsPromptResult answer() {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
    }

    @Test
    public void pageCallWithANumberReachesItsMethod() {
        Application app = RuntimeEnvironment.getApplication();
        H5Config.isSkipWhiteList.update(true); // (the host whitelist comes from the server's config)
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.html";
        Router.newBuilder("h5", "").with("url", url).navigate(app);
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), open.getComponent().getClassName());
        WebH5Activity screen = Robolectric.buildActivity(WebH5Activity.class, open).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView web = find(screen.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        TextView share = (TextView) screen.findViewById(com.elveza.android.berlin.R.id.right_btn);
        assertEquals(View.GONE, share.getVisibility());

        // the page's stub passes its arguments as text: one that is no number reaches nothing
        assertTrue(chrome.onJsPrompt(web, url, "emH5ShareNeed", "yes", answer()));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, share.getVisibility());

        assertTrue(chrome.onJsPrompt(web, url, "emH5ShareNeed", "1", answer()));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("分享", share.getText().toString());
    }

    private WebH5Activity openNotes(String url) {
        Application app = RuntimeEnvironment.getApplication();
        H5Config.isSkipWhiteList.update(true);
        Router.newBuilder("h5", "").with("url", url).navigate(app);
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        WebH5Activity screen = Robolectric.buildActivity(WebH5Activity.class, open).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    @Test
    public void pageTitleWithoutAColourIsShown() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.html";
        WebH5Activity screen = openNotes(url);
        WebView web = find(screen.getWindow().getDecorView());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        assertTrue(chrome.onJsPrompt(web, url, "triggerPageAction",
                "{\"type\":\"optTitle\",\"param\":{\"title1\":{\"title\":\"My quotes\"}}}", answer()));
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) screen.findViewById(com.elveza.android.berlin.R.id.title);
        assertEquals("My quotes", title.getText().toString());
    }

    @Test
    public void valueThePageKeepsForAMonthCanBeReadBack() throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.html";
        WebH5Activity screen = openNotes(url);
        WebView web = find(screen.getWindow().getDecorView());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // 43200 minutes: 30 days
        assertTrue(chrome.onJsPrompt(web, url, "triggerPageAction",
                "{\"type\":\"saveDataToCache\",\"param\":{\"key\":\"draft\",\"action\":\"set\","
                        + "\"value\":\"buy 100\",\"cachetime\":43200}}", answer()));
        String stored = null;
        for (int i = 0; i < 40 && stored == null; i++) { // the cache writes on its own thread
            Thread.sleep(50);
            stored = CommonCache.where("h5cache").key("draft").get();
        }
        assertEquals("buy 100", stored);
    }

    @Test
    public void pageRequestCarriesTheSessionTokenOnlyToAWhitelistedHost() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.html";
        WebView web = find(openNotes(url).getWindow().getDecorView());
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setCToken("ct-7001");
        AccountManager.setLoginState(true);
        H5Config.isSkipWhiteList.update(false);
        String request = "eastmoney://wireless/js/datarequest?data=" + URLEncoder.encode("{\"url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/data\",\"header\":\"os,ctoken\",\"callback\":\"cb\"}", "UTF-8");
        try {
            TradeServerManager.getInstance().updateHosts(new String[] {"127.0.0.1"});
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
            Headers own = dataHeaders.poll(10, TimeUnit.SECONDS);
            assertEquals("ct-7001", own.getFirst("ctoken"));

            TradeServerManager.getInstance().updateHosts(new String[0]); // the same host, now off the whitelist
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
            Headers other = dataHeaders.poll(10, TimeUnit.SECONDS);
            assertNotNull(other.getFirst("os"));
            assertNull(other.getFirst("ctoken"));
        } finally {
            TradeServerManager.getInstance().updateHosts(new String[0]);
            H5Config.isSkipWhiteList.update(true);
            AccountManager.setLoginState(false);
            AccountManager.accountInfo.setUID(null);
        }
    }
}
