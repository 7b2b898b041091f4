/*
 * JS bridge that exposes callHybridMethod to an H5 page. It parses the request, dispatches it
 * through a HybridBridge built over an H5HybridHost with modules from AppHybridModuleFactory, and
 * replies through JsCallbackResponder, which calls the named JS function with a {code, data, msg}
 * object. It also forwards HybridBroadcaster events into the page as calls to a fixed JS function.
 * Page lifecycle callbacks pass through LifecycleDispatcher to host listeners, and onDestroy
 * unregisters the broadcast listener.
 */
package com.elveza.android.hybrid.internal.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.hybrid.api.HybridEventDispatcher;
import com.elveza.android.hybrid.internal.event.HybridBroadcaster;
import com.elveza.android.lib.h5.listener.H5Browser;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.hybrid.core.ModuleProvider;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.hybrid.internal.api.app.impl.AppHybridModuleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebHybridH5Controller extends BaseJsBridge implements IWebHybridH5Methods {

    /**
     * Fixed JS function that receives broadcast events. The per-request callbackName in
     * callHybridMethod is a local that hides this field.
     */
    private final String callbackName = "onHybridMethodCallBack";
    /**
     * Turns an event into {"event": s, "data": {...}}, copying each Bundle key into data. Any
     * throwable is printed and that event is dropped, so one bad value cannot break the
     * broadcaster.
     */
    private HybridEventDispatcher.EventListener apiListener = new HybridEventDispatcher.EventListener() {
        @Override
        public void onEvent(String s, Bundle bundle) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", s);

                JSONObject dataJson = new JSONObject();
                Set<String> ketSets = bundle.keySet();
                for (String key : ketSets) {
                    dataJson.put(key, bundle.get(key));
                }
                jsonObject.put("data", dataJson);
                executeJSONObjectCallBack(callbackName, jsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    private LifecycleDispatcher lifecycleDispatcher;
    private HybridBridge hybridModule;

    public WebHybridH5Controller(H5ViewActions H5ViewActions) {
        super(H5ViewActions, IWebHybridH5Methods.class);
        // Must exist before H5HybridHost is built, because the host registers its lifecycle
        // listener on it in its constructor.
        lifecycleDispatcher = new LifecycleDispatcher(H5ViewActions);
        List<ModuleProvider> moduleInstantiators = new ArrayList<>();
        moduleInstantiators.add(new AppHybridModuleFactory());
        hybridModule = new HybridBridge(new H5HybridHost(lifecycleDispatcher),moduleInstantiators);
        // Paired with the removal in onDestroy; while registered, the singleton broadcaster holds
        // this listener and, through it, this controller.
        HybridBroadcaster.getInstance().addListener(apiListener);
    }

    @Override
    public void callHybridMethod(final String json) {
        try {
            H5Logger.log("callHybridMethod json:" + json);
            // Malformed request JSON is printed and dropped, and no callback fires, so the page
            // gets no reply. optString yields "" for missing keys.
            JSONObject jsonObject = new JSONObject(json);
            String moduleName = jsonObject.optString("moduleName");
            String methodName = jsonObject.optString("methodName");
            String requestJsonStr = jsonObject.optString("requestJson");
            String callbackName = jsonObject.optString("callbackName");
            // Each request gets its own responder bound to its callback name and to the bridge's
            // web view.
            hybridModule.dispatch(moduleName, methodName, requestJsonStr, JsCallbackResponder.create(callbackName,mH5WebView));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the destroy fan-out, so no new broadcast events are sent to the page
        // from here on.
        HybridBroadcaster.getInstance().removeListener(apiListener);
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.onActivityResult(requestCode, resultcode, data);
        }
    }

    /**
     * Fans H5Browser callbacks out to registered listeners such as H5HybridHost. The copy-on-write
     * set ignores duplicate adds and tolerates adds during iteration. Each listener's
     * RuntimeException is caught, so later listeners still get the callback.
     */
    static class LifecycleDispatcher implements H5Browser {

        private final CopyOnWriteArraySet<H5Browser> listeners = new CopyOnWriteArraySet<>();
        private H5ViewActions view;

        LifecycleDispatcher(H5ViewActions view) {
            this.view = view;
        }

        public Activity getActivity() {
            return view.getRootActivity();
        }

        public H5ViewActions getView() {
            return view;
        }

        public void addListener(H5Browser listener) {
            listeners.add(listener);
        }

        @Override
        public void onActivityResult(int requestCode, int resultcode, Intent data) {
            for (H5Browser listener : listeners) {
                try {
                    listener.onActivityResult(requestCode, resultcode, data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResume() {
            for (H5Browser listener : listeners) {
                try {
                    listener.onResume();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPause() {
            for (H5Browser listener : listeners) {
                try {
                    listener.onPause();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
            for (H5Browser listener : listeners) {
                try {
                    listener.onDestroy();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns a HybridBridge result or error into a call of the page's JS callback; subclasses
     * choose how a response becomes a JSON string.
     */
    abstract static class JsCallbackResponder<T> extends HybridModule2.BaseCallback<T> {

        private H5ViewActions view;

        private String callbackName;

        JsCallbackResponder(String callbackName, H5ViewActions view){
            this.view = view;
            this.callbackName = callbackName;
        }

        /**
         * Serializes any response with JsonUtil2.toJson.
         */
        static JsCallbackResponder create(final String callbackName, final H5ViewActions view){
            return new JsCallbackResponder<Object>(callbackName, view) {
                @Override
                String toJsonString(Object response) {
                    return JsonUtil2.toJson(response);
                }
            };
        }

        abstract String toJsonString(T response);

        /**
         * Example: "{\"a\":1}" sends {"code":"1","data":{"a":1}}, "[1,2]" sends data as an array,
         * "ok" sends data as the string "ok", and an empty result sends no data key. The object
         * check runs before the array check.
         */
        @Override
        public void onSuccess(T response) {
            try {
                JSONObject returnJObj = new JSONObject();
                String resultObj = toJsonString(response);
                returnJObj.put("code", "1");
                if (!TextUtils.isEmpty(resultObj)) {
                    try {
                        if (isJsonObject(resultObj)) {
                            returnJObj.put("data", new JSONObject(resultObj));
                        } else if (isJsonArray(resultObj)) {
                            returnJObj.put("data", new JSONArray(resultObj));
                        } else {
                            returnJObj.put("data", resultObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The typeof guard skips the call when the page has not defined the function,
                // instead of raising a ReferenceError.
                String javaScript = "if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "(" + returnJObj.toString() + ")}";
                executeJs(javaScript);

            } catch (Throwable e) {
                e.printStackTrace();
                // This fallback passes a JS string literal, not an object as the normal path does.
                String javaScript = "if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "('{\"code\":\"0\"}')}";
                executeJs(javaScript);
            }
        }

        @Override
        public void onErrorDetail(@NonNull String errorCode, @NonNull String errMsg, @Nullable Throwable error) {
            // The error payload carries code, msg and, as data, the throwable's message or "" when
            // there is none.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", errorCode);
                jsonObject.put("msg", errMsg);
                jsonObject.put("data", error != null ? error.getMessage() : "");
                String javaScript = "if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "(" + jsonObject.toString() + ")}";
                executeJs(javaScript);
            } catch (Exception e) {
                e.printStackTrace();
                String javaScript = "if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "('{\"code\":\"0\"}')}";
                executeJs(javaScript);
            }
        }

        /**
         * The script runs later through AppUtil2.post, and the view is checked for null when it
         * runs, not when it is posted.
         */
        private void executeJs(final String javaScript) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.executeJS(javaScript);
                    }
                }
            });
        }

        /**
         * Validity is tested by a full parse. A non-object string prints a stack trace here, and
         * again in isJsonArray if it is not an array either.
         */
        private static boolean isJsonObject(String result) {
            boolean jsonObj = true;
            try {
                new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObj = false;
            }
            return jsonObj;
        }

        private static boolean isJsonArray(String result) {
            boolean jsonObj = true;
            try {
                new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObj = false;
            }
            return jsonObj;
        }
    }

}
