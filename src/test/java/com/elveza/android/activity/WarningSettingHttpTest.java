package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.PushConfig;
import com.elveza.stock.util.StockCodeUtil;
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
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The older warning screen against a push settings server on this machine: it fills its form
 * from the stock's stored warn and saves the edited limits back in the server's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningSettingHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> savedBodies = new LinkedBlockingQueue<>();
    private final String marketCode = StockCodeUtil.getMarketCode("SH600000");

    @Before
    public void startServerAndLogIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/NewUserCfgGet.aspx", reply("{\"uid\":\"u1\",\"stock\":\"" + marketCode + "\","
                + "\"price\":{\"riseTo\":\"12.5\",\"downTo\":\"\",\"dayRiseDownPercent\":\"3\"},"
                + "\"noticeReport\":{\"alert\":true}}"));
        server.createContext("/NewUserCfgSet.aspx", reply("{\"result\":\"ok\"}"));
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

    private HttpHandler reply(final String json) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                if (exchange.getRequestURI().getPath().endsWith("Set.aspx")) {
                    savedBodies.add(body.toString("UTF-8"));
                }
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        };
    }

    @Test
    public void formShowsTheStoredWarnAndSavesTheEditedLimit() throws Exception {
        // the watch list's warning entry opens it with these extras
        Intent open = new Intent().putExtra(WarningSettingActivity.EXTRA_STOCK_CODE, "SH600000")
                .putExtra(WarningSettingActivity.EXTRA_STOCK_NAME, "浦发银行")
                .putExtra(WarningSettingActivity.EXTRA_PRICE, "10.20")
                .putExtra(WarningSettingActivity.EXTRA_RANGE, "1.20%");
        WarningSettingActivity screen = Robolectric.buildActivity(WarningSettingActivity.class, open).setup().get();
        assertEquals("浦发银行", ((TextView) screen.findViewById(R.id.textview_stock_name)).getText().toString());
        assertEquals("10.20", ((TextView) screen.findViewById(R.id.textview_latest_price)).getText().toString());

        EditText max = screen.findViewById(R.id.edittext_price_max);
        EditText range = screen.findViewById(R.id.edittext_range);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && max.getText().length() == 0) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals("12.50", max.getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.switch_max)).isChecked());
        assertEquals("3.00", range.getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.switch_range)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.switch_min)).isChecked());

        max.setText("13.5");
        ((EMTitleBar) screen.findViewById(R.id.titleBar)).getRightCtv().performClick();
        String saved = savedBodies.poll(20, TimeUnit.SECONDS);
        assertNotNull(saved);
        JSONObject sent = new JSONObject(saved);
        assertEquals(marketCode, sent.getString("stock"));
        assertEquals("13.50", sent.getJSONObject("price").getString("riseTo"));
        assertEquals("3.00", sent.getJSONObject("price").getString("dayRiseDownPercent"));

        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pastedRangeStartingWithAPointKeepsTwoDecimals() throws Exception {
        Intent open = new Intent().putExtra(WarningSettingActivity.EXTRA_STOCK_CODE, "SH600000")
                .putExtra(WarningSettingActivity.EXTRA_STOCK_NAME, "浦发银行")
                .putExtra(WarningSettingActivity.EXTRA_PRICE, "10.20");
        WarningSettingActivity screen = Robolectric.buildActivity(WarningSettingActivity.class, open).setup().get();
        EditText range = screen.findViewById(R.id.edittext_range);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && range.getText().length() == 0) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        range.setText(".12345");
        assertEquals("0.12", range.getText().toString());
    }
}
