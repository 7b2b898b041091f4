package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.service.trade.manager.TradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The unread-message badge of the trade tab's account view after login, against a trade server on this machine
 * whose message center the trade global config names: the tab asks for the unread count (GetMessageCountNew) and
 * shows the server's count on the badge; nothing is marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageBadgeServerTest {

    private TradeTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin("135790")
                .onHttp("/api/MessageCenter/GetMessageCountNew", (query, body) -> "{\"Status\":1,\"Message\":\"\",\"Result\":{\"6\":12}}");
        server.loadConfig();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void badgeShowsTheServersUnreadCountAndNothingIsMarkedRead() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.note).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity login = TradeTestServer.startNext();
        ((EditText) login.findViewById(R.id.account_tv)).setText("540600012345");
        ((EditText) login.findViewById(R.id.password_tv)).setText("135790");
        login.findViewById(R.id.trade_login_btn).performClick();
        TradeTestServer.waitFor(login::isFinishing);
        controller.pause().resume(); // home comes back as the login screen closes

        final TextView badge = home.findViewById(R.id.av_account).findViewById(R.id.text_extra);
        TradeTestServer.waitFor(() -> badge.isShown() && "12".contentEquals(badge.getText()));
        assertTrue(server.httpAsked.toString(), server.httpAsked.contains("/api/MessageCenter/GetMessageCountNew"));
        assertFalse(server.httpAsked.toString(), server.httpAsked.contains("/api/MessageCenter/SetAllRead"));
        assertTrue(TradeLocalManager.getRequestLastStoreTime(home) > 0);
    }
}
