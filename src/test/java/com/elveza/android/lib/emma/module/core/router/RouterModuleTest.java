package com.elveza.android.lib.emma.module.core.router;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** A mini app opens an H5 page for a result: the page's result comes back to the mini app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterModuleTest {

    @Test
    public void theH5ResultArrivesAfterAnotherScreensResult() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        final int[] code = new int[1];
        EmmaPlugin.HostEnvironment env = (EmmaPlugin.HostEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EmmaPlugin.HostEnvironment.class}, (p, m, a) -> {
                    if (m.getName().equals("launchActivityForResult")) code[0] = (Integer) a[1];
                    return "answer";
                });
        NativeBridge bridge = new NativeBridge() {
            @Override
            protected void dispatchEvent(String type, String params) {
            }
        };
        EmmaAppContext app = new EmmaAppContext(RuntimeEnvironment.getApplication(), 0, "calendar", bridge,
                new EmmaPlugin.Builder().setHostEnvironment(env).build(), null);
        app.putExtra(EmmaHost.class, (EmmaHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EmmaHost.class}, (p, m, a) -> m.getName().equals("getHostActivity") ? activity : null));
        final String[] reply = new String[1];
        bridge.invoke("native-route-open-h5", "{\"url\":\"https://localhost/pick\",\"requestResult\":true}", new NativeBridge.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(String c, String message, Throwable error) {
                reply[0] = "error " + message;
            }
        });

        app.getLifecycleListener().onActivityResult(activity, code[0] + 1, Activity.RESULT_OK, null);
        app.getLifecycleListener().onActivityResult(activity, code[0], Activity.RESULT_OK, new Intent().putExtra("answer", "2026-01-05"));
        assertEquals("{\"success\":true,\"result\":\"2026-01-05\"}", reply[0]);
    }
}
