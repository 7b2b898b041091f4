package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The theme home: its hot tab fed by a theme server run here, its search and its login-only follow tab. Own class: the login route is registered once per process. */
@RunWith(RobolectricTestRunner.class)
public class ThemeHomeHttpTest {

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

    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void themeHomeShowsTheServersRecentThemesOpensSearchAndAsksALoginForTheFollowTab() throws Exception {
        ThematicInvestmentActivity screen = Robolectric.buildActivity(ThematicInvestmentActivity.class).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HotSpotFragment);
        List<String> shown = shownOnceItHas(screen.findViewById(R.id.rv_recent_hot_spot), "浦发银行");
        assertTrue(shown.toString(), shown.contains("新能源"));

        screen.findViewById(R.id.iv_search).performClick();
        assertEquals(ThemeSearchActivity.class.getName(), next(screen));
        screen.findViewById(R.id.tab_item2).performClick(); // the follow tab needs a login: logged out, it opens the login
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.elveza.android.account.activity.PassportLoginActivity", login.getComponent().getClassName());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HotSpotFragment);
    }

}
