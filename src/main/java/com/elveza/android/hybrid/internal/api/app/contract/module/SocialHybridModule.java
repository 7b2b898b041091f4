/*
 * Defines the sharing bridge. getMethods registers five calls, share, shareScreenShot,
 * shareBase64Image, createQRCode and emh5integral, and each invoke forwards the parsed request and
 * its callback to an abstract method that a subclass implements. The three share requests use the
 * same filters list, and the three share responses each hold one selectedFilter String.
 * shareScreenShot and shareBase64Image also carry the same bangs styling fields and a nested
 * QRCodeConfig, so a change to QRCodeConfig affects both. Open-ended data travels as
 * HashMap<String, Object>, in Emh5integralResponse.results and in QRCodeConfig.linkTypeParams.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class SocialHybridModule implements HybridModule2 {

    /**
     * Fixed-size list created anew on each call. Each entry's name matches the abstract method it
     * forwards to, and every call in this module takes a request class.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<ShareRequest, ShareResponse>("share", ShareRequest.class) {

                    @Override
                    public void invoke(ShareRequest request, Callback2<ShareResponse> callback) {
                        share(request, callback);
                    }
                },
                new ModuleMethod<ShareScreenShotRequest, ShareScreenShotResponse>("shareScreenShot", ShareScreenShotRequest.class) {

                    @Override
                    public void invoke(ShareScreenShotRequest request, Callback2<ShareScreenShotResponse> callback) {
                        shareScreenShot(request, callback);
                    }
                },
                new ModuleMethod<ShareBase64ImageRequest, ShareBase64ImageResponse>("shareBase64Image", ShareBase64ImageRequest.class) {

                    @Override
                    public void invoke(ShareBase64ImageRequest request, Callback2<ShareBase64ImageResponse> callback) {
                        shareBase64Image(request, callback);
                    }
                },
                new ModuleMethod<CreateQRCodeRequest, CreateQRCodeResponse>("createQRCode", CreateQRCodeRequest.class) {

                    @Override
                    public void invoke(CreateQRCodeRequest request, Callback2<CreateQRCodeResponse> callback) {
                        createQRCode(request, callback);
                    }
                },
                new ModuleMethod<Emh5integralRequest, Emh5integralResponse>("emh5integral", Emh5integralRequest.class) {

                    @Override
                    public void invoke(Emh5integralRequest request, Callback2<Emh5integralResponse> callback) {
                        emh5integral(request, callback);
                    }
                });
    }

    public abstract void share(ShareRequest request, Callback2<ShareResponse> callback);

    public abstract void shareScreenShot(ShareScreenShotRequest request, Callback2<ShareScreenShotResponse> callback);

    public abstract void shareBase64Image(ShareBase64ImageRequest request, Callback2<ShareBase64ImageResponse> callback);

    public abstract void createQRCode(CreateQRCodeRequest request, Callback2<CreateQRCodeResponse> callback);

    public abstract void emh5integral(Emh5integralRequest request, Callback2<Emh5integralResponse> callback);

    /**
     * filters is a List reference, so an unassigned field is null. The fields marked required in
     * their comments are still plain nullable Strings, and nothing in this class checks them.
     */
    @ExposedMethod
    public static class ShareRequest {

        /**
         * 分享类型，空则弹出选择分享类型列表，可限制可选分享渠道
         * WXSceneSession: 微信
         * WXSceneTimeline: 朋友圈
         * WXSceneQQFriend: QQ
         * WXSenceSkyDrive: QQ空间
         * Douyin: 抖音
         * Huoshan: 火山
         * WeiboSinaFriend: 微博
         */
        public List<String> filters;

        /**
         * 分享标题，必填
         */
        public String title;

        /**
         * 分享描述
         */
        public String desc;

        /**
         * 分享目的跳转url，必填
         */
        public String url;

        /**
         * 分享缩略图url
         */
        public String image;

        /**
         * 分享渠道编码，以明确区别上报数据，必填
         */
        public String source;

        /**
         * 扩展字段
         */
        public String extras;
    }

    /**
     * Has the same single field as the other two share responses, so selectedFilter can be read
     * the same way from all three.
     */
    @ExposedMethod
    public static class ShareResponse {

        /**
         * 选择的分享类型
         */
        public String selectedFilter;
    }

    /**
     * viewtag starts at -1 on every new instance instead of Java's default 0, so a request that
     * never sets it can be told apart from an explicit 0. viewHeight and navViewtag have no such
     * marker and read 0.0 when unset. All sizes and offsets are doubles, not ints.
     */
    @ExposedMethod
    public static class ShareScreenShotRequest {

        /**
         * 分享类型，空则弹出选择分享类型列表，可限制可选分享渠道
         */
        public List<String> filters;

        /**
         * 分享标题，必填
         */
        public String title;

        /**
         * 分享描述
         */
        public String desc;

        /**
         * 当前页面tag，非必传，默认不需要传
         */
        public double viewtag = -1;

        /**
         * 是否禁用硬件加速
         */
        public boolean isDisableHardwareAccelerated;

        /**
         * 当前页面内容item的高度（不包括顶部和底部bar），用于生成截图
         */
        public double viewHeight;

        /**
         * 当前页面内容滚动的偏移距离，用于长截图，该字段非必传
         */
        public double navViewtag;

        /**
         * 页面内容滚动状态
         */
        public boolean navCropStatus;

        /**
         * 是否显示刘海屏
         */
        public boolean bangs;

        /**
         * 刘海屏颜色
         */
        public String bangsColor;

        /**
         * 刘海屏显示样式，0 纯色，1 渐变
         */
        public String bangsStyle;

        /**
         * 刘海屏文案颜色
         */
        public String bangsTitleColor;

        /**
         * 是否置顶展示预览
         */
        public boolean preview;

        /**
         * 是否展示预览区域来源
         */
        public boolean showPreviewSource;

        /**
         * 展示标题
         */
        public String showTitle;

        /**
         * 二维码配置
         */
        public QRCodeConfig qrCodeConfig;
    }

    @ExposedMethod
    public static class ShareScreenShotResponse {

        /**
         * 选择的分享类型
         */
        public String selectedFilter;
    }

    /**
     * Has the same styling and QR fields as ShareScreenShotRequest, but takes the image as
     * base64Data and has none of the viewtag, height or scroll fields.
     */
    @ExposedMethod
    public static class ShareBase64ImageRequest {

        /**
         * 分享类型，空则弹出选择分享类型列表，可限制可选分享渠道
         */
        public List<String> filters;

        /**
         * base64图片
         */
        public String base64Data;

        /**
         * 是否显示刘海屏
         */
        public boolean bangs;

        /**
         * 刘海屏颜色
         */
        public String bangsColor;

        /**
         * 刘海屏显示样式，0 纯色，1 渐变
         */
        public String bangsStyle;

        /**
         * 刘海屏文案颜色
         */
        public String bangsTitleColor;

        /**
         * 是否置顶展示预览
         */
        public boolean preview;

        /**
         * 是否展示预览区域来源
         */
        public boolean showPreviewSource;

        /**
         * 展示标题
         */
        public String showTitle;

        /**
         * 二维码配置
         */
        public QRCodeConfig qrCodeConfig;
    }

    @ExposedMethod
    public static class ShareBase64ImageResponse {

        /**
         * 选择的分享类型
         */
        public String selectedFilter;
    }

    /**
     * needlogo is a boolean that is false on a new instance, while its comment says only true is
     * supported, so a request that omits it carries the unsupported value.
     */
    @ExposedMethod
    public static class CreateQRCodeRequest {

        /**
         * 二维码中的链接
         */
        public String content;

        /**
         * 是否需要中间的 logo (暂时只支持 true, 有 logo)
         */
        public boolean needlogo;
    }

    @ExposedMethod
    public static class CreateQRCodeResponse {

        /**
         * BASE64 二维码图片数据
         */
        public String base64Data;
    }

    /**
     * types is a List of Strings with no fixed values defined in this class; an unassigned list is
     * null.
     */
    @ExposedMethod
    public static class Emh5integralRequest {

        /**
         * 任务类型，预留字段，用于和增加任务进行区分
         * 从而区分分享后是否增加分享的任务积分
         */
        public List<String> types;
    }

    /**
     * results is a HashMap<String, Object>, so its keys and value types are not fixed by this
     * class, and readers must check and cast each value.
     */
    @ExposedMethod
    public static class Emh5integralResponse {

        /**
         * 响应结果
         */
        public HashMap<String, Object> results;
    }

    /**
     * style, linkType and the color fields are free-form Strings. The defaults their comments
     * mention are not set as field initializers here, so a fresh instance holds null for each, and
     * any default must come from the code that reads it.
     */
    @ExposedMethod
    public static class QRCodeConfig {

        /**
         * 二维码类型
         * wechat_miniProgram，微信小程序二维码（默认）
         * url，静态链接二维码
         * deep_link，DeepLink 链接二维码
         */
        public String style;

        /**
         * 弧形文字
         */
        public String curveText;

        /**
         * 二维码底部文字
         */
        public String bottomText;

        /**
         * 二维码底部文字颜色（默认白色）
         */
        public String bottomTextColor;

        /**
         * 二维码背景色（默认白色）
         */
        public String bgColor;

        /**
         * 二维码长按提示语
         */
        public String qrCodeLongClickMsg;

        /**
         * 长按文字颜色
         */
        public String qrCodeLongClickMsgColor;

        /**
         * 二维码中的链接
         */
        public String qrCodeContent;

        /**
         * 小程序路径跳转类型
         * deep_link，DeepLink
         */
        public String linkType;

        /**
         * 跳转类型对应的参数
         */
        public HashMap<String, Object> linkTypeParams;
    }
}
