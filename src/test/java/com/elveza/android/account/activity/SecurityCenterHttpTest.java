package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

/**
 * The account's security center, fed by the passport server on this machine: it asks for the
 * trusted devices, the login history and the last password change, and shows the device count,
 * the latest login's device and which fixes the account still lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterHttpTest {

    private HttpServer server;
    private final Set<String> asked = new ConcurrentSkipListSet<>();

    @Before
    public void startServerAndSignIn() throws IOException {
        final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path.substring(path.lastIndexOf('/') + 1));
                String data = "{}";
                if (path.endsWith("/GetUserDevices")) {
                    data = "{\"uid\":\"7001\",\"devices\":[{\"uniqueid\":\"d1\",\"dModel\":\"Pixel\"},"
                            + "{\"uniqueid\":\"d2\",\"dModel\":\"Tab\"}]}";
                } else if (path.endsWith("/GetLoginHistoryInfo")) {
                    data = "{\"uid\":\"7001\",\"loginHistoryList\":[{\"loginTime\":\"" + now
                            + "\",\"deviceModel\":\"Pixel\"}]}";
                } else if (path.endsWith("/GetUserLastpwschgTime")) {
                    data = "{\"time\":\"" + now + "\"}";
                }
                byte[] out = ("{\"ReturnCode\":\"0\",\"Msg\":\"\",\"Data\":" + data + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        AccountConfig.appPassport.updateCurrentConfig("http://127.0.0.1:" + server.getAddress().getPort(), true, true);

        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setCToken("ct-7001");
        AccountManager.accountInfo.setUToken("ut-7001");
        AccountManager.setLoginState(true);
    }

    @After
    public void stopServerAndSignOut() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void centerShowsTheServersDevicesLoginsAndPasswordState() throws Exception {
        SecurityCenterActivity page = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        RecyclerView options = (RecyclerView) page.findViewById(R.id.security_option_list);

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts.clear();
            options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 480, 1600);
            texts(options, texts);
            if (texts.contains("当前2个信任设备") && texts.contains("最近操作: Pixel登录")
                    && page.findViewById(R.id.security_option_pwd).getVisibility() == View.GONE) {
                break;
            }
            Thread.sleep(100);
        }
        assertTrue(asked.toString(), asked.contains("GetUserDevices"));
        assertTrue(texts.toString(), texts.contains("当前2个信任设备"));
        assertTrue(texts.toString(), texts.contains("最近操作: Pixel登录"));
        // Password changed today: that fix is done; no phone bound yet: that one is offered.
        assertEquals(View.GONE, page.findViewById(R.id.security_option_pwd).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.security_option_bind_phone).getVisibility());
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
