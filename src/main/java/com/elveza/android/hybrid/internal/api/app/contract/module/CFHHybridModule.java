/*
 * Exposes five hybrid methods: getConfiguration, saveImage, getFaceConfig, shareToGuba and
 * sharePersonalInfo. getMethods maps each name to a ModuleMethod that forwards the decoded
 * request, where there is one, and the callback to an abstract handler. Results come back through
 * that callback as the response classes declared below. The abstract handlers are declared in a
 * different order from the table, and Java method declaration order has no effect.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class CFHHybridModule implements HybridModule2 {
    @Override
    public List<ModuleMethod> getMethods() {
        // getConfiguration and getFaceConfig take Void.class, so their params are ignored.
        return Arrays.asList(new ModuleMethod<Void, GetConfigurationResponse>("getConfiguration", Void.class) {
            @Override
            public void invoke(Void params, Callback2<GetConfigurationResponse> callback) {
                CFHHybridModule.this.getConfiguration(callback);
            }
        }, new ModuleMethod<SaveImageRequest, SaveImageResponse>("saveImage", SaveImageRequest.class) {
            // saveImage both takes a request and returns a response: the image data and target
            // path go in, and an imageUrl string comes back.
            @Override
            public void invoke(SaveImageRequest params, Callback2<SaveImageResponse> callback) {
                CFHHybridModule.this.saveImage(params, callback);
            }
        }, new ModuleMethod<Void, GetFaceConfigResponse>("getFaceConfig", Void.class) {
            @Override
            public void invoke(Void params, Callback2<GetFaceConfigResponse> callback) {
                CFHHybridModule.this.getFaceConfig(callback);
            }
        }, new ModuleMethod<ShareToGubaRequest, Void>("shareToGuba", ShareToGubaRequest.class) {
            // shareToGuba answers through a Callback2<Void>, so the script receives no payload
            // back.
            @Override
            public void invoke(ShareToGubaRequest params, Callback2<Void> callback) {
                CFHHybridModule.this.shareToGuba(params, callback);
            }
        }, new ModuleMethod<SharePersonalInfoRequest, SharePersonalInfoResponse>("sharePersonalInfo", SharePersonalInfoRequest.class) {
            @Override
            public void invoke(SharePersonalInfoRequest params, Callback2<SharePersonalInfoResponse> callback) {
                CFHHybridModule.this.sharePersonalInfo(params, callback);
            }
        });
    }

    /**
     * 保存图片
     */
    public abstract void saveImage(SaveImageRequest params, Callback2<SaveImageResponse> callback);

    /**
     * 分享个人信息
     */
    public abstract void sharePersonalInfo(SharePersonalInfoRequest params, Callback2<SharePersonalInfoResponse> callback);

    /**
     * 分享到股吧
     */
    public abstract void shareToGuba(ShareToGubaRequest params, Callback2<Void> callback);

    /**
     * 获取配置
     */
    public abstract void getConfiguration(Callback2<GetConfigurationResponse> callback);

    /**
     * 获取 face 配置
     */
    public abstract void getFaceConfig(Callback2<GetFaceConfigResponse> callback);

    /**
     * {@link CFHHybridModule#sharePersonalInfo(SharePersonalInfoRequest, Callback2)}
     */
    @ExposedMethod
    public static class SharePersonalInfoResponse {
        /**
         * Both the request and the response carry an isBlack flag. The handler sets the response
         * flag, which nothing here forces to equal the value that was sent.
         */
        public boolean isBlack;
        public String item;
    }

    /**
     * {@link CFHHybridModule#sharePersonalInfo(SharePersonalInfoRequest, Callback2)}
     */
    @ExposedMethod
    public static class SharePersonalInfoRequest {
        public String uid;
        public boolean isMe;
        public String nickName;
        public boolean isBlack;
    }

    /**
     * {@link CFHHybridModule#shareToGuba(ShareToGubaRequest, Callback2)}
     */
    @ExposedMethod
    public static class ShareToGubaRequest {
        /**
         * shareData is a single string, so any structured content must be encoded into it by the
         * caller.
         */
        public String shareData;
    }

    /**
     * {@link CFHHybridModule#getFaceConfig(Callback2)}
     */
    @ExposedMethod
    public static class GetFaceConfigResponse {
        /**
         * configs values are untyped Objects, like the other map fields in these modules.
         */
        public HashMap<String, Object> configs;
    }

    /**
     * {@link CFHHybridModule#saveImage(SaveImageRequest, Callback2)}
     */
    @ExposedMethod
    public static class SaveImageResponse {
        public String imageUrl;
    }

    /**
     * {@link CFHHybridModule#saveImage(SaveImageRequest, Callback2)}
     */
    @ExposedMethod
    public static class SaveImageRequest {
        public String imageData;//图片数据
        public String externalPath;//保存图片的路径
    }

    /**
     * {@link CFHHybridModule#getConfiguration(Callback2)}
     */
    @ExposedMethod
    public static class GetConfigurationResponse {
        /**
         * product is the only field of the configuration response.
         */
        public String product;
    }
}
