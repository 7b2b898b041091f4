package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The trade tab's grid after login, against a trade server on this machine: 持仓 opens the positions tab, 查询 the
 * orders tab, whose today's orders list shows the orders the server reports (304).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeGridServerTest {

    private TradeTestServer server;

    /** One of today's orders as the 304 reply carries it. */
    private static void order(TradeTestServer.Record r, String code, String name, String wtbh) {
        r.text(32, code).text(32, name).text(4, "1").text(32, "A123456789").text(4, "B").text(64, "买入")
                .text(32, "093001").text(32, "100").text(10, "2").text(32, "10.50").text(32, wtbh).text(32, "20260801")
                .text(32, "0").text(32, "0").text(32, "0").text(32, "").text(32, "B").text(32, "2").text(32, "")
                .text(32, "1").text(32, "1").text(32, "").text(32, wtbh);
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790").on(304, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
            order(r, "600000", "浦发银行", "1001");
            order(r, "000001", "平安银行", "1002");
            return r.bytes();
        });
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static Activity tap(HomeActivity home, String word) {
        View button = TradeTestServer.findText(home.findViewById(R.id.rv_grid), word);
        assertNotNull(word, button);
        ((View) button.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return TradeTestServer.startNext();
    }

    private static String shownTab(Activity frame) {
        TabLayout tabs = frame.findViewById(R.id.tabLayout);
        assertEquals(tabs.getSelectedTabPosition(), ((ViewPager) frame.findViewById(R.id.viewPagerChild)).getCurrentItem());
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void positionsAndQueryButtonsOpenTheirTabsAndTodaysOrdersShowBothOrders() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        assertEquals("持仓", shownTab(tap(home, "持仓")));

        final Activity orders = tap(home, "查询");
        assertEquals("委托成交", shownTab(orders));
        TradeTestServer.waitFor(() -> TradeTestServer.texts(orders.getWindow().getDecorView()).contains("[平安银行]"));
        String shown = TradeTestServer.texts(orders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[浦发银行]"));
        assertTrue(server.asked.toString(), server.asked.contains(304));
    }
}
