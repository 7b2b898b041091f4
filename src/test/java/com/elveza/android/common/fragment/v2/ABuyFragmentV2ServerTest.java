package com.elveza.android.common.fragment.v2;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.EditTextStockQueryNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The new-style buy page, against a trade server on this machine whose config turns the new-trade switch on and
 * serves the stock's quote (its HTTP quote address), for a user who chose 新版交易: the trade tab's 买入 opens it, the
 * stock typed stays once its quote has arrived, and a stock, price and quantity typed there reach the server
 * as an order (2017), whose answer the page shows; an empty quantity is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ABuyFragmentV2ServerTest {

    private static final String CONFIG = "/trade_global_config_android.txt";

    private TradeTestServer server;
    private final List<String> orders = new CopyOnWriteArrayList<>();

    /**
     * The server: the account's holder and lot (2003), and each order's code, price and quantity kept in orders
     * (2017); its config has the new-trade switch on.
     */
    static TradeTestServer startServer(final List<String> orders) throws Exception {
        TradeTestServer server = new TradeTestServer().answerLogin("135790").on(2003, request -> new TradeTestServer.Record()
                .head("S-1", "", 0).text(4, "1").text(16, "1000").text(64, "A123456789").text(4, "").text(255, "")
                .text(32, "1000").text(32, "100").text(32, "").text(8, "").text(4, "").text(32, "股").text(4, "")
                .text(255, "").text(4, "").text(255, "").text(32, "").text(4, "").text(64, "").text(255, "").text(255, "")
                .text(4, "").text(64, "").text(255, "").text(4, "").text(4, "").text(32, "").text(32, "").bytes()).on(2017, request -> {
            int at = TradeTestServer.BODY + 32 + 4 + 16;
            orders.add(TradeTestServer.field(request, at, 32) + " " + TradeTestServer.field(request, at + 32, 32)
                    + " " + TradeTestServer.field(request, at + 64, 32));
            return new TradeTestServer.Record().head("S-1", "委托已提交", 0).text(32, "3001").int32(0)
                    .text(64, "").text(255, "").text(255, "").int32(0).text(4, "").text(255, "").text(255, "").bytes();
        });
        String config;
        try (InputStream in = new URL(server.httpUrl() + CONFIG).openStream()) {
            config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        server.http.removeContext(CONFIG);
        server.http.createContext(CONFIG, TradeTestServer.text(config.replace("{\"trade_base_info\":{",
                "{\"trade_base_info\":{\"app_new_trade_switch\":1,\"quoteswitchurl-1\":\"" + server.httpUrl() + "/quote/\",")));
        // the stock's quote: last 10.00, yesterday 9.90, limits 10.89 and 8.91
        server.http.createContext("/quote/", TradeTestServer.text("{\"dot\":2,\"tp\":1089,\"bp\":891,"
                + "\"real\":{\"c\":1000,\"h\":1010,\"l\":990},\"five\":{\"yc\":990,\"b1\":999,\"bc1\":10,\"b2\":998,"
                + "\"bc2\":10,\"b3\":997,\"bc3\":10,\"b4\":996,\"bc4\":10,\"b5\":995,\"bc5\":10,\"s1\":1000,\"sc1\":10,"
                + "\"s2\":1001,\"sc2\":10,\"s3\":1002,\"sc3\":10,\"s4\":1003,\"sc4\":10,\"s5\":1004,\"sc5\":10}}"));
        server.loadConfig();
        return server;
    }

    /** Logs in, keeps 新版交易 as the user's trade style, taps the trade tab's 买入 and types a code there. */
    static Activity openBuy(TradeTestServer server, final String code) throws Exception {
        View grid = server.logIn("540600012345", "135790").findViewById(R.id.rv_grid);
        TradeSettings.setCurrentTradeStyle("新版交易");
        Taps.tap(((View) TradeTestServer.findText(grid, "买入").getParent()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity frame = TradeTestServer.startNext();
        boolean shown = false;
        for (Fragment f : ((FragmentActivity) frame).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                shown |= page instanceof ABuyFragmentV2 && page.isVisible();
            }
        }
        assertTrue("the new-style buy page is shown", shown);
        // a six-digit code that the stock table holds once is taken at once
        final EditTextStockQueryNew query = frame.findViewById(R.id.edit);
        query.setText(code);
        TradeTestServer.waitFor(() -> code.equals(query.getmCurrentCode()));
        // its quote arrives, and the stock stays taken
        TradeTestServer.waitFor(() -> frame.findViewById(R.id.topView).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(code, query.getmCurrentCode());
        return frame;
    }

    /**
     * Taps 买入, confirms the order dialog and waits for the server's answer on the page; returns what the
     * confirmation showed (its values in colour, no colour code as text).
     */
    static String buy(Activity frame, final List<String> orders) throws Exception {
        Taps.tap(frame.findViewById(R.id.button_buy_sell));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = TradeTestServer.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("600000") && !shown.contains("#"));
        Taps.tap(confirm.findViewById(android.R.id.button1));
        TradeTestServer.waitFor(() -> !orders.isEmpty() && ShadowDialog.getLatestDialog().isShowing()
                && TradeTestServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[委托已提交]"));
        return shown;
    }

    @Before
    public void start() throws Exception {
        server = startServer(orders);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void buyFromTheTradeTabReachesTheServer() throws Exception {
        Activity frame = openBuy(server, "600000");
        ((EditText) frame.findViewById(R.id.buy_sell_price)).setText("10.50");
        frame.findViewById(R.id.button_buy_sell).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(orders.isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) frame.findViewById(R.id.buy_sell_amount_and_total)).setText("200");
        String confirm = buy(frame, orders);
        assertTrue(confirm, confirm.contains("买入价格：10.50") && confirm.contains("买入数量：200"));
        assertEquals("[600000 10.50 200]", orders.toString());
    }
}
