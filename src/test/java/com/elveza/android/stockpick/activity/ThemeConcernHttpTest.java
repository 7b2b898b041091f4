package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.ConcernFragment;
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

/** The theme home's follow tab: the signed-in user's followed themes under their sortable header, fed by a theme server run here. */
@RunWith(RobolectricTestRunner.class)
public class ThemeConcernHttpTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Theme/MyFocusedThemes", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = ("{\"Status\":0,\"Message\":\"\",\"Data\":[{\"TotalPage\":2,\"SplitSymbol\":\"|\","
                        + "\"FieldName\":\"CategoryCode,CategoryName,ParentName,CategoryPchg,SecuCode,SecuName,Market,IsImportant,FocusedDate\","
                        + "\"Data\":[\"BK1|新能源|能源|1.20|600000|浦发银行|01|0|2024-03-01\",\"BK2|固态电池|新能源|2.30|000001|平安银行|02|0|2024-03-02\"]}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1");
        AccountManager.setLoginState(true);
        ThematicInvestmentConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        AccountManager.setLoginState(false);
    }

    @Test
    public void followTabShowsTheServersFollowedThemesUnderTheSortableHeader() throws Exception {
        ThematicInvestmentActivity screen = Robolectric.buildActivity(ThematicInvestmentActivity.class).setup().get();
        screen.findViewById(R.id.tab_item2).performClick();
        ShadowLooper.idleMainLooper();
        Fragment concern = screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(String.valueOf(concern), concern instanceof ConcernFragment);
        RecyclerView rows = concern.getView().findViewById(R.id.rv_all_topic);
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
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(DeepestThemeDetailActivity.class.getName(), next.getComponent().getClassName());
            opened.add(next.getStringExtra("theme_name"));
        }
        assertTrue(opened.toString(), opened.contains("新能源") && opened.contains("固态电池"));
    }
}
