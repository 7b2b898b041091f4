/*
 * Defines the runtime-permission bridge. getMethods registers four named calls, and each forwards
 * to an abstract method that a subclass implements. Permissions are named by String throughout:
 * RequestMultipleRequest takes a List of those names, and the other three requests take a single
 * one. Only getPermissionStatus returns data; the other three calls use Void for their result, so
 * their callbacks carry no payload.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class PermissionsHybridModule implements HybridModule2 {

    /**
     * Fixed-size list rebuilt on each call; each name string matches the abstract method its entry
     * forwards to.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<RequestRequest, Void>("request", RequestRequest.class) {

                    @Override
                    public void invoke(RequestRequest request, Callback2<Void> callback) {
                        request(request, callback);
                    }
                },
                new ModuleMethod<RequestMultipleRequest, Void>("requestMultiple", RequestMultipleRequest.class) {

                    @Override
                    public void invoke(RequestMultipleRequest request, Callback2<Void> callback) {
                        requestMultiple(request, callback);
                    }
                },
                new ModuleMethod<OpenSettingsRequest, Void>("openSettings", OpenSettingsRequest.class) {

                    @Override
                    public void invoke(OpenSettingsRequest request, Callback2<Void> callback) {
                        openSettings(request, callback);
                    }
                },
                new ModuleMethod<GetPermissionStatusRequest, GetPermissionStatusResponse>("getPermissionStatus", GetPermissionStatusRequest.class) {

                    @Override
                    public void invoke(GetPermissionStatusRequest request, Callback2<GetPermissionStatusResponse> callback) {
                        getPermissionStatus(request, callback);
                    }
                });
    }

    public abstract void request(RequestRequest request, Callback2<Void> callback);

    public abstract void requestMultiple(RequestMultipleRequest request, Callback2<Void> callback);

    public abstract void openSettings(OpenSettingsRequest request, Callback2<Void> callback);

    public abstract void getPermissionStatus(GetPermissionStatusRequest request, Callback2<GetPermissionStatusResponse> callback);

    /**
     * permission is a String, so the names in its comment are not enforced here; an unlisted name
     * reaches request unchanged.
     */
    @ExposedMethod
    public static class RequestRequest {

        /**
         * 权限类型，
         * 1.camera-相机权限
         * 2.microphone-麦克风权限
         * 3.photo-相册权限
         * 4.notification-通知权限
         */
        public String permission;
    }

    /**
     * permissions is a List reference, so an unassigned field is null rather than empty, and this
     * class does no null or duplicate check.
     */
    @ExposedMethod
    public static class RequestMultipleRequest {

        /**
         * 权限列表，申请多权限时传递。数组类型。
         * 权限列表参考 permission
         */
        public List<String> permissions;
    }

    /**
     * Holds one permission name like the other requests; it is the only input openSettings
     * receives.
     */
    @ExposedMethod
    public static class OpenSettingsRequest {

        public String permission;
    }

    @ExposedMethod
    public static class GetPermissionStatusRequest {

        /**
         * 要查询状态的权限类型，参考 permission
         */
        public String permission;
    }

    /**
     * status is a String, not an enum, so the four values in its comment are not enforced here.
     */
    @ExposedMethod
    public static class GetPermissionStatusResponse {

        /**
         * 当前权限状态。
         * 1.授予状态-granted
         * 2.拒绝状态-denied
         * 3.允许状态-undetermined
         * 4.不再询问状态-notAllowed
         */
        public String status;
    }
}
