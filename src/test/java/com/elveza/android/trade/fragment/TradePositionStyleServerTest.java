package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The position style setting of a user logged in on a trade server on this machine, opened in the trade frame by its
 * class name (no screen of the app names it): going from 经典版 back to 财富管理版 shows the sort row with the first
 * sort name, and the row's dialog lists the sort names; the one chosen is shown and stored by its index.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePositionStyleServerTest {

    private TradeTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790");
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void wealthStyleShowsTheSortNameAndItsDialog() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradePositionStyleFragment.class.getCanonicalName());
        new TradeFrameEntry().launch(home, true, null, args);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity screen = TradeTestServer.startNext();
        View sortRow = screen.findViewById(R.id.bottom_layout);
        TextView sortName = screen.findViewById(R.id.position_style_selected);

        screen.findViewById(R.id.picture_right).performClick();
        assertEquals("经典版", TradeSettings.getCurrentPositionStyle());
        assertEquals(View.GONE, sortRow.getVisibility());

        screen.findViewById(R.id.picture_left).performClick();
        assertEquals("财富管理版", TradeSettings.getCurrentPositionStyle());
        assertTrue(TradeTestServer.texts(screen.getWindow().getDecorView()), sortRow.isShown());
        assertEquals("市值", sortName.getText().toString());

        screen.findViewById(R.id.position_style_select).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = dialog.getListView();
        assertTrue(dialog.isShowing());
        assertEquals("持仓盈亏", names.getAdapter().getItem(3).toString());
        names.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("持仓盈亏", sortName.getText().toString());
        assertEquals(3, TradeSettings.getPositionSort(TradeUtils.getUserId()));
    }
}
