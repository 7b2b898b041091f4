package com.elveza.android.hybrid.internal.api.app.impl.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elveza.account.AccountManager;
import com.elveza.android.hybrid.internal.h5.WebHybridH5Controller;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A web page asks, through the hybrid bridge, who the user is: nothing while logged out, the
 * account once logged in (the manifest's Application, as the user info reads the app's managers).
 */
@RunWith(RobolectricTestRunner.class)
public class PassportBridgeTest {

    /** The data object the page's callback gets for a Passport call (these take no request). */
    private static JSONObject ask(String method) throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] script = new String[1];
        H5ViewActions view = (H5ViewActions) Proxy.newProxyInstance(PassportBridgeTest.class.getClassLoader(),
                new Class[]{H5ViewActions.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getRootActivity")) {
                            return activity;
                        }
                        if (m.getName().equals("executeJS") && args.length == 1) {
                            script[0] = (String) args[0];
                        }
                        return null;
                    }
                });
        new WebHybridH5Controller(view).callJsMethod("callHybridMethod", "{\"moduleName\":\"Passport\",\"methodName\":\""
                + method + "\",\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = script[0].substring(script[0].indexOf("cb(") + 3, script[0].lastIndexOf(")}"));
        JSONObject answer = new JSONObject(reply);
        assertEquals(reply, "1", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void pageGetsTheLoggedInUserAndNothingBeforeLogin() throws Exception {
        assertEquals(false, ask("hasLogin").getBoolean("hasLogin"));
        JSONObject none = ask("getUserInfo");
        assertEquals(false, none.getBoolean("hasLogin"));
        assertEquals(false, none.has("info"));

        AccountManager.accountInfo.setUID("9001");
        AccountManager.accountInfo.setNickName("小明");
        AccountManager.accountInfo.setCToken("ct-1");
        AccountManager.accountInfo.setBindQQ("1");
        AccountManager.accountInfo.setIsBindWX("0");
        AccountManager.setLoginState(true);
        JSONObject user = ask("getUserInfo");
        assertEquals(true, user.getBoolean("hasLogin"));
        JSONObject info = user.getJSONObject("info");
        assertEquals("9001", info.getString("uid"));
        assertEquals("小明", info.getString("nickname"));
        assertEquals("ct-1", info.getString("cToken"));
        // bindings are flags where only "1" means bound
        assertEquals(true, info.getBoolean("hasQQ"));
        assertEquals(false, info.getBoolean("hasWeixin"));
        // a logged-in user asked to log in is answered at once
        assertEquals("9001", ask("requestLogin").getJSONObject("info").getString("uid"));
    }
}
