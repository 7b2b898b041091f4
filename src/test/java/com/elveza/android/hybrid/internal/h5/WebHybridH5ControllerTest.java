package com.elveza.android.hybrid.internal.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elveza.android.lib.h5.view.H5ViewActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A web page's hybrid call (callHybridMethod), handled by the app's modules and answered to its JS callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebHybridH5ControllerTest {

    private final List<String> scripts = new ArrayList<>();

    private WebHybridH5Controller page() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5ViewActions view = (H5ViewActions) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{H5ViewActions.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getRootActivity")) {
                            return activity;
                        }
                        if (method.getName().equals("executeJS") && args.length == 1) {
                            scripts.add((String) args[0]);
                        }
                        return null;
                    }
                });
        return new WebHybridH5Controller(view);
    }

    private String call(WebHybridH5Controller page, String module, String method, String request) {
        page.callJsMethod("callHybridMethod", "{\"moduleName\":\"" + module + "\",\"methodName\":\"" + method
                + "\",\"requestJson\":" + org.json.JSONObject.quote(request) + ",\"callbackName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return scripts.remove(scripts.size() - 1);
    }

    @Test
    public void storedValueIsAnsweredToThePage() {
        WebHybridH5Controller page = page();
        call(page, "LocalStorage", "set", "{\"name\":\"draft\",\"data\":\"buy 600000\"}");
        assertEquals("if(typeof(cb) != \"undefined\"){cb({\"code\":\"1\",\"data\":{\"data\":\"buy 600000\"}})}",
                call(page, "LocalStorage", "get", "{\"name\":\"draft\"}"));

        call(page, "LocalStorage", "remove", "{\"name\":\"draft\"}");
        assertEquals("if(typeof(cb) != \"undefined\"){cb({\"code\":\"1\",\"data\":{}})}",
                call(page, "LocalStorage", "get", "{\"name\":\"draft\"}"));
    }

    @Test
    public void unknownCallsAndBadRequestsAnswerAnError() {
        WebHybridH5Controller page = page();
        String reply = call(page, "LocalStorage", "clear", "{}");
        assertTrue(reply, reply.contains("\"code\":\"ERR_BAD_REQUEST\"") && reply.contains("No such method: clear"));
        reply = call(page, "Nothing", "get", "{}");
        assertTrue(reply, reply.contains("No such module: Nothing"));
        reply = call(page, "LocalStorage", "get", "[1,2]");
        assertTrue(reply, reply.contains("Failed to deserialize request"));
        // a handler's own refusal reaches the page with its code and message
        reply = call(page, "Crypto", "desDecrypt", "{\"inputs\":[\"AA==\"]}");
        assertTrue(reply, reply.contains("\"code\":\"ERR_BAD_REQUEST\""));
    }
}
