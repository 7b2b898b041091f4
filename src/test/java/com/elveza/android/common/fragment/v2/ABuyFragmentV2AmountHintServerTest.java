package com.elveza.android.common.fragment.v2;

import static org.junit.Assert.assertEquals;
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
 * The new-style buy page switched to by-amount mode, against the trade server of {@link ABuyFragmentV2ServerTest}
 * (one log-in per class, so apart from {@link ABuyFragmentV2ByAmountServerTest}): the field the amount is typed
 * into asks for the total amount.
 */
@RunWith(RobolectricTestRunner.class)
public class ABuyFragmentV2AmountHintServerTest {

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
    public void theAmountFieldAsksForTheTotalAmount() throws Exception {
        Activity frame = ABuyFragmentV2ServerTest.openBuy(server, "600000");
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
        assertEquals(frame.getString(R.string.buy_sell_hint_buy_total), String.valueOf(amount.getHint()));
    }
}
