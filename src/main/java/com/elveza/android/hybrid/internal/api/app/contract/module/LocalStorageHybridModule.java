/*
 * Declares string-keyed local storage with three calls: set, get and remove. getMethods maps the
 * registered string "remove" to the abstract method remove2, so that call's Java name differs from
 * the name it is registered under. Keys and values are Strings only.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * Local Storage Module。本地存储能力。
 */
public abstract class LocalStorageHybridModule implements HybridModule2 {

    /**
     * Returns a new fixed-size list of three entries per call.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
            new ModuleMethod<SetRequest, Void>("set", SetRequest.class) {
                @Override
                public void invoke(SetRequest ignore, Callback2<Void> callback) {
                    set(ignore, callback);
                }
            },
            new ModuleMethod<GetRequest, GetResponse>("get", GetRequest.class) {
                @Override
                public void invoke(GetRequest ignore, Callback2<GetResponse> callback) {
                    get(ignore, callback);
                }
            },
            new ModuleMethod<RemoveRequest, Void>("remove", RemoveRequest.class) {
                @Override
                public void invoke(RemoveRequest ignore, Callback2<Void> callback) {
                    // Registered as "remove" but forwarded to remove2, so renaming remove2 leaves
                    // the registered string as it is.
                    remove2(ignore, callback);
                }
            }
        );
    }

    /**
     * 设置本地存储项，同名时覆盖。
     *
     * @param request name 和 data 请求对象.
     * @param callback 回调。
     */
    public abstract void set(SetRequest request, Callback2<Void> callback);

    /**
     * 获取本地存储项。
     *
     * @param request name 请求 name 取值.
     * @param callback 回调，{@code data} 对应存储返回值.
     */
    public abstract void get(GetRequest request, Callback2<GetResponse> callback);

    /**
     * 移除某项存储。
     *
     * @param request name 参数取值.
     * @param callback 回调。
     */
    public abstract void remove2(RemoveRequest request, Callback2<Void> callback);

    /**
     * set 方法请求参数对象。
     */
    @ExposedMethod
    public static class SetRequest {

        /**
         * data is a String, so structured values reach storage only as text, for example an object
         * serialized first.
         */
        public String name;
        public String data;
    }

    /**
     * get 方法请求参数对象。
     */
    @ExposedMethod
    public static class GetRequest {

        public String name;
    }

    /**
     * get 方法返回对象结构。
     */
    @ExposedMethod
    public static class GetResponse {

        /**
         * Stays null when no data is assigned, which a reader cannot tell apart from a stored
         * null.
         */
        public String data;
    }

    /**
     * remove 方法请求参数对象。
     */
    @ExposedMethod
    public static class RemoveRequest {

        public String name;
    }
}
