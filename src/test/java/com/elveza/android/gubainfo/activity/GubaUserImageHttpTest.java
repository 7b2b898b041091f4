package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.AccountConfig;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The enlarged avatar of a forum user: the screen asks the avatar server on this machine for the
 * picture of the user its caller names, and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaUserImageHttpTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getPath());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
                byte[] out = png.toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        AccountConfig.avatarGet.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void showsTheAvatarOfTheUserTheCallerNames() throws Exception {
        GubaInfoShowUserImage screen = Robolectric.buildActivity(GubaInfoShowUserImage.class,
                new Intent().putExtra(GubaInfoShowUserImage.TAG_UID, "9001")).setup().get();
        ImageView avatar = screen.findViewById(R.id.iv_head_icon);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && avatar.getDrawable() == null) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(asked.toString(), asked.toString().contains("/qface/9001/"));
        assertNotNull(avatar.getDrawable());
        List<String> texts = new java.util.ArrayList<>();
        collect(screen.findViewById(R.id.gtitle_bar), texts);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.ac_profile_user_photo)));
    }

    private static void collect(android.view.View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
