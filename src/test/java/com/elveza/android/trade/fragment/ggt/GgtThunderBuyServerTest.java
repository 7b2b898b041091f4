package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * the HK market prefix, which the first commit's blank market prefixes strip).
 */
@RunWith(RobolectricTestRunner.class)
public class GgtThunderBuyServerTest {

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
    }
}
