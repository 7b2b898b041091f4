/*
 * Declares the navigation bridge. getMethods registers five calls, openDeepLink, openH5,
 * openReact, openApp and openAppStore, each forwarded to an abstract method that a subclass
 * implements. openH5 and openReact take a requestResult flag and return a single String result,
 * and openApp returns the isInstall flag. openDeepLink and openAppStore return Void.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class RouterHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<OpenDeepLinkRequest, Void>("openDeepLink", OpenDeepLinkRequest.class) {

                    @Override
                    public void invoke(OpenDeepLinkRequest request, Callback2<Void> callback) {
                        openDeepLink(request, callback);
                    }
                },
                new ModuleMethod<OpenH5Request, OpenH5Response>("openH5", OpenH5Request.class) {

                    @Override
                    public void invoke(OpenH5Request request, Callback2<OpenH5Response> callback) {
                        openH5(request, callback);
                    }
                },
                new ModuleMethod<OpenReactRequest, OpenReactResponse>("openReact", OpenReactRequest.class) {

                    @Override
                    public void invoke(OpenReactRequest request, Callback2<OpenReactResponse> callback) {
                        openReact(request, callback);
                    }
                },
                new ModuleMethod<OpenAppRequest, OpenAppResponse>("openApp", OpenAppRequest.class) {

                    @Override
                    public void invoke(OpenAppRequest request, Callback2<OpenAppResponse> callback) {
                        openApp(request, callback);
                    }
                },
                new ModuleMethod<Void, Void>("openAppStore", Void.class) {

                    @Override
                    public void invoke(Void params, Callback2<Void> callback) {
                        openAppStore(callback);
                    }
                });
    }

    public abstract void openDeepLink(OpenDeepLinkRequest request, Callback2<Void> callback);

    public abstract void openH5(OpenH5Request request, Callback2<OpenH5Response> callback);

    public abstract void openReact(OpenReactRequest request, Callback2<OpenReactResponse> callback);

    public abstract void openApp(OpenAppRequest request, Callback2<OpenAppResponse> callback);

    public abstract void openAppStore(Callback2<Void> callback);

    @ExposedMethod
    public static class OpenDeepLinkRequest {

        /**
         * 深链接串
         */
        public String deepLink;
    }

    /**
     * requestResult is a boolean that is false on a new instance; the matching response holds the
     * result as one String.
     */
    @ExposedMethod
    public static class OpenH5Request {

        public String url;
        public boolean requestResult;
    }

    @ExposedMethod
    public static class OpenH5Response {

        public String result;
    }

    /**
     * extras is a String rather than a map, so structured extras have to be encoded into a single
     * string by the caller.
     */
    @ExposedMethod
    public static class OpenReactRequest {

        public boolean requestResult;
        public String id;
        public String title;
        public String icon;
        public String extras;
    }

    @ExposedMethod
    public static class OpenReactResponse {

        public String result;
    }

    /**
     * Carries both scheme and packageName as Strings; the response reports only isInstall.
     */
    @ExposedMethod
    public static class OpenAppRequest {

        public String scheme;
        public String packageName;
    }

    @ExposedMethod
    public static class OpenAppResponse {

        public boolean isInstall;
    }
}
