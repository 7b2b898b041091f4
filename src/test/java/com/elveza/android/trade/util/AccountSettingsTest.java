package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings kept per trade account: the name masking switch and the Hong Kong connect channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().setKeyFunc(null);
    }

    @Test
    public void privacySwitchMasksTheNameOfItsOwnAccountOnly() {
        login("A100");
        assertEquals("张三丰-信用", TradeSettings.maskPrivacyName("张三丰-信用null"));
        TradeSettings.setPrivacyHiddenName(true);
        assertEquals("张**-信用", TradeSettings.maskPrivacyName("张三丰-信用"));
        assertEquals("李*", TradeSettings.maskPrivacyName("李四"));
        assertEquals("王**", TradeSettings.maskPrivacyName("王-五-六"));
        login("B200");
        assertEquals("李四", TradeSettings.maskPrivacyName("李四"));
    }

    @Test
    public void hkConnectChannelIsKeptPerAccountAndResetTouchesOnlyTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        login("A100");
        GgtTradeSettings.putSetting(app, "yx_mrtd", "深港通");
        GgtTradeSettings.putSetting(app, "buy_price", "卖二价");
        GgtTradeSettings.putSetting(app, "sell_count", "1/3");
        assertEquals("深港通", GgtTradeSettings.getCurrentMrtd(app));
        assertEquals(3, GgtTradeSettings.getSellCountIndex(app));
        assertEquals("8.02", GgtTradeSettings.getSalePriceOrDefault(app,
                new String[] {"8.01", "8.02", "8.03", "8.04", "8.05"}, "8.00"));
        login("B200");
        assertEquals("沪港通", GgtTradeSettings.getCurrentMrtd(app));       // another account: the default
        assertEquals("卖二价", GgtTradeSettings.getBuyPrice(app));          // price choices are shared
        GgtTradeSettings.putSetting(app, "yx_mrtd", "深港通");
        GgtTradeSettings.resetSettings(app);
        assertEquals("沪港通", GgtTradeSettings.getCurrentMrtd(app));
        assertEquals(-1, GgtTradeSettings.getSellCountIndex(app));
        assertEquals("卖一价", GgtTradeSettings.getBuyPrice(app));
        login("A100");
        assertEquals("深港通", GgtTradeSettings.getCurrentMrtd(app));
    }

    private static void login(String uid) {
        User user = new User();
        user.setUserId(uid);
        user.setKey("func-" + uid);
        UserInfo.getInstance().addUser(user, false);
        UserInfo.getInstance().setKeyFunc(user.getKey());
    }
}
