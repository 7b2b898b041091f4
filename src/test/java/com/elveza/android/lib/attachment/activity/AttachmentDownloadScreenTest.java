package com.elveza.android.lib.attachment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.lib.attachment.AttachmentOpener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The attachment screen: downloads the linked file and shows a text file in its page; offline it says so. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadScreenTest {

    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textAttachmentIsDownloadedAndShownInThePage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "notice text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AttachmentOpener.open(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/notice.txt");
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AttachmentActivity screen = Robolectric.buildActivity(AttachmentActivity.class, open).setup().get();
            WebView page = null;
            for (int i = 0; i < 100 && page == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // success is shown 600 ms after the download
                page = findWeb(screen.getWindow().getDecorView());
            }
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file://") && url.contains("_attachments/") && url.endsWith(".txt"));
            assertEquals("notice text", new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8));
            assertEquals(View.VISIBLE, screen.findViewById(com.elveza.android.lib.attachment.R.id.tv_orientation).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineTheScreenSaysSoAndCloses() {
        network(ConnectivityManager.TYPE_WIFI, false);
        AttachmentActivity screen = Robolectric.buildActivity(AttachmentActivity.class, new Intent()
                .putExtra(AttachmentActivity.EXTRA_DOWNLOAD_URL, "http://127.0.0.1:9/docs/other.pdf")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("暂无可用网络", ShadowToast.getTextOfLatestToast());
    }
}
