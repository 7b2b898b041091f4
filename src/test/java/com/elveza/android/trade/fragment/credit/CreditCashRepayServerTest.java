package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.util.CustomURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The credit cash repay screen, against a trade server on this machine: the repay link that the credit lists
 * open (creditrepay) shows the repay rows, and 现金直接还款 checks the credit account (1303) and opens the cash
 * repay screen, which lists the account's contracts (1212) under their total and shows the amount to repay and the
 * available cash (1204).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a screen tall enough for the form and the three rows
public class CreditCashRepayServerTest {

    private TradeTestServer server;

    /** One contract as the 1212 reply carries it: the market, then 52 fields of 32 bytes. */
    private static void contract(TradeTestServer.Record r, String code, String name, String kind, String amount,
                                 String owed, String fee, String no) {
        String[] f = new String[52];
        Arrays.fill(f, "");
        f[0] = code;
        f[1] = name;
        f[2] = "20260801"; // wtrq
        f[4] = kind; // rzrqfx: 0 financing, 1 short
        f[6] = "1000"; // cjsl
        f[10] = amount; // qsje
        f[12] = "20270201"; // fzjzrq
        f[16] = owed; // yhje
        f[32] = no; // hybh
        f[51] = fee; // rzwhxf
        r.text(4, "1");
        for (String v : f) {
            r.text(32, v);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790")
                .on(1303, request -> new TradeTestServer.Record().head("S-1", "", 0)
                        .text(4, "1").text(32, "540600099999").int32(0).bytes())
                .on(1204, request -> {
                    TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(1)
                            .text(4, "RMB").text(32, "540600099999");
                    for (int i = 2; i < 36; i++) {
                        r.text(i == 5 ? 4 : 32, i == 12 ? "20000.00" : i == 35 ? "0" : "");
                    }
                    return r.bytes();
                })
                .on(1212, request -> {
                    TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
                    contract(r, "600000", "浦发银行", "0", "10000.00", "10000.00", "12.50", "H1");
                    contract(r, "000001", "平安银行", "1", "", "3.20", "", "H2");
                    return r.bytes();
                });
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void cashRepayOpensWithTheContractsAndTheAmountToRepay() throws Exception {
        server.logIn("540600012345", "135790");
        CustomURL.handle("dfcft://quicktrade?tradeflag=creditrepay");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity rows = TradeTestServer.startNext();
        assertTrue(TradeTestServer.texts(rows.getWindow().getDecorView()), rows.findViewById(R.id.cash_repay_money_item_view).isShown());

        rows.findViewById(R.id.cash_repay_money_item_view).performClick();
        TradeTestServer.waitFor(() -> server.asked.contains(1303));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity repay = TradeTestServer.startNext();
        Fragment shown = ((FragmentActivity) repay).getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(String.valueOf(shown), shown instanceof CreditCashRepayFragment);

        TradeTestServer.waitFor(() -> TradeTestServer.texts(repay.findViewById(R.id.content_listview)).contains("[平安银行]"));
        String list = TradeTestServer.texts(repay.findViewById(R.id.content_listview));
        assertTrue(list, list.contains("[浦发银行]") && list.contains("[600000]") && list.contains("[还款]"));
        assertEquals("10015.70", ((TextView) repay.findViewById(R.id.need_repay_tv)).getText().toString());
        assertEquals("20000.00", ((TextView) repay.findViewById(R.id.kyje_tv)).getText().toString());
    }
}
