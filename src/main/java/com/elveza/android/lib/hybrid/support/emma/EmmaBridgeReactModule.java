/*
 * Exposes a native bridge to JavaScript as the React module named by NAME, forwarding one-way
 * messages, promise-based calls and blocking calls to it.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;

public class EmmaBridgeReactModule extends BaseJavaModule {

    /**
     * JavaScript finds the module by this name, which getName returns.
     */
    static final String NAME = "EmmaBridge";
    private final NativeBridge mNativeBridge;

    EmmaBridgeReactModule(NativeBridge bridge) {
        mNativeBridge = bridge;
    }

    @ReactMethod
    public void send(String message, String params) {
        mNativeBridge.send(message, params);
    }

    @ReactMethod
    public void invoke(String message, String params, final Promise promise) {
        // Success resolves the promise with the result string; an error rejects it with the code,
        // message and optional cause.
        mNativeBridge.invoke(message, params, new NativeBridge.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                promise.resolve(s);
            }
            @Override
            public void onError(@NonNull String s, @NonNull String s1, @Nullable Throwable throwable) {
                promise.reject(s, s1, throwable);
            }
        });
    }

    /**
     * Runs synchronously and returns the string directly; an InvokeException thrown by the bridge
     * propagates out of this method.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String invokeSync(String message, String params) throws NativeBridge.InvokeException {
        return mNativeBridge.invokeSync(message, params);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
