package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The HK/US trade entry from home's trade tab: its 港美 tab opens the native HK/US entry (for a user whose HK
 * account logged in within the last 30 days), whose grid shows each entry of the bundled HK page config with its
 * title.
 */
@RunWith(RobolectricTestRunner.class)
public class HkUsaEntryGridTest {

    private TradeTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer();
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hkUsaTabShowsTheEntryGridWithTitles() throws Exception {
        HkTradeLocalManager.saveAccountTime(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = home.getWindow().getDecorView().findViewWithTag("港美");
        assertNotNull(tab);
        tab.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        GridView grid = findGrid(home.getWindow().getDecorView());
        assertTrue(grid.getAdapter() instanceof TradeEntryGridAdapter);
        String shown = TradeTestServer.texts(grid);
        assertTrue(shown, shown.contains("[买入][卖出][撤单][持仓]"));
        assertTrue(grid.getChildAt(0).getHeight() > 0);
    }
}
