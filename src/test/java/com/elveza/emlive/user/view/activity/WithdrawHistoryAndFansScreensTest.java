package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiClient;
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

/** The live user's lists fed by a live API server on this machine: withdraw history (total and rows), fans. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryAndFansScreensTest {

    private HttpServer server;

    private void answer(String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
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
        answer("/cash/info", "{\"code\":0,\"msg\":\"\",\"data\":{\"cash_history_amount\":88.5}}");
        answer("/cash/history", "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"cashAmount\":50,\"createTime\":\"2026-03-01 10:00\",\"stateDesc\":\"已到账\"},"
                + "{\"cashAmount\":38.5,\"createTime\":\"2026-04-02 11:00\",\"stateDesc\":\"处理中\"}]}");
        answer("/user/relationship", "{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"id\":\"u1\",\"nickname\":\"价值老王\",\"introduce\":\"只买银行股\"},"
                + "{\"id\":\"u2\",\"nickname\":\"短线小李\",\"introduce\":\"\"}]}");
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> shown(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return texts(list, new ArrayList<String>());
    }

    @Test
    public void withdrawHistoryShowsTheTotalAndEachWithdrawal() throws Exception {
        WithdrawHistoryActivity screen = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        View list = screen.findViewById(R.id.recyclerview_withdrawhistory);
        long end = System.currentTimeMillis() + 20000;
        List<String> rows = shown(list);
        while (System.currentTimeMillis() < end && !(rows.contains("处理中") && rows.contains("88.5"))) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            rows = shown(list);
        }
        assertTrue(rows.toString(), rows.contains("2026-03-01 10:00") && rows.contains("已到账"));
        assertTrue(rows.toString(), rows.contains("2026-04-02 11:00") && rows.contains("处理中"));
        assertEquals("88.5", ((TextView) list.findViewById(R.id.tv_withdrawhistory_value)).getText().toString());
    }

    @Test
    public void fansListShowsTheServersUsers() throws Exception {
        Intent open = new Intent().putExtra("relationshipType", "fans").putExtra("userId", "u0");
        UserRelationshipActivity screen = Robolectric.buildActivity(UserRelationshipActivity.class, open).setup().get();
        View list = screen.findViewById(R.id.search_result_list);
        long end = System.currentTimeMillis() + 20000;
        List<String> rows = shown(list);
        while (System.currentTimeMillis() < end && !rows.contains("短线小李")) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            rows = shown(list);
        }
        assertTrue(rows.toString(), rows.contains("价值老王") && rows.contains("只买银行股") && rows.contains("短线小李"));
    }
}
