package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The theme screens (all themes, one theme's detail), fed by a theme server run here. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();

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
                sent.add(exchange.getRequestURI().getPath() + " " + body);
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
        serve("/Theme/AllThemes", "CategoryCode,CategoryName,ParentName,CategoryPchg,SecuCode,SecuName,Market,IsImportant",
                "BK1|新能源|能源|1.20|600000|浦发银行|01|1", "BK2|固态电池|新能源|2.30|000001|平安银行|02|0");
        serve("/Theme/RecentHot", "CategoryCode,CategoryName,ParentName,SecuCode,SecuName,Market,IsFocused",
                "BK3|钠电池|新能源|600000|浦发银行|01|0", "BK4|氢能源|能源|000001|平安银行|02|0");
        serve("/Theme/DeepestThemeDetail", "CategoryCode,CategoryName,Introduction,TopicTitle,NewSpubtime,Importance,IsFocused",
                "BK2|固态电池|下一代电池|固态电池量产提速|2024-03-08 09:30|3|0");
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

    /** The texts the view shows once one of them is the given one (or after 20 seconds). */
    private static List<String> shownOnceItHas(View root, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !shown.contains(text)) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
            shown.clear();
            texts(root, shown);
        }
        return shown;
    }

    @Test
    public void themeListShowsTheServersThemesAndOpensTheTopOrTheDeepestDetail() throws Exception {
        ThemeListActivity screen = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        assertEquals("热门主题", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        RecyclerView rows = screen.findViewById(R.id.rv_all_topic);
        List<String> shown = shownOnceItHas(rows, "固态电池");
        assertTrue(shown.toString(), shown.contains("新能源"));
        assertTrue(shown.toString(), shown.contains("2.30%"));

        rows.getChildAt(0).performClick(); // an important theme opens the top-theme page
        Intent top = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopThemeDetailActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("BK1", top.getStringExtra("theme_id"));
        rows.getChildAt(1).performClick(); // any other opens the deepest-theme page with its names
        Intent deepest = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeepestThemeDetailActivity.class.getName(), deepest.getComponent().getClassName());
        assertEquals("固态电池", deepest.getStringExtra("theme_name"));
        assertEquals("新能源", deepest.getStringExtra("parent_theme_name"));
    }

    @Test
    public void deepestThemeDetailShowsItsNamesAndTheServersDrivingEvent() throws Exception {
        Intent open = new Intent().putExtra("theme_id", "BK2").putExtra("theme_name", "固态电池")
                .putExtra("parent_theme_name", "新能源");
        DeepestThemeDetailActivity screen = Robolectric.buildActivity(DeepestThemeDetailActivity.class, open).setup().get();
        assertEquals("固态电池", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        List<String> shown = shownOnceItHas(screen.findViewById(R.id.layout_detail_top), "2024-03-08 09:30");
        assertTrue(shown.toString(), shown.contains(" 固态电池量产提速"));
        String request = null;
        for (String s; (s = sent.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (s.startsWith("/Theme/DeepestThemeDetail ")) {
                request = s;
            }
        }
        assertTrue(String.valueOf(request), request != null && request.contains("\"CategoryCode\":\"BK2\""));

        DeepestThemeDetailActivity without = Robolectric.buildActivity(DeepestThemeDetailActivity.class).setup().get();
        assertTrue(without.isFinishing()); // no theme to show
    }
}
