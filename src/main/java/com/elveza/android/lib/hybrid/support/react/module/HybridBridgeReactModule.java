/*
 * Exposes one JS method that forwards a request map to the hybrid bridge and settles the caller's
 * promise with the outcome. invoke reads the module, method and request strings from the map and
 * passes them, with the promise, to callWithCallback. The shared callback resolves the promise
 * with the response string on success, or rejects it with the error code, message and cause on
 * failure.
 */
package com.elveza.android.lib.hybrid.support.react.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public class HybridBridgeReactModule extends BaseJavaModule {

    public static final String NAME = "HybridBridge";

    private static final String KEY_MODULE = "module";
    private static final String KEY_METHOD = "method";
    private static final String KEY_REQUEST = "request";

    private final HybridBridge mInvoker;

    @SuppressWarnings("FieldCanBeLocal")
    private final HybridBridge.ResultCallback<Promise> mPromiseCallbacks = new HybridBridge.ResultCallback<Promise>() {

        @Override
        public void onResult(Promise promise, String response) {
            promise.resolve(response);
        }

        @Override
        public void onFailure(Promise promise, @NonNull String errCode, @NonNull String errMsg, @Nullable Throwable exception) {
            promise.reject(errCode, errMsg, exception);
        }
    };

    public HybridBridgeReactModule(HybridBridge invoker) {
        mInvoker = invoker;
    }

    @ReactMethod
    public void invoke(ReadableMap request, Promise promise) {
        String module = getString(request, KEY_MODULE);
        String method = getString(request, KEY_METHOD);
        String data = getString(request, KEY_REQUEST);
        mInvoker.callWithCallback(module, method, data, promise, mPromiseCallbacks);
    }

    private static String getString(ReadableMap map, String key) {
        // A missing key, or a value of another type such as a number or nested map, yields null
        // instead of an error, so the bridge may receive null arguments.
        return map.hasKey(key) && map.getType(key) == ReadableType.String ? map.getString(key) : null;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
