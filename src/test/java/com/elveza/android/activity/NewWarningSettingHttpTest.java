package com.elveza.android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.config.PushConfig;
import com.elveza.stock.bean.Stock;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The warning settings screen against a push settings server on this machine: the stock's
 * stored warn from the server fills the screen's price rows and its frequency.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWarningSettingHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServerAndLogIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/NewUserCfgGet.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String stock;
                try {
                    stock = new JSONObject(body.toString("UTF-8")).getString("stock");
                } catch (Exception e) {
                    stock = "";
                }
                asked.add(stock);
                byte[] out = ("{\"uid\":\"u1\",\"stock\":\"" + stock + "\",\"alertFrequence\":1,"
                        + "\"price\":{\"riseTo\":\"12.5\",\"downTo\":\"\",\"dayRiseDownPercent\":\"3\"}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        PushConfig.pushSettingsServer.update("http://127.0.0.1:" + server.getAddress().getPort());
        AccountManager.accountInfo.setUID("u1");
        AccountManager.setLoginState(true);
    }

    @After
    public void stopServerAndLogOut() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void storedPriceWarnFillsThePriceRows() throws Exception {
        // the stock page opens it with its stock under "KEY_STOCK"
        Intent open = new Intent().putExtra("KEY_STOCK", (Serializable) new Stock("SH600000", 1, "浦发银行", "pfyh"));
        NewWarningSettingActivity screen = Robolectric.buildActivity(NewWarningSettingActivity.class, open).setup().get();
        assertFalse(screen.isFinishing());
        RecyclerView rows = screen.findViewById(R.id.rcv_container);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts.clear();
            texts(laidOut(rows), texts);
            if (texts.contains("12.500")) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull(asked.poll(1, TimeUnit.SECONDS));
        // rise-to price, day change limit and the frequency as the server stored them
        assertTrue(texts.toString(), texts.contains("12.500"));
        assertTrue(texts.toString(), texts.contains("3.00"));
        assertTrue(texts.toString(), texts.contains("仅提醒一次"));
        assertTrue(String.valueOf(((TextView) screen.findViewById(R.id.tv_stock_name)).getText()),
                "浦发银行".contentEquals(((TextView) screen.findViewById(R.id.tv_stock_name)).getText()));
    }

    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3200);
        return list;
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
