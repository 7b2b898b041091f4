package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.HKPfRenameFragment;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.PortfolioConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The portfolio screens: one portfolio's settings, the followed-portfolio manager and the simulated trade. */
@RunWith(RobolectricTestRunner.class)
public class PfSettingManagerAndTradeScreensTest {

    @Test
    public void settingsOpenTheRenameEditorAndReportARename() {
        PfSettingActivity screen = Robolectric.buildActivity(PfSettingActivity.class,
                new Intent().putExtra("zjzh", "HK001")).setup().get();
        screen.findViewById(R.id.ll_name).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PfShellActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3003, next.requestCode);
        assertEquals(HKPfRenameFragment.class, next.intent.getSerializableExtra("fragment_class"));
        assertEquals("HK001", next.intent.getStringExtra("zjzh"));

        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("pf_name", "new"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_zhmc).getVisibility());
        assertEquals("hkVPfDetailCallback", shadowOf(screen).getResultIntent().getStringExtra("emBtnCallBack"));
    }

    @Test
    public void settingsShowADetailThatHasNoStartDate() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = ("{\"result\":\"0\",\"message\":\"\",\"data\":{\"detail\":"
                    + "{\"zuheName\":\"HK growth\",\"comment\":\"Long term\",\"permit\":\"0\"}}}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        try {
            PortfolioConfig.sPfDetailUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/JS.aspx");
            final PfSettingActivity screen = Robolectric.buildActivity(PfSettingActivity.class,
                    new Intent().putExtra("zjzh", "HK001")).setup().get();
            TradeTestServer.waitFor(() -> "HK growth".equals(
                    ((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
            assertEquals("Long term", ((TextView) screen.findViewById(R.id.tv_intro)).getText().toString());
            assertEquals("--", ((TextView) screen.findViewById(R.id.tv_create_time)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void settingsWithoutAnAccountClose() {
        assertTrue(Robolectric.buildActivity(PfSettingActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void managerSearchButtonOpensTheSearchOnThePortfolioAnchor() {
        PfManageActivity screen = Robolectric.buildActivity(PfManageActivity.class).setup().get();
        EMTitleBar bar = (EMTitleBar) screen.findViewById(R.id.tb_title);
        assertEquals("自选组合管理", bar.getTitleCtv().getText().toString());
        bar.getRightCtv().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityNames.getSearchActivityName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("selectAnchor", 0));
    }

    @Test
    public void tradeShowsTheNameAndOpensTheEntrustTabForAnEntrustOperation() {
        VPfTradeActivity screen = Robolectric.buildActivity(VPfTradeActivity.class, new Intent()
                .putExtra("pf_name", "my pf").putExtra("zjzh", "HK001")
                .putExtra("trade_operate_index", VPfTradeActivity.OPERATE_ENTRUST_B)).setup().get();
        assertEquals("my pf", ((TextView) screen.findViewById(R.id.title_pf_name)).getText().toString());
        assertEquals(3, ((FixedTabLayout) screen.findViewById(R.id.layout_tab)).getCurrentPosition());
        assertTrue(Robolectric.buildActivity(VPfTradeActivity.class, new Intent().putExtra("pf_name", "x"))
                .setup().get().isFinishing());
    }
}
