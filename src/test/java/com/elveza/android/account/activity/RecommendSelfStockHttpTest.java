package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;
import com.elveza.config.HomeConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The self-stock recommendation page, fed by the flow server on this machine: it asks for
 * "advise.recommendSelfStock", looks each recommended code up in the local stock table and shows
 * the stocks as picks; the picked ones go back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSelfStockHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/infoAdviseService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                byte[] out = ("{\"code\":0,\"data\":[{\"market\":\"0\",\"securityCode\":\"600000\"},"
                        + "{\"market\":\"0\",\"securityCode\":\"000002\"}]}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        HomeConfig.flowEndpoint.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The local stock table, as the quote server's updates fill it, each stock under the market
     * and code that the app reads from the recommended code (the market prefixes are the first
     * commit's blank strings, so the code alone decides the market).
     */
    @Before
    public void fillStockTable() {
        StockDataBaseHelper.getInstance();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stock_info.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        add(db, "600000", "Harbor Bank");
        add(db, "000002", "Vale Homes");
        db.close();
    }

    private static void add(SQLiteDatabase db, String code, String name) {
        StockUpdateRecord r = new StockUpdateRecord();
        r.code = StockMarketUtil.getCodeWithoutMarket(code);
        r.market = StockMarketUtil.getMarketValue(code);
        r.type = 6;
        r.name = r.noBlankName = name;
        r.pinyin = "|X|";
        r.recordFlag = RecordFlag.NEW_OR_UPDATE;
        StockDataBaseHelper.applyStockChange(db, r);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pageShowsTheRecommendedStocksAndReturnsThePick() throws Exception {
        // As AccountNavigator.onRecommendSelfStock opens it for a caller that imports by itself.
        Intent open = new Intent().putExtra("RECOMMENDDealDataFlag", false);
        RecommendSelfStockActivity page = Robolectric.buildActivity(RecommendSelfStockActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_recommend);

        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            names.clear();
            names(laidOut(list), names);
            if (names.size() == 2) {
                break;
            }
            Thread.sleep(100);
        }
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("advise.recommendSelfStock"));
        assertEquals("[Harbor Bank, Vale Homes]", names.toString());
        assertEquals(View.GONE, page.findViewById(R.id.pb_recommend).getVisibility());

        // Picking the first stock and tapping "done" hands it back to the caller.
        list.getChildAt(0).performClick();
        page.findViewById(R.id.tv_action).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ArrayList<Stock> picked = (ArrayList<Stock>) shadowOf(page).getResultIntent()
                .getSerializableExtra("RECOMMEND_RESULT_DATA");
        assertEquals(1, picked.size());
        assertEquals("Harbor Bank", picked.get(0).getStockName());
    }

    /** The list as a screen of 480x1600 shows it. */
    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void names(View view, List<String> out) {
        if (view.getId() == R.id.tv_stock_name) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
