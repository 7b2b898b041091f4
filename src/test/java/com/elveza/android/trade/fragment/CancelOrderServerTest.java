package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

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
 * The cancel tab from the trade tab's 撤单 button, against a trade server on this machine: it lists the
 * cancellable orders the server reports (305), and cancelling one sends its order number (202) and shows the
 * server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderServerTest {

    private TradeTestServer server;
    private volatile String cancelled;

    /** One cancellable order as the 305 reply carries it. */
    private static void order(TradeTestServer.Record r, String code, String name, String wtbh) {
        r.text(32, code).text(32, name).text(4, "1").text(32, "A123456789").text(4, "B").text(64, "买入")
                .text(32, "093001").text(32, "100").text(10, "2").text(32, "10.50").text(32, wtbh).text(32, "20260801")
                .text(32, "0").text(32, "0").text(32, "0").text(32, "").text(32, "B").text(32, "2").text(32, "")
                .text(32, "0").text(32, "");
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790").on(305, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
            order(r, "600000", "浦发银行", "1001");
            order(r, "000001", "平安银行", "1002");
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
    public void cancelTabListsTheOrdersAndCancelsTheOneTapped() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        View button = TradeTestServer.findText(home.findViewById(R.id.rv_grid), "撤单");
        ((View) button.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity frame = TradeTestServer.startNext();
        TradeTestServer.waitFor(() -> TradeTestServer.texts(frame.getWindow().getDecorView()).contains("[平安银行]"));
        String shown = TradeTestServer.texts(frame.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[浦发银行]") && shown.contains("[全部撤单]"));

        View row = TradeTestServer.findText(frame.getWindow().getDecorView(), "平安银行");
        while (row.findViewById(R.id.btn_revoke) == null) {
            row = (View) row.getParent();
        }
        Button revoke = row.findViewById(R.id.btn_revoke);
        assertEquals("撤单", revoke.getText().toString());
        revoke.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TradeTestServer.texts(confirm.getWindow().getDecorView()).contains("000001"));
        Button ok = confirm.findViewById(R.id.btn_confirm);
        assertNotNull(ok);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        TradeTestServer.waitFor(() -> {
            Dialog result = ShadowDialog.getLatestDialog();
            return result != null && result.isShowing()
                    && TradeTestServer.texts(result.getWindow().getDecorView()).contains("[委托1002撤单已提交]");
        });
        assertEquals("1002", cancelled);
    }
}
