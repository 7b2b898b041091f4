/*
 * Declares the bridge contract for a trade-account opening flow. getMethods gives the hybrid layer
 * seven ModuleMethod entries, each naming a call and the request class its input is read into.
 * Each entry's invoke passes straight through to one abstract method that a concrete subclass
 * implements. Results come back only through the Callback2 passed in, typed by the matching
 * response class, or by Void when the call returns no data. The nested static classes are plain
 * public-field holders for those requests and responses, and IDCardInfo is used only as a field
 * inside OpenLocalIDScannerResponse.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class OpenTradeAccountHybridModule implements HybridModule2 {

    /**
     * Builds a new fixed-size list on every call, so each call yields fresh anonymous entries.
     * Arrays.asList rejects add and remove, so adding a call means adding an entry here and its
     * abstract method below. The string given to each ModuleMethod is spelled exactly like the
     * abstract method it forwards to, and the list keeps declaration order.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(new ModuleMethod<PlayVideoRequest, Void>("playVideo", PlayVideoRequest.class) {

            @Override
            public void invoke(PlayVideoRequest request, Callback2<Void> callback) {
                playVideo(request, callback);
            }
        }, new ModuleMethod<OpenLocalIDScannerRequest, OpenLocalIDScannerResponse>("openLocalIDScanner", OpenLocalIDScannerRequest.class) {

            @Override
            public void invoke(OpenLocalIDScannerRequest request, Callback2<OpenLocalIDScannerResponse> callback) {
                openLocalIDScanner(request, callback);
            }
        }, new ModuleMethod<OpenKaihuTakePhotoCameraRequest, OpenKaihuTakePhotoCameraResponse>("openKaihuTakePhotoCamera", OpenKaihuTakePhotoCameraRequest.class) {

            @Override
            public void invoke(OpenKaihuTakePhotoCameraRequest request, Callback2<OpenKaihuTakePhotoCameraResponse> callback) {
                openKaihuTakePhotoCamera(request, callback);
            }
        }, new ModuleMethod<OpenLinkFaceRequest, Void>("openLinkFace", OpenLinkFaceRequest.class) {

            @Override
            public void invoke(OpenLinkFaceRequest request, Callback2<Void> callback) {
                openLinkFace(request, callback);
            }
        }, new ModuleMethod<Void, ShowLoginPassCheckDialogResponse>("showLoginPassCheckDialog", Void.class) {

            @Override
            public void invoke(Void params, Callback2<ShowLoginPassCheckDialogResponse> callback) {
                showLoginPassCheckDialog(callback);
            }
        }, new ModuleMethod<Void, LoginPassportTradeContextResponse>("loginPassportTradeContext", Void.class) {

            @Override
            public void invoke(Void params, Callback2<LoginPassportTradeContextResponse> callback) {
                loginPassportTradeContext(callback);
            }
        }, new ModuleMethod<SingleVideoElriBexRequest, SingleVideoElriBexResponse>("singleVideoElriBex", SingleVideoElriBexRequest.class) {

            @Override
            public void invoke(SingleVideoElriBexRequest request, Callback2<SingleVideoElriBexResponse> callback) {
                singleVideoElriBex(request, callback);
            }
        });
    }

    /**
     * Implementations answer through callback; where the result type is Void, the callback carries
     * no payload, only the fact that the call finished.
     */
    public abstract void playVideo(PlayVideoRequest request, Callback2<Void> callback);

    public abstract void openLocalIDScanner(OpenLocalIDScannerRequest request, Callback2<OpenLocalIDScannerResponse> callback);

    public abstract void openKaihuTakePhotoCamera(OpenKaihuTakePhotoCameraRequest request, Callback2<OpenKaihuTakePhotoCameraResponse> callback);

    public abstract void openLinkFace(OpenLinkFaceRequest request, Callback2<Void> callback);

    /**
     * Takes no request; the only input is the callback, which later carries the pressed-button
     * value.
     */
    public abstract void showLoginPassCheckDialog(Callback2<ShowLoginPassCheckDialogResponse> callback);

    public abstract void loginPassportTradeContext(Callback2<LoginPassportTradeContextResponse> callback);

    public abstract void singleVideoElriBex(SingleVideoElriBexRequest request, Callback2<SingleVideoElriBexResponse> callback);

    /**
     * Holds a single url String; playVideo replies with Void, so nothing about playback comes back
     * to the caller.
     */
    @ExposedMethod
    public static class PlayVideoRequest {

        /**
         * 视频URL
         */
        public String url;
    }

    /**
     * An instance whose type is never assigned holds 0, which is the first case listed in the type
     * comment, and reqBase64 then holds false.
     */
    @ExposedMethod
    public static class OpenLocalIDScannerRequest {

        /**
         * 0：拍摄或识别。1：识别。2：拍摄
         */
        public int type;

        /**
         * 是否返回 base64
         */
        public boolean reqBase64;
    }

    /**
     * Groups the image reference with the parsed card fields; info is an object reference, so a
     * response built without it carries null.
     */
    @ExposedMethod
    public static class OpenLocalIDScannerResponse {

        /**
         * 本地 uri
         */
        public String uri;

        /**
         * 身份证识别信息
         */
        public IDCardInfo info;

        /**
         * 图片 base64
         */
        public String base64;
    }

    /**
     * Carries only the reqBase64 flag, the same flag OpenLocalIDScannerRequest has, with no type
     * selector.
     */
    @ExposedMethod
    public static class OpenKaihuTakePhotoCameraRequest {

        /**
         * 是否返回 base64
         */
        public boolean reqBase64;
    }

    @ExposedMethod
    public static class OpenKaihuTakePhotoCameraResponse {

        /**
         * 本地 uri
         */
        public String uri;

        /**
         * 图片 base64
         */
        public String base64;
    }

    /**
     * The three type fields are free-form Strings, not enums, so nothing in this class limits them
     * to the values their comments list.
     */
    @ExposedMethod
    public static class OpenLinkFaceRequest {

        /**
         * 视频上传路径
         */
        public String submitVideoURL;

        /**
         * 图片上传路径
         */
        public String submitPhotoURL;

        /**
         * 回调时返回的随机码
         */
        public String randomCode;

        /**
         * 回调时返回的uid
         */
        public String uid;

        /**
         * 摄像头类型，
         * FRONT：前置摄像头。
         * 其他：后置摄像头。
         */
        public String videoType;

        /**
         * 图片类型，
         * ID-CARD：表示返回原图。
         * 其他：表示返回处理过的图片。
         */
        public String photoType;

        /**
         * 文字类型，
         * TEXT 返回 ：文字流。
         * 其他 ：返回文件格式。
         */
        public String signatureType;
    }

    /**
     * clickBtnPos is an int, so a response built without setting it reads 0, the same value its
     * comment gives for cancel.
     */
    @ExposedMethod
    public static class ShowLoginPassCheckDialogResponse {

        /**
         * 点击按钮位置, 0 表示取消, 1 表示确认
         */
        public int clickBtnPos;
    }

    @ExposedMethod
    public static class LoginPassportTradeContextResponse {

        /**
         * 是否登录成功
         */
        public boolean isLoginSuccess;
    }

    /**
     * Unlike the other requests here, these fields carry no comments. endTime and stratTime are
     * ints, while lkaddr, lkport and lkprotocol are all Strings, so nothing here checks that
     * lkport is numeric.
     */
    @ExposedMethod
    public static class SingleVideoElriBexRequest {

        public int endTime;

        public String imageUploadUrl;
        public String lkTurnKey;
        public String lkaddr;
        public String lkport;
        public String lkprotocol;
        public String newtext;
        public String password;
        public int stratTime;
        public String uid;
        public String hashcode;
    }

    /**
     * Returns uid next to the image and video URLs, under the same field name the request uses.
     */
    @ExposedMethod
    public static class SingleVideoElriBexResponse {

        public String imageUrl;
        public String uid;
        public String videoUrl;
    }

    /**
     * Every card field except isFront is a String, dates included, so no date parsing or
     * validation happens in this class.
     */
    @ExposedMethod
    public static class IDCardInfo {

        public String sex;
        public String validenddate;
        public String address;
        public String issuingAuthority;
        public String name;
        public String nation;
        public boolean isFront;
        public String idNum;
        public String validstartdate;
        public String birthday;
    }
}
