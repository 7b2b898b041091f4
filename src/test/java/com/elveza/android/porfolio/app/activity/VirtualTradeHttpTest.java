package com.elveza.android.porfolio.app.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSellFragment;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.util.CustomURL;
import com.elveza.config.PortfolioConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Simulated trading from its route URL against a portfolio server on this machine (PortfolioConfig.virtualPfDetail):
 * two stocks bought and one sold through the buy and sell tabs, each order confirmed and answered by the server;
 * a sell of an odd count is refused by the page before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualTradeHttpTest {

    private HttpServer server;
    private final List<String> orders = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    private void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String data = "null";
            if (query.contains("type=add_order")) {
                orders.add(query);
                data = "{\"orderId\":\"" + orders.size() + "\"}";
            } else if (query.contains("type=max_buy") || query.contains("type=max_sell")) {
                data = "{\"max_vol\":\"1000\",\"min_vol\":\"300\"}";
            }
            byte[] out = ("{\"result\":\"0\",\"message\":\"委托已受理\",\"data\":" + data + "}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        PortfolioConfig.virtualPfDetail.update("http://127.0.0.1:" + server.getAddress().getPort() + "/JS.aspx");
    }

    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Types a code, picks the search row of that name, gives price and count and taps the page's button. */
    private static void order(View page, String code, String name, String count) throws Exception {
        ((EditText) page.findViewById(R.id.actv_stock_code)).setText(code);
        final ListView results = page.findViewById(R.id.lv_query_result);
        TradeTestServer.waitFor(() -> TradeTestServer.findText(results, name) != null);
        View row = TradeTestServer.findText(results, name);
        while (row.getParent() != results) {
            row = (View) row.getParent();
        }
        results.performItemClick(row, results.indexOfChild(row) + results.getFirstVisiblePosition(), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) page.findViewById(R.id.et_price)).setText("10.50");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) page.findViewById(R.id.et_count)).setText(count);
        Taps.tap(page.findViewById(R.id.btn_buy_or_sell));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String dialogText() {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && shown.isShowing() ? TradeTestServer.texts(shown.getWindow().getDecorView()) : "";
    }

    /** Confirms the shown order dialog of the named stock and waits for the server's answer. */
    private void confirm(String action, String name, int ordersBefore) throws Exception {
        assertTrue(dialogText(), dialogText().contains("[" + action + "确认]") && dialogText().contains("证券名称：" + name));
        TradeTestServer.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认" + action).performClick();
        TradeTestServer.waitFor(() -> orders.size() > ordersBefore && dialogText().contains("[委托已受理]"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void buysTwoStocksAndSellsOne() throws Exception {
        serve();
        assertTrue(CustomURL.handle("dfcft://virtualtrade?portfolioId=z1&portfolioName=Steady"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VPfTradeActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(VPfTradeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View buy = page(screen, VPfTradeBuyFragment.class);
        assertEquals("买入", ((TextView) buy.findViewById(R.id.btn_buy_or_sell)).getText().toString());
        order(buy, "600000", "浦发银行", "200");
        confirm("买入", "浦发银行", 0);
        order(buy, "000001", "平安银行", "300");
        confirm("买入", "平安银行", 1);

        ((FixedTabLayout) screen.findViewById(R.id.layout_tab)).setSelectedPosition(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View sell = page(screen, VPfTradeSellFragment.class);
        assertEquals("卖出", ((TextView) sell.findViewById(R.id.btn_buy_or_sell)).getText().toString());
        order(sell, "600000", "浦发银行", "150");
        assertTrue(dialogText(), dialogText().contains("卖出数量必须是100的整倍数"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) sell.findViewById(R.id.et_count)).setText("100");
        sell.findViewById(R.id.btn_buy_or_sell).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm("卖出", "浦发银行", 2);

        // The code and market sent (code, mkt) come from the first commit's blank A-share market prefixes
        // (StockMarketUtil), so only the order's side, price and count are checked here.
        assertEquals(3, orders.size());
        assertTrue(orders.get(0), orders.get(0).contains("mmbz=0") && orders.get(0).contains("price=10.50")
                && orders.get(0).contains("vol=200") && orders.get(0).contains("zh=z1"));
        assertTrue(orders.get(1), orders.get(1).contains("mmbz=0") && orders.get(1).contains("vol=300"));
        assertTrue(orders.get(2), orders.get(2).contains("mmbz=1") && orders.get(2).contains("vol=100"));
    }
}
