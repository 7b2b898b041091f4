package com.elveza.android.hybrid.internal.api.app.impl.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.hybrid.internal.h5.WebHybridH5Controller;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A web page asks the app, through its hybrid bridge, to dial or text a number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBridgeTest {

    private final List<String> scripts = new ArrayList<>();
    private Activity activity;

    private String call(String module, String method, String request) {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        H5ViewActions view = (H5ViewActions) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{H5ViewActions.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getRootActivity")) {
                            return activity;
                        }
                        if (m.getName().equals("executeJS") && args.length == 1) {
                            scripts.add((String) args[0]);
                        }
                        return null;
                    }
                });
        new WebHybridH5Controller(view).callJsMethod("callHybridMethod", "{\"moduleName\":\"" + module
                + "\",\"methodName\":\"" + method + "\",\"requestJson\":" + JSONObject.quote(request)
                + ",\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return scripts.remove(scripts.size() - 1);
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dialOpensTheDialerOnTheNumberAndAnEmptyNumberIsRefused() {
        String reply = call("Phone", "dial", "{\"phoneNumber\":\"95500\"}");
        assertTrue(reply, reply.contains("\"code\":\"1\""));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95500", dial.getDataString());

        reply = call("Phone", "dial", "{\"phoneNumber\":\"\"}");
        assertTrue(reply, reply.contains("ERR_BAD_REQUEST"));
        assertNull(started());
    }

    @Test
    public void sendMessageOpensTheSmsScreenWithTheBodyOrAnEmptyOne() {
        call("Phone", "sendMessage", "{\"phoneNumber\":\"10086\",\"body\":\"CXLL\"}");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("CXLL", sms.getStringExtra("sms_body"));

        call("Phone", "sendMessage", "{\"phoneNumber\":\"10086\"}");
        assertEquals("", started().getStringExtra("sms_body"));
    }
}
