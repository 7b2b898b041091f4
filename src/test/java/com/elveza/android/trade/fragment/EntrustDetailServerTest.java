package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A row of today's orders (304) opens the order's detail page, against a trade server on this machine: the page
 * shows the order's fields, steps to the other order (a filled one, whose 撤单 is off), and its 撤单 sends the order
 * number to the server (202) and shows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustDetailServerTest {

    private TradeTestServer server;
    private volatile String cancelled;

    /** One of today's orders as the 304 reply carries it. */
    private static void order(TradeTestServer.Record r, String code, String name, String price, String status, String wtbh) {
        r.text(32, code).text(32, name).text(4, "1").text(32, "A123456789").text(4, "B").text(64, "买入")
                .text(32, "093001").text(32, "300").text(10, status).text(32, price).text(32, wtbh).text(32, "20260801")
                .text(32, "0").text(32, "0").text(32, "0").text(32, "").text(32, "B").text(32, "2").text(32, "")
                .text(32, "1").text(32, "1").text(32, "").text(32, wtbh);
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790").on(304, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
            order(r, "600000", "浦发银行", "10.5", "已成", "1001");
            order(r, "000001", "平安银行", "12.345", "已报", "1002");
            return r.bytes();
        }).on(202, request -> {
            cancelled = TradeTestServer.field(request, TradeTestServer.BODY + 4 + 16, 32);
            return new TradeTestServer.Record().head("S-1", "", 0).int32(1)
                    .text(32, cancelled).int32(0).text(255, "委托" + cancelled + "撤单已提交").text(255, "").bytes();
        });
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void todaysOrderRowOpensItsDetailAndCancelsIt() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        ((View) TradeTestServer.findText(home.findViewById(R.id.rv_grid), "查询").getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity orders = TradeTestServer.startNext();
        TradeTestServer.waitFor(() -> TradeTestServer.texts(orders.getWindow().getDecorView()).contains("[平安银行]"));

        View row = TradeTestServer.findText(orders.getWindow().getDecorView(), "平安银行");
        while (row.getId() != R.id.simple_tab_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity detail = TradeTestServer.startNext();
        String shown = TradeTestServer.texts(detail.findViewById(R.id.content_detail));
        assertTrue(shown, shown.contains("[平安银行][000001]") && shown.contains("[买入]") && shown.contains("[093001]")
                && shown.contains("[12.345]") && shown.contains("[300]") && shown.contains("[已报]")
                && shown.contains("[A123456789]"));
        assertTrue(detail.findViewById(R.id.content_detail).getHeight() > 0);

        TextView revoke = detail.findViewById(R.id.layout_revoke);
        assertEquals("撤单", revoke.getText().toString());
        assertTrue(revoke.isShown() && revoke.isEnabled());

        // 上一条 shows the first order, which is filled and cannot be cancelled; 下一条 goes back.
        detail.findViewById(R.id.layout_operation_switch_prev).performClick();
        shown = TradeTestServer.texts(detail.findViewById(R.id.content_detail));
        assertTrue(shown, shown.contains("[浦发银行][600000]") && shown.contains("[已成]"));
        assertFalse(revoke.isEnabled());
        detail.findViewById(R.id.layout_operation_switch_next).performClick();
        assertTrue(TradeTestServer.texts(detail.findViewById(R.id.content_detail)).contains("[平安银行]"));
        assertTrue(revoke.isEnabled());
        revoke.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TradeTestServer.texts(confirm.getWindow().getDecorView()).contains("000001"));
        Button ok = confirm.findViewById(R.id.btn_confirm);
        assertNotNull(ok);
        ok.performClick();
        TradeTestServer.waitFor(() -> {
            Dialog result = ShadowDialog.getLatestDialog();
            return result != null && result.isShowing()
                    && TradeTestServer.texts(result.getWindow().getDecorView()).contains("[委托1002撤单已提交]");
        });
        assertEquals("1002", cancelled);
    }
}
