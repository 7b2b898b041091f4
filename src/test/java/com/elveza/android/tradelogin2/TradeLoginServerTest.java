package com.elveza.android.tradelogin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The A-share login from home's trade tab, against a trade server on this machine that the trade global config
 * names: a wrong password shows the server's message, the right one logs the account in,
 * closes the login screen and turns the trade tab's login header into the account view. Its link to the login by
 * phone opens that panel with its code field.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginServerTest {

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
    public void wrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.note).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity login = TradeTestServer.startNext();
        assertTrue(login instanceof TradeLoginActivityV2);
        ((EditText) login.findViewById(R.id.account_tv)).setText("540600012345");
        ((EditText) login.findViewById(R.id.password_tv)).setText("111111");
        login.findViewById(R.id.trade_login_btn).performClick();
        TradeTestServer.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing()
                    && TradeTestServer.texts(shown.getWindow().getDecorView()).contains("[交易密码错误]");
        });
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(!UserInfo.getInstance().isLogin("540600012345"));

        ((EditText) login.findViewById(R.id.password_tv)).setText("135790");
        login.findViewById(R.id.trade_login_btn).performClick();
        TradeTestServer.waitFor(() -> UserInfo.getInstance().isLogin("540600012345"));
        assertEquals("张三", UserInfo.getInstance().getUser().getKhmc());
        TradeTestServer.waitFor(login::isFinishing);
        controller.pause().resume(); // home comes back as the login screen closes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.hv_head).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.av_account).getVisibility());
    }

    @Test
    public void loginByPhoneShowsItsCodeField() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.note).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity login = TradeTestServer.startNext();
        View toPhone = TradeTestServer.findText(login.getWindow().getDecorView(), "手机号登录");
        assertNotNull(toPhone);
        toPhone.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View panel = ((android.support.v4.app.FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag(TradeLoginAccountLoginFragmentV2.class.getSimpleName()).getChildFragmentManager()
                .findFragmentByTag(TradeLoginPhoneLoginFragmentV2.class.getSimpleName()).getView();
        EditText code = panel.findViewById(R.id.sms_vercode_et);
        assertTrue(code.isShown() && code.getHeight() > 0);
        assertEquals("验证码", String.valueOf(code.getHint()));
        assertTrue(panel.findViewById(R.id.phone_et).isShown());
        assertNotNull(TradeTestServer.findText(panel, "获取验证码"));
        // the picture code waits for repeated wrong passwords
        assertEquals(View.GONE, panel.findViewById(R.id.varcodell).getVisibility());
    }
}
