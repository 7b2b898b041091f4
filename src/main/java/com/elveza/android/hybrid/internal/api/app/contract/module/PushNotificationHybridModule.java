/*
 * Declares the push-notification permission bridge. checkPermissions returns three boolean flags
 * and requestPermissions takes a list of names to ask for; both are registered in getMethods and
 * forwarded to abstract methods.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class PushNotificationHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(new ModuleMethod<Void, CheckPermissionsResponse>("checkPermissions", Void.class) {

            @Override
            public void invoke(Void params, Callback2<CheckPermissionsResponse> callback) {
                checkPermissions(callback);
            }
        }, new ModuleMethod<RequestPermissionsRequest, Void>("requestPermissions", RequestPermissionsRequest.class) {

            @Override
            public void invoke(RequestPermissionsRequest request, Callback2<Void> callback) {
                requestPermissions(request, callback);
            }
        });
    }

    public abstract void checkPermissions(Callback2<CheckPermissionsResponse> callback);

    public abstract void requestPermissions(RequestPermissionsRequest request, Callback2<Void> callback);

    /**
     * Each flag is a boolean, so a response built without setting one reads false for it.
     */
    @ExposedMethod
    public static class CheckPermissionsResponse {

        /**
         * alert - 显示为横幅或显示为提醒(Banner or Alert)
         */
        public boolean alert;

        /**
         * badge - 显示角标(Badge)
         */
        public boolean badge;

        /**
         * sound - 是否允许声音
         */
        public boolean sound;
    }

    /**
     * The names in permissions match the three boolean fields of CheckPermissionsResponse, but the
     * list is a plain String List, so unknown or repeated names are not filtered here.
     */
    @ExposedMethod
    public static class RequestPermissionsRequest {

        /**
         * 权限列表
         * alert - 显示为横幅或显示为提醒(Banner or Alert)
         * badge - 显示角标(Badge)
         * sound - 是否允许声音
         */
        public List<String> permissions;
    }
}
