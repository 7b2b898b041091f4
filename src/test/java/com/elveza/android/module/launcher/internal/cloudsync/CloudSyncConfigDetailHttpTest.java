package com.elveza.android.module.launcher.internal.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.config.CloudSyncConfig;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One cloud backup's detail page, fed by the backup server on this machine: it asks the config
 * service for the backup the list row named and shows an "all" tab plus one tab per category,
 * each listing the backed-up settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncConfigDetailHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/configService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                byte[] out = ("{\"code\":0,\"data\":{\"configId\":\"bak-7\",\"configInfo\":["
                        + "{\"category\":\"Quotes\",\"configItems\":[{\"name\":\"Rise colour\",\"value\":\"Red\",\"showType\":\"1\"}]},"
                        + "{\"category\":\"Trade\",\"configItems\":[{\"name\":\"Confirm orders\",\"value\":\"On\",\"showType\":\"1\"}]}]}}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        CloudSyncConfig.cloudSyncUrl.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void detailPageShowsTheBackupsCategoriesAndSettings() throws Exception {
        // As the backup list (CloudSyncManageActivity) opens it for a row.
        Intent open = new Intent().putExtra("extra_key_ID", "bak-7");
        CloudSyncConfigDetailActivity page = Robolectric.buildActivity(CloudSyncConfigDetailActivity.class, open)
                .setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts.clear();
            if (pager.getAdapter() != null) {
                pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                pager.layout(0, 0, 480, 1600);
                texts(pager, texts);
                if (texts.contains("Confirm orders")) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("bak-7"));

        PagerAdapter tabs = pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("全部", tabs.getPageTitle(0));
        assertEquals("Quotes", tabs.getPageTitle(1));
        assertEquals("Trade", tabs.getPageTitle(2));
        // The "all" tab lists the settings of both categories.
        assertTrue(texts.toString(), texts.contains("Rise colour"));
        assertTrue(texts.toString(), texts.contains("Red"));
        assertTrue(texts.toString(), texts.contains("Confirm orders"));
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
