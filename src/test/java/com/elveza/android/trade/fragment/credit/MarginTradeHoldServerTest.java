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

import com.elveza.android.trade.FinanceTestServer;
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
 * the market value label, and the positions (finance) server that the trade config names answers the holdings query
 * (QueryDetailsShare, after its key handshake): the figures and both holdings show.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeHoldServerTest {

    private FinanceTestServer finance;
    private TradeTestServer server;

    @Before
    public void startServer() throws Exception {
        finance = new FinanceTestServer().on("QueryDetailsShare", "{\"Status\":0,\"Message\":\"\",\"Count\":1,\"Data\":[{"
                + "\"SystemState\":\"1\",\"MarginFund\":\"12000.5\",\"StockProfit\":\"-321.456\",\"StockValue\":\"45678.9\","
                + "\"DetailInfo\":[{\"StkCode\":\"600036\",\"StkName\":\"招商银行\",\"LastPrice\":\"35.20\",\"CostPrice\":\"36.00\","
                + "\"StkTotalQty\":\"1000\",\"StkMaxQty\":\"1000\",\"MktVal\":\"35200.00\",\"StkMarket\":\"HA\"},"
                + "{\"StkCode\":\"000858\",\"StkName\":\"五粮液\",\"LastPrice\":\"104.79\",\"CostPrice\":\"100.00\","
                + "\"StkTotalQty\":\"100\",\"StkMaxQty\":\"100\",\"MktVal\":\"10478.90\",\"StkMarket\":\"SA\"}]}]}");
        server = new TradeTestServer(finance).answerLogin("135790");
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
        finance.close();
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

        final View page = screen.getWindow().getDecorView();
        TradeTestServer.waitFor(() -> TradeTestServer.texts(page).contains("[五粮液]"));
        String texts = TradeTestServer.texts(page);
        assertTrue(texts, texts.contains("[市值][45678.90][盈亏][-321.46][可用][12000.50]") && texts.contains("[招商银行]"));
        assertTrue(texts, label.isShown() && !screen.findViewById(R.id.ll_empty_view).isShown());
    }
}
