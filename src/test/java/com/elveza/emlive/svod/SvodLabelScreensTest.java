package com.elveza.emlive.svod;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** The short-video label page, fed by a live API server on this machine: the label's videos under a title bar naming it. */
@RunWith(RobolectricTestRunner.class)
public class SvodLabelScreensTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/label/socials", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = ("{\"code\":0,\"msg\":\"\",\"data\":{\"socialList\":["
                        + "{\"id\":1,\"title\":\"看懂年报三步\",\"anchor\":{\"id\":\"a1\",\"nickname\":\"老张\"}},"
                        + "{\"id\":2,\"title\":\"现金流怎么看\",\"anchor\":{\"id\":\"a2\",\"nickname\":\"小王\"}}]}}").getBytes("UTF-8");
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

    private static View laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3200);
        return list;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void labelPageNamesTheLabelAndListsItsVideos() throws Exception {
        Intent open = new Intent().putExtra("label_id", 12).putExtra("label_name", "价值投资");
        LabelSpecActivity screen = Robolectric.buildActivity(LabelSpecActivity.class, open).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LabelSocialSpecFragment);
        assertTrue(shows(screen.findViewById(R.id.title_bar), "价值投资"));

        View list = screen.findViewById(R.id.base_social_recycler);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !shows(laidOut(list), "现金流怎么看")) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(shows(list, "看懂年报三步") && shows(list, "老张"));
        assertTrue(shows(list, "现金流怎么看") && shows(list, "小王"));
    }
}
