package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.stock.bean.Stock;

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
 * The HK-connect lightning buy, after the A-share login against a trade server on this machine: the trade
 * service's class for it opens over the stock page of an HK stock, in the page's lightning-trade slot and with the
 * arguments that the page's openTradeFragment hands an HK stock (the page itself reaches it only for a code with
 * the HK market prefix, which the first commit's blank market prefixes strip); its price is the first ask handed
 * on, and its most-you-can-buy query (5006) carries that price whole.
 */
@RunWith(RobolectricTestRunner.class)
public class GgtThunderBuyServerTest {

    private TradeTestServer server;
    private volatile byte[] quantityQuery;

    /**
     * The server: the login gives the account an HK-connect (HG) holder with its right (s), the stock queries (5014,
     * 5034) find the stock, and the most-you-can-buy query (5006) is kept and answered.
     */
    @Before
    public void startServer() throws Exception {
        TradeTestServer.Answer stock = request -> new TradeTestServer.Record().head("S-1", "", 0).int32(1)
                .text(4, "HG").text(9, "00700").text(9, "腾讯控股").text(2, "").text(2, "").text(32, "").text(129, "")
                .bytes();
        server = new TradeTestServer().on(100226 & 0xffff, request -> new TradeTestServer.Record()
                .head("S-1", "登录成功", 0).int32(0).text(32, "张三").text(32, "5406").text(64, "").text(64, "")
                .int32(30).int32(2)
                .text(32, "张三").text(16, "A123456789").text(4, "1").text(4, "1").text(32, "").text(32, "").text(4, "0")
                .text(32, "张三").text(16, "H123456789").text(4, "HG").text(4, "2").text(32, "").text(32, "s").text(4, "0")
                .bytes()).on(5014, stock).on(5034, stock).on(5006, request -> {
                    quantityQuery = request;
                    return new TradeTestServer.Record().head("S-1", "", 0).text(32, "500").bytes();
                });
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void hkConnectBuyOpensForTheStock() throws Exception {
        server.logIn("540600012345", "135790");
        Bundle extras = new Bundle();
        extras.putSerializable("stock", new Stock("HK00700", "腾讯控股"));
        extras.putBoolean("fromGuba", true);
        StockActivity page = Robolectric.buildActivity(StockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Fragment panel = (Fragment) ModuleRouter.getModule(TradeConfig.class).getListenerClass().newInstance();
        assertTrue(panel instanceof GGTTradeThunderBuyFragment);
        Bundle args = new Bundle();
        args.putInt("KEY_TRADE_TYPE", 1);
        args.putString("stock_code", "00700");
        args.putString("stock_code_with_market", "HK00700");
        args.putString("stock_name", "腾讯控股");
        args.putString("stock_market", "HK");
        args.putString("KEY_STOCK_LATEST_PRICE", "300.000");
        args.putStringArray("BUY_5_PRICE", new String[]{"300.000", "299.800", "299.600", "299.400", "299.200"});
        args.putStringArray("SELL_5_PRICE", new String[]{"301.200", "301.400", "301.600", "301.800", "302.000"});
        args.putInt("GGT_FLAG", 1);
        panel.setArguments(args);
        page.getSupportFragmentManager().beginTransaction()
                .add(com.elveza.android.berlin.R.id.layout_bottom_thunder_sell_buy, panel).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(panel.getView().isShown());
        assertEquals("00700", ((TextView) panel.getView().findViewById(R.id.stock_code)).getText().toString());
        assertEquals("腾讯控股", ((TextView) panel.getView().findViewById(R.id.stock_name)).getText().toString());
        // for the account that logged in
        assertTrue(TradeTestServer.texts(panel.getView()).contains("[张三 540****2345]"));
        // the price taken from the stock's first ask, which the most-you-can-buy query carries whole after the code
        TradeTestServer.waitFor(() -> quantityQuery != null);
        assertEquals("301.200", ((EditText) panel.getView().findViewById(R.id.buy_sell_price)).getText().toString());
        assertEquals("00700", TradeTestServer.field(quantityQuery, TradeTestServer.BODY + 64, 32));
        assertEquals("301.200", TradeTestServer.field(quantityQuery, TradeTestServer.BODY + 96, 32));
    }
}
