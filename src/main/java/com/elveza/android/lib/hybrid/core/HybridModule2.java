/*
 * Contract for a module the bridge can call: it lists ModuleMethod objects, each naming a method
 * and the request class that HybridBridge decodes JSON into before calling invoke. BaseCallback
 * funnels onError, onErrorCause and onException into onErrorDetail. A callback built on it
 * therefore implements only onSuccess and onErrorDetail.
 */
package com.elveza.android.lib.hybrid.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface HybridModule2 {
    public interface Callback2<T> extends com.elveza.android.lib.hybrid.core.Callback2<T> {
        void onSuccess(T result);

        void onError(@NonNull String code, @NonNull String message);

        void onErrorCause(@NonNull String code, @NonNull Throwable cause);

        void onErrorDetail(@NonNull String code, @NonNull String message, @Nullable Throwable cause);

        void onException(@NonNull Throwable cause);
    }


    abstract class BaseCallback<T> implements Callback2<T> {
        @Override
        public void onException(@NonNull Throwable cause) {
            // Uses the generic ERR_UNSPECIFIED code and the throwable's own message.
            onErrorDetail("ERR_UNSPECIFIED", cause.getMessage(), cause);
        }

        @Override
        public void onError(@NonNull String code, @NonNull String message) {
            onErrorDetail(code, message, null);
        }

        @Override
        public void onErrorCause(@NonNull String code, @NonNull Throwable cause) {
            onErrorDetail(code, cause.getMessage(), cause);
        }
    }


    public @interface ExposedMethod {
    }


    public abstract class ModuleMethod<Request, Response> {

        public ModuleMethod(String name, Class<Request> requestType) {
            this.name = name;
            this.requestType = requestType;
        }


        private final String name;
        private final Class<Request> requestType;

        public String getName() {
            return name;
        }

        public Class<Request> getRequestType() {
            return requestType;
        }


        /**
         * Results and errors go through the callback; a throwable escaping invoke is caught by
         * HybridBridge.dispatch and reported as ERR_BAD_REQUEST.
         */
        public abstract void invoke(Request data, Callback2<Response> callback);
    }


    public List<ModuleMethod> getMethods();
}
