/*
 * Declares the container abilities a hybrid page can call, such as app and device info, closing
 * the page, snapshots, function tips, safe-area insets, interface style and supported pay types.
 * getMethods registers each call under a string with its argument class, and each entry's invoke
 * hands the argument and the Callback2 to one abstract method that a subclass implements. Results
 * go back only through that callback. The nested @ExposedMethod classes are the request and
 * response shapes. They hold only public fields, so anything unset keeps Java's defaults: null,
 * false or 0.0.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * Container Module。提供容器统一能力，例如关闭当前页面。
 */
public abstract class ContainerHybridModule implements HybridModule2 {

    /**
     * Builds a fresh list on every call, so each call yields new anonymous ModuleMethod objects
     * and nothing is cached. The string given to each ModuleMethod is separate from the Java
     * method it forwards to. Here the two match, but renaming an abstract method leaves the
     * registered string unchanged. The class literal next to each string is that entry's argument
     * type, and Void.class marks a call that takes no input.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        // Arrays.asList gives a fixed-size list backed by this array: set can replace an entry,
        // but add or remove throws UnsupportedOperationException.
        return Arrays.asList(
            new ModuleMethod<Void, GetApplicationInfoResponse>("getApplicationInfo", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetApplicationInfoResponse> callback) {
                    // A Void parameter can only hold null, so the argument is dropped and the
                    // abstract method is called with just the callback. The same holds for every
                    // Void.class entry below.
                    getApplicationInfo(callback);
                }
            },
            new ModuleMethod<Void, GetDeviceInfoResponse>("getDeviceInfo", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetDeviceInfoResponse> callback) {
                    getDeviceInfo(callback);
                }
            },
            new ModuleMethod<Void, GetSecurityInfoResponse>("getSecurityInfo", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetSecurityInfoResponse> callback) {
                    getSecurityInfo(callback);
                }
            },
            new ModuleMethod<Void, GetSamplesResponse>("getSamples", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetSamplesResponse> callback) {
                    getSamples(callback);
                }
            },
            new ModuleMethod<CloseRequest, Void>("close", CloseRequest.class) {
                @Override
                public void invoke(CloseRequest ignore, Callback2<Void> callback) {
                    // The CloseRequest is forwarded as received, with no null check, so handling
                    // an absent request or a null result string is left to the subclass.
                    close(ignore, callback);
                }
            },
            new ModuleMethod<Void, TakeSnapshotResponse>("takeSnapshot", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<TakeSnapshotResponse> callback) {
                    takeSnapshot(callback);
                }
            },
            new ModuleMethod<SetSwipeBackEnabledRequest, Void>("setSwipeBackEnabled", SetSwipeBackEnabledRequest.class) {
                @Override
                public void invoke(SetSwipeBackEnabledRequest ignore, Callback2<Void> callback) {
                    // SetSwipeBackEnabledRequest has one boolean, so a request whose enabled was
                    // never set carries false and cannot be told apart from an explicit false.
                    setSwipeBackEnabled(ignore, callback);
                }
            },
            new ModuleMethod<Void, GetEnvResponse>("getEnv", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetEnvResponse> callback) {
                    getEnv(callback);
                }
            },
            new ModuleMethod<CanShowFunctionTipRequest, CanShowFunctionTipResponse>("canShowFunctionTip", CanShowFunctionTipRequest.class) {
                @Override
                public void invoke(CanShowFunctionTipRequest ignore, Callback2<CanShowFunctionTipResponse> callback) {
                    // canShowFunctionTip, showFunctionTip and hideFunctionTip all take requests
                    // with showId and location, so one tip can be named the same way across the
                    // three calls. Only canShowFunctionTip returns data.
                    canShowFunctionTip(ignore, callback);
                }
            },
            new ModuleMethod<ShowFunctionTipRequest, Void>("showFunctionTip", ShowFunctionTipRequest.class) {
                @Override
                public void invoke(ShowFunctionTipRequest ignore, Callback2<Void> callback) {
                    showFunctionTip(ignore, callback);
                }
            },
            new ModuleMethod<HideFunctionTipRequest, Void>("hideFunctionTip", HideFunctionTipRequest.class) {
                @Override
                public void invoke(HideFunctionTipRequest ignore, Callback2<Void> callback) {
                    hideFunctionTip(ignore, callback);
                }
            },
            new ModuleMethod<AddNineBlockBoxUsageRecordRequest, Void>("addNineBlockBoxUsageRecord", AddNineBlockBoxUsageRecordRequest.class) {
                @Override
                public void invoke(AddNineBlockBoxUsageRecordRequest ignore, Callback2<Void> callback) {
                    // The result type is Void, so the callback can carry only null as data and
                    // signals completion rather than a value.
                    addNineBlockBoxUsageRecord(ignore, callback);
                }
            },
            new ModuleMethod<Void, Void>("closeApp", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<Void> callback) {
                    // closeApp is the one entry typed ModuleMethod<Void, Void>: it takes no input
                    // and returns no data, unlike close, which takes a CloseRequest.
                    closeApp(callback);
                }
            },
            new ModuleMethod<Void, GetSafeAreaInsetsResponse>("getSafeAreaInsets", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetSafeAreaInsetsResponse> callback) {
                    // The response wraps the insets in a nested SafeAreaInsets object rather than
                    // holding the four numbers directly.
                    getSafeAreaInsets(callback);
                }
            },
            new ModuleMethod<Void, GetCurrentInterfaceStyleResponse>("getCurrentInterfaceStyle", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetCurrentInterfaceStyleResponse> callback) {
                    getCurrentInterfaceStyle(callback);
                }
            },
            new ModuleMethod<SetViewInterfaceStyleRequest, Void>("setViewInterfaceStyle", SetViewInterfaceStyleRequest.class) {
                @Override
                public void invoke(SetViewInterfaceStyleRequest ignore, Callback2<Void> callback) {
                    // This request carries a viewtag with the style string, while
                    // getCurrentInterfaceStyle takes no input, so reading the style is not tied to
                    // a view in this contract.
                    setViewInterfaceStyle(ignore, callback);
                }
            },
            new ModuleMethod<Void, GetSupportPayTypeResponse>("getSupportPayType", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetSupportPayTypeResponse> callback) {
                    // Answers with four independent flags rather than one value, so several can be
                    // true at once.
                    getSupportPayType(callback);
                }
            }
        );
    }

    /**
     * 获取APP信息。
     *
     * @param callback data 返回APP信息
     */
    public abstract void getApplicationInfo(Callback2<GetApplicationInfoResponse> callback);

    /**
     * 获取设备信息。
     *
     * @param callback data 返回设备信息
     */
    public abstract void getDeviceInfo(Callback2<GetDeviceInfoResponse> callback);

    /**
     * 获取安全信息。
     *
     * @param callback data 返回安全信息
     */
    public abstract void getSecurityInfo(Callback2<GetSecurityInfoResponse> callback);

    /**
     * 获取设备指纹。
     *
     * @param callback data 返回设备指纹
     */
    public abstract void getSamples(Callback2<GetSamplesResponse> callback);

    /**
     * 关闭当前容器。
     */
    public abstract void close(CloseRequest parameters, Callback2<Void> callback);

    /**
     * 当前容器截屏。
     */
    public abstract void takeSnapshot(Callback2<TakeSnapshotResponse> callback);

    /**
     * 设置翻页返回是否可用。
     */
    public abstract void setSwipeBackEnabled(SetSwipeBackEnabledRequest parameters, Callback2<Void> callback);

    /**
     * 获取环境。
     */
    public abstract void getEnv(Callback2<GetEnvResponse> callback);

    /**
     * 获取今日是否可以显示功能提示信息的Tips。
     */
    public abstract void canShowFunctionTip(CanShowFunctionTipRequest parameter, Callback2<CanShowFunctionTipResponse> callback);

    /**
     * 展示功能提示信息。
     */
    public abstract void showFunctionTip(ShowFunctionTipRequest parameter, Callback2<Void> callback);

    /**
     * 隐藏功能提示信息。
     */
    public abstract void hideFunctionTip(HideFunctionTipRequest parameter, Callback2<Void> callback);

    /**
     * 添加九宫格使用记录。
     */
    public abstract void addNineBlockBoxUsageRecord(AddNineBlockBoxUsageRecordRequest parameter, Callback2<Void> callback);

    /**
     * 关闭小程序
     */
    public abstract void closeApp(Callback2<Void> callback);

    /**
     * 获取刘海屏高度
     */
    public abstract void getSafeAreaInsets(Callback2<GetSafeAreaInsetsResponse> callback);

    /**
     * 获取容器当前的状态栏颜色和导航栏颜色
     */
    public abstract void getCurrentInterfaceStyle(Callback2<GetCurrentInterfaceStyleResponse> callback);

    /**
     * 设置容器当前的状态栏颜色和导航栏颜色
     */
    public abstract void setViewInterfaceStyle(SetViewInterfaceStyleRequest parameter, Callback2<Void> callback);

    /**
     * 获取当前安装支付类型
     */
    public abstract void getSupportPayType(Callback2<GetSupportPayTypeResponse> callback);

    /**
     * 获取APP信息返回值。
     */
    @ExposedMethod
    public static class GetApplicationInfoResponse {

        /**
         * Every field here is a String except bankocr, so version numbers arrive as text, for
         * example appVersionCode "120" rather than 120, and need parsing before any numeric
         * comparison.
         */
        public String appName;
        public String appType;
        /** 版本号的简单格式。 */
        public String appVersionName;
        /** 构建版本号。 */
        public String appVersionCode;
        /** 备份包唯一标识。 */
        public String channel;
        /** 开户版。 */
        public boolean bankocr;
        public String appId;
    }

    /**
     * 获取设备信息返回值。
     */
    @ExposedMethod
    public static class GetDeviceInfoResponse {

        /** unique device id, like UUID. */
        public String uniqueId;
        /**
         * All fields of this response are Strings. Any left unset stays null, so readers check
         * each one on its own.
         */
        public String euid;
        public String idfa;
        public String idfv;
        public String instanceId;
        /** 获取 AndroidId。 */
        public String emAndroidId;
        /** IMEI. */
        public String imei;
        /** 唯一识别码。 */
        public String imsi;
        public String macAddress;
        public String osv;
        public String androidosv;
        /** model or model number. */
        public String model;
        /** 电信运营商。 */
        public String carrier;
        /** 移动网络。 */
        public String network;
        /** 电话号码。 */
        public String phoneNumber;
    }

    /**
     * 获取安全信息返回值。
     */
    @ExposedMethod
    public static class GetSecurityInfoResponse {

        public String envContent;
        public String gToken;
    }

    /**
     * 获取设备指纹.
     */
    @ExposedMethod
    public static class GetSamplesResponse {
        public String samples;
    }

    /**
     * 关闭当前容器。
     */
    @ExposedMethod
    public static class CloseRequest {

        public String result; // 关闭时返回值，类型为可解析的字符串。
    }

    /**
     * 当前容器截屏.
     */
    @ExposedMethod
    public static class TakeSnapshotResponse {
        public String result; // 截屏结果字符串
    }

    /**
     * 设置翻页返回是否可用
     */
    @ExposedMethod
    public static class SetSwipeBackEnabledRequest {

        public boolean enabled;
    }

    /**
     * 获取环境
     */
    @ExposedMethod
    public static class GetEnvResponse {

        /**
         * A single String, and this contract defines no fixed set of values for it.
         */
        public String env;
    }

    /**
     * 获取今日是否可以显示功能提示信息的请求参数。
     */
    @ExposedMethod
    public static class CanShowFunctionTipRequest {

        /**
         * showId and location are both Strings and are null when not supplied.
         */
        public String showId;
        public String location;
    }

    /**
     * 获取今日是否可以显示功能提示信息的返回值。
     */
    @ExposedMethod
    public static class CanShowFunctionTipResponse {

        /**
         * Defaults to false, so a response built without setting canShow says the tip may not be
         * shown.
         */
        public boolean canShow;
    }

    /**
     * 展示功能提示信息的请求参数。
     */
    @ExposedMethod
    public static class ShowFunctionTipRequest {

        /**
         * viewtag is a double, so a tag of 12 is held as 12.0. Casting back with (int) truncates
         * any fraction, for example 12.7 becomes 12.
         */
        public double viewtag;
        public String showId;
        public String location;
        /**
         * Unset, marginTop is 0.0.
         */
        public double marginTop;
    }

    /**
     * 隐藏功能提示信息内部请求参数。
     */
    @ExposedMethod
    public static class HideFunctionTipRequest {

        /**
         * Has the same viewtag, showId and location as ShowFunctionTipRequest, without marginTop.
         */
        public double viewtag;
        public String showId;
        public String location;
    }

    /**
     * 添加九宫格使用记录的请求参数。
     */
    @ExposedMethod
    public static class AddNineBlockBoxUsageRecordRequest {

        /**
         * Only showId, with no location, unlike the tip requests.
         */
        public String showId;
    }

    /**
     * 安全边界
     */
    @ExposedMethod
    public static class SafeAreaInsets {
        /**
         * All four edges are doubles and default to 0.0. This contract states no unit.
         */
        public double top;
        public double left;
        public double right;
        public double bottom;
    }

    /**
     * 获取刘海信息返回值。
     * safeAreaInsets    刘海的位置和高度对象
     */
    @ExposedMethod
    public static class GetSafeAreaInsetsResponse {

        /**
         * Null if never assigned, so read top, left, right and bottom only after a null check.
         */
        public SafeAreaInsets safeAreaInsets;
    }

    /**
     * 获取状态栏和导航栏的颜色返回值
     */
    @ExposedMethod
    public static class GetCurrentInterfaceStyleResponse {

        /**
         * Same field name and type as SetViewInterfaceStyleRequest.interfaceStyle.
         */
        public String interfaceStyle;
    }

    /**
     * 设置状态栏和导航栏的颜色请求参数
     */
    @ExposedMethod
    public static class SetViewInterfaceStyleRequest {

        /**
         * viewtag is a double here too, matching the function tip requests.
         */
        public double viewtag;
        public String interfaceStyle;
    }

    /**
     * 获取当前安装支付类型响应
     */
    @ExposedMethod
    public static class GetSupportPayTypeResponse {

        /**
         * Each flag defaults to false, so an all-false response looks the same as one where
         * nothing was filled in.
         */
        public boolean isSupportWeChatPay;
        public boolean isSupportAliPay;
        public boolean isSupportUnionPay;
        public boolean isSupportApplePay;
    }
}
