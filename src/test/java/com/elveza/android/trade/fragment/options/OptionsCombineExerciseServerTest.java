package com.elveza.android.trade.fragment.options;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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
 * The options combined exercise, against a trade server on this machine: after the trade login the combined
 * exercise link opens its contract list in the trade frame, and the list's 委托查询 opens the entrust query.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsCombineExerciseServerTest {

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

    private static Fragment shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.trade_container);
    }

    @Test
    public void contractListOpensAndItsEntrustQueryOpens() throws Exception {
        server.logIn("540600012345", "135790");
        CustomURL.handle("dfcft://quicktrade?tradeflag=OptionsCombineExerciseRightsSelectContractA");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity contracts = TradeTestServer.startNext();
        assertTrue(String.valueOf(shown(contracts)), shown(contracts) instanceof OptionsCombineExerciseRightsSelectContractAFragment);
        String texts = TradeTestServer.texts(contracts.getWindow().getDecorView());
        assertTrue(texts, texts.contains("[组合行权]") && texts.contains("[期权名称]") && texts.contains("[持仓/可用]"));

        contracts.findViewById(R.id.text_trade_entrust_query).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity entrusts = TradeTestServer.startNext();
        assertTrue(String.valueOf(shown(entrusts)), shown(entrusts) instanceof OptionsCombineExerciseRightsEntrustFragment);
        texts = TradeTestServer.texts(entrusts.getWindow().getDecorView());
        assertTrue(texts, texts.contains("[组合行权委托查询]") && texts.contains("[委托时间]") && texts.contains("[状态/操作]"));
    }
}
