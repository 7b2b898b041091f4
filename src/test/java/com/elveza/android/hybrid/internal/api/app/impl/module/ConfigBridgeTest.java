package com.elveza.android.hybrid.internal.api.app.impl.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elveza.android.hybrid.internal.h5.WebHybridH5Controller;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A web page reads the app's configuration through the hybrid bridge, an item named as
 * "Class.field" of the config package; anything but a configuration item is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigBridgeTest {

    private static String call(String method, String request) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] script = new String[1];
        H5ViewActions view = (H5ViewActions) Proxy.newProxyInstance(ConfigBridgeTest.class.getClassLoader(),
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
        new WebHybridH5Controller(view).callJsMethod("callHybridMethod", "{\"moduleName\":\"Configuration\",\"methodName\":\""
                + method + "\",\"requestJson\":" + JSONObject.quote(request) + ",\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return script[0].substring(script[0].indexOf("cb(") + 3, script[0].lastIndexOf(")}"));
    }

    @Test
    public void pageReadsConfigItemsByNameAndNothingElse() throws Exception {
        JSONObject reply = new JSONObject(call("get", "{\"name\":\"ADConfig.adSwitchTime\"}"));
        assertEquals("300", reply.getJSONObject("data").getString("value"));

        JSONObject values = new JSONObject(call("getMultiple",
                "{\"names\":[\"ADConfig.adSwitchTime\",\"ADConfig.noSuchItem\",\"\"]}")).getJSONObject("data")
                .getJSONObject("values");
        assertEquals(300, values.getInt("ADConfig.adSwitchTime"));
        assertTrue(values.isNull("ADConfig.noSuchItem"));

        // a plain constant, a name without its class, an unknown class
        assertTrue(call("get", "{\"name\":\"GubaConfig.uploadUrl\"}").contains("配置项不存在"));
        assertTrue(call("get", "{\"name\":\"adSwitchTime\"}").contains("格式错误"));
        assertTrue(call("get", "{\"name\":\"NoConfig.item\"}").contains("配置项不存在"));
    }
}
