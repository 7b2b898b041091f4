/*
 * Adapts HybridModule2-style callbacks to React Native promises for the legacy bridge modules. A
 * subclass creates a PromiseCallback with a toMap that turns its response type into a ReadableMap.
 * Success resolves the promise with that map, and errors reject it with the delegate's code.
 */
package com.elveza.android.hybrid.internal.react.legacy.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

abstract class BaseReactModule extends BaseJavaModule {
    static abstract class PromiseCallback<T> extends HybridModule2.BaseCallback<T> {
        private final Promise promise;

        PromiseCallback(Promise promise) {
            this.promise = promise;
        }

        /**
         * Used for operations with no payload; it resolves with an empty map, so JS receives an
         * object and never null.
         */
        static PromiseCallback<Void> forVoid(Promise promise) {
            return new PromiseCallback<Void>(promise) {
                @Override
                ReadableMap toMap(Void response) {
                    return Arguments.createMap();
                }
            };
        }

        @Override
        public void onSuccess(T response) {
            // Anything toMap throws, including the NullPointerException below for a null map,
            // becomes an "ERR_UNSPECIFIED" rejection, so a failed conversion still settles the
            // promise.
            try {
                ReadableMap map = toMap(response);

                if (map != null) {
                    promise.resolve(map);
                } else {
                    throw new NullPointerException("Failed to resolve response");
                }
            } catch (Throwable e) {
                promise.reject("ERR_UNSPECIFIED", e);
            }
        }

        @Override
        public void onErrorDetail(@NonNull String code, @NonNull String message, @Nullable Throwable error) {
            // The delegate's code and message are passed through unchanged, so JS can branch on
            // the same error codes.
            promise.reject(code, message, error);
        }

        /**
         * Must return a non-null map; null counts as a failure and rejects the promise.
         */
        abstract ReadableMap toMap(T response);
    }
}
