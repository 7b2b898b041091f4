package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.abtest.AbTestManager;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.FinanceTestServer;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.launcher.bean.ABTestInfo;

import com.elveza.service.trade.common.UserInfo;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The new-style positions page of a user logged in on a trade server on this machine: with the native positions
 * switch on in the trade config and in the A/B test, the trade home's 持仓 opens the positions tab, whose A-share page
 * asks the positions (finance) server that the config names (queryNewPos, after its key handshake) and shows its
 * assets and holdings, a loss with its sign; a query the server refuses shows the retry row.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePositionServerTest {

    /** One for the class: the app reads the positions server once a process, and keeps its connection. */
    private static FinanceTestServer finance;
    private TradeTestServer server;

    @BeforeClass
    public static void startFinance() throws Exception {
        finance = new FinanceTestServer();
    }

    @AfterClass
    public static void stopFinance() {
        finance.close();
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer(finance).answerLogin("135790");
        String config = new Scanner(new URL(server.httpUrl() + "/trade_global_config_android.txt").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        server.http.removeContext("/trade_global_config_android.txt");
        server.http.createContext("/trade_global_config_android.txt", TradeTestServer.text(config.replace(
                "\"trade_base_info\":{", "\"trade_base_info\":{\"app_native_trade_position_switch\":1,")));
        server.loadConfig();
        ABTestInfo.Option on = new ABTestInfo.Option();
        on.ID = "app_native_trade_position_switch";
        on.Value = "1";
        ABTestInfo.Data experiment = new ABTestInfo.Data();
        experiment.ID = "experiment";
        experiment.Options = Collections.singletonList(on);
        AbTestManager.getInstance().update(Collections.singletonList(experiment));
    }

    @After
    public void stopServer() {
        server.close();
        // logged out, as after the trade tab's 退出: the next test logs in from the trade tab's login button
        UserInfo.getInstance().loginOutAllFunc();
    }

    private Activity openPositions() throws Exception {
        HomeActivity home = server.logIn("540600012345", "135790");
        ((View) TradeTestServer.findText(home.findViewById(R.id.rv_grid), "持仓").getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return TradeTestServer.startNext();
    }

    @Test
    public void positionsShowTheServersAssetsAndHoldingsWithALoss() throws Exception {
        finance.on("queryNewPos", "{\"Status\":0,\"Message\":\"\",\"Count\":1,\"Data\":[{\"totalAsset\":\"105230.5\","
                + "\"totalMkval\":\"45678.9\",\"avalMoney\":\"2300\",\"accessMoney\":\"2000\",\"profit\":\"-795\","
                + "\"curProfit\":\"120.5\",\"stocks\":["
                + "{\"stkCode\":\"600000\",\"stkName\":\"浦发银行\",\"market\":\"HA\",\"stkbal\":\"1000\",\"stkavl\":\"1000\","
                + "\"mktval\":\"10500.00\",\"lastPrice\":\"10.50\",\"costPrice\":\"11.00\",\"profit\":\"-500.00\",\"id\":1},"
                + "{\"stkCode\":\"000001\",\"stkName\":\"平安银行\",\"market\":\"SA\",\"stkbal\":\"2000\",\"stkavl\":\"2000\","
                + "\"mktval\":\"24000.00\",\"lastPrice\":\"12.00\",\"costPrice\":\"12.15\",\"profit\":\"-295.00\",\"id\":2}]}]}");
        final Activity frame = openPositions();
        final View page = frame.getWindow().getDecorView();
        TradeTestServer.waitFor(() -> TradeTestServer.texts(page).contains("[平安银行"));
        String texts = TradeTestServer.texts(page);
        assertTrue(texts, texts.contains("[浦发银行") && texts.contains("[105230.50]") && texts.contains("[45678.90]"));
        assertEquals(texts, "-795.00", ((TextView) frame.findViewById(R.id.value_holding_profit)).getText().toString());
    }

    @Test
    public void aRefusedQueryShowsTheRetryRow() throws Exception {
        finance.on("queryNewPos", "{\"Status\":-1,\"Message\":\"系统繁忙\"}");
        final Activity frame = openPositions();
        final String retry = RuntimeEnvironment.getApplication().getString(R.string.network_connect_error_retry);
        final View page = frame.getWindow().getDecorView();
        TradeTestServer.waitFor(() -> TradeTestServer.texts(page).contains("[" + retry + "]"));
        assertEquals("--", ((TextView) frame.findViewById(R.id.value_holding_profit)).getText().toString());
    }
}
