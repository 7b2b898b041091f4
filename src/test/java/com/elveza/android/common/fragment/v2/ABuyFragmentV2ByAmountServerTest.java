package com.elveza.android.common.fragment.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The new-style buy page in by-amount mode, against the trade server of {@link ABuyFragmentV2ServerTest}: an amount
 * typed shows the whole lots that it buys at the price, which stays as typed, and that quantity is ordered; an amount
 * short of a lot shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class ABuyFragmentV2ByAmountServerTest {

    private TradeTestServer server;
    private final List<String> orders = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = ABuyFragmentV2ServerTest.startServer(orders);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theQuantityThatTheAmountBuysIsShownAndOrdered() throws Exception {
        Activity frame = ABuyFragmentV2ServerTest.openBuy(server, "600000");
        ((EditText) frame.findViewById(R.id.buy_sell_price)).setText("10.00");
        frame.findViewById(R.id.trade_num_total_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View byAmount = TradeTestServer.findText(choices, frame.getString(R.string.popup_win_num_total_item_total));
        while (!byAmount.hasOnClickListeners()) {
            byAmount = (View) byAmount.getParent();
        }
        byAmount.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        EditText amount = frame.findViewById(R.id.buy_sell_amount_and_total);
        EditText quantity = frame.findViewById(R.id.buy_sell_amount);
        assertTrue(quantity.isShown());
        amount.setText("500");
        assertEquals("", quantity.getText().toString());
        assertFalse(quantity.isEnabled());
        amount.setText("2050");
        assertEquals("200", quantity.getText().toString());
        assertTrue(quantity.isEnabled());
        assertEquals("2050", amount.getText().toString());

        ABuyFragmentV2ServerTest.buy(frame, orders);
        assertEquals("[600000 10.00 200]", orders.toString());
    }
}
