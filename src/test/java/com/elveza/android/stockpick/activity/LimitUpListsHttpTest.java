package com.elveza.android.stockpick.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.LimitUpMonitorFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.LimitUpConfig;
import com.elveza.stock.bean.Stock;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The limit-up lists (monitor, regulars, sprint, quality genes) and the limit-up subject, fed by a limit-up server run here. */
@RunWith(RobolectricTestRunner.class)
public class LimitUpListsHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    private void serve(String path, String fields, String... rows) {
        StringBuilder data = new StringBuilder();
        for (String row : rows) {
            data.append(data.length() == 0 ? "" : ",").append('"').append(row).append('"');
        }
        final String json = "{\"Status\":0,\"Message\":\"\",\"Data\":[{\"TotalPage\":" + rows.length
                + ",\"SplitSymbol\":\"|\",\"FieldName\":\"" + fields + "\",\"Data\":[" + data + "]}]}";
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                StringBuilder body = new StringBuilder();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.append(new String(buf, 0, n, "UTF-8"));
                }
                bodies.add(exchange.getRequestURI().getPath() + " " + body);
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/LimitUp/LimitUpSum", "SecurityCode,Market,Name,New,ZF,LimitUpGene",
                "600000|01|浦发银行|10.5|10.04|2", "000001|02|平安银行|9|9.99|1");
        serve("/LimitUp/DigRecent", "SecurityCode,Market,Name,New,Zdf,DNA,Zdf3,Zt5",
                "600000|01|浦发银行|10.5|10.04|2|12.1|2", "000001|02|平安银行|9|9.99|1|5.5|1");
        serve("/LimitUp/DigSprint", "SecurityCode,Market,Name,New,Zdf,Zs,DNA",
                "600000|01|浦发银行|10.5|8.04|1.2|2", "000001|02|平安银行|9|7.99|0.8|1");
        serve("/LimitUp/DigDNA", "SecurityCode,Market,Name,New,Zdf,DNA",
                "600000|01|浦发银行|10.5|3.04|2", "000001|02|平安银行|9|2.99|1");
        server.start();
        LimitUpConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Lays the list out until it shows two stock rows (or 20 seconds pass), taps the second, returns the stock opened. */
    private static Stock secondRowOpens(Activity screen) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.v_recycler);
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getAdapter().getItemCount() < 2) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        assertTrue("rows " + rows.getChildCount(), rows.getChildCount() >= 2);
        Taps.tap(rows.getChildAt(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        return (Stock) next.getSerializableExtra("stock");
    }

    private String sentTo(String path) throws InterruptedException {
        for (String sent; (sent = bodies.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (sent.startsWith(path)) {
                return sent;
            }
        }
        return null;
    }

    private static String title(Activity screen) {
        return ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString();
    }

    @Test
    public void monitorListsTheServersStocksOfTheTypeAndDay() throws Exception {
        Intent open = new Intent().putExtra("date", "2024-03-08").putExtra("monitor_type", 2);
        LimitUpMonitorActivity screen = Robolectric.buildActivity(LimitUpMonitorActivity.class, open).setup().get();
        assertEquals("一字涨停", title(screen));
        assertEquals("平安银行", secondRowOpens(screen).getStockName());
        String sent = sentTo("/LimitUp/LimitUpSum");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"Type\":2") && sent.contains("\"date\":\"2024-03-08\""));
    }

    @Test
    public void regularsListsTheServersStocksOfTheDay() throws Exception {
        Intent open = new Intent().putExtra("date", "2024-03-08");
        LimitUpRegularsActivity screen = Robolectric.buildActivity(LimitUpRegularsActivity.class, open).setup().get();
        assertEquals("涨停常客", title(screen));
        assertEquals("平安银行", secondRowOpens(screen).getStockName());
        String sent = sentTo("/LimitUp/DigRecent");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"date\":\"2024-03-08\""));
    }

    @Test
    public void sprintListsTheServersStocksOfTheDay() throws Exception {
        Intent open = new Intent().putExtra("date", "2024-03-08");
        LimitUpSprintActivity screen = Robolectric.buildActivity(LimitUpSprintActivity.class, open).setup().get();
        assertEquals("涨停冲刺", title(screen));
        assertEquals("平安银行", secondRowOpens(screen).getStockName());
        String sent = sentTo("/LimitUp/DigSprint");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"date\":\"2024-03-08\""));
    }

    @Test
    public void qualityGenesListsTheServersStocksOfTheDay() throws Exception {
        Intent open = new Intent().putExtra("date", "2024-03-08");
        QualityGeneActivity screen = Robolectric.buildActivity(QualityGeneActivity.class, open).setup().get();
        assertEquals("优质公司基因", title(screen));
        assertEquals("平安银行", secondRowOpens(screen).getStockName());
        String sent = sentTo("/LimitUp/DigDNA");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"date\":\"2024-03-08\""));
    }

    @Test
    public void theSubjectRouteShowsTheNaturalLimitUps() throws Exception {
        assertTrue(Router.newBuilder("market", "limitUpSubject").navigate(RuntimeEnvironment.getApplication()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                LimitUpSubjectActivity.class, open).setup().get();
        // the monitor's first tab, 自然涨停: its rows, laid out, then the second one tapped
        Fragment natural = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LimitUpMonitorFragment && f.isVisible()) {
                natural = f;
            }
        }
        RecyclerView rows = natural.getView().findViewById(R.id.v_recycler);
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getAdapter().getItemCount() < 2) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        assertTrue("rows " + rows.getChildCount(), rows.getChildCount() >= 2);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        assertEquals("平安银行", ((Stock) next.getSerializableExtra("stock")).getStockName());
        String sent = sentTo("/LimitUp/LimitUpSum");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"Type\":1"));
    }
}
