package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.widget.EditTextStockQueryNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The buy screen's stock search after login, against a trade server on this machine: typing shows the matching
 * tradable stocks of the bundled stock table in the association list; an unknown code shows none and the code's
 * error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyStockSearchServerTest {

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
    public void typedCodeListsTheLocalTablesMatchesAndAnUnknownCodeNone() throws Exception {
        View grid = server.logIn("540600012345", "135790").findViewById(R.id.rv_grid);
        ((View) TradeTestServer.findText(grid, "买入").getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity buy = TradeTestServer.startNext();
        EditTextStockQueryNew query = buy.findViewById(R.id.edit);
        final ListView list = buy.findViewById(R.id.edit_popup_window);
        query.setText("00");
        TradeTestServer.waitFor(() -> TradeTestServer.texts(list).contains("[000001][平安银行]"));
        assertEquals(1 + 2, list.getChildCount()); // the header row and two stocks, not the index 000001 or HK 00700
        assertTrue(TradeTestServer.texts(list).contains("[600000][浦发银行]"));

        query.setText("999");
        TradeTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, list.getVisibility());
    }
}
