package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.util.CustomURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The credit screen's 持仓 tab, against a trade server on this machine: the account's assets (1204) show, and an
 * account without positions (an empty profit list, 1224, answered after the assets) keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditHoldServerTest {

    private TradeTestServer server;
    private volatile boolean profitAnswered;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790")
                .on(1204, request -> {
                    TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(1)
                            .text(4, "RMB").text(32, "540600099999");
                    for (int i = 2; i < 36; i++) {
                        r.text(i == 5 ? 4 : 32, i == 8 ? "12345.67" : "");
                    }
                    return r.bytes();
                })
                .on(1224, request -> {
                    profitAnswered = true;
                    return new TradeTestServer.Record().head("S-1", "", 0).int32(0).bytes();
                });
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void assetsStayWhenThereAreNoPositions() throws Exception {
        server.logIn("540600012345", "135790");
        CreditTradePreferences.setTradeStyle("新版交易");
        CustomURL.handle("dfcft://quicktrade?tradeflag=credit&tab_position=4");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity screen = TradeTestServer.startNext();
        Fragment frame = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(String.valueOf(frame), frame instanceof CreditFrameFragment);

        final TextView allAsset = (TextView) screen.findViewById(R.id.text_rzrq_all_asset);
        TradeTestServer.waitFor(() -> "12345.67".equals(allAsset.getText().toString()));
        TradeTestServer.waitFor(() -> profitAnswered);
        for (int i = 0; i < 30; i++) { // the empty profit list reaches the screen
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("12345.67", allAsset.getText().toString());
    }
}
