package com.elveza.android.hybrid.internal.api.app.impl.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * A web page opens another page through the hybrid bridge's router (the app's routes, so the
 * manifest's Application and one test): allowed web pages and mini-app pages open, with their
 * parameters; bad requests are refused and open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterBridgeTest {

    private Activity activity;
    private String reply;

    private Intent open(String method, String request) {
        H5ViewActions view = (H5ViewActions) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{H5ViewActions.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getRootActivity")) {
                            return activity;
                        }
                        if (m.getName().equals("executeJS") && args.length == 1) {
                            reply = (String) args[0];
                        }
                        return null;
                    }
                });
        new WebHybridH5Controller(view).callJsMethod("callHybridMethod", "{\"moduleName\":\"Router\",\"methodName\":\""
                + method + "\",\"requestJson\":" + JSONObject.quote(request) + ",\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void allowedPagesOpenWithTheirParametersAndBadRequestsOpenNothing() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent page = open("openH5", "{\"url\":\"file:///android_asset/help.html\"}");
        assertTrue(reply, reply.contains("\"code\":\"1\""));
        assertEquals("file:///android_asset/help.html", page.getStringExtra("url"));

        page = open("openReact", "{\"id\":\"calendar\",\"title\":\"日历\",\"extras\":\"{\\\"date\\\":\\\"20261215\\\"}\"}");
        assertEquals("com.elveza.android.hybrid.internal.react.EMHybridActivity", page.getComponent().getClassName());
        assertEquals("calendar", page.getStringExtra("id"));
        Bundle props = page.getBundleExtra("initialProperties");
        assertEquals("20261215", props.getString("date"));

        // a local file outside the assets, and extras that are no JSON object
        assertNull(open("openH5", "{\"url\":\"file:///android_asset/../../data/secret\"}"));
        assertTrue(reply, reply.contains("ERR_BAD_REQUEST"));
        assertNull(open("openReact", "{\"id\":\"calendar\",\"extras\":\"[1]\"}"));
        assertTrue(reply, reply.contains("ERR_UNSPECIFIED"));
        assertNull(open("openDeepLink", "{\"deepLink\":\"\"}"));
        assertTrue(reply, reply.contains("ERR_BAD_REQUEST"));
    }
}
