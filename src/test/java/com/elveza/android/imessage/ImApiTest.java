package com.elveza.android.imessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.elveza.android.imessage.chatui.bean.dto.EmIMTheme;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.interfaces.IMNavigationInterface;
import com.elveza.android.imessage.interfaces.IMSkinThemeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImApiTest {

    @Test
    public void builderHandsTheHostInterfacesToImManager() {
        IMAccountInterface account = new IMAccountInterface() {
            public String getUserId() { return "u1"; }
            public String getNickName() { return "n"; }
            public String getPI() { return ""; }
            public String getCToken() { return ""; }
            public String getUToken() { return ""; }
            public String getDeviceId() { return "d1"; }
            public String getOpenAccountUrlParams() { return null; }
        };
        IMNavigationInterface navigation = new IMNavigationInterface() {
            public void jumpToPersonalHomePage(Context context, String userId) { }
            public void jumpToLoginPage(Context context) { }
        };
        IMSkinThemeInterface skin = new IMSkinThemeInterface() {
            public EmIMTheme getSkinTheme() { return EmIMTheme.BLACK; }
        };
        Application app = RuntimeEnvironment.application;
        ImManager manager = ImApi.setBuilder(new ImInitData.Builder(app)
                .isMaster(false)
                .setAccountInterface(account)
                .setNavigationInterface(navigation)
                .setSkinThemeInterface(skin));

        assertSame(ImManager.getInstance(), manager);
        assertSame(account, manager.getAccountInterface());
        assertSame(navigation, manager.getNavigationInterface());
        assertEquals(EmIMTheme.BLACK, manager.getSkinThemeInterface().getSkinTheme());
        assertEquals("d1", ImManager.SystemInfo.getDevcieId());
    }

    @Test
    public void theUserIdIsSentEvenWhenTheDeviceIdIsEmpty() {
        IMAccountInterface account = new IMAccountInterface() {
            public String getUserId() { return "u1"; }
            public String getNickName() { return "n"; }
            public String getPI() { return ""; }
            public String getCToken() { return ""; }
            public String getUToken() { return ""; }
            public String getDeviceId() { return ""; }
            public String getOpenAccountUrlParams() { return null; }
        };
        ImApi.setBuilder(new ImInitData.Builder(RuntimeEnvironment.application).setAccountInterface(account));

        assertEquals("u1", ImManager.SystemInfo.getUserId());
    }
}
