package com.vellebex.android.socialsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SocialKeysTest {

    @Test
    public void shortNamedSettersStoreInSocialConfig() {
        c_2.a("wx-id", "wx-secret");
        c_2.c("appid=10086");
        c_2.d("cm-id", "cm-key");

        assertEquals("wx-id", SocialConfig.wechatAppId);
        assertEquals("wx-id", c_2.a);
        assertEquals("wx-secret", c_2.b);
        // the Huawei id loses its "appid=" prefix
        assertEquals("10086", c_2.h);
        assertEquals("cm-id", SocialConfig.extraKeyTwo);
        assertEquals("cm-key", c_2.l);
    }

    @Test
    public void emptyOrOutOfRangeValuesKeepThePreviousOnes() {
        c_2.b("qq-id");
        c_2.b("");
        c_2.a(1);
        c_2.a(5);

        assertEquals("qq-id", c_2.e);
        assertEquals(1, c_2.d);
    }
}
