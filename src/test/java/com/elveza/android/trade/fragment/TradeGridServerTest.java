package com.elveza.android.trade.fragment;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
 * The trade tab's grid after login, against a trade server on this machine: 持仓 opens the positions tab, whose rows
 * are the server's positions (2016) and whose 详情 shows a position's market by its name; 查询 opens the orders tab,
 * whose today's orders list shows the orders the server reports (304), and whose history orders (307) show no 撤单.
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

    /** One position as the 2016 and 303 replies carry it. */
    private static void position(TradeTestServer.Record r, String code, String name, String market) {
        r.text(32, code).text(32, name).text(4, market).text(32, "A123456789").text(32, "3500.00").text(32, "10.00")
                .text(32, "0.29").text(32, "100.00").text(32, "2.94").text(32, "35.00").text(32, "34.00")
                .text(32, "50").text(32, "100").text(32, "100").text(32, "0").text(32, "0");
    }

    /** One history order as the 307 reply carries it. */
    private static void historyOrder(TradeTestServer.Record r, String code, String name, String wtbh) {
        r.text(32, code).text(32, name).text(4, "HA").text(32, "A123456789").text(4, "B").text(64, "买入")
                .text(32, "093001").text(32, "100").text(10, "已成").text(32, "35.00").text(32, wtbh)
                .text(32, "20260801").text(32, "100").text(32, "3500.00").text(32, "35.00").text(32, "")
                .text(32, "0").text(32, "").text(32, "").text(32, wtbh);
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790").on(304, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
            order(r, "600000", "浦发银行", "1001");
            order(r, "000001", "平安银行", "1002");
            return r.bytes();
        }).on(2016, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).text(4, "0");
            for (int i = 0; i < 7; i++) {
                r.text(32, "10000.00");
            }
            position(r.int32(2), "600036", "招商银行", "HA");
            position(r, "000858", "五粮液", "SA");
            return r.bytes();
        }).on(307, request -> {
            TradeTestServer.Record r = new TradeTestServer.Record().head("S-1", "", 0).int32(2);
            historyOrder(r, "600036", "招商银行", "2001");
            historyOrder(r, "000858", "五粮液", "2002");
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
        Taps.tap(((View) button.getParent()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return TradeTestServer.startNext();
    }

    private static String shownTab(Activity frame) {
        TabLayout tabs = frame.findViewById(R.id.tabLayout);
        assertEquals(tabs.getSelectedTabPosition(), ((ViewPager) frame.findViewById(R.id.viewPagerChild)).getCurrentItem());
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    /** The list of the shown page of the given class under the fragments of fm. */
    private static ListView list(FragmentManager fm, Class<?> page) {
        for (Fragment f : fm.getFragments()) {
            ListView found = page.isInstance(f) && f.isVisible() ? (ListView) f.getView().findViewById(R.id.data_list)
                    : list(f.getChildFragmentManager(), page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView list(Activity screen, Class<?> page) {
        return list(((FragmentActivity) screen).getSupportFragmentManager(), page);
    }

    /** The row of the list that shows word. */
    private static View row(ListView rows, String word) {
        View row = TradeTestServer.findText(rows, word);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void positionsAndQueryButtonsOpenTheirTabsWithTheServersRows() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        Activity positions = tap(home, "持仓");
        assertEquals("持仓", shownTab(positions));
        TradeTestServer.waitFor(() -> TradeTestServer.texts(positions.getWindow().getDecorView()).contains("[五粮液]"));
        ListView rows = list(positions, TradeTabMyHoldingFragment.class);
        Taps.tap(row(rows, "招商银行").findViewById(R.id.content));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the tapped row shows its actions under it
        View details = row(rows, "招商银行").findViewById(R.id.option_detail_layout);
        assertEquals("[详情]", TradeTestServer.texts(details));
        Taps.tap(details);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String detail = TradeTestServer.texts(TradeTestServer.startNext().getWindow().getDecorView());
        assertTrue(detail, detail.contains("[招商银行]") && detail.contains("[沪市A股]"));

        final Activity orders = tap(home, "查询");
        assertEquals("委托成交", shownTab(orders));
        TradeTestServer.waitFor(() -> TradeTestServer.texts(orders.getWindow().getDecorView()).contains("[平安银行]"));
        String shown = TradeTestServer.texts(orders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[浦发银行]"));
        assertTrue(server.asked.toString(), server.asked.contains(304));

        ((ViewGroup) orders.findViewById(R.id.tab_switcher)).getChildAt(2).performClick();
        TradeTestServer.waitFor(() -> list(orders, TradeTabHistoryEntrustFragment.class) != null
                && TradeTestServer.texts(list(orders, TradeTabHistoryEntrustFragment.class)).contains("[五粮液]"));
        assertNull(TradeTestServer.findText(list(orders, TradeTabHistoryEntrustFragment.class), "撤单"));
    }
}
