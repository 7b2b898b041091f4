package com.vellebex.android.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.elveza.config.AccountConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellebex.android.socialsdk.otto.ShareEvent;
import com.vellebex.android.socialsdk.sso.SsoCallbacks;
import com.vellebex.android.socialsdk.sso.wechat.WeChatAuthHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Share pictures squeezed to a size limit, and the WeChat sign-in's token exchange when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialUtilsRulesTest {

    public static class SignInListener {
        final List<ShareEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(ShareEvent event) {
            events.add(event);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureStillOverTheLimitAtTheLowestQualityKeepsThatEncoding() {
        // a noisy picture whose JPEG stays above 1 KB at every quality
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }

        byte[] data = SocialUtils.compressBitmapToSize(bitmap, 1);

        assertNotNull(data);
        assertTrue("empty picture", data.length > 0);
        assertNotNull(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    @Test
    public void aFailedTokenExchangeWithoutNetworkReportsOneError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        SignInListener listener = new SignInListener();
        EventBus.getDefault().register(listener);
        try {
            AccountConfig.appPassport.updateCurrentConfig("http://127.0.0.1:" + server.getAddress().getPort(), true, true);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);

            WeChatAuthHelper.requestAccessToken("code-1");

            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && listener.events.isEmpty()) {
                Thread.sleep(50);
            }
            Thread.sleep(1000);
            assertEquals(1, listener.events.size());
            assertEquals(SsoCallbacks.CODE_FAILURE, listener.events.get(0).getCode());
        } finally {
            EventBus.getDefault().unregister(listener);
            server.stop(0);
        }
    }
}
