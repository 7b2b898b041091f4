package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.trade.fragment.credit.v2.CreditBuyNormalFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditBuyTagFragmentV2;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.widget.EditTextStockQueryNewV2;
import com.elveza.android.util.CustomURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The credit buy of the new credit trade style, against a trade server on this machine: with the new credit trade
 * switch on in the trade global config and 新版交易 stored as the account's credit style, the credit screen's 买入
 * tab opens its buy page; once the stock typed has its quote (the config's HTTP quote address), a price and quantity
 * typed stay as typed, and the confirmed buy reaches the server as an order (1201) for them. (The style screen stores
 * a blank style name, a first-commit blank value, so the choice is stored as it would be.)
 */
@RunWith(RobolectricTestRunner.class)
public class CreditBuyServerTest {

    private TradeTestServer server;
    private volatile byte[] order;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790")
                .on(1201, request -> {
                    order = request;
                    return null;
                });
        String config = new Scanner(new URL(server.httpUrl() + "/trade_global_config_android.txt").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        server.http.removeContext("/trade_global_config_android.txt");
        server.http.createContext("/trade_global_config_android.txt", TradeTestServer.text(config.replace("\"trade_base_info\":{",
                "\"trade_base_info\":{\"app_new_credit_trade_switch\":1,\"quoteswitchurl-1\":\"" + server.httpUrl() + "/quote/\",")));
        // the stock's quote: last 10.00, yesterday 9.90, limits 10.89 and 8.91
        server.http.createContext("/quote/", TradeTestServer.text("{\"dot\":2,\"tp\":1089,\"bp\":891,"
                + "\"real\":{\"c\":1000,\"h\":1010,\"l\":990},\"five\":{\"yc\":990,\"b1\":999,\"bc1\":10,\"b2\":998,"
                + "\"bc2\":10,\"b3\":997,\"bc3\":10,\"b4\":996,\"bc4\":10,\"b5\":995,\"bc5\":10,\"s1\":1000,\"sc1\":10,"
                + "\"s2\":1001,\"sc2\":10,\"s3\":1002,\"sc3\":10,\"s4\":1003,\"sc4\":10,\"s5\":1004,\"sc5\":10}}"));
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void buyTabKeepsWhatIsTypedAndSendsTheOrder() throws Exception {
        server.logIn("540600012345", "135790");
        CreditTradePreferences.setTradeStyle("新版交易");
        CustomURL.handle("dfcft://quicktrade?tradeflag=credit&tab_position=0");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity screen = TradeTestServer.startNext();
        Fragment frame = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(String.valueOf(frame), frame instanceof CreditFrameFragment);
        CreditBuyNormalFragmentV2 buy = null;
        for (Fragment f : frame.getChildFragmentManager().getFragments()) {
            if (f instanceof CreditBuyTagFragmentV2) {
                buy = (CreditBuyNormalFragmentV2) ((CreditBuyTagFragmentV2) f).getFragment(0);
            }
        }
        View page = buy.getView();
        assertTrue(page.isShown());

        EditTextStockQueryNewV2 stock = page.findViewById(R.id.edit);
        EditTextWithDel price = page.findViewById(R.id.buy_sell_price);
        EditTextWithDel quantity = page.findViewById(R.id.buy_sell_amount_and_total);
        stock.setText("600000");
        TradeTestServer.waitFor(() -> "600000".equals(stock.getmCurrentCode()) && page.findViewById(R.id.topView).isShown());
        price.setText("10.05");
        quantity.setText("200");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("10.05", price.getRealText().toString());
        assertEquals("200", quantity.getRealText().toString());

        page.findViewById(R.id.button_buy_sell).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeTestServer.waitFor(() -> order != null);
        int at = TradeTestServer.BODY + 4 + 4 + 16; // code, price and quantity follow the two 4-byte codes and the holder
        assertEquals("600000", TradeTestServer.field(order, at, 32));
        assertEquals("10.05", TradeTestServer.field(order, at + 32, 32));
        assertEquals("200", TradeTestServer.field(order, at + 64, 32));
    }
}
