package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.config.ThematicInvestmentConfig;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The theme home's all-themes table (hot-spot tab), under its sortable header, fed by a theme server run here. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAllTopicsHttpTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Theme/AllThemes", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = ("{\"Status\":0,\"Message\":\"\",\"Data\":[{\"TotalPage\":2,\"SplitSymbol\":\"|\","
                        + "\"FieldName\":\"CategoryCode,CategoryName,ParentName,CategoryPchg,SecuCode,SecuName,Market,IsImportant\","
                        + "\"Data\":[\"BK1|新能源|能源|1.20|600000|浦发银行|01|1\",\"BK2|固态电池|新能源|2.30|000001|平安银行|02|0\"]}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        ThematicInvestmentConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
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

    @Test
    public void hotSpotTabShowsTheServersThemesUnderTheSortableHeader() throws Exception {
        ThematicInvestmentActivity screen = Robolectric.buildActivity(ThematicInvestmentActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_all_topic);
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getChildCount() < 2) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
        }
        assertTrue("list height " + rows.getHeight() + ", rows " + rows.getChildCount(), rows.getHeight() > 0 && rows.getChildCount() >= 2);
        List<String> shown = new ArrayList<>();
        texts(rows, shown);
        assertTrue(shown.toString(), shown.contains("固态电池") && shown.contains("2.30%"));
    }
}
