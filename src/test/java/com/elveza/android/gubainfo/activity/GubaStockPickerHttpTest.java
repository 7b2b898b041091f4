package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.config.GubaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The forum's stock pickers, which open on the hot stocks a forum server on this machine sends:
 * the add-stock picker returns the tapped stock to its caller and remembers it as history; the
 * add-guba picker hands the tapped stock, with the share it was given, on to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaStockPickerHttpTest {

    private static final String HOT = "{\"rc\":1,\"me\":\"\",\"stock_list\":["
            + "{\"stockbar_market\":\"600000.sh\",\"stockbar_name\":\"Pudong Bank\"},"
            + "{\"stockbar_market\":\"000001.sz\",\"stockbar_name\":\"Ping An Bank\"}]}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                byte[] out = (path.endsWith("/suggest/api/guba/hotgubalist") ? HOT : "{\"rc\":1,\"me\":\"\",\"re\":[]}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // No self-selected stocks and no history: the pickers open on the hot stocks. The default
        // self-selected stocks come in after the app starts, so they are removed once they are there.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            List<String> selfStocks = new ArrayList<>();
            for (SelfStockPo stock : SelfStockManager.getInstance().getFilteredStockList(true, false, 1009, false)) {
                selfStocks.add(stock.getCodeWithMarket());
            }
            if (!selfStocks.isEmpty()) {
                SelfStockManager.getInstance().removeStocksFromGroup(selfStocks, true);
                break;
            }
            Thread.sleep(100);
        }
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void addStockReturnsTheTappedHotStockAndKeepsItAsHistory() throws Exception {
        AddStockActivity picker = Robolectric.buildActivity(AddStockActivity.class, new Intent()).setup().get();
        View row = waitForRow(picker, "Pudong Bank");
        assertTrue(asked.toString(), asked.contains("/suggest/api/guba/hotgubalist"));
        assertNotNull(texts(picker).toString(), row);
        row.performClick();

        assertTrue(picker.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Stock chosen = (Stock) shadow.getResultIntent().getSerializableExtra(AddStockParentActivity.SELECT_STOCK);
        assertEquals("Pudong Bank", chosen.getStockName());
        assertEquals(new Stock("SH600000", "Pudong Bank").getStockCodeWithMarket(), chosen.getStockCodeWithMarket());

        // The next picker opens on its history, without asking for the hot stocks again.
        asked.clear();
        AddStockActivity again = Robolectric.buildActivity(AddStockActivity.class, new Intent()).setup().get();
        assertNotNull(texts(again).toString(), waitForRow(again, "Pudong Bank"));
        List<String> texts = texts(again);
        assertTrue(texts.toString(), texts.indexOf("历史记录") < texts.indexOf("Pudong Bank"));
        assertTrue(asked.toString(), !asked.contains("/suggest/api/guba/hotgubalist"));
    }

    @Test
    public void addGubaHandsTheTappedStockAndTheShareOnToTheShareScreen() throws Exception {
        Intent intent = new Intent()
                .putExtra("intent_guba_code", "600000")
                .putExtra("intent_arti_yid", "p77")
                .putExtra("intent_post_title", "Buyback plan approved")
                .putExtra("intent_post_text", "The board approved a buyback")
                .putExtra("intent_share_source", "news");
        AddGubaActivity picker = Robolectric.buildActivity(AddGubaActivity.class, intent).setup().get();
        View row = waitForRow(picker, "Ping An Bank吧");
        assertTrue(asked.toString(), asked.contains("/suggest/api/guba/hotgubalist"));
        assertNotNull(texts(picker).toString(), row);
        row.performClick();

        assertTrue(picker.isFinishing());
        Intent share = Shadows.shadowOf(picker).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(GubaInfoProjPostActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("p77", share.getStringExtra("intent_arti_yid"));
        assertEquals("Buyback plan approved", share.getStringExtra("intent_post_title"));
        assertEquals("The board approved a buyback", share.getStringExtra("intent_post_text"));
        Stock chosen = (Stock) share.getSerializableExtra("intent_share_guba_code");
        assertEquals("Ping An Bank", chosen.getStockName());
        assertEquals(new Stock("SZ000001", "Ping An Bank").getStockCodeWithMarket(), chosen.getStockCodeWithMarket());
    }

    /** Idles the picker (at most 15 s) until its list shows a row with {@code name}; returns that row. */
    private static View waitForRow(Activity screen, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView list = recycler(screen.findViewById(android.R.id.content));
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                for (int i = 0; i < list.getChildCount(); i++) {
                    List<String> texts = new ArrayList<>();
                    texts(list.getChildAt(i), texts);
                    if (texts.contains(name)) {
                        return list.getChildAt(i);
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        texts(screen.findViewById(android.R.id.content), out);
        return out;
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
