/*
 * Implements the container bridge calls that hybrid pages make to the native host. Each method
 * builds a response object from app, device, config or service-router data and hands it to the
 * supplied Callback2, or reports an error code instead. The wrapped HybridContextWrapper is the
 * only state. It supplies the host activity for close and the EngineProvider for snapshots, and
 * its runtime type decides whether the function-tip calls go through the React Native UI manager
 * or through the H5 web view hierarchy. Tip placement and removal are delegated to the
 * WebViewCallback service, fetched from ModuleRouter on each use and keyed by showId and a
 * location of "top" or "bottom".
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.hybrid.internal.api.app.contract.module.ContainerHybridModule;
import com.elveza.android.hybrid.internal.h5.H5HybridHost;
import com.elveza.android.h5.api.IWebAppExtendedView;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.hybrid.core.SplashHost;
import com.elveza.android.lib.hybrid.core.font.EngineProvider;
import com.elveza.android.lib.hybrid.core.lifecycle.MainHandler;
import com.elveza.android.lib.hybrid.support.react.HybridReactContext;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.config.RnConfig;
import com.elveza.launcher.spi.KeyValuePair;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.third.pay.wechat.util.WxPayUtil;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.ByteArrayOutputStream;

public class ContainerHybridModuleImpl extends ContainerHybridModule {

    /**
     * Host context this module was built for. It is read by close, takeSnapshot and the tip
     * methods, and its concrete type (HybridReactContext or H5HybridHost) picks the branch the tip
     * methods take.
     */
    private final HybridContextWrapper container;

    public ContainerHybridModuleImpl(HybridContextWrapper container) {
        this.container = container;
    }

    /**
     * Answers synchronously with the package name, app label, app type, version name, channel id
     * and the version code as a decimal string, all read through AppUtil2 and StringResUtil;
     * bankocr is always reported as true.
     */
    @Override
    public void getApplicationInfo(Callback2<GetApplicationInfoResponse> callback) {
        GetApplicationInfoResponse resp = new GetApplicationInfoResponse();
        resp.appId = AppUtil2.getPackageName3();
        resp.appName = StringResUtil.getString3(R.string.app_name);
        resp.appType = AppUtil2.getAppType();
        resp.appVersionName = AppUtil2.getVersionName();
        resp.appVersionCode = String.valueOf(AppUtil2.getVersionCode());
        resp.channel = AppUtil2.getChannelId();
        resp.bankocr = true;
        callback.onSuccess(resp);
    }

    /**
     * Gathers identifiers and hardware data from the device helpers and returns them in one
     * synchronous onSuccess. phoneNumber is filled from DeviceUtils.getDeviceId(), and androidosv
     * and osv both hold the same getDeviceDescription() value.
     */
    @Override
    public void getDeviceInfo(Callback2<GetDeviceInfoResponse> callback) {
        GetDeviceInfoResponse resp = new GetDeviceInfoResponse();
        resp.uniqueId = DeviceUtils2.getDeviceId();
        resp.imei = DeviceIdFacade.getImei(AppContextHolder.getContext());
        resp.macAddress = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
        resp.phoneNumber = DeviceUtils.getDeviceId();
        resp.network = PhoneInfoHelper.getNetworkType(AppContextHolder.getContext());
        resp.androidosv = DeviceUtils.getDeviceDescription();
        resp.emAndroidId = DeviceIdFacade.getAppDeviceId(AppContextHolder.getContext());
        resp.instanceId = DeviceIdFacade.getInstanceId(AppContextHolder.getContext());
        resp.euid = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        resp.imsi = DeviceUtils.getSimSubscriberId();
        resp.osv = DeviceUtils.getDeviceDescription();
        resp.model = DeviceUtils.getModel();
        resp.carrier = PhoneInfoHelper.getCarrier();
        callback.onSuccess(resp);
    }

    /**
     * Reads the KeyValuePair service from ModuleRouter; its value becomes gToken and its key
     * becomes envContent.
     */
    @Override
    public void getSecurityInfo(Callback2<GetSecurityInfoResponse> callback) {
        KeyValuePair kv = ModuleRouter.getService(KeyValuePair.class);
        GetSecurityInfoResponse resp = new GetSecurityInfoResponse();
        resp.gToken = kv.getValue();
        resp.envContent = kv.getKey();
        callback.onSuccess(resp);
    }

    /**
     * Returns the raw text of the bundled asset hybrid/hybrid_samples.json unchanged; no parsing
     * happens here.
     */
    @Override
    public void getSamples(Callback2<GetSamplesResponse> callback) {
        GetSamplesResponse resp = new GetSamplesResponse();
        resp.samples = FileUtils.readAssetText("hybrid/hybrid_samples.json");
        callback.onSuccess(resp);
    }

    /**
     * Finishes the host activity. When the request carries a result, it first sets RESULT_OK with
     * the extra __emRnResult so the launching screen can read it; with no result, setResult is not
     * called. onSuccess is sent even when there is no host activity and nothing was closed.
     */
    @Override
    public void close(CloseRequest request, Callback2<Void> callback) {
        Activity activity = container.getHostActivity();
        if (activity != null) {
            if (request.result != null) {
                Intent intent = new Intent();
                intent.putExtra("__emRnResult", request.result);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finish();
        }
        callback.onSuccess(null);
    }

    /**
     * The capture touches the view, so the whole capture is posted to the main thread and the
     * callback fires later from there. Any Throwable, including one from bitmap allocation, is
     * reported through onException instead of escaping the Runnable.
     */
    @Override
    public void takeSnapshot(final Callback2<TakeSnapshotResponse> callback) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This local shadows the container field; it is the engine's SplashHost, not
                    // the HybridContextWrapper.
                    SplashHost container = getCurrentContainer();
                    if (container == null) {
                        callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                        return;
                    }
                    View view = container.getView();
                    if (view == null) {
                        callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                        return;
                    }
                    // The cache bitmap goes through Bitmap.createBitmap before
                    // destroyDrawingCache, so the PNG step works on that result and not on the
                    // cache being released.
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
                    view.destroyDrawingCache();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT
                    // wraps the encoded string with line breaks every 76 characters.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    TakeSnapshotResponse resp = new TakeSnapshotResponse();
                    resp.result = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
                    callback.onSuccess(resp);
                } catch (Throwable e) {
                    callback.onException(e);
                }
            }
        });
    }

    /**
     * Returns null when the context has no EngineProvider component; otherwise returns that
     * provider's engine, which the caller checks for null again.
     */
    private SplashHost getCurrentContainer() {
        EngineProvider engineProvider = container.getComponent(EngineProvider.class);
        if (engineProvider == null) {
            return null;
        }

        return engineProvider.getEngine();
    }

    /**
     * Always rejected with ERR_UNSUPPORTED_OPERATION; swipe-back state is left unchanged.
     */
    @Override
    public void setSwipeBackEnabled(SetSwipeBackEnabledRequest request, Callback2<Void> callback) {
        callback.onError("ERR_UNSUPPORTED_OPERATION", "不支持该操作");
    }

    /**
     * Returns the current value held in RnConfig.env.
     */
    @Override
    public void getEnv(Callback2<GetEnvResponse> callback) {
        GetEnvResponse resp = new GetEnvResponse();
        resp.env = RnConfig.env.get();
        callback.onSuccess(resp);
    }

    /**
     * Both locations query the WebViewCallback service with the same showId: "top" maps to
     * isExternal and "bottom" to isSupported. Any other or null location leaves canShow unset and
     * still replies with success.
     */
    @Override
    public void canShowFunctionTip(CanShowFunctionTipRequest request, Callback2<CanShowFunctionTipResponse> callback) {
        final String showId = request.showId;
        String location = request.location;

        CanShowFunctionTipResponse resp = new CanShowFunctionTipResponse();
        if ("top".equals(location)) {
            resp.canShow = ModuleRouter.getService(WebViewCallback.class).isExternal(showId);
        } else if ("bottom".equals(location)) {
            resp.canShow = ModuleRouter.getService(WebViewCallback.class).isSupported(showId);
        }
        callback.onSuccess(resp);
    }

    /**
     * Places a function tip for showId. For a React Native context the work is queued as a
     * UIBlock, so the view tag is resolved by the native view hierarchy manager; the tag must
     * resolve to a ViewGroup, or the call fails with ERR_UNSPECIFIED. For an H5 host the target is
     * the activity content root or the web view's parent. A context of neither type returns
     * without ever calling the callback.
     */
    @Override
    public void showFunctionTip(ShowFunctionTipRequest request, final Callback2<Void> callback) {
        final String showId = request.showId;
        // viewtag and marginTop are narrowed to int by cast before use.
        final int viewTag = (int) request.viewtag;
        final int top = (int) request.marginTop;
        final String location = request.location;

        if (container instanceof HybridReactContext) {
            HybridReactContext reactContext = (HybridReactContext) container;
            reactContext.getReactContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    View view = nativeViewHierarchyManager.resolveView(viewTag);
                    if (view instanceof ViewGroup) {
                        if ("top".equals(location)) {
                            ModuleRouter.getService(WebViewCallback.class).attachUrlWithClick(
                                    (ViewGroup) view, showId, top, null);
                        } else if ("bottom".equals(location)) {
                            ModuleRouter.getService(WebViewCallback.class).attachUrl((ViewGroup) view, showId);
                        }
                        callback.onSuccess(null);
                    } else {
                        callback.onError("ERR_UNSPECIFIED", "");
                    }
                }
            });
        } else if (container instanceof H5HybridHost) {
            // finalTop starts as marginTop and is shifted only in the extended-view branch, where
            // the tip is placed in the activity's content root.
            int finalTop = top;
            boolean isFullScreen = false;
            ViewGroup content = null;
            if (((H5HybridHost) container).getWebView() instanceof IWebAppExtendedView) {
                isFullScreen = ((IWebAppExtendedView) (((H5HybridHost) container).getWebView())).isFullScreen();
                // action bar高度
                float height = StatusBarUtil.getStatusBarHeight()
                        + AppContextHolder.getContext().getResources().getDimension(R.dimen.titlebar_height);
                // The offset adds the status bar height and the title bar dimension, truncated to
                // int. For example, marginTop 10 with a 24 px status bar and a 48.5 px title bar
                // gives 72.5, cast to 72, so finalTop is 82.
                finalTop += (int) height;
                content = (ViewGroup) container.getHostActivity().getWindow().getDecorView()
                        .findViewById(android.R.id.content);
            } else {
                // The local name container shadows the field, hence this.container. The plain web
                // view's parent is used only if it is a ViewGroup, and the offset stays at
                // marginTop.
                ViewParent container = ((H5HybridHost) this.container).getWebView().getWebview().getParent();
                if (container instanceof ViewGroup) {
                    content = (ViewGroup) container;
                }
            }
            if (content != null) {
                if ("top".equals(location)) {
                    // The web view is bound to the service only when showId is external and the
                    // page is not full screen.
                    if (ModuleRouter.getService(WebViewCallback.class).isExternal(showId) && !isFullScreen) {
                        ModuleRouter.getService(WebViewCallback.class).bindWebView(
                                ((H5HybridHost) container).getWebView().getWebview());
                    }

                    // The click listener attaches the web view to the content root only when the
                    // page is not full screen. Failures are printed and swallowed, so they do not
                    // propagate out of onClick.
                    final boolean hasClickEvent = !isFullScreen;
                    final ViewGroup finalContent = content;
                    ModuleRouter.getService(WebViewCallback.class).attachUrlWithClick(content, showId, finalTop, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (hasClickEvent) {
                                        try {
                                            ModuleRouter.getService(WebViewCallback.class).attachWebView(
                                                    finalContent,
                                                    ((H5HybridHost) container).getWebView().getWebview());
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                    );
                } else if ("bottom".equals(location)) {
                    ModuleRouter.getService(WebViewCallback.class).attachUrl(content, showId);
                }
                // Success is reported once a content root exists, even if the location matched
                // neither branch and nothing was attached.
                callback.onSuccess(null);
            } else {
                callback.onError("ERR_UNSPECIFIED", "");
            }
        }
    }

    /**
     * Mirrors showFunctionTip, with the same dispatch on context type and the same view lookup:
     * "top" calls attachTo and "bottom" calls detachFrom on the resolved group. As there, a
     * context of neither type never calls back.
     */
    @Override
    public void hideFunctionTip(HideFunctionTipRequest request, final Callback2<Void> callback) {
        final String showId = request.showId;
        final int viewTag = (int) request.viewtag;
        final String location = request.location;

        if (container instanceof HybridReactContext) {
            HybridReactContext reactContext = (HybridReactContext) container;
            reactContext.getReactContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    View view = nativeViewHierarchyManager.resolveView(viewTag);
                    if (view instanceof ViewGroup) {
                        if ("top".equals(location)) {
                            ModuleRouter.getService(WebViewCallback.class).attachTo((ViewGroup) view);
                        } else if ("bottom".equals(location)) {
                            ModuleRouter.getService(WebViewCallback.class).detachFrom((ViewGroup) view);
                        }
                        callback.onSuccess(null);
                    } else {
                        callback.onError("ERR_UNSPECIFIED", "");
                    }
                }
            });
        } else if (container instanceof H5HybridHost) {
            boolean isFullScreen = false;
            ViewGroup content = null;
            if (((H5HybridHost) container).getWebView() instanceof IWebAppExtendedView) {
                isFullScreen = ((IWebAppExtendedView) (((H5HybridHost) container).getWebView())).isFullScreen();
                content = (ViewGroup) container.getHostActivity().getWindow().getDecorView()
                        .findViewById(android.R.id.content);
            } else {
                ViewParent container = ((H5HybridHost) this.container).getWebView().getWebview().getParent();
                if (container instanceof ViewGroup) {
                    content = (ViewGroup) container;
                }
            }

            if (content != null) {
                if ("top".equals(location)) {
                    // For a non-full-screen extended view, the web view is first attached to the
                    // content root. Errors there are printed, and attachTo still runs afterward.
                    if (((H5HybridHost) container).getWebView() instanceof IWebAppExtendedView && !isFullScreen) {
                        try {
                            ModuleRouter.getService(WebViewCallback.class).attachWebView(content,
                                    ((H5HybridHost) container).getWebView().getWebview());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    ModuleRouter.getService(WebViewCallback.class).attachTo(content);
                } else if ("bottom".equals(location)) {
                    ModuleRouter.getService(WebViewCallback.class).detachFrom(content);
                }
                callback.onSuccess(null);
            } else {
                callback.onError("ERR_UNSPECIFIED", "");
            }
        }
    }

    /**
     * Forwards showId to WebViewCallback.openUrl and reports success at once, without waiting for
     * any result.
     */
    @Override
    public void addNineBlockBoxUsageRecord(AddNineBlockBoxUsageRecordRequest request, Callback2<Void> callback) {
        final String showId = request.showId;
        ModuleRouter.getService(WebViewCallback.class).openUrl(showId);
        callback.onSuccess(null);
    }

    /**
     * Replies only after BaseActivity.exitApp() has returned.
     */
    @Override
    public void closeApp(Callback2<Void> callback) {
        BaseActivity.exitApp();
        callback.onSuccess(null);
    }

    @Override
    public void getSafeAreaInsets(Callback2<GetSafeAreaInsetsResponse> callback) {
        callback.onError("ERR_UNSUPPORTED_OPERATION", "不支持该操作");
    }

    @Override
    public void getCurrentInterfaceStyle(Callback2<GetCurrentInterfaceStyleResponse> callback) {
        callback.onError("ERR_UNSUPPORTED_OPERATION", "不支持该操作");
    }

    @Override
    public void setViewInterfaceStyle(SetViewInterfaceStyleRequest request, Callback2<Void> callback) {
        callback.onError("ERR_UNSUPPORTED_OPERATION", "不支持该操作");
    }

    /**
     * isSupportApplePay is fixed at false, and the AliPay and UnionPay flags at true. Only the
     * WeChat flag is computed: a WeChat API instance is created with a null app id and passed to
     * WxPayUtil.
     */
    @Override
    public void getSupportPayType(Callback2<GetSupportPayTypeResponse> callback) {
        GetSupportPayTypeResponse resp = new GetSupportPayTypeResponse();
        // 应用不支持 applepay 支付方式
        resp.isSupportApplePay = false;
        resp.isSupportAliPay = true;
        resp.isSupportUnionPay = true;
        resp.isSupportWeChatPay = WxPayUtil.isWxPaySupported(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(AppContextHolder.getContext(), null));
        callback.onSuccess(resp);
    }
}
