package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.util.CustomURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The margin short holdings screen of a user logged in on a trade server on this machine: the link that the credit
 * positions open (credittrade, tradeflag marginTradeHoldFragment) opens it in the trade frame; its holdings list marks
 * the market value label, and with no positions server to answer the holdings query the figures show dashes over the
 * empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeHoldServerTest {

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
    public void marginHoldingsOpenFromTheCreditLink() throws Exception {
        server.logIn("540600012345", "135790");
        CustomURL.handle("dfcft://credittrade?tradeflag=marginTradeHoldFragment");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity screen = TradeTestServer.startNext();
        Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(String.valueOf(shown), shown instanceof MarginTradeHoldFragment);

        TextView label = (TextView) screen.findViewById(R.id.tab_bottom).findViewById(R.id.tv_market_value);
        assertEquals("市值", label.getText().toString());
        assertEquals(1, ((Spanned) label.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);

        // This config names no positions (finance) server, so the holdings query fails: dashes and the empty list.
        final View page = screen.getWindow().getDecorView();
        TradeTestServer.waitFor(() -> screen.findViewById(R.id.ll_empty_view).isShown());
        String texts = TradeTestServer.texts(page);
        assertTrue(texts, texts.contains("[市值][--][盈亏][--][可用][--]") && texts.contains("[暂无持仓][查看]"));
        assertTrue(texts, label.isShown());
    }
}
