package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.sdk.net.socket.QuoteTestServer;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The stock page's deal dialog: the buttons of the page it shows run the page's handler. The dock's
 * 交易 opens it only for a stock that is no index, sector, option or future, and the market
 * prefixes that tell these apart are blank in this code (every code of more than five characters
 * counts as a sector, every code as a future), so no tap reaches it: the test opens it through the
 * page's own showDealDialog. The same blank prefixes make every stock a HK and US stock, so the
 * dialog shows its 港美账户交易 page. The test is alone in its class: 买入 there takes the h5
 * route, whose registry the app fills once per start, and a test JVM starts the app once per test.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDealDialogTest {

    @Test
    public void theDealDialogsBuyRunsItsPagesHandler() throws Exception {
        QuoteTestServer server = QuoteTestServer.start(21056, request -> new byte[0], "lvs1");
        try {
            String url = "dfcft://stock?stockcode=SH600000&stockname=浦发银行";
            assertTrue(CustomURL.handle(url));
            ShadowLooper.idleMainLooper();
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            StockActivity page = Robolectric.buildActivity(StockActivity.class, link).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            Method show = StockActivity.class.getDeclaredMethod("showDealDialog");
            show.setAccessible(true);
            show.invoke(page);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            DockDealDialog dialog = (DockDealDialog) page.getSupportFragmentManager().findFragmentByTag("DockDealDialog");
            assertTrue(dialog.isVisible());
            TabLayout tabs = dialog.getView().findViewById(R.id.tab_layout);
            assertEquals("港美账户交易", String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
            ViewPager pages = dialog.getView().findViewById(R.id.dock_deal_page);
            View shown = pages.getChildAt(pages.getCurrentItem());
            String words = "";
            for (int id : new int[]{R.id.deal_thunder_buy, R.id.deal_thunder_sell, R.id.deal_order_cancel, R.id.deal_order_search}) {
                words += ((TextView) shown.findViewById(id)).getText();
            }
            assertEquals("买入卖出撤单查询", words);

            // 买入 runs handleHKDealItemClick, which asks for the HK/US trade and closes the dialog
            shown.findViewById(R.id.deal_thunder_buy).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(dialog.isAdded());
        } finally {
            server.close();
        }
    }
}
