/*
 * Declares three entries. uploadImage takes an upload request made of strings and returns the
 * reply as one string. openLocalGallery and openLocalCamera each take a reqBase64 flag and answer
 * with a uri and a base64 string. Each entry forwards its typed request and callback to an
 * abstract method that a subclass implements.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 上传
 */
public abstract class UploadHybridModule implements HybridModule2 {
    /**
     * All four fields are plain strings. params and partparams are not parsed here, and uri and
     * url are carried as separate values.
     */
    @ExposedMethod
    public static class UploadImageRequest {
        public String params;
        public String partparams;
        public String uri;
        public String url;
    }

    @ExposedMethod
    public static class UploadImageResponse {
        /**
         * The reply comes back as one unparsed string.
         */
        public String resp;
    }

    /**
     * reqBase64 is primitive, so an unset flag reads false.
     */
    @ExposedMethod
    public static class OpenLocalGalleryRequest {
        public boolean reqBase64;
    }

    /**
     * It has the same fields as OpenLocalCameraResponse but is a distinct type, so one cannot be
     * passed where the other is expected.
     */
    @ExposedMethod
    public static class OpenLocalGalleryResponse {
        public String uri;
        public String base64;
    }

    @ExposedMethod
    public static class OpenLocalCameraRequest {
        public boolean reqBase64;
    }

    @ExposedMethod
    public static class OpenLocalCameraResponse {
        public String uri;
        public String base64;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        // Three entries are built in the same order as the abstract methods below, and each passes
        // its request through unchanged.
        return Arrays.asList(
                new ModuleMethod<UploadImageRequest, UploadImageResponse>("uploadImage", UploadImageRequest.class) {
                    @Override
                    public void invoke(UploadImageRequest request, Callback2<UploadImageResponse> cb) {
                        uploadImage(request, cb);
                    }
                },
                new ModuleMethod<OpenLocalGalleryRequest, OpenLocalGalleryResponse>("openLocalGallery", OpenLocalGalleryRequest.class) {
                    @Override
                    public void invoke(OpenLocalGalleryRequest request, Callback2<OpenLocalGalleryResponse> cb) {
                        openLocalGallery(request, cb);
                    }
                },
                new ModuleMethod<OpenLocalCameraRequest, OpenLocalCameraResponse>("openLocalCamera", OpenLocalCameraRequest.class) {
                    @Override
                    public void invoke(OpenLocalCameraRequest request, Callback2<OpenLocalCameraResponse> cb) {
                        openLocalCamera(request, cb);
                    }
                }
        );
    }

    public abstract void uploadImage(UploadImageRequest request, Callback2<UploadImageResponse> cb);
    public abstract void openLocalGallery(OpenLocalGalleryRequest request, Callback2<OpenLocalGalleryResponse> cb);
    public abstract void openLocalCamera(OpenLocalCameraRequest request, Callback2<OpenLocalCameraResponse> cb);
}
